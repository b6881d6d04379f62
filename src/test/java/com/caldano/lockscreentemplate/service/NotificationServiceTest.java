package com.caldano.lockscreentemplate.service;

import android.content.Intent;
import android.os.Parcel;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;

import com.caldano.lockscreentemplate.callback.NotificationListener;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.caldano.lockscreentemplate.receiver.NotificationReceiver;
import com.caldano.lockscreentemplate.util.NotificationIntents;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.caldano.lockscreentemplate.NotifFixtures.CHAT;
import static com.caldano.lockscreentemplate.NotifFixtures.context;
import static com.caldano.lockscreentemplate.NotifFixtures.sbn;
import static com.caldano.lockscreentemplate.NotifFixtures.smsInbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private NotificationService service;
    private final List<String> calls = new ArrayList<>();
    private final List<BaseNotification> added = new ArrayList<>();
    /** The lock screen's side: what the receiver hands on. */
    private final NotificationReceiver receiver = new NotificationReceiver(new NotificationListener() {
        public void addNotification(BaseNotification n) { calls.add("add " + n.title); added.add(n); }
        public void removeNotification(BaseNotification n) { calls.add("remove " + n.title); }
        public void clearNotifications() { calls.add("clear"); }
        public void refresh() { calls.add("refresh"); }
    });

    @Before
    public void setUp() {
        TimeFormatUtil.addNotificationApp(context(), CHAT);
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    /** Delivers what the service broadcast, parcelled as between processes. */
    private void deliverBroadcasts() {
        for (Intent sent : shadowOf((android.app.Application) context()).getBroadcastIntents()) {
            Parcel parcel = Parcel.obtain();
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(NotificationReceiver.class.getClassLoader());
            receiver.onReceive(context(), copy);
        }
        shadowOf((android.app.Application) context()).clearBroadcastIntents();
    }

    @Test
    public void onlyChosenAppsReachTheLockScreen() {
        StatusBarNotification chat = sbn(CHAT, 1, "Ann", "Hi there", false);
        service.onNotificationPosted(chat);
        service.onNotificationPosted(sbn("com.example.other", 2, "Ads", "Buy", false));
        deliverBroadcasts();
        assertEquals("[add Ann]", calls.toString());
        assertEquals("Hi there", added.get(0).text);
        assertEquals(chat.getKey(), added.get(0).key);

        service.onNotificationRemoved(sbn("com.example.other", 2, "Ads", "Buy", false));
        service.onNotificationRemoved(chat);
        deliverBroadcasts();
        assertEquals("[add Ann, remove Ann]", calls.toString());

        receiver.onReceive(context(), NotificationIntents.createClearIntent(context()));
        receiver.onReceive(context(), new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("[add Ann, remove Ann, clear, refresh]", calls.toString());
    }

    @Test
    public void cancelBroadcastCancelsThatNotification() {
        String key = shadowOf(service).addActiveNotification(sbn(CHAT, 1, "Ann", "Hi", false));
        shadowOf(service).addActiveNotification(sbn(CHAT, 2, "Bob", "Yo", false));
        context().sendBroadcast(NotificationIntents.createCancelIntent(CHAT, null, 1, key));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StatusBarNotification[] left = service.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals(2, left[0].getId());
    }

    @Test
    public void smsReplyTurnsDefaultSmsAppPostsIntoRepliesToTheNewestSender() {
        List<String> queries = smsInbox("+15550100", "+15550199");
        service.onNotificationPosted(sbn(CHAT, 1, "Ann", "Hi", false));
        TimeFormatUtil.setSmsReplyEnabled(context(), true);
        service.onNotificationPosted(sbn(CHAT, 2, "Ann", "Still there?", false));
        deliverBroadcasts();

        assertTrue(added.get(0) instanceof Notification);
        assertEquals("+15550100", ((ReplyMessageNotification) added.get(1)).phoneNumber);
        assertEquals("[" + Telephony.Sms.Inbox.CONTENT_URI + " date DESC]", queries.toString());
    }
}
