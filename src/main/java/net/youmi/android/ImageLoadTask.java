package net.youmi.android;

import android.content.Context;
import android.os.Handler;

/**
 * Runs AdImageLoader.showImageAd on whatever thread executes it, keeping cache and network work
 * off the caller. Exceptions are swallowed.
 */
class ImageLoadTask implements Runnable {

	private final Context context;
	private final String url;
	private final Handler handler;
	private final String tag;
	private final int timeout;

	ImageLoadTask(Context c, String url, Handler handler, String tag,
			int timeout) {
		this.context = c;
		this.url = url;
		this.handler = handler;
		this.tag = tag;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		try {
			AdImageLoader.showImageAd(context, url, handler, tag, timeout);
		} catch (Exception e) {
			// do nothing;
		}
	}

}
