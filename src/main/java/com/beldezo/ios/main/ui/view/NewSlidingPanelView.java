package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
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
     * The backdrop blurs what the panel slides over: the main (first) child of the
     * SlidingUpPanelLayout that holds the panel.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View child = this;
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; child = (View) parent, parent = parent.getParent()) {
            if (parent instanceof SlidingUpPanelLayout) {
                View main = ((ViewGroup) parent).getChildAt(0);
                if (main != child) {
                    backdrop.setBlurredView(main);
                }
                break;
            }
        }
    }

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
