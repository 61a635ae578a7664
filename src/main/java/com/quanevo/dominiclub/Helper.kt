/*
 * Connects a game to a club backend: it registers a second, named Firebase app from a bundled
 * config, checks connectivity, fetches a remote config and the signed-in user's record, and posts
 * balance changes to the server. All state lives in the companion object and is shared
 * process-wide: the config, the user record, the bonus amounts and the game info are filled in by
 * request callbacks and read by the getters. initDClub must run first, since it sets the game id
 * sent with the config request and creates the Firebase app that the auth getters look up.
 * updateDominiClubInfo runs the config request before the user request, so the maintenance flag
 * checked by getUserInfo comes from the freshly fetched config. Results reach callers as Kotlin
 * callbacks or as native external functions invoked on the main thread.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.safedk.android.utils.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class Helper
{
    // Keys of the request parameter maps sent to the server; field is the exact key string and
    // equals the constant's name in each case.
    enum class requestParams(val field:String)
    {
        authToken("authToken"),
        gameId("gameId"),
        resources("resources"),
        uid("uid"),
        invitedBy("invitedBy"),
        bonusForInstall("bonusForInstall");
    }

    // Keys read from the user record held in m_UserModel; only email and resources are read by the
    // getters below.
    enum class userInfoFields(val field:String)
    {
        created("created"),
        email("email"),
        registeredGames("registeredGames"),
        resources("resources");
    }

    companion object staticFields
    {
        private const val TAG = "Helper"

        // Reads from the activity's own preferences file, which Android keys by the activity
        // class, so a value saved from one activity is not seen from another; a missing key yields
        // an empty string.
        fun getString(activity: Activity, inKey:String) : String?
        {
            return activity.getPreferences(Context.MODE_PRIVATE).getString(inKey, "")
        }

        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value when this returns, so getString from the same activity sees it at once.
        fun saveString(activity: Activity, inKey:String, inValue:String)
        {
            val editor = activity.getPreferences(Context.MODE_PRIVATE).edit()
            editor.putString(inKey, inValue)
            editor.apply()
        }

        // Parses the raw resource google_services as one JSON object; read or parse failures
        // propagate as the declared exceptions, and use closes the stream either way.
        @Throws(IOException::class, JSONException::class)
        fun readGoogleServicesJson(context: Context) : JSONObject
        {
            val inputStream = context.resources!!.openRawResource(R.raw.google_services)
            val jsonString = inputStream.bufferedReader().use { it.readText() }
            return JSONObject(jsonString)
        }

        // Any missing key or wrong type is logged and turned into an empty string, so callers
        // never see an exception.
        fun getProjectId(googleConfig:JSONObject) : String
        {
            try
            {
                return googleConfig.getJSONObject("project_info").getString("project_id")
            }
            catch (e:Exception)
            {
                Log.e(TAG, e.toString())
            }

            return ""
        }

        // Takes client_info from the first client entry that has one and returns its
        // mobilesdk_app_id; for example client [{"client_info":{"mobilesdk_app_id":"x"}}] gives x.
        // No such entry gives an empty string, and a missing id throws inside the try and also
        // ends as an empty string.
        fun getApplicationId(googleConfig:JSONObject) : String
        {
            try
            {
                val clients = googleConfig.getJSONArray("client")
                val client = getObjectFromArrayByName(clients, "client_info")

                if(client != null)
                {
                    val app_id = client.getString("mobilesdk_app_id")
                    return app_id ?: ""
                }
                else
                {
                    return ""
                }
            }
            catch (e:Exception)
            {
                Log.e(TAG, e.toString())
            }

            return ""
        }

        // Finds the first client entry with an api_key array, then the first element of that array
        // holding current_key; any missing level yields an empty string, and exceptions are logged
        // the same way.
        fun getApiKey(googleConfig:JSONObject) : String
        {
            try
            {
                val clients = googleConfig.getJSONArray("client")
                val apiKeyArray = getArrayFromArrayByName(clients, "api_key")

                if(apiKeyArray != null)
                {
                    return getStringFromArrayByName(apiKeyArray, "current_key")
                }
                else
                {
                    return ""
                }
            }
            catch (e:Exception)
            {
                Log.e(TAG, e.toString())
            }

            return ""
        }

        // Scans in index order and returns only the first match, so later entries with the same
        // key are ignored; an element that is not a JSON object makes getJSONObject throw.
        @Throws(JSONException::class)
        fun getObjectFromArrayByName(objectArray: JSONArray, key:String) : JSONObject?
        {
            for (index in 0 until objectArray.length())
            {
                var object_ = objectArray.getJSONObject(index)
                if (object_.has(key))
                {
                    return object_.getJSONObject(key)
                }
            }

            return null
        }

        // Same first-match scan, but the matched value must be an array or JSONException is
        // thrown.
        @Throws(JSONException::class)
        fun getArrayFromArrayByName(objectArray: JSONArray, key:String) : JSONArray?
        {
            for (index in 0 until objectArray.length())
            {
                var object_ = objectArray.getJSONObject(index)
                if (object_.has(key))
                {
                    return object_.getJSONArray(key)
                }
            }

            return null
        }

        // First-match scan returning the value as text, or an empty string when no element has the
        // key; org.json getString converts numbers and booleans to their text form.
        @Throws(JSONException::class)
        fun getStringFromArrayByName(objectArray: JSONArray, key:String) : String
        {
            for (index in 0 until objectArray.length())
            {
                var object_ = objectArray.getJSONObject(index)
                if (object_.has(key))
                {
                    return object_.getString(key)
                }
            }

            return ""
        }

        // Guards initFirebaseStuff so the named app is registered once per process;
        // FirebaseApp.initializeApp throws if the same name is registered twice.
        var m_firebaseInited:Boolean = false
        // Name under which the second Firebase app is registered and later looked up by
        // getDominiClubFirebaseInstance.
        val m_secondFirebaseName = "dominiclub"

        // Registers a second, named Firebase app built from the bundled google_services config
        @Throws(IOException::class, JSONException::class)
        private fun initFirebaseStuff(context: Context)
        {
            if (m_firebaseInited)
            {
                return
            }

            // If reading or parsing throws here, the flag stays false and a later call retries;
            // the three getters below swallow their own errors and may pass empty strings to the
            // builder.
            val config = readGoogleServicesJson(context)
            val projectId = getProjectId(config)
            val applicationId = getApplicationId(config)
            val apiKey = getApiKey(config)

            val secondOptions = FirebaseOptions.Builder()
                .setProjectId(projectId)
                .setApplicationId(applicationId)
                .setApiKey(apiKey)
                .build()

            FirebaseApp.initializeApp(context, secondOptions, m_secondFirebaseName)

            m_firebaseInited = true
        }

        // FirebaseApp.getInstance throws IllegalStateException when no app of this name exists, so
        // this needs initDClub to have run first.
        fun getDominiClubFirebaseInstance(): FirebaseApp
        {
            return FirebaseApp.getInstance(m_secondFirebaseName)
        }

        fun getDominiClubFirebaseAuthInstance(): FirebaseAuth
        {
            return FirebaseAuth.getInstance(getDominiClubFirebaseInstance())
        }

        // On API 23 and later the active network counts only if it reports Wi-Fi, cellular,
        // Ethernet or Bluetooth transport; older versions use NetworkInfo.isConnected. A missing
        // active network gives false on both paths.
        private fun isConnectedToAny(activity:Activity): Boolean
        {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                val activeNetwork = cm.activeNetwork ?: return false
                val activeNetworkInfo =  cm.getNetworkCapabilities(activeNetwork) ?: return false
                return activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) or
                        activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)   or
                        activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)   or
                        activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            }
            else
            {
                val activeNetwork = cm.activeNetworkInfo ?: return false
                return activeNetwork.isConnected
            }
        }

        // Both checks must pass; the short-circuit && skips ConnectionChecker entirely when no
        // network is active.
        @JvmStatic
        fun isInternetAvailable(activity: Activity): Boolean
        {
            return isConnectedToAny(activity) && ConnectionChecker.isInternetAvailable();
        }

        // Zero means no check yet, so the first isNeedToUpdateConfig call always passes, as the
        // current epoch time is far above any interval.
        private var m_lastCheckTime = 0L;
        // Fallback interval when the config lacks the key or has not been loaded yet.
        private const val m_defTimeBetweenCheckMs = 5000L;

        // A present but non-numeric value makes getLong throw JSONException to the caller;
        // org.json does accept numeric strings.
        private fun getLongWithDefault(json:JSONObject?, name:String, def:Long) : Long
        {
            if (json == null)
                return def;

            if (!json.has(name))
                return def;

            return json.getLong(name);
        }

        private fun getTimeBetweenChecks(context: Context) : Long
        {
            // The config key is the resource's entry name, time_between_checks_ms; only the name
            // is used, not the integer resource's own value.
            val name = context.resources.getResourceEntryName(R.integer.time_between_checks_ms);
            return getLongWithDefault(m_dominiClubConfig, name, m_defTimeBetweenCheckMs);
        }

        // Throttles config requests; remembers the time of the last accepted check
        private fun isNeedToUpdateConfig(context: Context) : Boolean
        {
            val currentTimestamp = System.currentTimeMillis();

            // Example with the 5000 ms default: a check accepted at t=10000 sets the mark; a call
            // at 13000 gives 3000, not above 5000, so false; at 15001 it gives 5001 and returns
            // true. The mark moves before the request is sent, so a failed request still blocks
            // retries for one interval.
            if (currentTimestamp - m_lastCheckTime > getTimeBetweenChecks(context))
            {
                m_lastCheckTime = currentTimestamp;
                return true;
            }

            return false;
        }

        // Shared, mutable game info: initDClub fills the id, the setters fill bonus and balance,
        // and sendLocalBallance copies the sent values back on success.
        var m_gameInfo:gameInfo = gameInfo();

        class gameInfo
        {
            var m_gameId = "";
            var m_invitedBy = "";
            var m_bonusForInstall = "";
            var m_startBallance = "";
        }

        // -1 until a config response arrives; then each holds the FREE coin amount for its bonus
        // type, or -1 if the config lacks it.
        var m_coinsRegistration = -1;
        var m_coinsInvite = -1;

        // The config's bonus of the type: type -> COINS -> FREE
        private fun getBonusCoins(config: JSONObject, type: GameRes.TypeBonusServer) : Int
        {
            // Each opt call returns null on a missing or wrongly typed level and optInt falls back
            // to -1; for {"inviteBonus":{"COINS":{"FREE":50}}} and inviteBonus this gives 50.
            return config.optJSONObject(type.name)?.optJSONObject(GameRes.ResType.COINS.name)
                ?.optInt(GameRes.CurrencyType.FREE.name, -1) ?: -1;
        }

        // Like getLongWithDefault; org.json getBoolean also accepts the strings true and false in
        // any case and throws for anything else.
        private fun getBooleanWithDefault(json:JSONObject?, name:String, def:Boolean) : Boolean
        {
            if (json == null)
                return def;

            if (!json.has(name))
                return def;

            return json.getBoolean(name);
        }

        // Unknown keys and a config not yet loaded both read as false.
        fun getConfigBooleanValue(name: String) : Boolean
        {
            return getBooleanWithDefault(m_dominiClubConfig, name, false);
        }

        // The key is the bool resource's entry name, so before any config has loaded the service
        // never counts as down.
        fun isServiceDown(context: Context) : Boolean
        {
            val name = context.resources.getResourceEntryName(R.bool.the_service_is_down_for_maintance);
            return getConfigBooleanValue(name);
        }

        // When throttled, onComplete runs straight away against the cached config. On success the
        // config and both bonus amounts are replaced and onComplete is posted to the main thread;
        // on error it runs directly without posting and the old config stays.
        private fun getDominiClubConfig(context: Context, onComplete: () -> Unit)
        {
            if (!isNeedToUpdateConfig(context))
            {
                onComplete();
                return;
            }

            val requestParams: MutableMap<String, String?> = LinkedHashMap()

            requestParams[Helper.requestParams.gameId.field]  = m_gameInfo.m_gameId;

            ServerHelper.getRequest(context, ServerHelper.Func.GET_DOMINI_CLUB_CONFIG.funcName,
                requestParams,
                onSuccess = { json ->
                    m_dominiClubConfig = json;
                    m_coinsRegistration = getBonusCoins(json, GameRes.TypeBonusServer.registrationBonus);
                    m_coinsInvite = getBonusCoins(json, GameRes.TypeBonusServer.inviteBonus);

                    runOnMainThread { onComplete() };
                },
                onError = {
                    onComplete()
                })
        }

        // Skips the request when the cached config marks maintenance or no user is signed in. Only
        // success replaces m_UserModel; an error leaves the previous record in place.
        internal fun getUserInfo(context: Context, onComplete: () -> Unit)
        {
            if (isServiceDown(context))
            {
                onComplete()
                return
            }

            val uid:String = UserInfoHelper.getCrtUserId();

            if (uid.isEmpty())
            {
                onComplete()
                return
            }

            val requestParams: MutableMap<String, String?> = LinkedHashMap()

            requestParams[Helper.requestParams.uid.field] = uid;

            ServerHelper.getRequest(context, ServerHelper.Func.GET_USER_INFO.funcName,
                requestParams,
                onSuccess = { json ->
                    m_UserModel = json;

                    runOnMainThread { onComplete() };
                },
                onError = {
                    onComplete()
                })
        }

        // The user request starts only after the config step finishes, whether it was throttled,
        // succeeded or failed, so isServiceDown sees the newest config.
        fun updateDominiClubInfo(context: Context, onComplete: () -> Unit)
        {
            getDominiClubConfig(context,
                onComplete = { getUserInfo(context, onComplete) }
            )
        }

        @JvmStatic
        fun updateDominiClubInfoCPP(context: Context)
        {
            // The extra post keeps the native onDominiClubInfoUpdatedInternal on the main thread
            // even when onComplete came from an error or early-return path.
            updateDominiClubInfo(context, {
                runOnMainThread { onDominiClubInfoUpdatedInternal() }
            })
        }

        @JvmStatic
        fun updateDominiClubInfoForTestApp(context: Context, onComplete: () -> Unit)
        {
            // Same chain with a Kotlin callback in place of the native one, also forced onto the
            // main thread.
            updateDominiClubInfo(context, {
                runOnMainThread {
                    onComplete()
                }
            })
        }

        private var m_gameName = ""

        // The game id must be stored before updateDominiClubInfo, since the config request sends
        // it. Exceptions from reading the Firebase config escape to the caller before
        // UserInfoHelper is created; otherwise the native onInitDCClub fires on the main thread
        // once that helper reports completion.
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun initDClub(activity: FragmentActivity, gameId:String, gameName:String)
        {
            ConnectionChecker.startChecks();

            m_gameInfo.m_gameId = gameId;
            m_gameName = gameName;

            initFirebaseStuff(activity)

            m_UserInfoHelper = UserInfoHelper(activity, onComplete = {
                runOnMainThread { onInitDCClub(); }
            });
        }

        external fun onInitDCClub()

        // FLAG_NOT_TOUCHABLE makes the window ignore touches; a null activity or window turns both
        // branches into no-ops.
        fun enableUserInput(activity: Activity?, isNeedToEnable:Boolean)
        {
            var window = activity?.getWindow();
            val FLAG_NOT_TOUCHABLE = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            if (isNeedToEnable)
            {
                window?.clearFlags(FLAG_NOT_TOUCHABLE);
            }
            else
            {
                window?.setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
            }
        }

        // Last user record from the server; null before the first successful fetch and after
        // onLogout.
        var m_UserModel: JSONObject? = null
        private var m_UserInfoHelper: UserInfoHelper? = null;
        // Last config from the server; every config reader falls back to its default while this is
        // null.
        var m_dominiClubConfig:JSONObject? = null;

        // A record without email makes getString throw, which is logged and returned as an empty
        // string, the same result as no record.
        fun getUserEmail() : String
        {
            try
            {
                var email = m_UserModel?.getString(userInfoFields.email.field)
                return email ?: ""
            }
            catch (e : Exception)
            {
                Log.e(TAG, e.message ?: "exception!")
                return ""
            }
        }

        @JvmStatic
        fun getUserEmailForTestApp() : String
        {
            return getUserEmail()
        }

        // Returns the record's resources object, or a fresh empty object when the record or key is
        // missing or the value is not an object.
        fun getServerRes() : JSONObject
        {
            val default = JSONObject()

            try
            {
                var resources = m_UserModel?.getJSONObject(userInfoFields.resources.field)
                return resources ?: default
            }
            catch (e : Exception)
            {
                Log.e(TAG, e.message ?: "exception!")
                return default
            }
        }

        @JvmStatic
        fun getServerResJSON() : String
        {
            return getServerRes().toString()
        }

        @JvmStatic
        fun getUserInfoJsonString() : String
        {
            // The text {} stands for no record, so the caller always gets parseable JSON.
            return if  (m_UserModel !== null)
            {
                m_UserModel.toString()
            }
            else
            {
                "{}"
            }
        }

        // True only when the cached config holds an integer at registrationBonus, COINS, FREE; a
        // null config throws from !! and, like any missing level, is caught and gives false. The
        // value is logged on the way.
        @JvmStatic
        fun isResponseServerCPP(context: Context): Boolean
        {
            try
            {
                val config = m_dominiClubConfig!!
                Log.e("isResponseServer",
                    config.getJSONObject(GameRes.TypeBonusServer.registrationBonus.name)
                        .getJSONObject(GameRes.ResType.COINS.name)
                        .getInt(GameRes.CurrencyType.FREE.name).toString())
                return true
            }
            catch (e: Exception)
            {
                print(e.localizedMessage)
                return false
            }
        }

        // Signs out of the named app's auth only; it does not clear m_UserModel, which onLogout
        // does.
        fun signOutSilently()
        {
            FirebaseAuth.getInstance(Helper.staticFields.getDominiClubFirebaseInstance()).signOut()
        }

        // Clears only the user record; config, bonus amounts and game info stay.
        fun onLogout()
        {
            m_UserModel = null
        }

        // Sends the given install bonus, game id, inviter and starting balance with the signed-in
        // uid; without a uid nothing is sent and onComplete runs at once.
        fun sendLocalBallance(context: Context, info:gameInfo, onComplete: () -> Unit)
        {
            val uid:String = UserInfoHelper.getCrtUserId();

            if (uid.isEmpty())
            {
                onComplete()
                return
            }

            val requestParams: MutableMap<String, String?> = LinkedHashMap()

            requestParams[Helper.requestParams.bonusForInstall.field] = info.m_bonusForInstall;
            requestParams[Helper.requestParams.gameId.field]          = info.m_gameId;
            requestParams[Helper.requestParams.invitedBy.field]       = info.m_invitedBy;
            requestParams[Helper.requestParams.resources.field]       = info.m_startBallance;
            requestParams[Helper.requestParams.uid.field]             = uid;


            ServerHelper.postRequest(context, ServerHelper.Func.SET_START_RES.funcName,
                requestParams,
                onSuccess = { json ->
                    m_gameInfo.m_startBallance = info.m_startBallance;
                    m_gameInfo.m_bonusForInstall = info.m_bonusForInstall;

                    runOnMainThread {
                        // The inner post queues the native callback behind the current main-thread
                        // task, so onComplete runs first and sendLocalBallanceCallback right
                        // after.
                        runOnMainThread { sendLocalBallanceCallback(); }
                        onComplete()
                    }
                },
                onError = {
                    onComplete()
                })
        }

        external fun sendLocalBallanceCallback();

        // Only updates the local copy; nothing reaches the server until sendLocalBallance.
        @JvmStatic
        fun setBonusForInstall(bonusForInstall: String)
        {
            m_gameInfo.m_bonusForInstall = bonusForInstall;
        }

        // Stored as given; it becomes the resources parameter of the next sendLocalBallance
        // request.
        @JvmStatic
        fun setStartRes(startRes: String)
        {
            m_gameInfo.m_startBallance = startRes;
        }

        // -1 until a config with a registration bonus has loaded.
        @JvmStatic
        fun getRegistrationBonusInfo() : Int
        {
            return m_coinsRegistration;
        }

        @JvmStatic
        fun getInviteBonusInfo() : Int
        {
            return m_coinsInvite;
        }

        // Callable from any thread, since the toast is built and shown inside runOnUiThread.
        fun showToastOnUIThread(activity: Activity, stringId: Int, toastLength: Int)
        {
            activity.runOnUiThread{
                Toast.makeText(activity, activity.getText(stringId), toastLength).show()
            }
        }

        // Opens a mail composer addressed to emailAddress with a subject ending in the game name
        // stored by initDClub. Nothing happens when no app handles mailto, and a start failure
        // shows a short toast instead.
        fun openEmailClient(activity: Activity, emailAddress:String)
        {
            val subject =   activity.getString(R.string.token_support_subject) + " 1.0.1843 " +
                            activity.getString(R.string.token_email_question) +
                            m_gameName;

            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$emailAddress?subject=$subject")

            if (intent.resolveActivity(activity.packageManager) != null)
            {
                try
                {
                    safedk_Activity_startActivity(activity, intent)
                }
                catch (e: RuntimeException)
                {
                    showToastOnUIThread(activity, R.string.token_no_email_client, Toast.LENGTH_SHORT)
                }
            }
        }

        // There is no handler check here, so an exception from startActivity reaches the caller.
        fun openUrl(activity: Activity, url:String)
        {
            safedk_Activity_startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        // Logs a debug line through Logger, ignores a null intent and otherwise starts the
        // activity.
        fun safedk_Activity_startActivity(activity: Activity, intent: Intent?)
        {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) return;

            activity.startActivity(intent);
        }

        // Always posts, even from the main thread, so funcToRun never runs inline but after the
        // current main-thread task; wrappers that post twice delay by two turns.
        fun runOnMainThread(funcToRun: () -> Unit)
        {
            Handler(Looper.getMainLooper()).post { funcToRun() }
        }

        external fun onDominiClubInfoUpdatedInternal()

        // Rejects text that is not a JSON object and re-serialises the parsed object before
        // sending; for bad input or no signed-in user onComplete runs at once without a request.
        // The response body is not read, success only posts onComplete.
        fun addRes(context: Context, resourcesStr: String, onComplete: () -> Unit)
        {
            val uid:String = UserInfoHelper.getCrtUserId()
            if (uid.isEmpty())
            {
                onComplete()
                return
            }
            var resources: JSONObject

            try
            {
                resources = JSONObject(resourcesStr)
            }
            catch (e: Exception)
            {
                print(e.localizedMessage)
                onComplete()
                return
            }

            val resourcesJson = resources.toString()


            val requestParams: MutableMap<String, String?> = LinkedHashMap()

            requestParams[Helper.requestParams.resources.field] = resourcesJson
            requestParams[Helper.requestParams.uid.field] = uid

            ServerHelper.postRequest(context, ServerHelper.Func.ADD_RES.funcName,
                requestParams,
                onSuccess = { json ->
                    runOnMainThread { onComplete() }
                },
                onError = {
                    onComplete()
                })
        }

        // Same flow as addRes, but the request goes to the SUB_RES function.
        fun subRes(context: Context, resourcesStr: String, onComplete: () -> Unit)
        {
            val uid:String = UserInfoHelper.getCrtUserId()
            if (uid.isEmpty())
            {
                onComplete()
                return
            }
            var resources: JSONObject

            try
            {
                resources = JSONObject(resourcesStr)
            }
            catch (e: Exception)
            {
                print(e.localizedMessage)
                onComplete()
                return
            }

            val resourcesJson = resources.toString()


            val requestParams: MutableMap<String, String?> = LinkedHashMap()

            requestParams[Helper.requestParams.resources.field] = resourcesJson
            requestParams[Helper.requestParams.uid.field] = uid

            ServerHelper.postRequest(context, ServerHelper.Func.SUB_RES.funcName,
                requestParams,
                onSuccess = { json ->
                    runOnMainThread { onComplete() }
                },
                onError = {
                    onComplete()
                })
        }

        // One more main-thread post around the completion, so onComplete always runs on the main
        // thread, including the immediate paths for no user or bad input.
        @JvmStatic
        fun addResForTestApp(context: Context, resourcesStr: String, onComplete: () -> Unit)
        {
            addRes(context, resourcesStr,
            {
                runOnMainThread {
                    onComplete()
                }
            })
        }

        external fun addResCallback();

        @JvmStatic
        fun addResCPP(context: Context, resourcesStr: String)
        {
            addRes(context, resourcesStr,
            {
                // The native callback runs on the main thread after the server call, or straight
                // away with no user signed in or for malformed input.
                runOnMainThread { addResCallback() }
            })
        }

        @JvmStatic
        fun subResForTestApp(context: Context, resourcesStr: String, onComplete: () -> Unit)
        {
            subRes(context, resourcesStr,
            {
                runOnMainThread {
                    onComplete()
                }
            })

            return
        }

        external fun subResCallback();

        // Native counterpart of subResForTestApp; subResCallback fires on the main thread whatever
        // the outcome.
        @JvmStatic
        fun subResCPP(context: Context, resourcesStr: String)
        {
            subRes(context, resourcesStr,
            {
                runOnMainThread { subResCallback() }
            })

            return
        }
    }
}
