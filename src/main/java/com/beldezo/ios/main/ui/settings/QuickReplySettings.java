/*
 * Manages two quick-reply toggles: the main one, kept in QuickReplyPrefs, and SMS reply, kept
 * through TimeFormatUtil. The SMS toggle needs both READ_SMS and READ_CONTACTS. Without them, a
 * tap requests both, and if both are granted the callback turns SMS reply on and updates the
 * permission note. The description line is shown whenever either permission is missing.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;
import com.rm.rmswitch.RMSwitch;
import com.veara.ios11.locker.R;

public class QuickReplySettings extends AppCompatActivity implements View.OnClickListener {
    private String logTag="QUICK REPLY SETTINGS";

    private RMSwitch activeSwitch, smsSwitch;

    private boolean hasSmsAndContactsPermission() {
        // Both permissions are required; granting only one still counts as missing.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    private void updatePermissionDescription() {
        if (!hasSmsAndContactsPermission()) {
            findViewById(R.id.settings_quick_reply_permission_description).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.settings_quick_reply_permission_description).setVisibility(View.GONE);
        }
    }

    public void refreshSwitches()
    {
        // Reads both stored values, so the switches reflect storage rather than the last tap.
        activeSwitch.setChecked(QuickReplyPrefs.getInstance().isQuickReplyEnabled());
        smsSwitch.setChecked(TimeFormatUtil.isSmsReplyEnabled(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_quick_reply_active_layout:
                // Flips the stored flag, then redraws both switches from storage.
                QuickReplyPrefs.getInstance().setQuickReplyEnabled(!QuickReplyPrefs.getInstance().isQuickReplyEnabled());
                refreshSwitches();
                break;
            case R.id.settings_quick_reply_sms_layout:
                if (!hasSmsAndContactsPermission()) {
                    //ask for permissions
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, 12345);
                } else {
                    // Reads the stored value rather than the switch, flips it, and shows the
                    // result on the switch.
                    boolean checked = TimeFormatUtil.isSmsReplyEnabled(getApplicationContext());
                    TimeFormatUtil.setSmsReplyEnabled(getApplicationContext(), !checked);
                    smsSwitch.setChecked(!checked);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply_settings);

        hasSmsAndContactsPermission();

        Button activeButton = (Button) findViewById(R.id.settings_quick_reply_active_layout);
        Button permissionButton = (Button) findViewById(R.id.settings_quick_reply_sms_layout);

        activeButton.setOnClickListener(this);
        permissionButton.setOnClickListener(this);

        activeSwitch = (RMSwitch) findViewById(R.id.settings_quick_reply_active_switch);
        smsSwitch = (RMSwitch) findViewById(R.id.settings_quick_reply_sms_switch);

        updatePermissionDescription();
        refreshSwitches();

        if (!hasSmsAndContactsPermission()) {
            findViewById(R.id.settings_quick_reply_permission_description).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 12345: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    TimeFormatUtil.setSmsReplyEnabled(getApplicationContext(), true);
                    // Only when both are granted is SMS reply turned on; a denial leaves the
                    // stored value and the switch unchanged.
                    smsSwitch.setChecked(true);
                    updatePermissionDescription();
                }
                // Other request codes fall through and are ignored.
                return;
            }
        }
    }
}
