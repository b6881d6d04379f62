package com.beldezo.ios.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veara.ios11.locker.R;

/**
 * Lets the user write a message and sends it to the feedback address through an e-mail app.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText message = (EditText) findViewById(R.id.feedback_message);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = message.getText().toString().trim();
                if (text.isEmpty()) {
                    message.setError(getString(R.string.feedback_empty));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + getString(R.string.feedback_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.feedback_subject, getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_no_mail_app,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
