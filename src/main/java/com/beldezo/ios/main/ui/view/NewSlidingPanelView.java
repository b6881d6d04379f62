package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.veara.ios11.locker.R;

/**
 * The control centre that slides up over the lock screen: music controls, a volume slider, the
 * Wi-Fi and torch toggles and a camera shortcut on a blurred, rounded backdrop. The
 * SlidingPanelPresenter binds its parts.
 */
public class NewSlidingPanelView extends FrameLayout {

    private BlurringRelaltiveLayout backdrop;
    private IosStyleSeekBar volumeBar;
    private ToolbarStateView wifiView;
    private ControlCenterAppIcon torchView;
    private ControlCenterAppIcon cameraView;
    private final int[] location = new int[2];
    private boolean drawing;

    public NewSlidingPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.v_new_sliding_panel, this);
        backdrop = (BlurringRelaltiveLayout) findViewById(R.id.sliding_panel_backdrop);
        volumeBar = (IosStyleSeekBar) findViewById(R.id.sliding_panel_volume);
        wifiView = (ToolbarStateView) findViewById(R.id.sliding_panel_wifi);
        torchView = (ControlCenterAppIcon) findViewById(R.id.sliding_panel_torch);
        cameraView = (ControlCenterAppIcon) findViewById(R.id.sliding_panel_camera);
    }

    /**
     * The backdrop blurs the window the panel is in, lined up with what lies under the panel; it
     * is drawn again when the panel moves.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        backdrop.setBlurredView(getRootView());
        getViewTreeObserver().addOnPreDrawListener(followPosition);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(followPosition);
        super.onDetachedFromWindow();
    }

    /**
     * The window the backdrop blurs holds this panel too: the panel leaves itself out of that
     * nested drawing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!drawing) {
            drawing = true;
            try {
                super.dispatchDraw(canvas);
            } finally {
                drawing = false;
            }
        }
    }

    private final ViewTreeObserver.OnPreDrawListener followPosition = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            int x = location[0];
            int y = location[1];
            getLocationOnScreen(location);
            if (x != location[0] || y != location[1]) {
                backdrop.invalidate();
            }
            return true;
        }
    };

    public IosStyleSeekBar getVolumeBar() {
        return volumeBar;
    }

    public ToolbarStateView getWifiView() {
        return wifiView;
    }

    public ControlCenterAppIcon getTorchView() {
        return torchView;
    }

    public ControlCenterAppIcon getCameraView() {
        return cameraView;
    }
}
