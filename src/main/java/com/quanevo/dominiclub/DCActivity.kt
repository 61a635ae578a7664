/*
 * Runs the club screen in fullscreen sensor-landscape: it loads club info behind a spinner, then
 * shows either sign-in options and registration bonuses or the signed-in user's id and invite
 * rewards. Sign-in by e-mail, Facebook or Google is started from click handlers, and every result
 * is funnelled into processAuthCallback, with m_signInType shared so failures can name the right
 * provider. A successful login saves the user id, sends the local balance, refreshes club info,
 * redraws and then notifies native code. Logout signs out of Firebase and deletes the stored id
 * before redrawing. startLoading brackets each asynchronous step by showing the spinner and
 * disabling input, and the companion keeps the last created instance for outside callers.
 */
package com.quanevo.dominiclub

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quanevo.dominiclub.auth.EmailAuthFirebaseActivity
import com.quanevo.dominiclub.auth.FacebookAuth
import com.quanevo.dominiclub.auth.GoogleAuth
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.safedk.android.utils.Logger
import org.json.JSONObject

/**
 * One OnClickListener serves every button; onClick tells them apart by view id.
 */
class DCActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = this::class.simpleName
    /**
     * Created with the activity, handed to FacebookAuth.init in onCreate, and fed every activity
     * result so the Facebook SDK can complete its login flow.
     */
    private var m_facebookCallbackManager: CallbackManager = CallbackManager.Factory.create()
    // How the sign-in under way began (set by the auth classes), for processAuthCallback
    var m_signInType = SIGN_IN_TYPE.EMAIL

    /**
     * Ordinals double as numbers passed elsewhere: APPLE=0, EMAIL=1, FACEBOOK=2, GOOGLE=3. EMAIL
     * and GOOGLE serve as request codes, and the ordinal goes to onRegistrationCallback, so
     * reordering the constants changes all of these values.
     */
    enum class SIGN_IN_TYPE {
        APPLE,
        EMAIL,
        FACEBOOK,
        GOOGLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reassigned on every creation, so sharedInstance() returns the most recently created
        // screen.
        mInstance = this
        // The SDK is initialized before FacebookAuth.init below registers the callback manager.
        FacebookSdk.sdkInitialize(getApplicationContext())
        AppEventsLogger.activateApp(getApplication())

        // Fullscreen landscape mode
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(R.layout.dominiclub_activity_main)

        FacebookAuth.init(m_facebookCallbackManager)
        // Input stays disabled until the club-info update reports back; onResume's setupGui
        // renders the stored state first, and the callback renders it again.
        startLoading(true)
        continueLoading() // load user data, then update gui
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every return to the screen, for example after the e-mail sign-in activity
        // closes, so login state and button visibility are recomputed.
        setupGui()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded for every request code, not only Facebook's, letting the SDK pick out its own
        // results.
        m_facebookCallbackManager.onActivityResult(requestCode, resultCode, data)

        // Result from Google auth
        if (requestCode == SIGN_IN_TYPE.GOOGLE.ordinal) {
            // Only code 3 (GOOGLE) is routed here; the e-mail activity's code 1 falls through to
            // the warning.
            GoogleAuth.processAuth(this, resultCode, data)
        } else {
            Log.w(TAG, "Check flag")
        }
    }

    // Check if service is available. If not - hide LOGIN buttons, show message
    private fun checkServiceAvailable() {
        val loginBtnWithEmail = findViewById<RelativeLayout>(R.id.loginBtnWithEmail)
        val statusMessage = findViewById<TextView>(R.id.statusMessage)
        // This alone decides the e-mail button when logged out; setupGui's logged-in branch later
        // hides it regardless.
        if (Helper.isServiceDown(this)) {
            loginBtnWithEmail.visibility = View.GONE
            statusMessage.visibility = View.VISIBLE
        } else {
            loginBtnWithEmail.visibility = View.VISIBLE
            statusMessage.visibility = View.GONE
        }

    }

    private fun continueLoading() {
        // regular loading
        Helper.updateDominiClubInfo(this) {
            setupGui()
            startLoading(false) // stop loading stage
        }
    }


    /**
     * Called repeatedly (resume, after loading, login and logout); each call re-registers the same
     * listeners and recomputes every visibility from UserInfoHelper.isLoggedIn.
     */
    fun setupGui() {
        checkServiceAvailable()
        // init close button
        findViewById<Button>(R.id.closeBtn).setOnClickListener(this)

        // init logout button
        findViewById<TextView>(R.id.logoutDebug).setOnClickListener(this)

        // init privacy policy button
        findViewById<TextView>(R.id.privacyPoliciyTV).setOnClickListener(this)

        // init login button with email
        var loginBtnWithEmail: RelativeLayout = findViewById<RelativeLayout>(R.id.loginBtnWithEmail)
        loginBtnWithEmail.setOnClickListener(this)

        // init login button with facebook
        var loginWithFacebookContainer: RelativeLayout =
            findViewById<RelativeLayout>(R.id.loginWithFacebookContainer)
        loginWithFacebookContainer.setOnClickListener(this)

        // init login button with google
        var loginWithGoogleContainer: RelativeLayout =
            findViewById<RelativeLayout>(R.id.loginWithGoogleContainer)
        loginWithGoogleContainer.setOnClickListener(this)

        // depending on user state
        var logoutButton: TextView = findViewById(R.id.logoutDebug)

        var bannerTitle: TextView = findViewById(R.id.connections_title)
        var bannerPos1: TextView = findViewById(R.id.pos1TV)
        var bannerPos2: TextView = findViewById(R.id.pos2TV)
        var bannerPos3: TextView = findViewById(R.id.pos3TV)
        var privacyPolicyButton: TextView = findViewById(R.id.privacyPoliciyTV)
        privacyPolicyButton.setText(R.string.privacy_policy)
        var yourIdTV: TextView = findViewById(R.id.yourIdTV)

        val loggedIn = UserInfoHelper.isLoggedIn
        if (!loggedIn) {
            findViewById<LinearLayout>(R.id.features_block).visibility = View.VISIBLE
            findViewById<TextView>(R.id.connections_subtitle).visibility = View.VISIBLE
            bannerTitle.setText(R.string.token_dominiclub_connections)

            // info from DB about coins/crystals bonuses
            var registrationBonusInfo = Helper.getRegistrationBonusInfo()
            // Case-sensitive replacement of the placeholder: a bonus of 100 turns "Get %coins%
            // coins" into "Get 100 coins".
            bannerPos1.text = resources.getString(R.string.token_get_coins_for_registration)
                .replace("%coins%", registrationBonusInfo.toString(), false)

            bannerPos2.setText(R.string.token_use_coins_and_crystals)
            bannerPos3.setText(R.string.token_available_on_any_device)

            // hide
            logoutButton.visibility = View.GONE
            yourIdTV.visibility = View.GONE

            // show Login buttons (the e-mail one as checkServiceAvailable left it)
            loginWithFacebookContainer.visibility = View.VISIBLE
            loginWithGoogleContainer.visibility = View.VISIBLE
        } else {
            // hide features
            findViewById<LinearLayout>(R.id.features_block).visibility = View.GONE
            findViewById<TextView>(R.id.connections_subtitle).visibility = View.GONE
            bannerTitle.setText(R.string.token_dominiclub)

            // info from DB about coins/crystals bonuses
            var inviteBonusInfo = Helper.getInviteBonusInfo()
            bannerPos1.text = resources.getString(R.string.token_get_friend_for_game)
                .replace("%coins%", inviteBonusInfo.toString(), false)

            // A fixed amount, unlike the invite bonus above, which comes from Helper.
            var rewardFriendCoinCount = 15
            bannerPos2.text = resources.getString(R.string.token_friend_get_coins)
                .replace("%coins%", rewardFriendCoinCount.toString(), false)

            bannerPos3.setText(R.string.token_more_friend_more_coins)

            // show
            yourIdTV.visibility = View.VISIBLE
            // Fills the "%id%" placeholder with the stored user id.
            yourIdTV.text = getString(R.string.token_your_id).replace("%id%", UserInfoHelper.getCrtUserId())

            // hide Login buttons
            loginBtnWithEmail.visibility = View.GONE
            loginWithFacebookContainer.visibility = View.GONE
            loginWithGoogleContainer.visibility = View.GONE
        }
    }


    override fun onClick(v: View) {

        // Ids without a branch fall into the empty else and are ignored.
        when (v.id) {
            R.id.closeBtn -> {
                // Native code is told about the close before the activity finishes.
                onDominiClubClosedCallback()
                finish()
            }

            R.id.logoutDebug -> {
                logout()
            }

            R.id.privacyPoliciyTV -> {
                var url = getString(R.string.token_privacy_url)
                Helper.openUrl(
                    this, url
                )
            }

            // Sign Up with email flow
            R.id.loginBtnWithEmail -> {
                // Request code 1 (EMAIL) brings the result back to onActivityResult, which handles
                // only the Google code.
                safedk_DCActivity_startActivityForResult(
                    this,
                    Intent(
                        this,
                        EmailAuthFirebaseActivity::class.java
                    ), SIGN_IN_TYPE.EMAIL.ordinal
                )
            }

            // Sign Up with FB flow
            R.id.loginWithFacebookContainer -> {
                FacebookAuth.auth(this)
            }

            // Sign Up with Google flow
            R.id.loginWithGoogleContainer -> {
                GoogleAuth.auth(this)
            }
            else -> {
            }
        }
    }

    /**
     * The spinner stays on through both nested callbacks; native code hears of the login only
     * after the GUI shows the signed-in state.
     */
    fun onLogin() {
        startLoading(true)
        // get firebase user
        val firebaseUser = UserInfoHelper.crtFirebaseUser ?: throw Exception("Error while calling UserInfoHelper.getCrtFirebaseUser()!")
        // and set user ID
        UserInfoHelper.saveUserId(firebaseUser.uid)
        // send local coins amount to Server
        Helper.sendLocalBallance(this, Helper.m_gameInfo) {
            // update login data in UI
            Helper.updateDominiClubInfo(this) {
                setupGui()
                startLoading(false)
                onLoginCallback()
            }
        }
    }

    // Every sign-in (e-mail, Google, Facebook) ends here; the user's id is kept first, so that a
    // registration event carries it
    fun processAuthCallback(result: AuthResult?, error: Exception?) {
        // A null result or user reports failure for the current sign-in type; the error message is
        // null when no exception was given.
        val user = result?.user ?: return signInFailed(m_signInType, error?.message)
        UserInfoHelper.saveUserId(user.uid)
        // A null additionalUserInfo counts as not new, and registration runs before onLogin starts
        // its server calls.
        if (result.additionalUserInfo?.isNewUser == true) onRegistration(m_signInType.ordinal, false)
        onLogin()
    }

    // called after a new user registers
    fun onRegistration(_signInType: Int, _hasEmailConsent: Boolean) {
        startLoading(true)
        // send REGISTRATION_USER analytics event
        val params = mapOf(ServerHelper.EventParam.USER_ID.fieldName to UserInfoHelper.getCrtUserId())
        InviteEvent.sendAnalytics(
            this, ServerHelper.Events.REGISTRATION_USER.fieldName, JSONObject(params).toString()
        )

        onRegistrationCallback(_signInType, _hasEmailConsent)
        startLoading(false)

    }

    /**
     * Native code is told the club closed without waiting for the callback that onLogout hands to
     * deleteUserId.
     */
    private fun logout() {
        val dominiClubFirebaseInstance = Helper.getDominiClubFirebaseInstance()
        startLoading(true)
        // Signs out of the Firebase app instance that Helper returns, not necessarily the default
        // one.
        FirebaseAuth.getInstance(dominiClubFirebaseInstance).signOut()
        onLogout()
        startLoading(false)
        onDominiClubClosedCallback()
    }

    private fun onLogout() {
        startLoading(true)
        // The logged-out UI is drawn only once deleteUserId reports back.
        UserInfoHelper.deleteUserId(this) {
            // update info
            Helper.onLogout()
            setupGui()
            startLoading(false)
        }
    }

    fun signInFailed(_signInType: SIGN_IN_TYPE, _exceptionMsg: String? = null) {
        startLoading(false)
        var errorType: Int
        // No connection takes precedence over the provider, and both APPLE and EMAIL map to the
        // e-mail message.
        if (!Helper.isInternetAvailable(this)) {
            errorType = R.string.token_no_connection
        } else {
            when (_signInType) {
                SIGN_IN_TYPE.GOOGLE -> errorType = R.string.google_sign_in_failed
                SIGN_IN_TYPE.FACEBOOK -> errorType = R.string.facebook_sign_in_failed
                else -> errorType = R.string.email_sign_in_failed
            }
        }
        var errorMsg = getString(errorType)
        // Any exception detail goes on a second line of the long toast.
        if (_exceptionMsg != null) errorMsg += "\n"+_exceptionMsg

        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
    }

    /**
     * Calls are not counted: one false call re-enables input however many true calls came before.
     */
    fun startLoading(needToStart: Boolean) {
        var progressBar = findViewById<ProgressBar>(R.id.progressBar)
        if (needToStart) {
            Helper.enableUserInput(this, false)
            progressBar.visibility = View.VISIBLE
        } else {
            Helper.enableUserInput(this, true)
            progressBar.visibility = View.GONE
        }
    }

    /**
     * These bodies are native (JNI) functions; a call throws UnsatisfiedLinkError if no matching
     * native symbol is registered.
     */
    private external fun onDominiClubClosedCallback()
    external fun onLoginCallback()
    private external fun onRegistrationCallback(
        _signInType: Int,
        _hasEmailConsent: Boolean
    )

    companion object {
        // Null until the first onCreate.
        var mInstance: DCActivity? = null

        // Starts the activity through the SafeDK logging wrapper, skipping a null intent
        @JvmStatic
        fun safedk_DCActivity_startActivityForResult(
            activity: DCActivity,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quanevo/dominiclub/DCActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            // The request code is passed through unchanged, so the result arrives in
            // onActivityResult with the enum ordinal.
            activity.startActivityForResult(intent, requestCode)
        }

        // May return null before any instance has been created.
        fun sharedInstance(): DCActivity? {
            return mInstance
        }
    }
}
