/*
 * Runs the ad refresh loop for one AdView until the view's running flag is false. On each pass it
 * sets view.nextDelay: while active and visible it asks AdManager for an ad, while active but
 * hidden it picks a fixed 30 s, and while paused it uses AdManager's retry delay. It then sleeps
 * for the view's refresh delay. The flags and the delay field are written from elsewhere and read
 * on this thread.
 */
package net.youmi.android;

import android.view.View;

/**
 * 循环请求广告的线程任务，每次请求后按间隔休眠
 */
class AdRefreshTask implements Runnable {
	final AdView view;

	AdRefreshTask(AdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		long now = 0;
		int passes = 0;
		int visiblePasses = 0;
		int hiddenPasses = 0;
		int pausedPasses = 0;
		while (view.running) {
			try {
				passes++;
				if (view.active) {
					AdLog.logInfo("running.");
					if (view.getVisibility() == View.VISIBLE) {
						visiblePasses++;
                        view.nextDelay = AdManager.requestAd(view.getContext(),
                                                             view);

					} else {
                        // A hidden view requests nothing and checks again after 30000 ms.
                        view.nextDelay = 30000;
						hiddenPasses++;
					}
				} else {
					pausedPasses++;
					AdLog.logDebug("pause");
					now = System.currentTimeMillis();
                    view.nextDelay = AdManager.computeRetryDelay(now);
				}
				try {

					// On every 50th pass it logs counters as visible.hidden.paused.total.(thread
					// id + visible).
					if (passes % 50 == 0) {
						String tag = "" + visiblePasses + "." + hiddenPasses + "." + pausedPasses + "."
								+ passes + "."
                         + (Thread.currentThread().getId() + visiblePasses);
						AdLog.logInfo(tag);
					}
				} catch (Exception ee) {
				}
				AdLog.logDebug("\u8fd0\u884c\u4e2d...");
			} catch (Exception ex) {
				AdLog.logErrorCode(ex.getMessage(), 10);
			}
			try {
				AdLog.logTagged("sleep:" + view.getRefreshDelay(),
						view.tag);
				// The sleep runs after failed passes too. An interrupt is only logged, so the loop
				// ends only when running becomes false.
				Thread.sleep(view.getRefreshDelay());
			} catch (InterruptedException e) {
				AdLog.logErrorCode(e.getMessage(), 15);
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 16);
			}
		}
	}
}
