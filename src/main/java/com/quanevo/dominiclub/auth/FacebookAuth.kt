/*
 * Facebook login is split across two calls that share the LoginManager singleton. init registers
 * the one callback that handles the login's outcome, so it runs before auth. auth marks the club
 * screen's sign-in type and opens the login, asking for the email and public_profile permissions.
 * On success the Firebase sign-in result goes to processAuthCallback. A cancel or error goes to
 * signInFailed instead, and no Firebase call is made.
 */
package com.quanevo.dominiclub.auth

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import com.quanevo.dominiclub.DCActivity
import com.quanevo.dominiclub.Helper

// Facebook sign-in: the login's token signs in to the club's Firebase app; the result goes to the
// club screen that started it
class FacebookAuth {
    companion object {
        fun init(callbackManager: CallbackManager) {
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // The club screen is looked up when the login answers, not when it starts; the
                    // !! throws if no instance is registered by then.
                    val club = DCActivity.sharedInstance()!!
                    Helper.getDominiClubFirebaseAuthInstance()
                        .signInWithCredential(FacebookAuthProvider.getCredential(result.accessToken.token))
                        .addOnCompleteListener { task ->
                            club.processAuthCallback(if (task.isSuccessful) task.result else null, task.exception)
                        }
                }

                override fun onCancel() {
                    // Cancelling reports a failure with no message.
                    DCActivity.sharedInstance()!!.signInFailed(DCActivity.SIGN_IN_TYPE.FACEBOOK)
                }

                override fun onError(error: FacebookException) {
                    // An error passes the Facebook message along, which a cancel does not.
                    DCActivity.sharedInstance()!!.signInFailed(DCActivity.SIGN_IN_TYPE.FACEBOOK, error.message)
                }
            })
        }

        fun auth(activity: DCActivity) {
            // Set before the login opens, as the e-mail and Google paths set it before their
            // Firebase calls.
            activity.m_signInType = DCActivity.SIGN_IN_TYPE.FACEBOOK
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
        }
    }
}
