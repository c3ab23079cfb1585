/*
 * Stores the arguments and, when run, calls AdImageLoader.showImageAd on the executing thread,
 * dropping any exception.
 */
package net.youmi.android;

import android.content.Context;
import android.os.Handler;

class ImageLoadTask implements Runnable {

	private final Context context;
	private final String url;
	private final Handler handler;
	private final String title;
	private final int type;

	ImageLoadTask(Context c, String url, Handler handler, String title,
			int type) {
		this.context = c;
		this.url = url;
		this.handler = handler;
		this.title = title;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			AdImageLoader.showImageAd(context, url, handler, title, type);
		} catch (Exception e) {
			// do nothing;
		}
	}

}
