// Stand-in for Facebook Login: the device's Facebook account is a token made once and kept on the
// device; a login completes at once, on the main thread, with that token.
package com.facebook.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import java.util.UUID

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var m_callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        m_callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val prefs = activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE)
        val token = prefs.getString("token", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
        val result = LoginResult(AccessToken(token))
        Handler(Looper.getMainLooper()).post { m_callback?.onSuccess(result) }
    }

    companion object {
        private val s_instance = LoginManager()

        @JvmStatic
        fun getInstance() = s_instance
    }
}
