/*
 * Calls AdRequestor.requestAdDetail on its own thread with the ad's id, content and open mode, and
 * null as the last argument. The return value is dropped, and any exception is logged with code
 * 350.
 */
package net.youmi.android;

import android.content.Context;

/**
 * Reports a click to the server on its own thread; the detail the reply carries is not used.
 */
class DownloadTask implements Runnable {
	private final Context context;
	private final int adId;
	private final String adContent;
	private final OpenMode mode;

	DownloadTask(Context context, int adId, String adContent, OpenMode mode) {
		this.context = context;
		this.adId = adId;
		this.adContent = adContent;
		this.mode = mode;
	}

	@Override
	public void run() {
		try {
			AdRequestor.requestAdDetail(context, adId, adContent, mode, null);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 350);
		}
	}
}
