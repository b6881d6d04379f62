package com.caldano.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import java.util.ArrayList;
import java.util.List;

/**
 * A status-bar notification as the lock screen lists it. When the notification has an action
 * that takes text (a RemoteInput, e.g. "Reply"), that action's intent and the keys its results
 * go under are kept, so it can be answered from the lock screen.
 */
public class Notification extends BaseNotification {
    public PendingIntent remoteActionPendingIntent;
    /** Result keys of the reply action's RemoteInputs. */
    public String[] remoteInputKeys;

    public Notification(Context context, StatusBarNotification sbn) {
        super(context, sbn);
        final android.app.Notification notification = sbn.getNotification();
        // The first action that takes text answers; wearable actions are the fallback.
        final List<NotificationCompat.Action> actions = new ArrayList<>();
        for (int i = 0; i < NotificationCompat.getActionCount(notification); i++) {
            actions.add(NotificationCompat.getAction(notification, i));
        }
        actions.addAll(new NotificationCompat.WearableExtender(notification).getActions());
        for (NotificationCompat.Action action : actions) {
            final RemoteInput[] inputs = action.getRemoteInputs();
            if (inputs != null && inputs.length > 0 && action.actionIntent != null) {
                remoteActionPendingIntent = action.actionIntent;
                remoteInputKeys = new String[inputs.length];
                for (int i = 0; i < inputs.length; i++) {
                    remoteInputKeys[i] = inputs[i].getResultKey();
                }
                break;
            }
        }
    }

    private Notification(Parcel in) {
        super(in);
        remoteActionPendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
        remoteInputKeys = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        PendingIntent.writePendingIntentOrNullToParcel(remoteActionPendingIntent, dest);
        dest.writeStringArray(remoteInputKeys);
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
