/*
 * Screen whose configure button opens the system security settings through
 * Settings.ACTION_SECURITY_SETTINGS, where fingerprints are enrolled outside this app. The
 * activity keeps no state and reads nothing back when the user returns.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.veara.ios11.locker.R;

public class FingerprintSetup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_setup);
        Button configureLink = (Button) findViewById(R.id.a_fingerprint_configure_button);
        configureLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
            }
        });
    }
}
