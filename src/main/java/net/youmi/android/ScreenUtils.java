/*
 * Static screen measures: the width falls back to a default when the display can't be read, and
 * the margin scales with the ad height.
 */
package net.youmi.android;

import android.content.Context;

/**
 * Screen measures the banners lay themselves out by.
 */
class ScreenUtils {
	/**
	 * The screen's width in pixels, 320 when it can't be read.
	 */
	static int getScreenWidth(Context context) {
		try {
			return context.getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 346);
		}
		return Dimens.defaultWidth;
	}

	/**
	 * The banners' text margin, a twelfth of the ad height: 38 gives 3, 48 gives 4 and 64 gives 5.
	 */
	static int getMargin(int adHeight) {
		// Integer division rounds down, so any height under 12 gives a margin of 0.
		return adHeight / 12;
	}
}
