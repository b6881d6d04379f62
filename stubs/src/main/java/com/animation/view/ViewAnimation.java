package com.animation.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Stands in for the com.animation.view helper (not served here): hands on to the framework's
 * View.animate().
 */
public class ViewAnimation {
    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
