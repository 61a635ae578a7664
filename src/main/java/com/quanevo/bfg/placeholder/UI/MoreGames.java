/*
 * Fetches a promotional games page, caches it under the app's cache directory and shows it in a
 * WebView with a button back to the game. onCreate sends a JSON query describing the device and
 * the cached page's timestamp, blocks until GetRequest ends, then compares the server's updated_at
 * meta tag with the stored one to decide whether to rewrite the cached file or read it back.
 * initContent wires up the WebView and buttons; with no content, or at most one launch so far, the
 * activity just finishes.
 */
package com.quanevo.bfg.placeholder.UI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.support.Zendesk.ZendeskManager;
import com.quanevo.bfg.placeholder.utils.WebDownloadTask;
import com.quanevo.cc5.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class MoreGames extends AppCompatActivity {

    final String TAG = "MoreGames";

    /**
     * Read from the running GameActivity when this activity is constructed, so that activity must
     * already exist.
     */
    final DisplayMetrics metrics = GameActivity.getGameActivity().getMetrics();
    String _localWwwDir;

    /**
     * Both the stored and the server updated_at values must use this pattern for the comparison in
     * onCreate.
     */
    final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // onCreate waits for the request, so a server that stalls longer than this counts as failed.
    static final int REQUEST_TIMEOUT_MS = 3000;

//---------------------------------------------------
    class GetRequest extends AsyncTask<String, Void, String> {
        private Exception exception;

        /**
         * Joins response lines with no separator between them. Any failure, including either
         * timeout, returns null and keeps the exception in the field; the caller only checks for
         * null.
         */
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();
            try {
                URL url  = new URL(params[0]);
                HttpURLConnection restConnection = (HttpURLConnection) url.openConnection();
                restConnection.setRequestMethod("GET");
                restConnection.setConnectTimeout(REQUEST_TIMEOUT_MS);
                restConnection.setReadTimeout(REQUEST_TIMEOUT_MS);
                try(BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(restConnection.getInputStream()))) {
                    String response = null;
                    while ((response = bufferedReader.readLine()) != null) {
                        result.append(response);
                    }
                } finally {
                    restConnection.disconnect();
                }
            } catch (Exception e) {
                this.exception = e;

                return null;
            }
            return result.toString();
        }
    }
//---------------------------------------------------
    String getLocalWwwDir() {
        // Creates cacheDir/www if needed and returns its path; the field is returned only when it
        // already holds a value.
        if(_localWwwDir == null) {
            File wwwDir = new File(getBaseContext().getCacheDir(), "www");
            wwwDir.mkdirs();

            return wwwDir.toString();
        } else {
            return _localWwwDir;
        }
    }
//---------------------------------------------------
    protected void initContent(String contentResult) {
        setContentView(R.layout.activity_more_games);
        final WebView myWebView = findViewById(R.id.web_more);
        // Stays hidden until onPageFinished, so a half-rendered page isn't seen.
        myWebView.setVisibility(View.INVISIBLE);
        if (myWebView != null) {
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setAllowFileAccess(false);

            webSettings.setAllowContentAccess(false);

            // Uses cached resources whenever present, even expired ones, and goes to the network
            // only otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            myWebView.setVerticalScrollBarEnabled(false);
            myWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Store links go to an app through ACTION_VIEW and return true so the WebView
                    // doesn't load the scheme itself; other URLs load inside the WebView.
                    if(url != null && url.startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app store here: the link stays unopened.
                        }
                        return true;
                    }
                   return false;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    myWebView.setVisibility(View.VISIBLE);
                }
            });
            // The HTML string is rendered directly, so the page comes from contentResult rather
            // than from a new request.
            myWebView.loadDataWithBaseURL(null, contentResult, "text/html", "utf-8", null);
        }
        ImageView toGameButton = findViewById(R.id.to_game);
        if (toGameButton != null) {
            toGameButton.setOnClickListener(v -> {
                // CLEAR_TOP brings back the existing GameActivity and removes activities above it;
                // this one then finishes.
                final Intent intent = new Intent(this, GameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        }
        Button clearCacheButton = findViewById(R.id.debugClearCache);
        if (clearCacheButton != null) {
            clearCacheButton.setVisibility(View.GONE);
            // Clears the ready flag, deletes the whole cache directory including
            // www/moregames.html, then ends the process.
            clearCacheButton.setOnClickListener(v -> {
                GameActivity.getGameActivity().setIsMoreGamesCacheReady(false);
                deleteCache(GameActivity.getGameActivity());
                System.exit(0);
            });
        }
        Button deUnlockGameButton = findViewById(R.id.DeUnlockGame);
        if (deUnlockGameButton != null) {
            deUnlockGameButton.setVisibility(View.GONE);
            deUnlockGameButton.setOnClickListener(v -> GameActivity.getGameActivity().deUnlockGame());
        }
        Button zendeskButton = findViewById(R.id.zendesk);
        if (zendeskButton != null) {
            zendeskButton.setVisibility(View.GONE);
            zendeskButton.setOnClickListener(v -> ZendeskManager.getInstance().show("{}", ""));
        }
    }
//---------------------------------------------------
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
//---------------------------------------------------
    public static void deleteCache(Context context) {
        // Errors are only logged; callers get no result.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//---------------------------------------------------
    @Override
    public void onBackPressed()
    {
        final Intent intent = new Intent(this, GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
//---------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        try {
            float density = getResources().getDisplayMetrics().density;

            // Converts GameActivity's pixel metrics to dp: 1920 px at density 3.0 gives 640 dp.
            int dpHeight = (int) (metrics.heightPixels / density);
            int dpWidth = (int) (metrics.widthPixels / density);

            String cachedUpdated_at = GameActivity.m_SharedPreferences.getString(GameActivity.m_MoreGamesUpdated_at, "");
            String cachedLocalFile = getLocalWwwDir() + "/moregames.html";

            HashMap<String, String> parameters = new HashMap<String, String>() {
                {
                    // An empty updated_at is sent when either the stored timestamp or the cached
                    // file is missing, so a timestamp without its file counts as no cache.
                    put("updated_at", (cachedUpdated_at.isEmpty() || !(new File(cachedLocalFile)).exists()) ? "" : cachedUpdated_at);
                    put("app_id", "com.example.app");
                    put("screen_width", String.valueOf(dpWidth));
                    put("screen_height", String.valueOf(dpHeight));
                    put("payment_model", "freemium");
                    put("platform", "android");
                    put("installed_games", String.valueOf(GameActivity.getGameActivity().getInstalledGames()));
                    put("launch_count", String.valueOf(GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartCountID, 0)));
                    put("device", GameActivity.getGameActivity().isTablet() || GameActivity.getGameActivity().isTabletWide() ? "tablet" : "mobile");
                }
            };

            // All parameters travel as one URL-encoded JSON string in the json query parameter.
            String base_url = getResources().getString(R.string.moregames_url) + "?json=" + URLEncoder.encode(new JSONObject(parameters).toString(), "UTF-8");

            Log.d(TAG, base_url);

            // get() blocks this thread until the request ends or times out. GetRequest returns
            // null on any failure.
            String response = new GetRequest().execute(base_url).get();
            String contentResult = null;

            if (response != null) {

                Document webContent = Jsoup.parse(response);

                Elements metas = webContent.getElementsByTag("meta");

                // Empty when the page has no meta tag named updated_at.
                String moregames_updated_at = getContentByAttrName(metas, "updated_at");

                // && binds tighter than ?:, so timestamps are compared only when both are
                // non-empty; otherwise an update is assumed. Equal timestamps give false. A value
                // not matching the pattern throws, and the outer catch finishes the activity.
                boolean isNeedToUpdate = !moregames_updated_at.isEmpty() &&
                        !cachedUpdated_at.isEmpty() ?
                        LocalDateTime.parse(cachedUpdated_at, dateTimeFormat)
                                .isBefore(LocalDateTime.parse(moregames_updated_at, dateTimeFormat))
                        : true;

                // The cache is rewritten when an update is due and the body isn't the literal text
                // false, or whenever no cached file exists. The stored timestamp then becomes the
                // server's, which may be empty.
                if ((isNeedToUpdate && !response.equals("false")) || !(new File(cachedLocalFile)).exists()) {
                    PrintWriter writer = new PrintWriter(cachedLocalFile, "UTF-8");
                    writer.write(response);
                    writer.close();

                    SharedPreferences.Editor editor = GameActivity.m_SharedPreferences.edit();
                    editor.putString(GameActivity.m_MoreGamesUpdated_at, moregames_updated_at);
                    editor.apply();

                    contentResult = response;
                } else {
                    // Nothing newer on the server: the stored copy is shown instead of the
                    // response body.
                    contentResult = FileUtils.readFileToString(new File(cachedLocalFile), "UTF-8");
                }
            }

            // A failed request falls back to the cached file; without one, contentResult stays
            // null.
            if (response == null) {
                if ((new File(cachedLocalFile)).exists()) {
                    contentResult = FileUtils.readFileToString(new File(cachedLocalFile), "UTF-8");
                }
            }

            // Content is shown only once the launch count exceeds one; otherwise, or with no
            // content, the activity closes at once.
            if ((GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartCountID, 0) > 1) && contentResult != null) {
                initContent(contentResult);
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.e("App", "Exception: " + Log.getStackTraceString(e));
            finish();
        }
    }

//---------------------------------------------------
    private String getContentByAttrName(Elements metas, String attrName) {
        // Returns the content of the first meta tag whose name matches exactly; jsoup gives an
        // empty string for a missing attribute.
        for (Element meta : metas) {
            String name = meta.attr("name");
            String content = meta.attr("content");
            if (name.equals(attrName)) {

                return content;
            }
        }
        Log.d(TAG, "context for " + attrName + " not found!");

        return "";
    }

//---------------------------------------------------
    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns true for each link it handles itself and false to let the WebView load the URL.
        // Dial, message and mail schemes go to ACTION_VIEW; other non-http schemes return false.
        boolean result = true;
        if (!url.startsWith("http")) {
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                    || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return result;
            } else if (url.startsWith("intent:")) {
                view.stopLoading();
                try {
                    // A malformed intent URI is dropped, but the method still returns true.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // With component and selector cleared, the intent reaches only activities
                    // matching its action, data and the BROWSABLE category; if none resolves, the
                    // browser_fallback_url extra is opened.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        startBrowser(fallbackUrl);
                    }
                } catch (URISyntaxException e) {

                }
                return result;
            }
        } else if (url.startsWith("https://play.google.com")) {
            // Play Store web links open outside the WebView.
            view.stopLoading();
            startBrowser(url);
            return result;
        }

        return false;
    }

//---------------------------------------------------
    private void startBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }

//---------------------------------------------------
    private static void performCachingLoad(String app_more_games_url, String localWwwDir){
        // Hands the URL to WebDownloadTask with localWwwDir as its target directory.
        WebDownloadTask downloader = new WebDownloadTask(localWwwDir);

        downloader.execute(app_more_games_url);
    }
//---------------------------------------------------
    private static String getFinalLink(String url){
        // Null, empty or unparseable input gives this default.
        String defaultLink = "https://promo.example/promo-android-free/index.html";

        if(url == null || url.isEmpty())
            return defaultLink;

        if(!url.endsWith("index.html")) {
            try {
                url = new URI(url + "/index.html").normalize().toString();
            }
            catch (URISyntaxException e){
                return defaultLink;
            }
        }

        return url.replaceFirst("^http:", "https:").replaceFirst("//www\\.", "//");
    }

//---------------------------------------------------
    private void cacheAllAndProceedToGame(String app_more_games_url, String localWwwDir){
        // Starts the caching load, then closes this activity right after the call returns.
        performCachingLoad(app_more_games_url, localWwwDir);
        finish();
    }

}
