package com.caldano.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * An item of the lock screen's notification list. It travels from the listener service to the
 * lock screen inside a broadcast, so it is Parcelable. Two items are the same notification when
 * they share the system's key (or, without a key, package, tag and id): a repost replaces, a
 * removal finds it.
 */
public abstract class BaseNotification implements Parcelable {
    public String packageName;
    public String tag;
    public int id;
    public String key;
    /** The notification's content intent (may be null). */
    public PendingIntent pendingIntent;
    /** What the list shows: the posting app's name, title, text and post time. */
    public String app;
    public String title;
    public String text;
    public long time;

    protected BaseNotification(Context context, StatusBarNotification sbn) {
        final android.app.Notification notification = sbn.getNotification();
        packageName = sbn.getPackageName();
        tag = sbn.getTag();
        id = sbn.getId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            key = sbn.getKey();
        }
        time = sbn.getPostTime();
        pendingIntent = notification.contentIntent;
        final PackageManager pm = context.getPackageManager();
        try {
            app = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            app = packageName;
        }
        final Bundle extras = NotificationCompat.getExtras(notification);
        if (extras != null) {
            title = toString(extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
            text = toString(extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
        }
        if (text == null) {
            text = toString(notification.tickerText);
        }
    }

    protected BaseNotification(Parcel in) {
        packageName = in.readString();
        tag = in.readString();
        id = in.readInt();
        key = in.readString();
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
        app = in.readString();
        title = in.readString();
        text = in.readString();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(tag);
        dest.writeInt(id);
        dest.writeString(key);
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        dest.writeString(app);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static String toString(CharSequence text) {
        return text == null ? null : text.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseNotification)) {
            return false;
        }
        BaseNotification other = (BaseNotification) o;
        if (key != null) {
            return key.equals(other.key);
        }
        return id == other.id && TextUtils.equals(packageName, other.packageName) && TextUtils.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : (packageName + ":" + tag + ":" + id).hashCode();
    }
}
