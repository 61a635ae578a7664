// Stand-in for Firebase Auth: accounts (e-mail and password, or a provider's token) and the
// signed-in user of each Firebase app, kept on the device in SharedPreferences; no auth server.
package com.google.firebase.auth

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID

class FirebaseAuth private constructor(private val m_prefs: SharedPreferences) {
    val currentUser: FirebaseUser?
        get() = m_prefs.getString(CURRENT_KEY, null)?.let { user(JSONObject(it)) }

    fun signOut() {
        m_prefs.edit().remove(CURRENT_KEY).apply()
    }

    /**
     * Only checks for an '@' and the password's length, and fails with a plain Exception where the
     * SDK raises FirebaseAuthInvalidCredentialsException or FirebaseAuthWeakPasswordException; the
     * task is already complete on return, unlike the SDK's.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = when {
        !email.contains('@') -> Tasks.forException(Exception("The email address is badly formatted."))
        password.length < 6 -> Tasks.forException(Exception("The password must be at least 6 characters."))
        m_prefs.contains(ACCOUNT_KEY + email) ->
            Tasks.forException(FirebaseAuthUserCollisionException("The email address is already in use by another account."))
        else -> signIn(newAccount(ACCOUNT_KEY + email, email, hash(password)), true)
    }

    /**
     * An unknown e-mail or a wrong password fails with a plain Exception, where the SDK raises a
     * subclass of FirebaseAuthException.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = m_prefs.getString(ACCOUNT_KEY + email, null)?.let { JSONObject(it) }
            ?: return Tasks.forException(Exception("There is no user record corresponding to this identifier."))
        if (account.getString("password") != hash(password))
            return Tasks.forException(Exception("The password is invalid."))
        return signIn(account, false)
    }

    // A provider's token names its account: a token seen before signs in, a new one signs up
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val key = ACCOUNT_KEY + credential.provider + ":" + credential.token
        val known = m_prefs.getString(key, null)
        return signIn(if (known != null) JSONObject(known) else newAccount(key, credential.email, ""), known == null)
    }

    private fun newAccount(key: String, email: String?, password: String): JSONObject {
        val account = JSONObject().put("uid", UUID.randomUUID().toString().replace("-", "").take(28))
            .put("email", email).put("password", password)
        m_prefs.edit().putString(key, account.toString()).apply()
        return account
    }

    private fun signIn(account: JSONObject, isNewUser: Boolean): Task<AuthResult> {
        m_prefs.edit().putString(CURRENT_KEY, account.toString()).apply()
        return Tasks.forResult(AuthResult(user(account), AdditionalUserInfo(isNewUser)))
    }

    private fun user(account: JSONObject) = FirebaseUser(account.getString("uid"), account.optString("email").ifEmpty { null })

    private fun hash(password: String) =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private const val CURRENT_KEY = "current"
        private const val ACCOUNT_KEY = "account:"

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = FirebaseAuth(
            app.applicationContext.getSharedPreferences("firebase_auth_" + app.name, Context.MODE_PRIVATE))
    }
}

class FirebaseUser(val uid: String, val email: String?)

class AdditionalUserInfo(val isNewUser: Boolean)

class AuthResult(val user: FirebaseUser?, val additionalUserInfo: AdditionalUserInfo?)

open class AuthCredential internal constructor(val provider: String, internal val token: String, internal val email: String? = null)

class FirebaseAuthUserCollisionException(message: String) : Exception(message)

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String) = AuthCredential("facebook.com", accessToken)
}

// Here a Google account is known by its name on the device, which stands in for the ID token
object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential("google.com", idToken ?: "", idToken)
}
