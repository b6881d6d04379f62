package com.beldezo.ios.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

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
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + getString(R.string.feedback_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.feedback_subject, getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                startActivity(intent);
                finish();
            }
        });
    }
}
