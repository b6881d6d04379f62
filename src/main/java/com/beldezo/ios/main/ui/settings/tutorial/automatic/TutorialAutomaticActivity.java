package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.veara.ios11.locker.R;

public class TutorialAutomaticActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The handler is static and shared by all instances. The instruction loop posted to it ends
     * once its image has left the window (the dialog is gone).
     */
    private static Handler handler = new Handler();

    /**
     * This field records which image is showing so the loop knows which image to switch to next.
     */
    int currentImageRes = R.drawable.instruction_step_1;

    public void showEnableServiceDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) TutorialAutomaticActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.enable_service_view, null);
        Button button = (Button) alertView.findViewById(R.id.continue_button);

        ImageView imageView = (ImageView) alertView.findViewById(R.id.image_view_instructions);
        animateInstructions(imageView);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With NO_HISTORY, the accessibility settings screen leaves the back stack once
                // the user navigates away from it.
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        alertDialogBuilder.setView(alertView);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // A transparent window background lets only the custom view's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * The image alternates between step 1 and step 2 every 2500 ms, starting 2500 ms after this
     * call, until the dialog is gone. Each call starts another loop, and all loops share
     * currentImageRes, so only the loop of the dialog showing runs.
     */
    public void animateInstructions(final ImageView imageView) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageView.getWindowToken() == null) return;
                if (currentImageRes == R.drawable.instruction_step_1) {
                    imageView.setImageResource(R.drawable.instruction_step_2);
                    currentImageRes = R.drawable.instruction_step_2;
                    handler.postDelayed(this, 2500);
                } else {
                    imageView.setImageResource(R.drawable.instruction_step_1);
                    handler.postDelayed(this, 2500);
                    currentImageRes = R.drawable.instruction_step_1;
                }
            }
        }, 2500);
    }

    @Override
    public void onClick(View view) {
        showEnableServiceDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_automatic);
        Button autoStartButton = (Button) findViewById(R.id.a_tutorial_auto_starts);
        autoStartButton.setOnClickListener(this);
    }
}
