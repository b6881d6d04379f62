/*
 * Robolectric tests of the lock screen's notification list as the listener service feeds it, in a
 * 360×640 dp xxhdpi configuration. setUp installs a fake app labelled "Chat", makes it the chosen
 * notification app, sets premium, allows overlays and starts both the lock service and the
 * notification service. Each test calls lock() to raise the lock window, then posts through
 * post(), which fills the shadow's active set before calling onNotificationPosted. Touches enter
 * at the window's root view. Results are read back from list rows, the window count, active
 * notifications, sent broadcasts and started activities.
 */
package com.beldezo.ios.main.ui.view;

import android.app.Application;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldezo.ios.main.ui.adapter.NotificationAdapter;
import com.beldezo.ios.main.ui.settings.QuickReplySettings;
import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.caldano.lockscreentemplate.NotifFixtures.CHAT;
import static com.caldano.lockscreentemplate.NotifFixtures.REPLY_KEY;
import static com.caldano.lockscreentemplate.NotifFixtures.context;
import static com.caldano.lockscreentemplate.NotifFixtures.installChat;
import static com.caldano.lockscreentemplate.NotifFixtures.sbn;
import static com.caldano.lockscreentemplate.NotifFixtures.smsInbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification list of the lock screen (CenterView in the lock window), fed by the listener service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LockScreenNotificationsTest {
    /**
     * The fixtures' context cast to Application, so shadowOf(app) can report sent broadcasts and
     * started activities.
     */
    private final Application app = (Application) context();
    private LockScreenService host;
    private NotificationService service;
    private RecyclerView list;

    @Before
    public void setUp() {
        installChat();
        // Only posts from chosen apps are listed; as the first test shows, a post from another
        // package is dropped.
        TimeFormatUtil.addNotificationApp(app, CHAT);
        // Premium keeps out the premium prompt, which the lock service test shows hiding the
        // notification list when it is due.
        AdPrefsStore.setPremium(app, true);
        // Overlay permission lets the lock service add its window.
        ShadowSettings.setCanDrawOverlays(true);
        // Created and started, so the service answers screen-off; it is also the host of the
        // standalone CenterView in the wake-screen test.
        host = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 0).get();
        // Only created, never bound: posts and removals are fed by calling its callbacks directly.
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    private void lock() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Window 0 is the lock window; the list is looked up again on each lock, since each lock
        // raises a new window.
        list = (RecyclerView) windows().get(0).findViewById(R.id.v_center_notification_recycler);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        // Views added through the window manager, in the order they were added, so the last one is
        // the topmost overlay.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private StatusBarNotification post(int id, String title, boolean replyable) {
        StatusBarNotification sbn = sbn(CHAT, id, title, "Hi from " + title, replyable);
        // Added to the active set first, so anything reading active notifications during the
        // callback finds it, and active() counts it.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    private NotificationAdapter.NotificationViewHolder row(int position) {
        // Null when no view holder is bound at that position.
        return (NotificationAdapter.NotificationViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int active() {
        return service.getActiveNotifications().length;
    }

    private List<Intent> sent(String action) {
        List<Intent> sent = new ArrayList<>();
        // Every broadcast sent so far, filtered by action; the fixtures' pending intents send
        // "open", "read" and "reply".
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) sent.add(intent);
        }
        return sent;
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same instant; the event enters at the lock window's
        // root, as a finger's would.
        long t = SystemClock.uptimeMillis();
        windows().get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void frame() {
        // Draws the list once into an offscreen bitmap of its own size, standing in for a frame.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger drags a row sideways by the given share of its width, through the lock window. */
    private void swipe(View row, float share) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Starts at the row's centre in window coordinates; dx is the signed drag, e.g. share 0.8
        // on a 1000 px row is 800 px right, and -0.3 is 300 px left.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f, dx = share * row.getWidth();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Thirty equal steps, each followed by a frame, so the last move lands exactly at x + dx.
        for (int i = 1; i <= 30; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 30, y);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x + dx, y);
        // A second of looper time lets settle animations finish before the last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame();
    }

    /** A finger taps the middle of a view, through the lock window. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        idle();
    }

    private View quickReply() {
        View overlay = windows().get(windows().size() - 1);
        // Null when the topmost window is not the quick-reply overlay, which is how the tests see
        // that it closed.
        return overlay instanceof QuickReplyView ? overlay : null;
    }

    private void reply(String message) {
        ((TextView) quickReply().findViewById(R.id.quick_reply_input)).setText(message);
        quickReply().findViewById(R.id.quick_reply_send).performClick();
        idle();
    }

    @Test
    public void chosenAppsPostsAreListedUntilTheirAppRemovesThem() {
        // Posted before the screen goes off: the new lock screen lists it.
        StatusBarNotification chat = post(1, "Ann", false);
        lock();
        // A post from a package that is not chosen leaves the count at 1.
        service.onNotificationPosted(sbn("com.example.other", 2, "Ads", "Buy", false));
        idle();

        assertEquals(1, list.getAdapter().getItemCount());
        View item = row(0).itemView;
        assertEquals("Chat", text(item, R.id.vh_notification_app));
        assertEquals("Ann", text(item, R.id.vh_notification_title));
        assertEquals("Hi from Ann", text(item, R.id.vh_notification_text));
        // A post made just now shows its time as "now".
        assertEquals("now", text(item, R.id.vh_notification_time));
        assertNotNull(((CircularImageView) item.findViewById(R.id.vh_notification_icon)).getDrawable());
        // Same package and id as Ann's first post, so her row is replaced in place with the new
        // text.
        service.onNotificationPosted(sbn(CHAT, 1, "Ann", "Still there?", false));
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Still there?", text(row(0).itemView, R.id.vh_notification_text));

        // Once the posting app removes it, the list is empty.
        service.onNotificationRemoved(chat);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensAndCancelsRightSwipeOpensLeftSwipeOpensClear() {
        lock();
        post(1, "Ann", false);
        // A tap on the row's front layer unlocks, sends the content intent "open" and cancels the
        // post.
        row(0).foreground.performClick();
        idle();
        assertTrue(windows().isEmpty());
        assertEquals(1, sent("open").size());
        assertEquals(0, active());

        lock();
        post(2, "Bob", false);
        // Dragging right by 80% of the row's width also opens the post and unlocks.
        swipe(row(0).itemView, 0.8f);
        assertTrue(windows().isEmpty());
        assertEquals(2, sent("open").size());

        lock();
        post(3, "Cid", false);
        // A 30% drag to the left leaves the row open instead of opening the post.
        swipe(row(0).itemView, -0.3f);
        NotificationAdapter.NotificationViewHolder cid = row(0);
        View clear = cid.itemView.findViewById(R.id.vh_notification_clear);
        // The row stays revealed: its background is fully opaque and its front is shifted left by
        // the clear button's width, within 1 px.
        assertEquals(1f, cid.background.getAlpha(), 0.01f);
        assertEquals(-clear.getWidth(), cid.foreground.getTranslationX(), 1f);
        // Tapping clear drops Cid without opening it: the window stays, one post stays active and
        // no further "open" is sent.
        tap(clear);
        // Bob, opened by the right swipe but still showing, was listed again by this lock.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, windows().size());
        assertEquals(1, active());
        assertEquals(2, sent("open").size());
    }

    @Test
    public void nowPlayingLeadsTheListWithItsProgress() {
        lock();
        // Walks up from the list to the CenterView that holds it.
        View centerView = list;
        while (!(centerView instanceof CenterView)) centerView = (View) centerView.getParent();
        // A zone whose offset includes half an hour; 125000 ms is 2 min 5 s and must still read
        // 02:05. The default zone is reset at the end of the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ((CenterView) centerView).setMusicData(new TrackInfo("Album", "Singer", "Song", null, 180000));
        ((CenterView) centerView).updateMusicProgress(0);
        post(1, "Ann", false);
        ((CenterView) centerView).updateMusicProgress(125000);
        // Read after Ann's post: the music row holds position 0, ahead of her row.
        View music = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(list.getChildViewHolder(music) instanceof NotificationAdapter.UnswipeableViewHolder);
        assertEquals("Song", text(music, R.id.vh_music_title));
        assertEquals("02:05", text(music, R.id.vh_music_currentTime));
        assertEquals(125000, ((ProgressBar) music.findViewById(R.id.vh_music_progress_bar)).getProgress());
        ((CenterView) centerView).setMusicData(null);
        // Once the cleared track is handled, only Ann's row is left.
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        TimeZone.setDefault(null);
    }

    /** CenterView built outside a window: no frames run, so the clock moves only when told. */
    @Test
    public void withWakeScreenOnNotificationsAfterTheFirstFourSecondsWakeTheScreen() {
        TimeFormatUtil.setWakeScreenEnabled(app, true);
        // Built with the lock service as host but never added to a window.
        new CenterView(app, host);
        post(1, "Ann", false);
        // A post within the first four seconds takes no wake lock.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // Four seconds of looper time pass before the next post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        post(2, "Bob", false);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void tapOnAReplyableNotificationOpensQuickReplyOrItsSettings() {
        lock();
        // Quick reply is on for the first two taps.
        QuickReplyPrefs.getInstance().setQuickReplyEnabled(true);
        post(1, "Ann", true);
        // With quick reply on, tapping a replyable post raises the quick-reply overlay, titled
        // with the post's sender.
        row(0).foreground.performClick();
        assertEquals("Ann", text(quickReply(), R.id.quick_reply_title));
        // Closing it drops the overlay and keeps the post listed.
        quickReply().findViewById(R.id.quick_reply_close).performClick();
        assertNull(quickReply());
        assertEquals(1, list.getAdapter().getItemCount());

        row(0).foreground.performClick();
        // Sending a reply closes the overlay, removes the post and fires its "reply" action with
        // the text under REPLY_KEY.
        reply("On my way");
        assertNull(quickReply());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(sent("reply").get(0)).getCharSequence(REPLY_KEY).toString());

        // With quick reply off, tapping a replyable post starts the quick-reply settings screen
        // instead.
        QuickReplyPrefs.getInstance().setQuickReplyEnabled(false);
        post(2, "Bob", true);
        row(0).foreground.performClick();
        idle();
        assertEquals(QuickReplySettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsQuickReplyTextsTheNewestSender() {
        lock();
        // Two inbox rows, in the order the numbers are given; queries records each content query
        // that is made.
        List<String> queries = smsInbox("+15550100", "+15550199");
        TimeFormatUtil.setSmsReplyEnabled(app, true);
        QuickReplyPrefs.getInstance().setQuickReplyEnabled(true);
        // Ann's post has no reply action; the SMS reply setting alone lets the tap open quick
        // reply.
        post(1, "Ann", false);
        row(0).foreground.performClick();
        reply("On my way");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The text goes to the first row of an inbox queried by date descending, which is the
        // newest sender.
        assertEquals("+15550100", sms.getDestinationAddress());
        assertEquals("On my way", sms.getText());
        // Exactly one query was made, on the SMS inbox, sorted by date descending.
        assertEquals("[" + Telephony.Sms.Inbox.CONTENT_URI + " date DESC]", queries.toString());
    }
}
