package com.quanevo.dominiclub

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseUser

// The signed-in club user (FirebaseAuth of the "dominiclub" app) and its id, kept on the device.
// Made by Helper.initDClub: reads the kept id, then loads the user's info from the club server.
class UserInfoHelper(activity: Activity, onComplete: () -> Unit) {
    init {
        m_prefs = activity.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        m_userId = m_prefs.getString(USER_ID_KEY, "") ?: ""
        Helper.getUserInfo(activity, onComplete)
    }

    companion object {
        private const val PREFS_NAME = "dominiclub_user"
        private const val USER_ID_KEY = "user_id"
        private lateinit var m_prefs: SharedPreferences
        private var m_userId = ""

        val crtFirebaseUser: FirebaseUser?
            get() = Helper.getDominiClubFirebaseAuthInstance().currentUser

        val isLoggedIn: Boolean
            get() = crtFirebaseUser != null

        // The kept id ("" when none), which the club server's calls use
        fun getCrtUserId(): String {
            return m_userId
        }

        fun saveUserId(uid: String) {
            m_userId = uid
            m_prefs.edit().putString(USER_ID_KEY, uid).apply()
        }

        fun deleteUserId(activity: Activity, onComplete: () -> Unit) {
            m_userId = ""
            m_prefs.edit().remove(USER_ID_KEY).apply()
            onComplete()
        }
    }
}
