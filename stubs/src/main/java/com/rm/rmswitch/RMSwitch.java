package com.rm.rmswitch;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the RMSwitch library (com.rm.rmswitch), which is not served here: a switch view
 * that toggles on click and tells its observers whenever its state changes.
 */
public class RMSwitch extends SwitchCompat {

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }

    // Not initialised here: the super constructor may call setChecked before field initialisers run.
    private List<RMSwitchObserver> observers;

    public RMSwitch(Context context) {
        super(context);
    }

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        if (observers == null) observers = new ArrayList<>();
        observers.add(observer);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && observers != null) {
            for (RMSwitchObserver observer : new ArrayList<>(observers)) {
                observer.onCheckStateChange(this, checked);
            }
        }
    }
}
