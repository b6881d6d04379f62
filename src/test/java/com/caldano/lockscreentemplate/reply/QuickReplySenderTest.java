package com.caldano.lockscreentemplate.reply;

import android.app.RemoteInput;
import android.content.Intent;

import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import android.telephony.SmsManager;

import java.util.List;

import static com.caldano.lockscreentemplate.NotifFixtures.CHAT;
import static com.caldano.lockscreentemplate.NotifFixtures.REPLY_KEY;
import static com.caldano.lockscreentemplate.NotifFixtures.context;
import static com.caldano.lockscreentemplate.NotifFixtures.sbn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickReplySenderTest {

    @Test
    public void replyGoesThroughTheNotificationsRemoteInput() {
        QuickReplySender.send(new Notification(context(), sbn(CHAT, 1, "Ann", "Hi", true)), context(), "On my way");
        List<Intent> sent = shadowOf((android.app.Application) context()).getBroadcastIntents();
        assertEquals("reply", sent.get(0).getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(sent.get(0)).getCharSequence(REPLY_KEY).toString());
    }

    @Test
    public void smsReplyGoesToTheSendersNumber() {
        QuickReplySender.send(new ReplyMessageNotification(context(), sbn(CHAT, 1, "Ann", "Hi", false), "+15550100"), context(), "On my way");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", sms.getDestinationAddress());
        assertEquals("On my way", sms.getText());
    }
}
