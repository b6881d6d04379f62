/*
 * Lets the user turn screen waking on or off and open the app picker. On create, the switch shows
 * the stored wake-screen state. If the device supports notification listeners and this app's
 * listener is not enabled, the system listener settings page opens right away. The wake-screen
 * button flips the switch and then saves the switch's new state, so storage follows what is shown.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.debug.log.DebugLog;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.DeviceSupport;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.rm.rmswitch.RMSwitch;
import com.veara.ios11.locker.R;

public class NotificationSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private RMSwitch wakeScreenSwitch;


    private void initViews(){
        wakeScreenSwitch= (RMSwitch) findViewById(R.id.notifications_settings_wake_screen_switch);
        Button wakeScreenButton= (Button) findViewById(R.id.notifications_settings_wake_screen_button);
        Button selectAppsButton= (Button) findViewById(R.id.notifications_settings_choose_apps_button);

        wakeScreenSwitch.setChecked(TimeFormatUtil.isWakeScreenEnabled(this));
         DebugLog.log("wakeLock: "+TimeFormatUtil.isWakeScreenEnabled(this));


        wakeScreenButton.setOnClickListener(this);
        selectAppsButton.setOnClickListener(this);

        requestNotificationAccessIfNeeded();

    }

    private void requestNotificationAccessIfNeeded() {
        // Both conditions must hold; on devices without listener support the settings page is
        // never opened.
        if (DeviceSupport.isNotificationListenerSupported() && !NotificationService.isListenerEnabled(getApplicationContext())) {
            //Notifications are not allowed. Show settings page to enable them
            openNotificationListenerSettings();
        }
    }

    private void openNotificationListenerSettings() {
        // The action string is given literally; it is the value of the platform's notification
        // listener settings action.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.notifications_settings_wake_screen_button:
                wakeScreenSwitch.setChecked(!wakeScreenSwitch.isChecked());
               // Reads the switch back after the flip, so the stored value is the new state.
               TimeFormatUtil.setWakeScreenEnabled(this, wakeScreenSwitch.isChecked());
                break;
            case R.id.notifications_settings_choose_apps_button:
                startActivity(new Intent(getApplicationContext(),ApplicationPickerActivity.class));
            default:break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        initViews();

    }
}
