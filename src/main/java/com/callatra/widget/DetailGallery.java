package com.callatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import java.util.TimerTask;

/**
 * Banner gallery that advances by itself: the owner schedules scrollTask on a Timer.
 */
@SuppressWarnings("deprecation")
public class DetailGallery extends Gallery {

	/** The running auto-scroll task, cancelled by the owner before a new one is made. */
	public TimerTask scrollTask;

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A task that moves the selection one banner on, on the main thread. */
	public TimerTask createScrollTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's thread, and post moves setSelection onto the
				// view's main thread, where views may be changed.
				post(new Runnable() {
					@Override
					public void run() {
						setSelection(getSelectedItemPosition() + 1);
					}
				});
			}
		};
	}
}
