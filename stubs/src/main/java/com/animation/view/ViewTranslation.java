package com.animation.view;

import android.view.View;

/**
 * Stands in for the com.animation.view helper (not served here): hands on to the framework's
 * View translation.
 */
public class ViewTranslation {
    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
