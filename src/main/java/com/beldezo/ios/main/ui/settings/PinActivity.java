/*
 * Changes the lock PIN in steps chosen by two flags. If a PIN is already stored, the user first
 * re-enters it, then types a new PIN, then types it again to confirm; with no stored PIN the first
 * step is skipped. When the confirmation matches, the new PIN is saved as a fresh LockConfig that
 * keeps the old style, and the activity finishes with RESULT_OK. Before the PIN pad is used, a
 * recovery email form may cover it; that form can be submitted or skipped.
 */
package com.beldezo.ios.main.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.caldano.lockscreentemplate.listener.PasswordInput;
import com.caldano.lockscreentemplate.listener.PasswordListener;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.ui.view.PinView;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

public class PinActivity extends AppCompatActivity implements PasswordListener {
    /**
     * Static, so all instances share it; loadPinConfig overwrites it from storage on each create.
     */
    private static String currentPin;
    private PinView pinView;
    private ViewGroup container;
    private TextView instructionsView;
    private LockConfig pinConfig;
    /**
     * These pick the step in onPasswordEntered: verifyingCurrent checks the old PIN, confirmingNew
     * takes the new PIN, and both false means the confirmation step.
     */
    private boolean verifyingCurrent=false, confirmingNew=false;
    /**
     * Holds the first entry of the new PIN until the confirmation entry is compared with it.
     */
    private String newPin;

    private void showRecoveryOrContainer() {
        // An empty stored address means no recovery email has been set up yet.
        if(!TimeFormatUtil.getRecoveryEmail(this).equals("")){
            //we already have recovery email set. hide password screen and show container
            findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }else {
            //we haven't email set up. show email setup screen
            setupForgottenPasswordViews();
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void setupForgottenPasswordViews() {
        TextViewWithFont submitButton,skipButton;
        final EditText emailField, confirmField;
        submitButton = (TextViewWithFont) findViewById(R.id.content_config_fp_submit_b);
        skipButton = (TextViewWithFont) findViewById(R.id.content_config_fp_skip);
        emailField = (EditText) findViewById(R.id.forgoten_password_edit_text);
        confirmField = (EditText) findViewById(R.id.forgoten_password_edit_text_confirm);

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CharSequence email = emailField.getText();
                    CharSequence emailConfirm = confirmField.getText();

                    Log.e("email", "email: "+email);

                    // The two fields are compared as strings before validation, so a mismatch is
                    // reported on the confirm field even when the first address is malformed.
                    if (email.toString().equals(emailConfirm.toString())) {
                        if (saveRecoveryEmail(email)) {
                            findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
                            container.setVisibility(View.VISIBLE);
                        } else {
                            emailField.setError(getString(R.string.wrong_email_error));
                        }
                    } else {
                        confirmField.setError(getString(R.string.email_dont_match));
                    }

                }
            });
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    private boolean saveRecoveryEmail(CharSequence email)
    {

        // Rejects empty input before matching the platform's email pattern; only an address that
        // passes both is stored.
        if(!TextUtils.isEmpty(email) && isValidEmail(email))
        {
            TimeFormatUtil.setRecoveryEmail(this, email.toString());
            return true;
        }
        return false;
    }

    private void loadPinConfig(){
        pinConfig = TimeFormatUtil.getLockConfig(this);
        currentPin=pinConfig.getPin();
    }



    private void setupPinView() {
        pinView = new PinView(this, PinStyleType.IOS_STYLE,false);

        pinView.setPasswordListener(this);

        pinView.setup();

        container.removeAllViews();
        container.addView(pinView);
        instructionsView= (TextView) pinView.findViewById(R.id.pin_view_instructions);

        // Picks the first step: with a stored PIN, verify it; with none, go straight to taking a
        // new one.
        if(!TextUtils.isEmpty(currentPin)){
            instructionsView.setText(getResources().getString(R.string.current_pin_message));
            verifyingCurrent=true;
        }else{
            instructionsView.setText(getResources().getString(R.string.new_pin_message));
            confirmingNew=true;
        }

    }

    private void loadBlurredBackground(){
        ImageView wallpaperView=(ImageView)findViewById(R.id.activity_pin_blurred_bg);

        Uri wPath= Uri.parse(TimeFormatUtil.getWallpaperUri(this));

        Picasso.with(this).load(wPath).placeholder(R.drawable.wallpaper_placeholder).fit().centerCrop().into(wallpaperView);


    }


    @Override
    public synchronized void onPasswordEntered(PasswordInput pinView, String pin) {
        if(verifyingCurrent){
            //Comparing the pin entered with the previous one
            if(pin.equals(currentPin)){
                verifyingCurrent=false;
                instructionsView.setText(getResources().getString(R.string.new_pin_message));
                confirmingNew=true;
                this.pinView.reset();
            }else {
                this.pinView.showError();
            }
        }else if(confirmingNew){
            newPin=pin;
            confirmingNew=false;
            instructionsView.setText(getResources().getString(R.string.confirm_pin_message));
            this.pinView.reset();
        }else if(pin.equals(newPin)){
            currentPin=pin;
            pinConfig= LockConfig.createForPin(currentPin, pinConfig.getPinStyleType());
            TimeFormatUtil.saveLockConfig(this, pinConfig);
            confirmingNew=false;
            verifyingCurrent=false;
            Toast.makeText(getApplicationContext(), R.string.pin_changed_message, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }else {
            // A failed confirmation goes back to taking a new PIN, not to verifying the old one,
            // so the new PIN must be typed twice again.
            confirmingNew=true;
            instructionsView.setText(getResources().getString(R.string.new_pin_message));
            this.pinView.showError();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_security);
        // The container must be found first, because both display paths below change its
        // visibility.
        container= (ViewGroup) findViewById(R.id.a_settings_security_security_container);
        showRecoveryOrContainer();
        setupForgottenPasswordViews();
        // Must run before setupPinView, which reads currentPin to choose the first step.
        loadPinConfig();
        loadBlurredBackground();
        setupPinView();



    }
}
