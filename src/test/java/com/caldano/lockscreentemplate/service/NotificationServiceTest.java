/*
 * Posts a chat notification to a Robolectric-built NotificationService, takes the broadcasts it
 * sent, passes each through a Parcel round trip and hands it to a NotificationReceiver. The
 * receiver's listener writes every callback it gets into calls, in order. The test then checks
 * both that order and the notification fields that come through the parcelling.
 */
package com.caldano.lockscreentemplate.service;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;

import com.caldano.lockscreentemplate.callback.NotificationListener;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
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
import static com.caldano.lockscreentemplate.NotifFixtures.broadcast;
import static com.caldano.lockscreentemplate.NotifFixtures.context;
import static com.caldano.lockscreentemplate.NotifFixtures.sbn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private NotificationService service;
    private final List<String> calls = new ArrayList<>();
    private final List<BaseNotification> added = new ArrayList<>();
    /**
     * Each callback is recorded as a word plus the title. Added notifications are also kept in
     * added, so the test can inspect their fields.
     */
    private final NotificationReceiver receiver = new NotificationReceiver(new NotificationListener() {
        public void addNotification(BaseNotification n) { calls.add("add " + n.title); added.add(n); }
        public void removeNotification(BaseNotification n) { calls.add("remove " + n.title); }
        public void clearNotifications() { calls.add("clear"); }
        public void refresh() { calls.add("refresh"); }
    });

    @Before
    public void setUp() {
        // CHAT is added through TimeFormatUtil before the service is created in the next line.
        TimeFormatUtil.addNotificationApp(context(), CHAT);
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    /** Hands what the service broadcast to the receiver, parcelled as between processes. */
    private void deliverBroadcasts() {
        for (Intent sent : shadowOf((Application) context()).getBroadcastIntents()) {
            Parcel parcel = Parcel.obtain();
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Without the receiver's class loader, app-defined Parcelable extras in the copied
            // Intent could not be unmarshalled when read.
            copy.setExtrasClassLoader(NotificationReceiver.class.getClassLoader());
            receiver.onReceive(context(), copy);
        }
        // Clearing prevents a later call from redelivering the same intents.
        shadowOf((Application) context()).clearBroadcastIntents();
    }

    @Test
    public void broadcastsSurviveParcellingAndReachTheListener() {
        StatusBarNotification chat = sbn(CHAT, 1, "Ann", "Hi", true);
        service.onNotificationPosted(chat);
        deliverBroadcasts();
        receiver.onReceive(context(), NotificationIntents.createClearIntent(context()));
        receiver.onReceive(context(), new Intent(Intent.ACTION_SCREEN_ON));
        // add comes from the delivered service broadcast, clear from the clear intent, and refresh
        // from ACTION_SCREEN_ON.
        assertEquals("[add Ann, clear, refresh]", calls.toString());
        Notification ann = (Notification) added.get(0);
        assertEquals(chat.getKey(), ann.key);
        // The reply PendingIntent must still equal the fixture's broadcast after the parcel round
        // trip.
        assertEquals(broadcast("reply"), ann.remoteActionPendingIntent);
    }
}
