/*
 * Carries an ad's id and content to a new thread and calls AdManager.reportAdShown there. Any
 * exception is logged with code 349 and goes no further.
 */
package net.youmi.android;

import android.content.Context;

/**
 * Reports one impression of a new ad on its own thread.
 */
class AdShowReportTask implements Runnable {
	private final Context context;
	private final int adId;
	private final String adContent;

	AdShowReportTask(Context context, int adId, String adContent) {
		this.context = context;
		this.adId = adId;
		this.adContent = adContent;
	}

	@Override
	public void run() {
		try {
			AdManager.reportAdShown(context, adId, adContent);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 349);
		}
	}
}
