/*
 * Lets the user view and replace the recovery email. A ViewFlipper holds two inflated pages: page
 * 0 shows the stored address with a change button, and page 1 has fields for the new address and
 * its confirmation. Both pages' buttons are handled in onClick by view id. Submitting saves only
 * when the two fields match and the address is valid, then shows a toast and finishes.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

public class RecoveryEmail extends AppCompatActivity implements View.OnClickListener{

    private View emailPage;
    private View passwordPage;
    private ViewFlipper flipper;
    private EditText newEmailField,confirmEmailField;

    private void loadBlurredBackground(){
        ImageView wallpaperView=(ImageView)findViewById(R.id.activity_pin_blurred_bg);

        Uri wPath=Uri.parse(TimeFormatUtil.getWallpaperUri(this));

        // Picasso fits and center-crops the stored wallpaper into the view and shows the
        // placeholder while it loads.
        Picasso.with(this).load(wPath).placeholder(R.drawable.wallpaper_placeholder).fit().centerCrop().into(wallpaperView);              

    }

    public final static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    private void setupFlipper(){
        flipper= (ViewFlipper) findViewById(R.id.viewFlipper);
        LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because addView below attaches them; the order of addView makes
        // this page child 0 and the form child 1.
        emailPage=inflater.inflate(R.layout.content_config_forgoten_passwd_actual,null);
        passwordPage=inflater.inflate(R.layout.content_config_forgoten_psswd,null);

        flipper.setInAnimation(this,R.anim.slide_in_right);
        flipper.setOutAnimation(this,R.anim.slide_out_left);

        flipper.addView(emailPage);
        flipper.addView(passwordPage);

        // Must come after emailPage is inflated, since showCurrentEmail looks up its views there.
        showCurrentEmail();

        //Hide darken view
        passwordPage.findViewById(R.id.darken_view).setVisibility(View.GONE);
    }

    private boolean saveRecoveryEmail(CharSequence email)
    {
        // Empty input is rejected before the platform email pattern is applied; only an address
        // passing both checks is stored.
        if(!TextUtils.isEmpty(email) && isValidEmail(email))
        {
            TimeFormatUtil.setRecoveryEmail(this, email.toString());
            return true;
        }
        return false;
    }

    private void showCurrentEmail(){
        TextViewWithFont emailView,submit;
        emailView= (TextViewWithFont) emailPage.findViewById(R.id.content_config_fp_user_email);
        submit= (TextViewWithFont) emailPage.findViewById(R.id.content_config_fp_change_b);

        emailView.setText(TimeFormatUtil.getRecoveryEmail(this));

        submit.setOnClickListener(this);
    }

    /**
     * Runs each time page 1 is shown and binds the fields that submitEmail reads, so the form's
     * submit button works only after this has run.
     */
    private void setupPasswordPage(){
        TextViewWithFont submit;
        submit= (TextViewWithFont) passwordPage.findViewById(R.id.content_config_fp_submit_b);
        newEmailField=(EditText)passwordPage.findViewById(R.id.forgoten_password_edit_text);
        confirmEmailField=(EditText)passwordPage.findViewById(R.id.forgoten_password_edit_text_confirm);

        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.content_config_fp_change_b:
                // Index 1 is the form page, added second in setupFlipper.
                flipper.setDisplayedChild(1);
                setupPasswordPage();
                break;
            case R.id.content_config_fp_submit_b:
                submitEmail();
                break;
        }
    }

    private void submitEmail() {
        CharSequence email= newEmailField.getText();
        CharSequence confirm= confirmEmailField.getText();

        if(email.toString().equals(confirm.toString())){
            if(saveRecoveryEmail(email)){
                Toast.makeText(this,getResources().getString(R.string.email_saved_toast), Toast.LENGTH_LONG).show();
                finish();
            }else{
                newEmailField.setError(getString(R.string.wrong_email_error));
            }
        }else{
            confirmEmailField.setError(getString(R.string.email_dont_match));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_email);
        loadBlurredBackground();
        setupFlipper();
    }
}
