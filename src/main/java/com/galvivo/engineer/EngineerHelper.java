/*
 * Counts taps per attached view in a counter held by the lambda; attaching replaces the view's
 * click listener.
 */
package com.galvivo.engineer;

import android.view.View;

/**
 * Hidden entry to the engineer log window: five taps on the attached view open it.
 */
public class EngineerHelper {

	private static final int TAPS = 5;

	public static void attach(View view) {
		final int[] taps = {0};
		view.setOnClickListener(v -> {
			if (++taps[0] >= TAPS) {
				// The counter resets, so five more taps open another window.
				taps[0] = 0;
				new LoggerView(v.getContext()).show();
			}
		});
	}
}
