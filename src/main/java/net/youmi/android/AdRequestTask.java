/*
 * Wraps a call to AdRequestor.sendAdAction in a Runnable with fixed arguments, so it can run on
 * another thread or handler. Failures are logged with code 102.
 */
package net.youmi.android;

import android.content.Context;

class AdRequestTask implements Runnable {

	private final Context context;
    private final int adId;
	private final String value;
	private final int code;

	AdRequestTask(Context c, int adId,String value, int code) {
		this.context = c;
        this.adId = adId;
		this.value = value;
		this.code = code;
	}

	@Override
	public void run() {
		try {
            AdRequestor.sendAdAction(this.context, adId,this.value,
                                                this.code);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 102);
		}

	}

}
