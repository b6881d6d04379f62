package com.beldezo.ios;

import com.veara.ios11.locker.R;

/**
 * The styleable attribute arrays the custom views read by index (declared in res/values/attrs.xml).
 */
public class StyleAttrs {
    public static final int[] RobotoTextView = R.styleable.RobotoTextView;
    public static final int[] ToolbarStateView = R.styleable.ToolbarStateView;

    public static class Styleable {
        public static final int[] PxBlurringView = R.styleable.PxBlurringView;
        public static final int[] ControlCenterAppIcon = R.styleable.ControlCenterAppIcon;
        public static final int[] IosStyleSeekBar = R.styleable.IosStyleSeekBar;
    }
}
