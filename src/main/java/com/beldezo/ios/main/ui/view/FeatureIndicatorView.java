/*
 * Shows an on or off indicator drawable for a three-valued status.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veara.ios11.locker.R;

public class FeatureIndicatorView extends AppCompatImageView {

	public enum Status {
		ON, OFF, UNKNOWN
	}

	public FeatureIndicatorView(Context context) {
		super(context);
	}

	public FeatureIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeatureIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setStatus(Status status) {
		// UNKNOWN uses the off drawable; a null status throws from the enum switch.
		switch (status) {
			case ON:
				setImageResource(R.drawable.circle_indicator_on);
				break;
			case OFF:
				setImageResource(R.drawable.circle_indicator_off);
				break;
			case UNKNOWN:
				setImageResource(R.drawable.circle_indicator_off);
				break;
		}
	}
}
