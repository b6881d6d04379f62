package com.beldezo.ios.main.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.caldano.lockscreentemplate.NotifFixtures.CHAT;
import static com.caldano.lockscreentemplate.NotifFixtures.context;
import static com.caldano.lockscreentemplate.NotifFixtures.sbn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private final NotificationAdapter adapter = new NotificationAdapter(context(),
            new NotificationAdapter.OnNotificationClickListener() {
                public void onNotificationClicked(BaseNotification n) { calls.add("click " + n.title); }
            },
            new NotificationAdapter.OnNotificationDismissListener() {
                public void dismissNotification(BaseNotification n) { calls.add("dismiss " + n.title); }
            });
    private final RecyclerView list = new RecyclerView(context());

    private RecyclerView.ViewHolder row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void musicItemLeadsTheListWhileMusicDataIsSet() {
        list.setLayoutManager(new LinearLayoutManager(context()));
        list.setAdapter(adapter);
        adapter.addNotification(new Notification(context(), sbn(CHAT, 1, "Ann", "Hi", false)));
        adapter.setMusicData(new TrackInfo("Song", "Singer", "Album", null, 180000));

        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        RecyclerView.ViewHolder music = row(0);
        assertTrue(music instanceof NotificationAdapter.UnswipeableViewHolder);
        assertEquals("Song", ((TextView) music.itemView.findViewById(R.id.vh_music_title)).getText().toString());
        assertEquals(180000, ((ProgressBar) music.itemView.findViewById(R.id.vh_music_progress_bar)).getMax());
        assertTrue(row(1) instanceof NotificationAdapter.NotificationViewHolder);

        adapter.setMusicData(null);
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertTrue(!adapter.isEmpty());
    }

    @Test
    public void repostReplacesAndRowsReportTapsAndClears() {
        list.setLayoutManager(new LinearLayoutManager(context()));
        list.setAdapter(adapter);
        adapter.addNotification(new Notification(context(), sbn(CHAT, 1, "Ann", "Hi", false)));
        adapter.addNotification(new Notification(context(), sbn(CHAT, 2, "Bob", "Yo", false)));
        adapter.addNotification(new Notification(context(), sbn(CHAT, 1, "Ann", "Hi again", false)));
        assertEquals(2, adapter.getItemCount());

        NotificationAdapter.NotificationViewHolder ann = (NotificationAdapter.NotificationViewHolder) row(1);
        assertEquals("Hi again", ((TextView) ann.itemView.findViewById(R.id.vh_notification_text)).getText().toString());
        assertEquals("now", ((TextView) ann.itemView.findViewById(R.id.vh_notification_time)).getText().toString());
        ann.foreground.performClick();
        assertSame(ann, adapter.clickedItem);
        ann.itemView.findViewById(R.id.vh_notification_clear).performClick();
        assertEquals("[click Ann, dismiss Ann]", calls.toString());

        adapter.removeNotification(ann.getNotification());
        assertEquals(1, adapter.getItemCount());
        adapter.clear();
        assertTrue(adapter.isEmpty());
    }
}
