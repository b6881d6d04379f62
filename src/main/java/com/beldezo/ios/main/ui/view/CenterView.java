/*
 * Builds the central lock-screen view: a time and date header, a notification list with swipe
 * handling, a sliding panel with a blur overlay, and an ads area that takes the list's place when
 * it is shown. Construction inflates the layout, wires the adapter and swipe helper, registers a
 * NotificationReceiver on the context, creates the music controller and starts a 4 s delay timer;
 * attaching adds the shimmer text and sliding panel, and detaching tears down the timer, shimmer,
 * receiver, presenter and controller. User actions go out through LockScreenCallbacks, while
 * notification, music and time events come in through the implemented listener interfaces.
 * Persisted counters decide whether an unlock shows the premium layout, a Facebook native ad
 * (falling back to AdMob on error) or just the notifications.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.debug.log.DebugLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldano.lockscreentemplate.callback.LockScreenCallbacks;
import com.caldano.lockscreentemplate.callback.NotificationListener;
import com.caldano.lockscreentemplate.callback.TimeUpdateListener;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.caldano.lockscreentemplate.receiver.NotificationReceiver;
import com.caldano.lockscreentemplate.reply.QuickReplySender;
import com.caldano.lockscreentemplate.util.NotificationIntents;
import com.caldano.lockscreentemplate.util.OverlayLayoutParams;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.caldano.lockscreentemplate.ui.view.NotificationRecyclerView;
import com.beldezo.ios.main.music.MusicController;
import com.beldezo.ios.main.ui.adapter.NotificationAdapter;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.QuickReplySettings;
import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;
import com.beldezo.ios.main.ui.slidingpanel.SlidingPanelPresenter;
import com.beldezo.ios.main.ui.view.swipe.SwipeTouchHelper;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.beldezo.ios.main.util.DisplayUtil;
import com.beldezo.ios.main.util.FixLinearLayoutManager;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the listener for the notification receiver, the music controller, the adapter's click
 * and dismiss events, the sliding panel presenter and the quick-reply overlay's buttons, so all of
 * those events meet in this one view.
 */
public class CenterView extends RelativeLayout implements NotificationListener, TimeUpdateListener, MusicController.Listener, NotificationAdapter.OnNotificationClickListener, NotificationAdapter.OnNotificationDismissListener, SlidingPanelPresenter.Listener, QuickReplyView.SendButtonListener, QuickReplyView.CloseButtonListener {

    /**
     * Host lock screen; opening intents, swipe and unlock locks, and ad clicks are all reported
     * through it.
     */
    private LockScreenCallbacks callbacks;
    private TimeDateView timeDateView;
    private NotificationRecyclerView notificationRecycler;
    private NotificationAdapter notificationAdapter;
    private View tintView;
    private NotificationReceiver screenReceiver;
    /**
     * While true, the recycler's touch listener consumes every event; recycling any row sets it
     * back to false.
     */
    private AtomicBoolean touchLocked = new AtomicBoolean(false);
    private SlidingPanelPresenter slidingPresenter;
    private MusicController controller;
    private Handler handler;
    private Runnable delayRunnable;
    /**
     * Becomes true 4 s after construction; until then addNotification still adds rows but does not
     * report them to the host.
     */
    private boolean delayElapsed = false;

    private QuickReplyView quickReplyView;
    private RoundedCornerRelaiveLayout buyPremiumLayout;
    private NativeAd fbNativeAd;
    private RelativeLayout fbAdRoot;
    private MediaView adMediaView;
    /**
     * Filled in from the measured width during the Facebook ad's first global layout.
     */
    private int adWidth;
    private LinearLayout adsLayout;
    private NativeExpressAdView adMobView;
    private FirebaseAnalytics analytics;
    /**
     * shouldShowPrompt returns true only once the stored session count is above this value.
     */
    private int promptLimit = 3;
    /**
     * Set by a Facebook impression or an AdMob load; on detach it resets the stored session count
     * to 0.
     */
    private boolean adLoaded = false;
    private Shimmer shimmer;
    /**
     * No drag directions and both horizontal swipe directions, so rows can be swiped but never
     * reordered.
     */
    private SwipeTouchHelper.SwipeCallback swipeCallback = new SwipeTouchHelper.SwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public int getSwipeDirections(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows of the unswipeable holder type report no swipe directions, so the helper never
            // starts a swipe on them.
            if (viewHolder instanceof NotificationAdapter.UnswipeableViewHolder)
                return 0;

            return super.getSwipeDirections(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Refusing every move keeps the list order fixed even if a drag started.
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            //fade on swipe
            if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
                final NotificationAdapter.NotificationViewHolder holder = (NotificationAdapter.NotificationViewHolder) viewHolder;
                // A missing itemView is only logged as an app event; nothing is drawn for that
                // frame.
                if (holder.itemView != null) {
                    holder.foreground.setTranslationX(dX);
                    // The foreground follows the finger in both directions, but only a left swipe
                    // fades the background in (and closing fades it out). For example, dX -150 on
                    // a 300 px swipe width gives alpha 0.5.
                    if (dX <= 0) {
                        final float width = holder.getSwipeWidth();
                        float alpha = -dX / width;
                        holder.background.setAlpha(alpha);
                    }
                } else {
                    AppEventsLogger.newLogger(getContext()).logEvent("itemView null");
                }
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // only a swipe to the right removes the notification
            switch (direction) {
                case ItemTouchHelper.RIGHT:
                    Log.e("CenterView", "onSwiped: ");
                    // The host is told a dismissal is in progress before the row is removed.
                    callbacks.setDismissing(true);
                    if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
                        final BaseNotification notification = ((NotificationAdapter.NotificationViewHolder) viewHolder).getNotification();
                        notificationAdapter.removeNotification(notification);
                        if(notification instanceof Notification){
                            final Notification statusBarNotification = (Notification) notification;
                            // Removing the row and then sending its content intent makes a right
                            // swipe open the notification; unlike a tap, no cancel broadcast is
                            // sent.
                            callbacks.sendPendingIntent(statusBarNotification.pendingIntent);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Everything that needs no window is set up here; the unlock text and sliding panel wait for
     * onAttachedToWindow.
     */
    public CenterView(Context context, LockScreenCallbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
        initialize();
    }

    /**
     * Reverses the quick-reply opening in onNotificationClicked: the overlay leaves the
     * application WindowManager, the host is told, swipes are unlocked and this view is shown
     * again. It relies on quickReplyView currently being attached.
     */
    private void dismissQuickReply() {
        final WindowManager windowManager = (WindowManager)
                (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.removeView(quickReplyView);
        callbacks.onQuickReplyClosed();

        callbacks.setSwipeLocked(false);
        setVisibility(VISIBLE);
    }

    /**
     * A status-bar Notification can be answered only when it carries a remote-action intent; a
     * ReplyMessageNotification always can and any other type never can.
     */
    private boolean canQuickReply(BaseNotification notification) {
        if (notification instanceof Notification) {
            Notification statusBarNotification = (Notification) notification;
            return !(statusBarNotification.remoteActionPendingIntent == null);
        } else if (notification instanceof ReplyMessageNotification) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The layout is inflated before the recycler is looked up, and the adapter exists before
     * setupNotificationRecycler hands it to the list.
     */
    private void initialize() {
        Log.e("CenterView", "INIT");
        analytics = FirebaseAnalytics.getInstance(getContext());
        inflateLayout();
        notificationAdapter = new NotificationAdapter(getContext(), this,this);
        setupNotificationRecycler();
        startTimeUpdates();
        stopTimeUpdates();
        startDelayTimer();
    }

    /**
     * The controller calls back into setVolume, updateMusicProgress, setMusicData and the other
     * listener methods; onDetachedFromWindow releases it.
     */
    private void initPresenter() {
        controller = new MusicController(getContext());
        controller.setListener(this);
    }

    /**
     * Counts up the stored session count on each false result. Starting at 0 the first four calls
     * return false and store 1 to 4; the fifth sees 4 > 3 and returns true, and it keeps returning
     * true until a detach after a shown ad resets the count to 0.
     */
    private boolean shouldShowPrompt() {
        int promptCount = TimeFormatUtil.getAdSessionCount(getContext());
        if (promptCount > promptLimit) {
            return true;
        } else {
            promptCount++;
            TimeFormatUtil.setAdSessionCount(getContext(), promptCount);
        }
        return false;
    }

    /**
     * Raises the stored unlock count on every call and returns true when the new value leaves 6
     * modulo 40, e.g. 6, 46 or 86. On any other count the notifications are shown right here as a
     * side effect.
     */
    private boolean shouldShowAd() {
        int adCount = TimeFormatUtil.getUnlockCount(getContext());
        adCount++;
        TimeFormatUtil.setUnlockCount(getContext(), adCount);
        DebugLog.log(adCount);
        if (adCount % 40 == 6) {
            return true;
        } else {
            showNotifications();
        }
        return false;
    }


    /**
     * A new NativeAd replaces the previous one each call, and bindFacebookAd ignores callbacks
     * from any ad that is no longer the current one.
     */
    private void loadFacebookAd() {
        fbNativeAd = new NativeAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // The list is hidden first because the ad is drawn in adsLayout in its place.
                notificationRecycler.setVisibility(GONE);
                bindFacebookAd(ad);
                DebugLog.log();


            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Any Facebook load error falls back to an AdMob request.
                loadAdMob();
                DebugLog.log(error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicks are reported to the host.
                callbacks.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                adLoaded = true;
                DebugLog.log();
            }
        });
        fbNativeAd.loadAd();
    }

    /**
     * Returns the center area to its default: list visible, premium layout and ads area hidden.
     */
    private void showNotifications() {
        buyPremiumLayout.setVisibility(GONE);
        notificationRecycler.setVisibility(VISIBLE);
        adsLayout.setVisibility(GONE);
    }

    /**
     * Starts the Mobile Ads SDK with an application id before the request; any video in the ad
     * starts muted.
     */
    private void loadAdMob() {
        MobileAds.initialize(getContext().getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");

        final VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();


        adMobView.setVideoOptions(videoOptions);

        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On failure only the list is made visible again; the ads area keeps whatever
                // visibility it had.
                notificationRecycler.setVisibility(VISIBLE);

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                // A loaded AdMob ad takes over the ads area, hiding the premium layout and the
                // list.
                adLoaded = true;
                adMobView.setVisibility(VISIBLE);
                buyPremiumLayout.setVisibility(GONE);
                adsLayout.setVisibility(VISIBLE);
                notificationRecycler.setVisibility(GONE);
                adMobView.setVisibility(VISIBLE);
            }

            @Override
            public void onAdOpened() {
                // Opening the AdMob ad counts as a click for the host.
                callbacks.onAdClicked();
            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();

        adMobView.loadAd(adRequest);
    }
    /**
     * The Handler is bound to the thread constructing the view; onDetachedFromWindow removes the
     * runnable if it has not fired yet.
     */
    private void startDelayTimer() {
        handler = new Handler();
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
            }
        };
        handler.postDelayed(delayRunnable, 4000L);
    }

    /**
     * Inflates view_center into this layout and keeps references to the views used later; the
     * recycler is looked up in setupNotificationRecycler.
     */
    private void inflateLayout() {
        inflate(getContext(), R.layout.view_center, this);
        adMobView = (NativeExpressAdView) findViewById(R.id.adMobView);
        buyPremiumLayout = (RoundedCornerRelaiveLayout) findViewById(R.id.buy_premium_layout);
        timeDateView = (TimeDateView) findViewById(R.id.v_center_time_date);
        this.tintView = findViewById(R.id.v_center_tint_view);
        adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
    }

    /**
     * Besides configuring the list, this registers the screen receiver and creates the music
     * controller, so both exist from construction onward.
     */
    private void setupNotificationRecycler() {
        notificationRecycler = (NotificationRecyclerView) findViewById(R.id.v_center_notification_recycler);
        notificationRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        notificationRecycler.setLayoutManager(new FixLinearLayoutManager(getContext()));
        notificationRecycler.setAdapter(notificationAdapter);
        notificationRecycler.setBackgroundColor(getResources().getColor(R.color.fully_transparent));
        notificationRecycler.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Any row being recycled clears the touch lock.
                touchLocked.set(false);

            }
        });
        notificationRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event so the recycler's own onTouchEvent does not
                // run while locked.
                return touchLocked.get();

            }
        });
        // The helper drives swipes through swipeCallback above.
        final SwipeTouchHelper itemTouchHelper = new SwipeTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(notificationRecycler);
        registerScreenReceiver();
        initPresenter();
    }

    /**
     * The shimmer runs left to right for 2000 ms after a 1000 ms delay; onDetachedFromWindow
     * cancels it, so this must have run before a detach.
     */
    private void setupUnlockText() {
        final ShimmerTextView unlockText = (ShimmerTextView) findViewById(R.id.v_center_unlock_text);
        unlockText.setText(AdPrefsStore.formatText(getContext(), getContext().getResources().getString(R.string.swipe_to_unlock)));
        DisplayUtil.setFont(getContext(), unlockText, DisplayUtil.Font.ROBOTO_LIGHT);
        shimmer = new Shimmer();
        shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setDuration(2000).setStartDelay(1000);
        shimmer.start(unlockText);
    }

    /**
     * The presenter is built in a posted runnable, so slidingPresenter stays null until the
     * panel's queue runs it; unregisterScreenReceiver checks for that.
     */
    private void setupSlidingPanel() {
        final NewSlidingPanelView panel = (NewSlidingPanelView) findViewById(R.id.sliding_content);
        panel.post(new Runnable() {
            @Override
            public void run() {
                slidingPresenter = new SlidingPanelPresenter(getContext(), panel);
                slidingPresenter.setListener(CenterView.this);
            }
        });

        final LinearLayout panelLayout = (LinearLayout) findViewById(R.id.sliding_panel_layout);
        final SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setOverlayed(true);
        slidingLayout.setClipPanel(true);
        final CaldanoBlurView blurView = (CaldanoBlurView) findViewById(R.id.blurView);
        blurView.setVisibility(View.GONE);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
                // Doubling the offset makes the blur fully opaque by the half-open point, e.g.
                // offset 0.25 gives alpha 0.5.
                final float targetAlpha = slideOffset * 2f;
                blurView.setAlpha(targetAlpha);
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.e("CenterView", "Panel State: " + newState.name());
                // Every state other than COLLAPSED shows the blur and disables unlocking; the blur
                // is captured from the layout's first child with radius 25 only when leaving
                // COLLAPSED, not on each later state change.
                if (newState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                        blurView.blurFrom((ViewGroup) slidingLayout.getChildAt(0), 25);
                    Log.e("CenterView", "set VISIBLE");
                    blurView.setVisibility(View.VISIBLE);
                    callbacks.setUnlockEnabled(false);
                } else {
                    Log.e("CenterView", "set GONE");
                    blurView.setVisibility(View.GONE);
                    callbacks.setUnlockEnabled(true);
                }

            }
        });
        // The wallpaper image comes from a stored URI string.
        Uri imageUri = Uri.parse(TimeFormatUtil.getWallpaperUri(getContext()));
        ((ImageView) findViewById(R.id.v_center_wallpaper)).setImageURI(imageUri);
    }

    /**
     * The null check keeps a second call from registering the receiver twice.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new NotificationReceiver(this);
            getContext().registerReceiver(screenReceiver, NotificationIntents.createFilter());
        }
    }

    /**
     * Clearing the field lets registerScreenReceiver register again later; the sliding presenter
     * is destroyed here as well.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (slidingPresenter != null) {
            slidingPresenter.destroy();
        }

    }

    /**
     * Hides this view while the quick-reply overlay is up and lets the host accept swipes again.
     */
    private void hideView() {
        setVisibility(GONE);
        callbacks.setSwipeLocked(false);
    }

    @Override
    public void refresh() {
        DebugLog.log();
        if (notificationAdapter != null)
            notificationAdapter.refresh();
    }

    @Override
    public void setVolume(int volume) {
        if (controller != null) {
            controller.setVolume(volume);
        }
    }

    @Override
    public void updateMusicProgress(long position) {
        // View type 1 at position 0 is the music item. Its progress widgets are read from the
        // row laid out for that position.
        if (notificationAdapter.getItemCount() > 0) {
            // view type 1 is the music player item
            if (notificationAdapter.getItemViewType(0) == 1) {
                // The music row has no view before the list's first layout or while scrolled off.
                View musicRow = notificationRecycler.getLayoutManager().findViewByPosition(0);
                if(musicRow != null && musicRow.findViewById(R.id.vh_music_currentTime) != null){
                TextView timeText = (TextView) musicRow.findViewById(R.id.vh_music_currentTime);
                // The position is in milliseconds, so 125000 shows as "02:05" in any time zone.
                SimpleDateFormat elapsed = new SimpleDateFormat("mm:ss");
                elapsed.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeText.setText(elapsed.format(new Date(position)));
                }
                if(musicRow != null && musicRow.findViewById(R.id.vh_music_progress_bar) != null){
                ProgressBar progressBar = (ProgressBar) musicRow.findViewById(R.id.vh_music_progress_bar);
                // The raw millisecond position is set as the progress value after the cast to int.
                progressBar.setProgress((int) position);}
            }
        }
    }

    @Override
    public void dispatchIntent(Intent intent) {
        // Intents from the music controller are launched by the host.
        callbacks.launchIntent(intent);
    }

    /**
     * Callbacks for an ad that is no longer fbNativeAd are ignored. The ads area is shown with the
     * Facebook root and the premium layout hidden before the texts, icon and media are filled in.
     */
    public void bindFacebookAd(Ad ad) {
        if (ad != fbNativeAd) {
            return;
        }
        adsLayout.setVisibility(View.VISIBLE);
        buyPremiumLayout.setVisibility(GONE);
        findViewById(R.id.ad_fb_root).setVisibility(View.VISIBLE);
        final String adTitle = fbNativeAd.getAdTitle();
        final String adBody = fbNativeAd.getAdBody();

        findViewById(R.id.close_fb_ad).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored close count is read before it is raised, so closes number 0, 5, 10
                // and so on show the premium layout and the rest return to the notifications.
                final int i = TimeFormatUtil.getAdCloseCount(getContext());
                DebugLog.log(i);
                if (i % 5 == 0) {
                    showPremiumDialog();
                } else {
                    showNotifications();
                }
                TimeFormatUtil.setAdCloseCount(getContext(), i + 1);
            }
        });
        fbAdRoot = (RelativeLayout) findViewById(R.id.ad_fb_root);
        TextView adTitleView = (TextView) findViewById(R.id.ad_title);
        TextView adBodyView = (TextView) findViewById(R.id.ad_body);
        ImageView adIconView = (ImageView) findViewById(R.id.ad_icon);
        TextView adCallToAction = (TextView) findViewById(R.id.ad_cta_button);
        adMediaView = (MediaView) findViewById(R.id.ad_mediaview);

        AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbNativeAd);
        RelativeLayout adChoicesLayout = (RelativeLayout) findViewById(R.id.adchoices_frame);
        adChoicesLayout.addView(adChoicesView);

        adBodyView.setText(adBody);
        adTitleView.setText(adTitle);
        adCallToAction.setText(fbNativeAd.getAdCallToAction());

        // The icon is loaded asynchronously with Picasso.
        Picasso.with(getContext()).load(fbNativeAd.getAdIcon().getUrl()).into(adIconView);
        adMediaView.setNativeAd(fbNativeAd);
        // Sizing waits for the first global layout so a measured width exists; the listener then
        // removes itself, using the older removal method below API 16.
        fbAdRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The width is this CenterView's measured width, and the media height is
                        // that width divided by the fixed ratio.
                        adWidth = getMeasuredWidth();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
                        lp.width = adWidth;
                        lp.height = (int) (adWidth / 1.91082802548);
                        adMediaView.setLayoutParams(lp);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            fbAdRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            fbAdRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
        lp3.width = adWidth;
        lp3.height = (int) (adWidth / 1.91082802548);

        // Only the media view and call-to-action button are registered as clickable parts of the
        // ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adMediaView);
        clickableViews.add(adCallToAction);
        fbNativeAd.registerViewForInteraction(fbAdRoot, clickableViews);

    }

    @Override
    public void addNotification(BaseNotification notification) {
        notificationAdapter.addNotification(notification);
        // Rows added in the first 4 s are shown but not reported, so the initial batch does not
        // trigger onNotificationAdded.
        if (delayElapsed) {
            callbacks.onNotificationAdded();
        }
    }

    @Override
    public void setMusicData(TrackInfo trackInfo) {
        DebugLog.log();
        notificationAdapter.setMusicData(trackInfo);
    }

    /**
     * The overlay is closed first, then the row removed, then the reply sent with the
     * notification's data.
     */
    @Override
    public void sendQuickReply(String message, BaseNotification notificationItem) {
        dismissQuickReply();
        notificationAdapter.removeNotification(notificationItem);
        QuickReplySender.send(notificationItem, getContext(), message);
    }

    @Override
    public void clearNotifications() {
        DebugLog.log();
        notificationAdapter.clear();
    }

    public void startIntent(Intent intent) {
        callbacks.launchIntent(intent);
    }

    @Override
    public void removeNotification(BaseNotification notification) {
        Log.e("CenterView", "onNotificationRemoved: ");

        notificationAdapter.removeNotification(notification);
        callbacks.onNotificationRemoved();
        callbacks.setSwipeLocked(false);
    }

    @Override
    public void startTimeUpdates() {
        timeDateView.startTimeUpdates();
    }

    /**
     * Replyable notifications open the quick-reply overlay, or the quick-reply settings screen
     * when that feature is off. Other notifications are taken from the adapter's clickedItem
     * rather than the argument, removed from the list, their content intent sent and a cancel
     * broadcast sent with package name, tag, id and key.
     */
    @Override
    public void onNotificationClicked(BaseNotification notification) {

        if (notification != null) {
            if (canQuickReply(notification)) {
                //if quick reply is enabled simply show QuickReplyView
                if (QuickReplyPrefs.getInstance().isQuickReplyEnabled()) {
                    // This view is hidden before the overlay appears, and dismissQuickReply shows
                    // it again.
                    hideView();
                    // A new overlay is created for every click and added to the application
                    // WindowManager with the overlay layout parameters.
                    quickReplyView = new QuickReplyView(getContext());
                    quickReplyView.setSendButtonListener(this);
                    quickReplyView.setCloseButtonListener(this);
                    quickReplyView.setNotificationData(notification);
                    final WindowManager windowManager = (WindowManager)
                            (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
                    windowManager.addView(quickReplyView, OverlayLayoutParams.create());
                } else {
                    startIntent(new Intent(getContext(), QuickReplySettings.class));
                }

            } else {
                BaseNotification noti = notificationAdapter.clickedItem.getNotification();
                notificationAdapter.removeNotification(noti);
                if(noti instanceof Notification) {
                    Notification tmpNot = (Notification) noti;
                    callbacks.sendPendingIntent(tmpNot.pendingIntent);


                    final Intent i = NotificationIntents.createCancelIntent(tmpNot.packageName, tmpNot.tag, tmpNot.id, tmpNot.key);
                    getContext().sendBroadcast(i);
                }
                if(noti instanceof ReplyMessageNotification){
                    ReplyMessageNotification tmpNot = (ReplyMessageNotification) noti;
                    callbacks.sendPendingIntent(tmpNot.pendingIntent);


                    final Intent i = NotificationIntents.createCancelIntent(tmpNot.packageName, tmpNot.tag, tmpNot.id, tmpNot.key);
                    getContext().sendBroadcast(i);
                }
            }
        }
    }

    @Override
    public void stopTimeUpdates() {
        timeDateView.stopTimeUpdates();
    }

    /**
     * Both notification types leave the list, but only a status-bar Notification gets a cancel
     * broadcast.
     */
    @Override
    public void dismissNotification(BaseNotification notification) {
        DebugLog.log();
        notificationAdapter.removeNotification(notification);
        if(notification instanceof Notification) {
            final Notification statusBarNotification = (Notification) notification;
            final Intent i = NotificationIntents.createCancelIntent(statusBarNotification.packageName, statusBarNotification.tag, statusBarNotification.id, statusBarNotification.key);
            getContext().sendBroadcast(i);
        }
    }

    /**
     * Premium users skip all of this. shouldShowAd is evaluated first and always raises the unlock
     * count; shouldShowPrompt is evaluated only when it returns false, after the notifications
     * have already been shown.
     */
    public void checkAdsOrPrompt() {
        if (!QuickReplyPrefs.getInstance().isPremium()) {
            if (shouldShowAd()) {
                showPremiumDialog();
            } else if (shouldShowPrompt()) {
                loadFacebookAd();
            }
        }
    }

    /**
     * One analytics event records whether the premium layout is enabled; when enabled, the premium
     * layout fills the ads area with AdMob, the Facebook root and the list hidden, otherwise the
     * notifications are shown.
     */
    public void showPremiumDialog() {
        if (TimeFormatUtil.isPremiumDialogEnabled(getContext())) {
            analytics.logEvent("premium_dialog_show_TT", null);
        } else {
            analytics.logEvent("premium_dialog_show_FF", null);
        }

        if (TimeFormatUtil.isPremiumDialogEnabled(getContext())) {
            buyPremiumLayout.setVisibility(VISIBLE);
            adsLayout.setVisibility(VISIBLE);
            analytics.logEvent("premium_dialog_show", null);
            notificationRecycler.setVisibility(GONE);
            adMobView.setVisibility(GONE);
            findViewById(R.id.ad_fb_root).setVisibility(View.GONE);

            // Buying opens the in-app billing screen through the host, and closing returns to the
            // notifications.
            findViewById(R.id.buy_premium).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent("premium_dialog_open", null);
                    final Intent billingIntent = new Intent(getContext(), InAppBilling.class);
                    startIntent(billingIntent);
                }
            });
            findViewById(R.id.close_ad).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent("premium_dialog_close", null);
                    showNotifications();
                }
            });
        } else {
            showNotifications();
        }
    }

    public boolean isShowing() {
        return true;
    }

    /**
     * Both checks delegate to the adapter's isEmpty.
     */
    public boolean hasNotifications() {
        return !notificationAdapter.isEmpty();
    }

    public boolean isEmpty() {
        return notificationAdapter.isEmpty();
    }

    /**
     * Runs the ad decision, then records both quick-reply settings as Crashlytics keys.
     */
    public void reportState() {
        checkAdsOrPrompt();
        Crashlytics.setBool("SmsQuick", TimeFormatUtil.isSmsQuickReplyEnabled(getContext()));
        Crashlytics.setBool("QuickReply", TimeFormatUtil.isQuickReplyEnabled(getContext()));
    }

    /**
     * Called by the quick-reply close button.
     */
    @Override
    public void dismiss() {
        dismissQuickReply();
    }

    /**
     * The unlock text and the sliding panel are set up here, after the view has a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupUnlockText();
        setupSlidingPanel();
    }

    @Override
    protected void onDetachedFromWindow() {
        DebugLog.log();
        // Resetting the count only after an ad actually showed restarts the countdown in
        // shouldShowPrompt.
        if (adLoaded)
            TimeFormatUtil.setAdSessionCount(getContext(), 0);

        // Detach undoes construction and attach: the pending delay and the shimmer are cancelled,
        // the receiver unregistered, the presenter destroyed and the music controller released.
        handler.removeCallbacks(delayRunnable);
        shimmer.cancel();
        unregisterScreenReceiver();
        if (controller != null)
            controller.release();
        super.onDetachedFromWindow();
    }
}
