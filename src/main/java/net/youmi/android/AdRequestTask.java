package net.youmi.android;

import android.content.Context;

/**
 * Sends the ad action on whatever thread runs it. Any exception is logged with code 102 and not
 * rethrown.
 */
class AdRequestTask implements Runnable {

	private final Context context;
    private final int adType;
	private final String url;
	private final int timeout;

	AdRequestTask(Context c, int adType,String url, int timeout) {
		this.context = c;
        this.adType = adType;
		this.url = url;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		try {
            AdRequestor.sendAdAction(this.context, adType,this.url,
                                                this.timeout);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 102);
		}

	}

}
