/*
 * Settings screen for intruder selfies. The switch and the enable button both toggle the stored
 * enabled flag through TimeFormatUtil, and the gallery button opens IntrudersGallery. Storage and
 * camera permissions are requested on every start and again when the enable button is pressed
 * without them; this class takes no action on grant or denial, so the flag changes only on a later
 * press. For non-premium users the description shows how many free captures remain.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.permission.PermissionHelper;
import com.beldezo.ios.main.permission.PermissionResult;
import com.beldezo.ios.main.ui.view.IntruderLimits;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.rm.rmswitch.RMSwitch;
import com.veara.ios11.locker.R;

public class IntruderSelfieSettings extends AppCompatActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks, RMSwitch.RMSwitchObserver {
    private RMSwitch enableSwitch;
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_settings);
        initViews();
    }

    private void initViews() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1111);
        enableSwitch = (RMSwitch) findViewById(R.id.intruder_settings_enable_switch);
        Button gotItButton = (Button) findViewById(R.id.intruder_settings_enable_button);
        Button seeIntrudersButton = (Button) findViewById(R.id.intruder_settings_see_intruders_button);
        descriptionText = (TextView) findViewById(R.id.intruder_settings_enble_description);

        if (!AdPrefsStore.isPremium(this)) {
            // Remaining count is IntruderLimits.freeIntrudersLimit minus the stored intruder
            // count, appended to the layout's description text; for example, a limit of 5 with 2
            // stored shows 3.
            descriptionText.setText(descriptionText.getText()+". " + getResources().getString(R.string.intruders_remaining) + Integer.toString(IntruderLimits.freeIntrudersLimit - AdPrefsStore.getIntruderCount(this)));
        }

        // The switch is set from the stored flag before the observer is registered, so restoring
        // it does not write the flag back.
        enableSwitch.setChecked(TimeFormatUtil.isIntruderSelfieEnabled(this));
        enableSwitch.addSwitchObserver(this);

        gotItButton.setOnClickListener(this);
        seeIntrudersButton.setOnClickListener(this);

    }

    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
        // Every switch change, by touch or from the enable button, is written to the stored flag.
        TimeFormatUtil.setIntruderSelfieEnabled(this, isChecked);
    }

    @Override
    public void onPermissionsGranted(String[] permissions, PermissionResult result) {

    }

    @Override
    public void onPermissionsDenied(String[] permissions, PermissionResult result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intruder_settings_enable_button:
                // Both storage and camera permissions must be granted before the flag can be
                // toggled from this button.
                boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED;

                if (granted) {
                    // The stored value and the switch both flip to the opposite of the switch's
                    // current state.
                    TimeFormatUtil.setIntruderSelfieEnabled(this, !enableSwitch.isChecked());
                    enableSwitch.setChecked(!enableSwitch.isChecked());
                } else {
                    // Same request code and permission set as the request made in initViews.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1111);
                }

                break;

            case R.id.intruder_settings_see_intruders_button:
                Intent intent = new Intent(this.getApplicationContext(), IntrudersGallery.class);
                startActivity(intent);
                break;
        }
    }
}
