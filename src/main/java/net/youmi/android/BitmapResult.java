/*
 * Carries a loaded image, either as a decoded Bitmap or as a cached file path.
 */
package net.youmi.android;

import android.graphics.Bitmap;

class BitmapResult {
	Bitmap bitmap;
	String path;
	int type = 1;
	boolean loaded = false;
}
