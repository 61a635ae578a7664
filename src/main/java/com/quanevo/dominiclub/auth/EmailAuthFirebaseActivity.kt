package com.quanevo.dominiclub.auth

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.quanevo.dominiclub.DCActivity
import com.quanevo.dominiclub.Helper
import com.quanevo.dominiclub.R

// The e-mail sign-up screen, opened by the club screen (DCActivity): the address and password
// sign up or, for a known address, sign in; the club screen gets the result and this one closes.
class EmailAuthFirebaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dominiclub_email_auth)
        findViewById<Button>(R.id.signUpBtn).setOnClickListener {
            val club = DCActivity.sharedInstance()!!
            signUp(club, findViewById<EditText>(R.id.emailET).text.toString().trim(),
                findViewById<EditText>(R.id.passwordET).text.toString(), DCActivity.SIGN_IN_TYPE.EMAIL) { result, error ->
                club.processAuthCallback(result, error)
            }
            finish()
        }
    }

    companion object {
        // A Google account picked on the device signs in as that account
        fun processAuth(activity: DCActivity, user: String, type: DCActivity.SIGN_IN_TYPE,
                        callback: (AuthResult?, Exception?) -> Unit) {
            activity.m_signInType = type
            Helper.getDominiClubFirebaseAuthInstance().signInWithCredential(GoogleAuthProvider.getCredential(user, null))
                .addOnCompleteListener { task -> callback(if (task.isSuccessful) task.result else null, task.exception) }
        }

        // A new address gets an account; an address in use signs in with the password
        fun signUp(activity: DCActivity, email: String, password: String, type: DCActivity.SIGN_IN_TYPE,
                   callback: (AuthResult?, Exception?) -> Unit) {
            activity.m_signInType = type
            val auth = Helper.getDominiClubFirebaseAuthInstance()
            auth.createUserWithEmailAndPassword(email, password).continueWithTask { task ->
                if (task.exception is FirebaseAuthUserCollisionException)
                    auth.signInWithEmailAndPassword(email, password)
                else
                    task
            }.addOnCompleteListener { task ->
                callback(if (task.isSuccessful) task.result else null, task.exception)
            }
        }
    }
}
