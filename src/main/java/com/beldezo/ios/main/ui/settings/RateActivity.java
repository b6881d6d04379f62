/*
 * Shows a full-screen rating prompt with three choices: open this app's store listing and record
 * it as rated, open the feedback screen, or close. Rate and feedback taps are logged as analytics
 * events first. Only the rate and later buttons finish the activity; feedback leaves it on the
 * back stack beneath the new screen.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.analytics.AnalyticsTracker;
import com.beldezo.ios.feedback.FeedbackActivity;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.veara.ios11.locker.R;

public class RateActivity extends AppCompatActivity implements View.OnClickListener {
    private void setupButtons() {
        findViewById(R.id.activity_rate_rate_button).setOnClickListener(this);
        findViewById(R.id.activity_rate_feedback_button).setOnClickListener(this);
        findViewById(R.id.activity_rate_later).setOnClickListener(this);

    }

    private void enterFullscreenWindow() {
        // Used below API 16, where the window flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideSystemUi() {
        // From API 16 on, this decor view flag hides the status bar instead.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_rate_rate_button:
                AnalyticsTracker.logEvent(getApplicationContext(), "RATE ACTIVITY RATE");
                // Opens the store listing for this app's own package name, in the browser when
                // no store app takes it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                // Reached after either store intent starts, so both paths record the app as rated.
                AdPrefsStore.setAppRated(getApplicationContext(), true);
                finish();
                break;
            case R.id.activity_rate_feedback_button:
                AnalyticsTracker.logEvent(getApplicationContext(), "RATE ACTIVITY FEEDBACK");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.activity_rate_later:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // go fullscreen
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { //ye olde < API 16
            enterFullscreenWindow();
        } else {
            hideSystemUi();
        }

        // Full-screen flags are applied before the content view is attached.
        setContentView(R.layout.activity_rate);

        setupButtons();
    }


}
