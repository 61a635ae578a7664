/*
 * Runs the club features against StandInServer: start-up checks, the club screen, sign-in by
 * e-mail, Google and Facebook, logout, server-side resources and invite links. Helper keeps its
 * state in static fields, so setUp resets the user, the inviter, the start resources and the
 * club's FirebaseApp. It then launches GameActivity, calls initDClub, and waits for
 * ConnectionChecker to report the network. Much of the work finishes off the main thread, so tests
 * poll with idleUntil, which idles the main looper between checks. Engine output read through
 * EngineLog is kept in m_engine, so later reads still see every line since setUp.
 */
package com.quanevo.dominiclub

import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.widget.EditText
import android.widget.TextView
import engine.EngineLog
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.dominiclub.DCActivity.SIGN_IN_TYPE
import com.quanevo.dominiclub.auth.EmailAuthFirebaseActivity
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.ClubHandler
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class DominiClubTest {
    private lateinit var game: GameActivity

    // The game starts the club; Helper's state is static, so what the tests rely on is reset
    @Before
    fun setUp() {
        StandInServer.start()
        // Each test starts with the service up; one test switches it off partway.
        ClubHandler.s_serviceDown = false
        Helper.m_dominiClubConfig = JSONObject().put("time_between_checks_ms", -1) // the next config request goes out
        Helper.m_UserModel = null
        Helper.m_gameInfo.m_invitedBy = ""
        Helper.setStartRes("")
        // Deletes the named club app so initDClub registers it again. The flag below is reset with
        // it so Helper does not treat the club app as already set up.
        FirebaseApp.getApps(RuntimeEnvironment.getApplication()).filter { it.name == "dominiclub" }.forEach { it.delete() }
        Helper.m_firebaseInited = false
        game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Drains the activities the launch started, so later nextStartedActivity reads return only
        // the test's own.
        while (shadowOf(game).nextStartedActivity != null) continue
        // Discards the engine lines from launch, so the log covers only initDClub and the test
        // itself.
        EngineLog.take()
        Helper.initDClub(game, "cc5", "Marshes")
        idleUntil { ConnectionChecker.isInternetAvailable() }
    }

    private fun idleUntil(done: () -> Boolean) {
        // Polls up to 500 rounds of looper idling plus a 10 ms sleep, about five seconds, before
        // failing. The real sleep gives background threads time to finish.
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }

    // What the engine was told since setUp
    private val m_engine = StringBuilder()
    /**
     * Appends each take to m_engine and returns all text gathered so far, so checks made at
     * different moments see every line since setUp.
     */
    private fun engine() = m_engine.append(EngineLog.take()).toString()

    /**
     * The visible progress bar is what marks the club screen as still loading.
     */
    private fun loading(club: DCActivity) = club.findViewById<View>(R.id.progressBar).visibility == View.VISIBLE

    /**
     * Builds the club screen only as far as onCreate, then waits until it has stopped loading.
     */
    private fun club() = Robolectric.buildActivity(DCActivity::class.java).create().get().also { c -> idleUntil { !loading(c) } }

    private fun signIn(club: DCActivity, start: () -> Unit): String {
        // Cleared first, so the wait below ends on the new sign-in and not on a user left from
        // before.
        Helper.m_UserModel = null
        start()
        idleUntil { Helper.m_UserModel != null && !loading(club) }
        return UserInfoHelper.getCrtUserId()
    }

    // The screen shows the signed-in state as soon as the sign-in ends
    private fun assertSignedIn(club: DCActivity, uid: String) {
        assertEquals(club.getString(R.string.token_dominiclub), club.findViewById<TextView>(R.id.connections_title).text.toString())
        assertEquals("Get 50 coins for each friend who joins", club.findViewById<TextView>(R.id.pos1TV).text.toString())
        assertEquals(club.getString(R.string.token_your_id).replace("%id%", uid), club.findViewById<TextView>(R.id.yourIdTV).text.toString())
        for (id in intArrayOf(R.id.loginBtnWithEmail, R.id.loginWithFacebookContainer, R.id.loginWithGoogleContainer))
            assertEquals(View.GONE, club.findViewById<View>(id).visibility)
    }

    private fun offline() = shadowOf(game.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Reads a user's FREE coins from the server's user table while holding its lock; gives null
     * when the user is unknown.
     */
    private fun coins(uid: String) = synchronized(ClubHandler.s_users) {
        ClubHandler.s_users[uid]?.getJSONObject("resources")?.getJSONObject("COINS")?.getLong("FREE")
    }

    /**
     * Counts logged Firebase events with this name whose parameter key holds the given value.
     */
    private fun events(name: String, key: String, value: String) =
        FirebaseAnalytics.getInstance(game).loggedEvents.count { it.first == name && it.second.getString(key) == value }

    @Test
    fun initDClubRegistersTheClubAppAndChecksTheServer() {
        assertEquals("1:123456789012:android:0123456789abcdef", Helper.getDominiClubFirebaseInstance().options.applicationId)
        // After setUp the club's Firebase app is registered and the network counts as available;
        // the engine still has to hear the init callback.
        assertTrue(Helper.isInternetAvailable(game))
        idleUntil { engine().contains("onInitDCClub") }
    }

    @Test
    fun clubOpensWhenReachableElseTheNoConnectionScreen() {
        ActivityHelper.showClubActivity(game)
        assertEquals(DCActivity::class.java.name, shadowOf(game).nextStartedActivity.component?.className)
        offline()
        // Offline, the same call opens NIActivity instead of the club screen.
        ActivityHelper.showClubActivity(game)
        assertEquals(NIActivity::class.java.name, shadowOf(game).nextStartedActivity.component?.className)
    }

    @Test
    fun clubLoadsThenOffersTheBonusOrSaysTheServiceIsDown() {
        val club = Robolectric.buildActivity(DCActivity::class.java).create().get()
        // While loading, the window ignores touches; the flag is cleared once loading ends.
        assertTrue(loading(club) && club.window.attributes.flags and FLAG_NOT_TOUCHABLE != 0)
        idleUntil { !loading(club) }
        assertEquals(0, club.window.attributes.flags and FLAG_NOT_TOUCHABLE)
        assertEquals("Get 100 coins for registration", club.findViewById<TextView>(R.id.pos1TV).text.toString())
        assertEquals(View.VISIBLE, club.findViewById<View>(R.id.loginBtnWithEmail).visibility)

        ClubHandler.s_serviceDown = true
        // Set again so the next screen asks the server afresh instead of reusing the config
        // fetched above.
        Helper.m_dominiClubConfig = JSONObject().put("time_between_checks_ms", -1)
        val down = club()
        assertEquals(View.GONE, down.findViewById<View>(R.id.loginBtnWithEmail).visibility)
        assertEquals(View.VISIBLE, down.findViewById<View>(R.id.statusMessage).visibility)
    }

    @Test
    fun signInsByEmailGoogleAndFacebookRegisterAndLogIn() {
        var club = club()
        club.findViewById<View>(R.id.loginBtnWithEmail).performClick()
        val form = Robolectric.buildActivity(EmailAuthFirebaseActivity::class.java, shadowOf(club).nextStartedActivity).setup().get()
        form.findViewById<EditText>(R.id.emailET).setText("ann@example.com")
        form.findViewById<EditText>(R.id.passwordET).setText("secret1")
        // Signing up registers the account. It yields one registration event, 100 FREE coins, and
        // engine callbacks in the order registration, local balance, login.
        val ann = signIn(club) { form.findViewById<View>(R.id.signUpBtn).performClick() }
        assertEquals(ann, UserInfoHelper.crtFirebaseUser!!.uid)
        assertEquals(1, events("registration_user", "user_id", ann))
        assertEquals(100, Helper.getServerRes().getJSONObject("COINS").getInt("FREE"))
        idleUntil { engine().contains("onLoginCallback") }
        assertTrue(engine().contains("onRegistrationCallback signInType 1, hasEmailConsent false\nsendLocalBallanceCallback\nonLoginCallback"))
        assertSignedIn(club, ann)

        Helper.signOutSilently()
        club = club()
        club.findViewById<View>(R.id.loginWithGoogleContainer).performClick()
        // Google sign-in starts an account picker for a result; answering it with an account name
        // completes the sign-in.
        val picker = shadowOf(club).nextStartedActivityForResult.intent
        val bob = signIn(club) {
            shadowOf(club).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@gmail.com"))
        }
        assertEquals("bob@gmail.com", UserInfoHelper.crtFirebaseUser!!.email)
        assertSignedIn(club, bob)

        Helper.signOutSilently()
        club = club()
        // Facebook sign-in needs no further step here and creates a third user, distinct from the
        // first two.
        val facebook = signIn(club) { club.findViewById<View>(R.id.loginWithFacebookContainer).performClick() }
        assertTrue(facebook != ann && facebook != bob && UserInfoHelper.isLoggedIn)
        assertSignedIn(club, facebook)
    }

    @Test
    fun failedSignInSaysWhyNoConnectionFirst() {
        val club = club()
        // A malformed address makes the e-mail sign-up fail, and the toast names the e-mail
        // sign-in as what failed.
        EmailAuthFirebaseActivity.signUp(club, "no-address", "secret1", SIGN_IN_TYPE.EMAIL) { r, e -> club.processAuthCallback(r, e) }
        idleUntil { ShadowToast.shownToastCount() == 1 }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("E-mail sign-in failed\n"))
        offline()
        // Offline, the toast reports the missing connection rather than the failed Google sign-in,
        // and nobody is signed in.
        EmailAuthFirebaseActivity.signUp(club, "no-address", "secret1", SIGN_IN_TYPE.GOOGLE) { r, e -> club.processAuthCallback(r, e) }
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection\n"))
        assertFalse(UserInfoHelper.isLoggedIn)
    }

    @Test
    fun logoutClearsTheUserCloseFinishesPrivacyOpens() {
        val club = club()
        // processAuth with an address signs the user in directly, without going through the
        // account picker.
        signIn(club) { EmailAuthFirebaseActivity.processAuth(club, "cy@gmail.com", SIGN_IN_TYPE.GOOGLE) { r, e -> club.processAuthCallback(r, e) } }
        club.findViewById<View>(R.id.logoutDebug).performClick()
        assertTrue(!UserInfoHelper.isLoggedIn && UserInfoHelper.getCrtUserId().isEmpty() && Helper.m_UserModel == null)
        assertEquals(View.VISIBLE, club.findViewById<View>(R.id.loginWithGoogleContainer).visibility)
        club.findViewById<View>(R.id.privacyPoliciyTV).performClick()
        assertEquals(club.getString(R.string.token_privacy_url), shadowOf(club).nextStartedActivity.dataString)
        club.findViewById<View>(R.id.closeBtn).performClick()
        assertTrue(club.isFinishing)
        assertEquals(2, engine().split("onDominiClubClosedCallback").size - 1) // logout, then close
    }

    @Test
    fun resourcesChangeOnTheServerAndAreReported() {
        // With no user signed in nothing is sent, but the engine hears back
        Helper.addResCPP(game, "{\"COINS\":{\"FREE\":5}}")
        Helper.subResCPP(game, "{\"COINS\":{\"FREE\":5}}")
        idleUntil { engine().contains("addResCallback") && engine().contains("subResCallback") }
        // Forgets the callbacks so far, so the final check needs them to fire again for the
        // signed-in user.
        m_engine.setLength(0)
        // A fresh id each run, so the server has no earlier record of this user.
        val uid = "u" + System.nanoTime()
        UserInfoHelper.saveUserId(uid)
        Helper.setStartRes("{\"COINS\":{\"FREE\":7}}")
        var sent = false
        // Sends the start resources, 7 FREE coins, to the server for the new user and waits for
        // the completion callback.
        Helper.sendLocalBallance(game, Helper.m_gameInfo) { sent = true }
        idleUntil { sent }
        Helper.addResCPP(game, "{\"COINS\":{\"FREE\":5}}")
        idleUntil { coins(uid) == 112L } // 7 + the registration bonus + 5
        // Subtracting 12 from 112 leaves 100.
        Helper.subResCPP(game, "{\"COINS\":{\"FREE\":12}}")
        idleUntil { coins(uid) == 100L }
        var completed = false
        Helper.subResForTestApp(game, "{\"COINS\":") { completed = true } // malformed: no request
        idleUntil { completed }
        Helper.updateDominiClubInfoCPP(game)
        // The refreshed server resources must show the 100 coins left after the subtraction, and
        // the user must be registered in this game.
        idleUntil { Helper.getServerResJSON() == "{\"COINS\":{\"FREE\":100}}" }
        assertTrue(Helper.isResponseServerCPP(game) && Helper.getUserInfoJsonString().contains("\"registeredGames\":[\"cc5\"]"))
        idleUntil { engine().contains("onDominiClubInfoUpdatedInternal") }
        assertTrue(engine().contains("addResCallback") && engine().contains("subResCallback"))
    }

    @Test
    fun inviteIsSharedAndItsLinkBringsTheInviter() {
        UserInfoHelper.saveUserId("inviter7")
        // The link is made asynchronously, stored in the activity's preferences, and placed at the
        // end of the text the chooser shares.
        DynamicLinkHelper.showShareDialog(game)
        idleUntil { shadowOf(game).peekNextStartedActivity() != null }
        val chooser = shadowOf(game).nextStartedActivity
        val link = game.getPreferences(Context.MODE_PRIVATE).getString("STORED_INVITE_LINK_KEY", "")!!
        assertTrue(link.startsWith(game.getString(R.string.dynamic_links_url_prefix)))
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))
        // The system tells the chooser's sender (SDK 35: under EXTRA_CHOOSER_RESULT_INTENT_SENDER) the app chosen
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!.sendIntent(game, 0,
            Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "Share")), null, null)
        // The receiver logs the chosen component, showing that the chooser's result reached it.
        idleUntil { ShadowLog.getLogsForTag("ApplicationSelectorReceiver").any { it.msg.endsWith("com.example.chat") } }

        // A friend's game opened by the link
        Robolectric.buildActivity(GameActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        // A second game opened by the link records the inviter and logs each install event exactly
        // once.
        idleUntil { Helper.m_gameInfo.m_invitedBy == "inviter7" }
        assertEquals(1, events("unique_id_install_friendlink", "unique_id", "inviter7"))
        assertEquals(1, events("install_friendlink", "unique_id", "inviter7"))
    }
}
