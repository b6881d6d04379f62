/*
 * Test fixtures shared by the notification tests, all built on the Robolectric application
 * returned by context(). installChat registers a fake package CHAT labelled "Chat". sbn builds a
 * StatusBarNotification for any package, with a content intent and actions that send plain
 * broadcasts. smsInbox registers an "sms" content provider that serves a fixed list of numbers and
 * makes CHAT the default SMS app.
 */
package com.caldano.lockscreentemplate;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Status-bar notifications as an app posts them, for the notification tests. */
public class NotifFixtures {
    /**
     * Package of the fake chat app, which is also the app the tests choose for the lock screen.
     */
    public static final String CHAT = "com.example.chat";
    /**
     * Key of the reply action's RemoteInput; the reply text is read back from the sent intent
     * under this key.
     */
    public static final String REPLY_KEY = "reply_text";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        // The label shown as the app name on list rows.
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    public static PendingIntent broadcast(String action) {
        // Request code 0 each time; the intents differ by action, so "open", "read" and "reply"
        // stay separate pending intents. FLAG_MUTABLE lets a RemoteInput result be filled in when
        // the reply is sent.
        return PendingIntent.getBroadcast(context(), 0, new Intent(action), PendingIntent.FLAG_MUTABLE);
    }

    /** A post opening "open", with a plain action and, when replyable, a "reply" action taking text. */
    public static StatusBarNotification sbn(String pkg, int id, String title, String text, boolean replyable) {
        // Uses notification channel "c"; every post carries a "Mark read" action, and a replyable
        // post adds a second action with a RemoteInput.
        Notification.Builder builder = new Notification.Builder(context(), "c")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text)
                .setContentIntent(broadcast("open"))
                .addAction(new Notification.Action.Builder(icon(), "Mark read", broadcast("read")).build());
        if (replyable) {
            builder.addAction(new Notification.Action.Builder(icon(), "Reply", broadcast("reply"))
                    .addRemoteInput(new RemoteInput.Builder(REPLY_KEY).build()).build());
        }
        // The tag is null and uid, pid and score are 0, so package and id alone set one post apart
        // from another; reposting the same pair replaces it.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, builder.build(),
                Process.myUserHandle(), System.currentTimeMillis());
    }

    /** Makes CHAT the default SMS app, its inbox from these numbers; returns the queries (uri, order). */
    public static List<String> smsInbox(final String... numbers) {
        // Each query is stored as "uri sortOrder", in the order the queries are made, for the
        // caller to check.
        final List<String> queries = new ArrayList<>();
        // Registered under the "sms" authority, which the SMS inbox content uri uses.
        ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                queries.add(uri + " " + sortOrder);
                // One row per number, in the order given; each row holds a single value, so the
                // projection must name exactly one column or addRow throws.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String number : numbers) cursor.addRow(new Object[]{number});
                return cursor;
            }
        });
        // Makes CHAT the default SMS app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(CHAT);
        return queries;
    }

    private static Icon icon() {
        // The icon used by both actions.
        return Icon.createWithResource(context(), android.R.drawable.ic_menu_send);
    }
}
