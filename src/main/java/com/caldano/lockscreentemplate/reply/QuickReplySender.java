/*
 * Picks the reply path from the notification's runtime type. A ReplyMessageNotification is
 * answered by SMS, and a Notification through its stored reply action. Any other BaseNotification
 * subclass sends nothing.
 */
package com.caldano.lockscreentemplate.reply;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.telephony.SmsManager;
import android.util.Log;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;

/**
 * Sends a quick reply: by SMS to the sender of a {@link ReplyMessageNotification}, or through the
 * reply action (RemoteInput) of a {@link Notification}.
 */
public class QuickReplySender {

    public static void send(BaseNotification notification, Context context, String message) {
        if (notification instanceof ReplyMessageNotification) {
            // Sent as a single text with no sent or delivery intents, so the outcome is not
            // reported back.
            SmsManager.getDefault().sendTextMessage(((ReplyMessageNotification) notification).phoneNumber, null, message, null, null);
        } else if (notification instanceof Notification) {
            final Notification replyable = (Notification) notification;
            // No action taking text was found when the notification was built, so there is nothing
            // to answer.
            if (replyable.remoteActionPendingIntent == null) {
                return;
            }
            // One RemoteInput per stored result key, rebuilt from the key alone, because
            // addResultsToIntent uses each input's key to pick its value from the bundle; the same
            // message goes under every key, so two keys carry two copies of the text.
            final RemoteInput[] inputs = new RemoteInput[replyable.remoteInputKeys.length];
            final Bundle results = new Bundle();
            for (int i = 0; i < inputs.length; i++) {
                inputs[i] = new RemoteInput.Builder(replyable.remoteInputKeys[i]).build();
                results.putCharSequence(replyable.remoteInputKeys[i], message);
            }
            final Intent intent = new Intent();
            RemoteInput.addResultsToIntent(inputs, intent, results);
            try {
                // The empty intent now carries the results as fill-in extras, which the posting
                // app reads back with RemoteInput.getResultsFromIntent.
                replyable.remoteActionPendingIntent.send(context, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e("QuickReplySender", "reply action cancelled", e);
            }
        }
    }
}
