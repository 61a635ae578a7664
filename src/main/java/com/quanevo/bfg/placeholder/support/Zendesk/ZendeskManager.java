/*
 * Bridges the game to the Zendesk support SDKs. The static show call records the caller's profile
 * path, writes a JSON file of device and game details beside it, and then asks the game activity
 * to open support. init sets up the Zendesk core and Chat SDKs from string resources. It adds
 * Support and AnswerBot only when the stored profile has both a name and an email, then
 * asynchronously hands the Firebase messaging token to Chat's push provider. The other instance
 * methods each launch one SDK screen from the current GameActivity, with state kept in a lazily
 * created singleton.
 */
package com.quanevo.bfg.placeholder.support.Zendesk;

import static com.quanevo.bfg.placeholder.GameActivity.safedk_GameActivity_startActivity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.support.Zendesk.model.UserProfile;
import com.quanevo.cc5.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import zendesk.answerbot.AnswerBot;
import zendesk.chat.Chat;
import zendesk.chat.PushNotificationsProvider;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.messaging.Engine;
import zendesk.messaging.MessagingActivity;
import zendesk.support.CustomField;
import zendesk.support.Support;
import zendesk.support.SupportEngine;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskManager {
    private static final String TAG = "ZendeskManager";
    /**
     * Set by show to the profilePath argument it receives; nothing else in this class reads it.
     */
    public String saveProfilePath;
    /**
     * Full path of the info.json file written by show, which sits in the same directory as
     * saveProfilePath.
     */
    public String jsonParamsPath;
    private static ZendeskManager instance;

    private ZendeskManager() { }

    /**
     * Synchronized so two threads calling at once cannot each create an instance and split the
     * shared path fields between them.
     */
    public static synchronized ZendeskManager getInstance() {
        if (instance == null) {
            instance = new ZendeskManager();
        }
        return instance;
    }

    private static String getScreenResolution(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Formats the default display's size as text, such as "{1080,2340}".
        return "{" + metrics.widthPixels + "," + metrics.heightPixels + "}";
    }

    /**
     * message must parse as a JSON object. Device and game keys are added to it, or overwrite keys
     * of the same name.
     */
    public static void show(String message, String profilePath) {
        ZendeskManager.getInstance().saveProfilePath = profilePath;
        try {
            JSONObject object = new JSONObject(message);

            object.put("Device", Build.BRAND + " " + Build.MODEL);
            object.put("OS_Version", Build.VERSION.RELEASE);
            object.put("Game_Name", GameActivity.getGameActivity().getGameName());
            object.put("AppID", "com.quanevo.rl1");
            object.put("Game_Version", "22(1.0.22)");
            object.put("TargetPlatformSDK", Build.VERSION.SDK_INT);
            object.put("Resolution", getScreenResolution(GameActivity.getGameActivity()));

            // Drops the last path segment and appends info.json. For example,
            // "/data/x/profile.dat" splits to ["", "data", "x", "profile.dat"], loses
            // "profile.dat", and rejoins as "/data/x/info.json"; a path with no "/" gives
            // "/info.json".
            String[] pathParts = profilePath.split("/");
            pathParts = Arrays.copyOf(pathParts, pathParts.length - 1);
            String path = String.join("/", pathParts);
            path += "/info.json";
            ZendeskManager.getInstance().jsonParamsPath = path;

            // PrintWriter creates or truncates the file, so each call replaces the previous
            // info.json.
            PrintWriter out = new PrintWriter(path, "UTF-8");
            out.println(object.toString());
            out.close();

        } catch (JSONException | IOException e) {
            // Bad JSON or a failed write is only logged, and control still falls through to open
            // support.
            e.printStackTrace();
        }
        // Runs on every call, whether or not the info file was written.
        GameActivity.getGameActivity().showZendesk();
    }

    public void init() {
        Zendesk.INSTANCE.init(GameActivity.getGameActivity(), GameActivity.getGameActivity().getString(R.string.zendesk_url),
                GameActivity.getGameActivity().getString(R.string.zendesk_appID),
                GameActivity.getGameActivity().getString(R.string.zendesk_clientID));
        Chat.INSTANCE.init(GameActivity.getGameActivity(), GameActivity.getGameActivity().getString(R.string.zendesk_appID),
                GameActivity.getGameActivity().getString(R.string.zendesk_clientID));
        UserProfile profile = Global.getStorage(GameActivity.getGameActivity()).getUserProfile();
        // Without both a name and an email, no identity is set and neither Support nor AnswerBot
        // is initialized, so screens that rely on them are left uninitialized.
        if (!profile.getEmail().isEmpty() && !profile.getName().isEmpty()) {
            Identity identity = new AnonymousIdentity.Builder().withNameIdentifier(profile.getName()).withEmailIdentifier(profile.getEmail()).build();
            Zendesk.INSTANCE.setIdentity(identity);
            Support.INSTANCE.init(Zendesk.INSTANCE);
            AnswerBot.INSTANCE.init(Zendesk.INSTANCE, Support.INSTANCE);
        }
        // The token arrives later on the listener, after init has already returned.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                PushNotificationsProvider pushProvider = Chat.INSTANCE.providers().pushNotificationsProvider();
                // Chat can return no push provider, and in that case the token is dropped.
                if(pushProvider != null) {
                    pushProvider.registerPushToken(token);
                }
            }
        });
    }

    public void showHelperCenter() {
        safedk_GameActivity_startActivity(GameActivity.getGameActivity(), HelpCenterActivity.builder()
                .intent(GameActivity.getGameActivity()));
    }

    public void showMessaging() {
        // Uses the Support engine, so this screen depends on the Support initialization that init
        // performs only for profiles with a name and an email.
        Engine chatEngine = SupportEngine.engine();
        MessagingActivity.builder()
                .withEngines(chatEngine)
                .withBotLabelString("Abobus")
                .show(GameActivity.getGameActivity());
    }

    public void showRequest(String message, String attach) {
        ArrayList<CustomField> list = new ArrayList<>();
        // Sends the game name as a custom field with ID 0 alongside the request.
        list.add(new CustomField(0L, GameActivity.getGameActivity().getGameName()));
        safedk_GameActivity_startActivity(GameActivity.getGameActivity(),
                        RequestActivity.builder()
                                .withFiles(new File(attach))
                                .withCustomFields(list)
                                .withRequestSubject("Subject")
                                .intent(GameActivity.getGameActivity()));
    }

    public void showRequestList() {
        safedk_GameActivity_startActivity(GameActivity.getGameActivity(),
                RequestListActivity.builder()
                        .intent(GameActivity.getGameActivity()));
    }

    public void showViewArticle() {
        safedk_GameActivity_startActivity(GameActivity.getGameActivity(),
                ViewArticleActivity.builder()
                        .intent(GameActivity.getGameActivity()));
    }


}
