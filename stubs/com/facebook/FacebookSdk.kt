// Stand-in for the Facebook SDK's core: initialisation, the login's token and result types, and
// the callback manager that the login's results would pass through (here the login completes
// without another activity, so there is no activity result for it).
package com.facebook

import android.content.Context
import android.content.Intent

object FacebookSdk {
    // Nothing to set up: there is no Facebook app or server to reach here
    @JvmStatic
    fun sdkInitialize(context: Context) {
    }
}

class AccessToken(val token: String)

open class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}
