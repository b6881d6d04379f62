/*
 * Walks the user through granting the app's permissions, one page at a time. Each page's button
 * checks a single permission or access. If it is already held the flipper moves on at once;
 * otherwise the matching system screen or runtime prompt opens, and the page advances only when
 * onActivityResult or onRequestPermissionsResult finds it granted. showNextStep keeps the flipper
 * page, the dot indicator and the toolbar image in step, and the finish button returns to
 * SettingsActivity.
 */
package com.beldezo.ios.main.ui.settings.tutorial.manual;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.util.DeviceSupport;
import com.caldano.lockscreentemplate.util.PermissionUtils;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.DotIndicator;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

public class ManualConfigurationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ManualConfigurationActivity.class.getSimpleName();

    private ViewFlipper viewFlipper;
    private DotIndicator dotIndicator;

    private ImageView toolbarImage;

    /**
     * Indexed by the dot indicator's page: page 0 shows the first image and page 5 the sixth.
     */
    private int[] toolbarImages = new int[]{
            R.drawable.toolbar_img_1,
            R.drawable.toolbar_img_2,
            R.drawable.toolbar_img_3,
            R.drawable.toolbar_img_4,
            R.drawable.toolbar_img_5,
            R.drawable.toolbar_img_6
    };

    private void showToolbarImage(int index) {
        // Pages past the sixth image keep whatever is showing: with page 6 the check fails and
        // nothing loads.
        if (index < toolbarImages.length)
            Picasso.with(this).load(toolbarImages[index]).fit().centerCrop().into(toolbarImage);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void initViews() {
        toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        dotIndicator = (DotIndicator) findViewById(R.id.manual_configuration_dot_indicator);
        // Loads the first image directly because showToolbarImage only runs after a page change.
        Picasso.with(this).load(R.drawable.toolbar_img_1).fit().centerCrop().into(toolbarImage);

        viewFlipper = (ViewFlipper) findViewById(R.id.manual_configuration_view_flipper);
        // These animations make each showNext slide the current page off to the left and the next
        // one in from the right.
        viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        viewFlipper.setInAnimation(this, R.anim.slide_in_right);

        TextViewWithFont drawOverlayButton = (TextViewWithFont) findViewById(R.id
                .manual_configuration_button_draw_overlay);
        TextViewWithFont settingsChange = (TextViewWithFont) findViewById(R.id
                .manual_configuration_button_settings);
        TextViewWithFont locationButton = (TextViewWithFont) findViewById(R.id
                .manual_configuration_button_location);
        TextViewWithFont notificationsButton = (TextViewWithFont) findViewById(R.id
                .manual_configuration_button_notifications);
        TextViewWithFont cameraButton = (TextViewWithFont) findViewById(R.id
                .manual_configuration_button_camera);
        TextViewWithFont finishButton = (TextViewWithFont) findViewById(R.id
                .manual_configuration_button_finish);

        drawOverlayButton.setOnClickListener(this);
        settingsChange.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        notificationsButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    private void finishToSettings() {
        // SettingsActivity is started before finish so the user lands there rather than on
        // whatever launched this screen.
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    private void checkNotificationAccess() {
        // granted stays true on devices without notification listener support, so there the step
        // passes without asking; otherwise it follows whether NotificationService is enabled.
        boolean granted = true;

        if (DeviceSupport.isNotificationListenerSupported()) {
            if (!NotificationService.isEnabled(getApplicationContext())) {
                granted = false;
            }
        }

        // When access is missing the settings screen opens and the page does not move; tapping the
        // button again after returning repeats the check and advances.
        if (!granted) {
            openNotificationAccessSettings();
        } else {
            showNextStep();
        }
    }

    private void openNotificationAccessSettings() {
        if (DeviceSupport.isNotificationListenerSupported()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else {
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    public void showNextStep() {
        // The indicator is advanced before its page is read, so the toolbar image matches the new
        // page.
        viewFlipper.showNext();
        dotIndicator.nextPage();
        showToolbarImage(dotIndicator.getPage());
    }

    public void requestOverlayPermission() {
        if (!PermissionUtils.canDrawOverlays(getApplicationContext())) {
            // The package URI opens the overlay settings on this app's own entry rather than the
            // full list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse
                    ("package:" + getPackageName()));
            // This screen gives no grant result, so onActivityResult checks canDrawOverlays again
            // under request code 7654.
            startActivityForResult(intent, 7654);
        } else {
            showNextStep();
        }
    }

    public void requestWriteSettingsPermission() {
        if (!PermissionUtils.canWriteSettings(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // As with the overlay screen, the result is checked again under 7653 in
            // onActivityResult.
            startActivityForResult(intent, 7653);
        } else {
            showNextStep();
        }
    }

    public void requestLocationPermission() {
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The answer arrives in onRequestPermissionsResult under 7652.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    7652);
        } else {
            showNextStep();
        }
    }

    public void requestCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            // The answer arrives under 7651.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    7651);
        } else {
            showNextStep();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes ignore resultCode and read the permission state directly; if the user backed
        // out without granting, the page stays put so the button can be tapped again.
        switch (requestCode) {
            case 7654:
                if (PermissionUtils.canDrawOverlays(getApplicationContext())) {
                    showNextStep();
                }
                break;
            case 7653:
                if (PermissionUtils.canWriteSettings(getApplicationContext())) {
                    showNextStep();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one step; an id not listed does nothing.
        switch (v.getId()) {
            case R.id.manual_configuration_button_draw_overlay:
                requestOverlayPermission();
                break;
            case R.id.manual_configuration_button_settings:
                requestWriteSettingsPermission();
                break;
            case R.id.manual_configuration_button_location:
                requestLocationPermission();
                break;
            case R.id.manual_configuration_button_notifications:
                checkNotificationAccess();
                break;
            case R.id.manual_configuration_button_camera:
                requestCameraPermission();
                break;
            case R.id.manual_configuration_button_finish:
                finishToSettings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_configuration);
        // The action is checked for null first because an ordinary launch carries none; only the
        // AUTOMATIC_CONFIGURATION_FAILED action shows the error dialog, over the first page.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("AUTOMATIC_CONFIGURATION_FAILED")) {
                new MaterialDialog.Builder(this)
                        .title("Automatic configuration error")
                        .contentColor(ContextCompat.getColor(this, R.color.black))
                        .titleColor(ContextCompat.getColor(this, R.color.black))
                        .content("Sorry, there was problem when using automatic configuration. Please use" +
                                " manual configuration method.")
                        .positiveText("Ok")
                        .positiveColor(ContextCompat.getColor(this, R.color.ios_green))
                        .autoDismiss(true)
                        .show();
            }
        }
        // initViews must follow setContentView, since each findViewById in it reads the layout set
        // above.
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7652:
                // An empty result array, which the platform delivers when the request is
                // interrupted, counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showNextStep();
                }
                break;
            case 7651:
                // A denied result leaves the page unchanged and stops here.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showNextStep();
                    }
                    break;
                }
                // with no results, falls through to the default handling
            default:
                // Codes this activity does not use go to AppCompatActivity, which routes results
                // for requests made by its fragments.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
