/*
 * Collects a PIN of exactly four digits in a StringBuilder and draws its progress as dots. setup
 * must run before any input, reset or showError, because it inflates the layout and sets dots.
 * Keys that would go past four digits are ignored. When the fourth digit arrives, the listener
 * gets the entry once, and input stays blocked until the listener calls reset or showError.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.caldano.lockscreentemplate.listener.PasswordInput;
import com.caldano.lockscreentemplate.listener.PasswordListener;
import com.veara.ios11.locker.R;

/**
 * A PIN keypad: instructions, one dot per digit entered, keys 0-9 and delete. When the fourth digit
 * is entered the listener gets the PIN; it answers with {@link #reset()} or {@link #showError()}.
 * IOS_STYLE, the only style, is round keys and dots.
 */
public class PinView extends LinearLayout implements PasswordInput {
    private static final int PIN_LENGTH = 4;
    /**
     * The index is the digit: KEY_IDS[7] becomes key "7", so the order must match 0 to 9.
     */
    private static final int[] KEY_IDS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2,
            R.id.pin_key_3, R.id.pin_key_4, R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7,
            R.id.pin_key_8, R.id.pin_key_9};

    /** On the lock screen the view asks for the passcode itself; elsewhere its host sets the text. */
    private final boolean lockScreen;
    /**
     * Shared by the key handlers, delete, reset and showError.
     */
    private final StringBuilder pin = new StringBuilder();
    private PasswordListener listener;
    private ViewGroup dots;

    public PinView(Context context, PinStyleType styleType, boolean lockScreen) {
        super(context);
        this.lockScreen = lockScreen;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    /** Builds the keypad. */
    public void setup() {
        // Clearing first lets setup run again without stacking a second layout. Any entry already
        // typed is kept, and updateDots below redraws it.
        removeAllViews();
        inflate(getContext(), R.layout.view_pin, this);
        dots = (ViewGroup) findViewById(R.id.pin_view_dots);
        if (lockScreen) {
            ((TextView) findViewById(R.id.pin_view_instructions)).setText(R.string.pin_enter_passcode);
        }
        for (int digit = 0; digit < KEY_IDS.length; digit++) {
            // Made final inside each pass, so every listener enters its own digit.
            final String key = Integer.toString(digit);
            findViewById(KEY_IDS[digit]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterDigit(key);
                }
            });
        }
        findViewById(R.id.pin_key_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete on an empty entry does nothing.
                if (pin.length() > 0) {
                    pin.setLength(pin.length() - 1);
                    updateDots();
                }
            }
        });
        updateDots();
    }

    private void enterDigit(String digit) {
        // A full entry ignores further digits until reset or showError clears it.
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin.append(digit);
        updateDots();
        // Fires only on the digit that makes four: after "123", key 4 sends "1234". With no
        // listener, the entry just stays full.
        if (pin.length() == PIN_LENGTH && listener != null) {
            listener.onPasswordEntered(this, pin.toString());
        }
    }

    private void updateDots() {
        // How many dots show depends on the layout's dot views, not on PIN_LENGTH; with two digits
        // entered, the first two are filled.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(
                    i < pin.length() ? R.drawable.pin_dot_filled : R.drawable.pin_dot_empty);
        }
    }

    @Override
    public void reset() {
        pin.setLength(0);
        updateDots();
    }

    /** Shakes the dots and clears the entry. */
    @Override
    public void showError() {
        // Clearing comes first, so the dots shake empty.
        reset();
        // The dots move up to 30 px to the right. CycleInterpolator(3) swings them back and forth
        // three times over 400 ms and ends where they started.
        TranslateAnimation shake = new TranslateAnimation(0, 30, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        dots.startAnimation(shake);
    }
}
