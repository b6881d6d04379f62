/*
 * Shows one notification with a reply box. Send and close only forward to the listeners the host
 * sets. The view never sends the reply, clears the input or hides itself. setNotificationData
 * should come before a send, or the send listener receives a null notification.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.veara.ios11.locker.R;

/**
 * The quick-reply overlay: the notification being answered, a text input, send and close.
 */
public class QuickReplyView extends FrameLayout {

    public interface SendButtonListener {
        void sendQuickReply(String message, BaseNotification notificationItem);
    }

    public interface CloseButtonListener {
        void dismiss();
    }

    private SendButtonListener sendButtonListener;
    private CloseButtonListener closeButtonListener;
    /**
     * Null until setNotificationData is called.
     */
    private BaseNotification notification;
    private final EditText input;

    public QuickReplyView(Context context) {
        super(context);
        inflate(context, R.layout.view_quick_reply, this);
        input = (EditText) findViewById(R.id.quick_reply_input);
        findViewById(R.id.quick_reply_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming stops a whitespace-only reply; "  hi " is sent as "hi".
                final String message = input.getText().toString().trim();
                // With no listener set, send does nothing. The input is left as it was after a
                // send.
                if (message.length() > 0 && sendButtonListener != null) {
                    sendButtonListener.sendQuickReply(message, notification);
                }
            }
        });
        findViewById(R.id.quick_reply_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setSendButtonListener(SendButtonListener listener) {
        sendButtonListener = listener;
    }

    public void setCloseButtonListener(CloseButtonListener listener) {
        closeButtonListener = listener;
    }

    public void setNotificationData(BaseNotification notification) {
        this.notification = notification;
        final ImageView icon = (ImageView) findViewById(R.id.quick_reply_icon);
        try {
            // Shows the icon of the app that posted the notification. A package that is not
            // installed throws NameNotFoundException and falls back to the system default icon.
            icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(notification.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        ((TextView) findViewById(R.id.quick_reply_app)).setText(notification.app);
        ((TextView) findViewById(R.id.quick_reply_title)).setText(notification.title);
        ((TextView) findViewById(R.id.quick_reply_text)).setText(notification.text);
    }

    /**
     * Closing leaves the view in place; the host's dismiss must remove it.
     */
    private void close() {
        if (closeButtonListener != null) {
            closeButtonListener.dismiss();
        }
    }
}
