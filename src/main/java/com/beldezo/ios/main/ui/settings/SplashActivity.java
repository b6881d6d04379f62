/*
 * Routes the launch. On a first launch on API 23 or later, it shows an intro: a panel slides up,
 * then the first-time content fades in, with a start button that leads to manual configuration.
 * Otherwise it opens SettingsActivity at once. The slide starts from a global layout callback,
 * once layout has placed the panel, and the slide's end callback starts the fade. Every path
 * leaves by finishing this activity.
 */
package com.beldezo.ios.main.ui.settings;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

public class SplashActivity extends AppCompatActivity implements
        Animator.AnimatorListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private static Handler handler = new Handler();

    private LinearLayout translateLayout;
    private LinearLayout firstTimeLayout;
    private TextViewWithFont startButton;
    private TextViewWithFont descriptionView;

    private AlertDialog dialog;

    int stepImageRes = R.drawable.instruction_step_1;


    private void initViews() {
        ImageView toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        Picasso.with(this)
                .load(R.drawable.toolbar_img_1)
                .fit()
                .centerCrop()
                .into(toolbarImage);

        translateLayout = (LinearLayout) findViewById(R.id.translate_layout_2);

        // Listens for layout passes so the slide can start only after the panel has a measured
        // position; onGlobalLayout removes this listener.
        translateLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        firstTimeLayout = (LinearLayout) findViewById(R.id.splash_first_time_layout);
        startButton = (TextViewWithFont) findViewById(R.id.splash_first_time_start_button);

        startButton.setClickable(true);
        startButton.setFocusable(true);
        startButton.setOnClickListener(this);


        descriptionView = (TextViewWithFont) findViewById(R.id.splash_description);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));

        finish();
    }


    /**
     * Called on each frame of the fade with values from 0 to 1.
     */
    public void setContentAlpha(float alpha) {
        firstTimeLayout.setAlpha(alpha);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        firstTimeLayout.setVisibility(View.VISIBLE);
        // Fades from 0 to 1 over 500 ms; with the default symmetric interpolator the alpha is 0.5
        // at 250 ms.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentAlpha((Float) animation.getAnimatedValue());
            }
        });

        va.setDuration(500);

        va.start();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onClick(View v) {
        // Only the start button registers this listener, so any click here means the user chose to
        // start.
        startActivity(new Intent(this, ManualConfigurationActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TimeFormatUtil.isFirstLaunch(getApplicationContext())) {
            // Below API 23 a first launch goes straight to settings, with no intro.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                setContentView(R.layout.splash);

                initViews();
            }else{
                openSettings();
            }

        } else {
            openSettings();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {

        // Waits until layout has given the view a positive Y, then stops listening so this does
        // not run on every layout pass, and starts the slide-in.
        if (translateLayout.getY() > 0) {
            // removeGlobalOnLayoutListener is the pre-API-16 name for the same removal.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                translateLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                translateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Slides the layout in from below; its end shows the first-time content.
            translateLayout.setTranslationY(translateLayout.getHeight());
            // The starting offset is the panel's own height, for example 400 px, animated to 0
            // over 600 ms with this activity as the listener.
            translateLayout.animate().translationY(0).setDuration(600).setListener(this);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses a showing dialog so it is not left attached to a paused window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
