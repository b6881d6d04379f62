package com.caldano.lockscreentemplate.domain.notification;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * A post from the default SMS app, answered by SMS to the sender of the newest inbox message.
 */
public class ReplyMessageNotification extends BaseNotification {
    /** The number a reply goes to. */
    public String phoneNumber;

    public ReplyMessageNotification(Context context, StatusBarNotification sbn, String phoneNumber) {
        super(context, sbn);
        this.phoneNumber = phoneNumber;
    }

    private ReplyMessageNotification(Parcel in) {
        super(in);
        phoneNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNumber);
    }

    /**
     * The sender of the newest message in the SMS inbox, or null when there is none or reading
     * SMS is not allowed.
     */
    public static String findNewestSender(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                    new String[]{Telephony.Sms.Inbox.ADDRESS}, null, null, Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            Log.e("ReplyMessageNotification", "no SMS access", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static final Creator<ReplyMessageNotification> CREATOR = new Creator<ReplyMessageNotification>() {
        @Override
        public ReplyMessageNotification createFromParcel(Parcel in) {
            return new ReplyMessageNotification(in);
        }

        @Override
        public ReplyMessageNotification[] newArray(int size) {
            return new ReplyMessageNotification[size];
        }
    };
}
