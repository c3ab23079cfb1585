package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;

class SaveBitmapTask implements Runnable {
	private final Context context;
	private final Bitmap bitmap;
	private final String path;

	SaveBitmapTask(Context context, Bitmap bitmap, String path) {
		this.context = context;
		this.bitmap = bitmap;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			ImageDialog.showImageDialog(this.context, this.bitmap, this.path);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 266);
		}
	}

}
