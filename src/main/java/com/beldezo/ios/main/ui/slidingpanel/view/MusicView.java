/*
 * Shows the current track's title and artist with play/pause, previous and next buttons over a
 * rounded, half-transparent black background. Track and playback updates arrive as EventBus events
 * on the main thread and update the text and the play/pause icon. Button clicks go back out on the
 * same bus as MediaKeyEvent values. The view registers on the default bus when it is built and
 * unregisters when it is detached.
 */
package com.beldezo.ios.main.ui.slidingpanel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldezo.ios.remotecontroller.model.MediaKeyEvent;
import com.beldezo.ios.remotecontroller.model.PlaybackStatus;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;
import com.veara.ios11.locker.R;

import de.greenrobot.event.EventBus;

public class MusicView extends RelativeLayout implements View.OnClickListener {

    private Paint backgroundPaint;
    private float cornerRadius;
    /**
     * Taken from the canvas clip on the first draw and then reused, so later size changes don't
     * update it.
     */
    RectF bounds;
    /**
     * Last TrackInfo received from the bus.
     */
    TrackInfo songInfo;

    private TextView songNameView;
    private TextView songArtistView;

    private ImageView playPauseButton;
    private ImageView previousButton;
    private ImageView nextButton;

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A quarter of the button dimension gives the corner radius of the background.
        cornerRadius = getResources().getDimension(R.dimen.sliding_layout_button_size) / 4;
        // A RelativeLayout skips onDraw unless this is cleared, and onDraw paints the background.
        setWillNotDraw(false);
        // Children must be inflated before bindViews looks them up by id.
        inflate(getContext(), R.layout.v_sliding_music_view, this);
        initPaint();
        // From here the view receives PlaybackStatus, TrackInfo and Visibility events through its
        // onEventMainThread methods, which EventBus finds by name.
        registerEventBus();
        bindViews();
    }

    private void captureBounds(Canvas canvas) {
        Rect clipBounds = new Rect();
        canvas.getClipBounds(clipBounds);
        bounds = new RectF(clipBounds);
    }

    private void bindViews() {
        playPauseButton = (ImageView) findViewById(R.id.control_play_pause);
        previousButton = (ImageView) findViewById(R.id.control_previous_song);
        nextButton = (ImageView) findViewById(R.id.control_next_song);
        songNameView = (TextView) findViewById(R.id.control_song_name);
        songArtistView = (TextView) findViewById(R.id.control_song_artist);
        // If the layout ellipsizes the title as a marquee, being selected is what lets it scroll.
        songNameView.setSelected(true);
        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /** The view's window is gone (the lock screen unlocked): it no longer takes music events. */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAntiAlias(true);
        // Alpha 130 of 255 leaves the black fill about half transparent.
        backgroundPaint.setAlpha(130);
    }

    @Override
    public void onClick(View v) {
        Log.e("MusicView", "selected: " + songNameView.isSelected());
        if (v == playPauseButton) {
            EventBus.getDefault().post(MediaKeyEvent.PLAY_PAUSE);
        }
        else if (v == previousButton) {
            EventBus.getDefault().post(MediaKeyEvent.PREVIOUS);
        }
        else if (v == nextButton) {
            EventBus.getDefault().post(MediaKeyEvent.NEXT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // capture bounds
        if (bounds == null) captureBounds(canvas);
        // Drawn before the children, which are dispatched after onDraw, so the buttons and text
        // sit on top.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        super.onDraw(canvas);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PlaybackStatus status) {
        // PLAYING shows the pause icon; PAUSED falls through to STOPPED, and both show the play
        // icon.
        switch (status) {
            case PLAYING:
                playPauseButton.setImageResource(R.drawable.ic_toolbar_pause);
                break;
            case PAUSED:
                playPauseButton.setImageResource(R.drawable.ic_toolbar_play);
            case STOPPED:
                playPauseButton.setImageResource(R.drawable.ic_toolbar_play);
                break;
        }
    }

    /**
     * Keeps the latest TrackInfo in songInfo and shows its title and artist.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(TrackInfo trackInfo) {
        songInfo = trackInfo;
        songNameView.setText(trackInfo.getTitle());
        songArtistView.setText(trackInfo.getArtist());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(com.beldezo.ios.remotecontroller.model.Visibility visibility) {
        // Every value reaches the default branch, so no Visibility event changes the view.
        switch (visibility) {
            default:
                break;
        }
    }
}
