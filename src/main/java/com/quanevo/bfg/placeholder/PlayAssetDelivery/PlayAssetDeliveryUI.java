/*
 * Shows a full-screen download screen with a percent label, a clipped progress bar, a status
 * message with animated dots and rotating tips. Views and state sit in static fields that onCreate
 * fills, so other code drives the screen through the static SetMessage, SetProgress and Hide
 * calls. A Timer posts a tick to the UI thread every 500 ms; each tick redraws the dots and
 * message and finishes the activity once Hide has been called.
 */
package com.quanevo.bfg.placeholder.PlayAssetDelivery;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;
import com.google.android.gms.common.util.ArrayUtils;
import com.tomer.fadingtextview.FadingTextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"Override", "SetTextI18n"}) public class PlayAssetDeliveryUI extends AppCompatActivity {

    private static final String TAG = "PlayAssetDeliveryUI";
    private static final String MESSAGE = "Downloading assets";
    private static final int DOTS_TIMER_DELAY = 500;
    private static final int MAX_LEVEL = 10000;
    // Scale from percent to drawable level: 10000 / 100 = 100, so 45% becomes level 4500.
    private static final int LEVEL_DIFF = MAX_LEVEL / 100;
    private static TextView etPercentView;
    private static TextView TipsView;
    private static FadingTextView fadingTextView;
    private static ClipDrawable mImageDrawable;
    private static TextView MessageView;
    private static TextView DotsView;
    private static View theLayout;
    private static String message;
    private static int progress;
    private static StringBuilder dots;
    private static boolean activity_final;
    private Timer timer;

    private static final int TIP_CHANGE_PERIOD = 8000;
    private int index_tip;

    public PlayAssetDeliveryUI()
    {
    }

    public static void Hide() {
        activity_final = true;
    }

    // Only stores the text; it reaches the screen at the next timer tick.
    public static void SetMessage(String msg) {
        message = msg;
    }

    // Touches views directly, so it must run on the UI thread after onCreate has set the view
    // fields. The value isn't clamped; levels 0 to 10000, which is 0 to 100 percent, span the bar.
    public static void SetProgress(int pr) {
        progress = pr;
        mImageDrawable.setLevel(LEVEL_DIFF * progress);
        UpdateProgress();
    }

    // Fills the first space with a dot on each tick: three spaces, one dot, two, three, then back
    // to three spaces.
    private void UpdateMessage() {
        int ind = dots.indexOf(" ");
        if(ind != -1) {
            dots.setCharAt(ind, '.');
        }
        else {
            dots = dots.replace(0, dots.length(), "   ");
        }
        DotsView.setText(dots.toString());
        MessageView.setText(message);
    }

    private static void UpdateProgress() {
        etPercentView.setText(progress + "%");
    }

    private void UpdateTip()
    {
        String[] arrayProjectCC = getResources().getStringArray(R.array.downloading_assets_tips);
        String[] arrayFreemium = getResources().getStringArray(R.array.downloading_assets_tips_FREEMIUM);
        // Freemium tips come first in the merged array, followed by the other list.
        String[] merge = ArrayUtils.concat(arrayFreemium, arrayProjectCC);

        fadingTextView.setTexts(merge);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // SHOW THE SPLASH LAYOUT
        theLayout = View.inflate(GameActivity.getGameActivity(), R.layout.play_assets_delivery, null);

        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Hides the navigation and status bars and lays content out behind them with stable
        // insets.
        theLayout.setSystemUiVisibility(
                flags
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );


        setContentView(theLayout);
        message = MESSAGE;
        progress = 0;
        // Static state outlives each instance, so it is reset here; a stale Hide flag would
        // otherwise finish this screen on the first tick.
        dots = new StringBuilder("   ");
        activity_final = false;

        // INITIALIZE SPLASH VIEWS
        etPercentView = findViewById(R.id.etPercent);
        MessageView = findViewById(R.id.statusMessage);
        DotsView = findViewById(R.id.dots);

        // TIPS
        fadingTextView = findViewById(R.id.fading_text_view);

        ImageView lineImageView = findViewById(R.id.line);
        mImageDrawable = (ClipDrawable) lineImageView.getDrawable();
        mImageDrawable.setLevel(0);

        // FINALIZATION TIMER
        timer = new Timer();
        // First tick after 100 ms. TimerTask runs off the UI thread, hence runOnUiThread before
        // touching views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateMessage();
                        if(activity_final) {
                            finish();
                        }

                    }
                });
            }
        }, 100, DOTS_TIMER_DELAY);

        index_tip = 0;
        UpdateTip();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so no view updates or finish calls arrive after destruction.
        timer.cancel();
        super.onDestroy();
    }
}
