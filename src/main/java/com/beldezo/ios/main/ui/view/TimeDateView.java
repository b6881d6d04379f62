/*
 * Shows the hour, an AM/PM label and the date from an inflated layout, keeping them current from
 * system time broadcasts. init binds the child views, reads the 12/24-hour setting once, sets
 * fonts and sets pixel text sizes from stored preferences. startTimeUpdates shows current values
 * and registers a receiver for time ticks and for time, date and time-zone changes; each broadcast
 * calls onTimeChanged and onDateChanged. stopTimeUpdates unregisters it, so calls should be
 * paired. In 12-hour mode the first time update also measures the labels once to pad the AM/PM
 * label.
 */
package com.beldezo.ios.main.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.listener.TimeUpdateListener;
import com.caldano.lockscreentemplate.util.ClockProvider;
import com.caldano.lockscreentemplate.util.ClockText;
import com.caldano.lockscreentemplate.util.ScreenUtil;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.veara.ios11.locker.R;

public class TimeDateView extends RelativeLayout implements TimeUpdateListener {
    private TextViewWithFont hourText;
    private TextViewWithFont pmAmText;
    private TextViewWithFont dateText;

    /**
     * Read only during init; onTimeChanged and applyTextSizes branch on it.
     */
    private boolean is24Hour;
    /**
     * Makes the AM/PM padding computed once, from the first 12-hour text shown.
     */
    private boolean paddingApplied = false;
    private Display display;
    /**
     * Any of the registered actions may change either value, so both are refreshed.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeChanged();
            onDateChanged();
        }
    };
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Android rejects with an exception.
     */
    private boolean receiverRegistered;

    public TimeDateView(Context context) {
        super(context);
        init();
    }

    public TimeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before applyTextSizes, which reads is24Hour.
     */
    private void updatePmAmVisibility() {
        this.is24Hour = TimeFormatUtil.is24HourFormat(getContext());
        if (is24Hour) {
            pmAmText.setVisibility(GONE);
        } else {
            pmAmText.setVisibility(VISIBLE);
        }
    }

    private void applyTextSizes() {
        float baseSize = AdPrefsStore.getTimeTextSize(getContext());
        float dateSize = AdPrefsStore.getDateTextSize(getContext());

        // Example: a stored time size of 100 gives hour 100 and AM/PM 20 in 24-hour mode; in
        // 12-hour mode hour 90 and AM/PM 18, and the date is scaled by 0.9.
        float amSize = baseSize / 5.0f;

        if (!is24Hour) {
            baseSize = baseSize * 0.9f;
            dateSize = dateSize * 0.9f;
            amSize = baseSize / 5.0f;
        }

        // Stored sizes are used as raw pixels, with no density scaling.
        hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
        pmAmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, amSize);
    }

    private void init() {
        // Binding comes first because every later step touches the child views.
        bindViews();
        updatePmAmVisibility();
        applyFonts();
        applyTextSizes();

        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private void bindViews() {
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below find them.
        inflate(getContext(), R.layout.view_time_date, this);

        hourText = findViewById(R.id.v_time_date_hour_text);
        dateText = findViewById(R.id.v_time_date_date_text);
        pmAmText = findViewById(R.id.v_time_date_pmam_text);
    }

    private void applyFonts() {
        Typeface robotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoLight.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoRegular.ttf");

        hourText.setTypeface(robotoLight);
        dateText.setTypeface(robotoRegular);
        pmAmText.setTypeface(robotoRegular);
    }

    private void updateHour() {
        String hourString = ClockProvider.getTime24();

        if (hourText != null) {
            hourText.setText(hourString);
        }

    }

    private void updateHourAndPmAm() {
        ClockText clockText = ClockProvider.getTime12();
        if (hourText != null) {
            hourText.setText(clockText.getHourText());
            pmAmText.setText(clockText.getPeriodText());
        }
    }

    @Override
    public void onTimeChanged() {
        if (is24Hour) {
            updateHour();
        } else {
            updateHourAndPmAm();
            adjustPmAmPadding();
        }
    }

    @Override
    public void onDateChanged() {
        String date = ClockProvider.getDate();
        if (dateText != null) dateText.setText(date);
    }

    /** Shows the time and date now, then keeps them current on every time tick, time and date change. */
    public void startTimeUpdates() {
        // Shows values at once rather than waiting for the next tick, which comes once a minute.
        onTimeChanged();
        onDateChanged();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Registered on the view's context; stopTimeUpdates should be called while that
            // context is still alive.
            getContext().registerReceiver(timeReceiver, filter);
            receiverRegistered = true;
        }
    }

    public void stopTimeUpdates() {
        if (receiverRegistered) {
            getContext().unregisterReceiver(timeReceiver);
            receiverRegistered = false;
        }
    }

    // Vertically aligns the AM/PM label with the glyphs of the hour text
    private void adjustPmAmPadding() {
        if (!paddingApplied) {

            // Slack is each view's measured height minus its glyph height.
            final int hourheight = measureHeight(hourText);
            final int am_pm_height = measureHeight(pmAmText);

            final int diff = am_pm_height - getTextHeight(pmAmText);
            final int diff_hour = hourheight - getTextHeight(hourText);
            // Example: hour measured 120 with glyphs 90 gives slack 30; label measured 30 with
            // glyphs 18 gives slack 12; padding is 15 - 6 = 9, so with evenly split slack the
            // label glyphs start 15 px down, like the hour glyphs.
            pmAmText.setPaddingRelative(
                    0,
                    (diff_hour / 2) - (diff / 2),
                    0,
                    0
            );
            paddingApplied = true;
        }
    }

    private int measureHeight(TextViewWithFont view) {
        // Height is unspecified so the view reports its natural height, with width capped at the
        // screen width.
        int widthSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(display), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    private int getTextHeight(TextViewWithFont textView) {
        Rect h = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds((String) textView.getText(), 0, textView.getText().length(), h);
        return h.height();
    }
}
