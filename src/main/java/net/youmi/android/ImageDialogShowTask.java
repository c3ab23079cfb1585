/*
 * Wraps the image dialog in a Runnable, so it can be run later with the context, bitmap and title
 * captured now. Any failure is logged with code 266.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;

class ImageDialogShowTask implements Runnable {
	private final Context context;
	private final Bitmap bitmap;
	private final String title;

	ImageDialogShowTask(Context context, Bitmap bitmap, String title) {
		this.context = context;
		this.bitmap = bitmap;
		this.title = title;
	}

	@Override
	public void run() {
		try {
			ImageDialog.showImageDialog(this.context, this.bitmap, this.title);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 266);
		}
	}

}
