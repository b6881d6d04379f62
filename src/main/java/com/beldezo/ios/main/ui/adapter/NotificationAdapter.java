package com.beldezo.ios.main.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldezo.ios.main.ui.view.swipe.SwipeTouchHelper;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.veara.ios11.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's list: the now-playing item (view type 1) at the top while there is music
 * data, then the notifications, newest first. A notification row has a foreground card (tap
 * opens it) over a background holding the clear action.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NOTIFICATION = 0;
    private static final int TYPE_MUSIC = 1;

    public interface OnNotificationClickListener {
        void onNotificationClicked(BaseNotification notification);
    }

    public interface OnNotificationDismissListener {
        void dismissNotification(BaseNotification notification);
    }

    private final Context context;
    private final OnNotificationClickListener clickListener;
    private final OnNotificationDismissListener dismissListener;
    private final List<BaseNotification> notifications = new ArrayList<>();
    private TrackInfo musicData;
    /** The row tapped last. */
    public NotificationViewHolder clickedItem;

    public NotificationAdapter(Context context, OnNotificationClickListener clickListener, OnNotificationDismissListener dismissListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.dismissListener = dismissListener;
    }

    /** Adds a notification on top; a repost of one already listed replaces it in place. */
    public void addNotification(BaseNotification notification) {
        final int index = notifications.indexOf(notification);
        if (index >= 0) {
            notifications.set(index, notification);
            notifyItemChanged(index + offset());
        } else {
            notifications.add(0, notification);
            notifyItemInserted(offset());
        }
    }

    public void removeNotification(BaseNotification notification) {
        final int index = notifications.indexOf(notification);
        if (index >= 0) {
            notifications.remove(index);
            notifyItemRemoved(index + offset());
        }
    }

    /** Shows the now-playing item, or removes it when trackInfo is null. */
    public void setMusicData(TrackInfo trackInfo) {
        final boolean had = musicData != null;
        musicData = trackInfo;
        if (had && trackInfo == null) {
            notifyItemRemoved(0);
        } else if (!had && trackInfo != null) {
            notifyItemInserted(0);
        } else if (trackInfo != null) {
            notifyItemChanged(0);
        }
    }

    public void clear() {
        notifications.clear();
        notifyDataSetChanged();
    }

    /** Rebinds every row, so the shown times are current. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return notifications.isEmpty();
    }

    private int offset() {
        return musicData != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return notifications.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        return musicData != null && position == 0 ? TYPE_MUSIC : TYPE_NOTIFICATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MUSIC) {
            return new MusicViewHolder(inflater.inflate(R.layout.item_music, parent, false));
        }
        final NotificationViewHolder holder = new NotificationViewHolder(inflater.inflate(R.layout.item_notification, parent, false));
        holder.foreground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedItem = holder;
                clickListener.onNotificationClicked(holder.getNotification());
            }
        });
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListener.dismissNotification(holder.getNotification());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MusicViewHolder) {
            final MusicViewHolder holder = (MusicViewHolder) viewHolder;
            holder.title.setText(musicData.getTitle());
            holder.artist.setText(musicData.getArtist());
            holder.progress.setMax((int) musicData.getDuration());
            return;
        }
        final NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        final BaseNotification notification = notifications.get(position - offset());
        holder.notification = notification;
        holder.foreground.setTranslationX(0);
        holder.background.setAlpha(0);
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(notification.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        holder.app.setText(notification.app);
        holder.title.setText(notification.title);
        holder.text.setText(notification.text);
        final long now = System.currentTimeMillis();
        holder.time.setText(now - notification.time < DateUtils.MINUTE_IN_MILLIS
                ? context.getString(R.string.notification_time_now)
                : DateUtils.getRelativeTimeSpanString(notification.time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
    }

    /** A row that cannot be swiped away. */
    public static class UnswipeableViewHolder extends RecyclerView.ViewHolder {
        public UnswipeableViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class MusicViewHolder extends UnswipeableViewHolder {
        final TextView title;
        final TextView artist;
        final ProgressBar progress;

        MusicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.vh_music_title);
            artist = (TextView) itemView.findViewById(R.id.vh_music_artist);
            progress = (ProgressBar) itemView.findViewById(R.id.vh_music_progress_bar);
        }
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements SwipeTouchHelper.Swipeable {
        /** The card, moved by a swipe. */
        public final View foreground;
        /** Behind the card: the clear action, faded in by a left swipe. */
        public final View background;
        final View clear;
        final ImageView icon;
        final TextView app;
        final TextView title;
        final TextView text;
        final TextView time;
        BaseNotification notification;

        NotificationViewHolder(View itemView) {
            super(itemView);
            foreground = itemView.findViewById(R.id.vh_notification_foreground);
            background = itemView.findViewById(R.id.vh_notification_background);
            clear = itemView.findViewById(R.id.vh_notification_clear);
            icon = (ImageView) itemView.findViewById(R.id.vh_notification_icon);
            app = (TextView) itemView.findViewById(R.id.vh_notification_app);
            title = (TextView) itemView.findViewById(R.id.vh_notification_title);
            text = (TextView) itemView.findViewById(R.id.vh_notification_text);
            time = (TextView) itemView.findViewById(R.id.vh_notification_time);
        }

        /** How far a left swipe opens the row: the width of the clear action. */
        @Override
        public float getSwipeWidth() {
            return clear.getWidth();
        }

        public BaseNotification getNotification() {
            return notification;
        }
    }
}
