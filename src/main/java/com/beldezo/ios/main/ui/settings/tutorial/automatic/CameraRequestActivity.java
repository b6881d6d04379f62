/*
 * Shows the camera request layout and, each time it is created, asks the user for the CAMERA
 * runtime permission under request code 1111.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.veara.ios11.locker.R;

public class CameraRequestActivity extends AppCompatActivity {

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                1111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_request);
        // Runs after setContentView so the prompt appears over this layout; recreation, such as on
        // rotation, asks again.
        requestCameraPermission();
    }
}
