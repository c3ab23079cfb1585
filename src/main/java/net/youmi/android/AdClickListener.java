/*
 * Turns a tap on the banner into a call to AdManager.handleAdClick on a fresh thread. It passes
 * the container's context and handler, so any dialogs come back on the handler's thread. Failures
 * are only logged.
 */
package net.youmi.android;

import android.view.View;

/**
 * A tap on the banner. AdManager.handleAdClick reaches the network and posts its dialogs to the
 * banner's handler, so it runs on a thread of its own.
 */
class AdClickListener implements View.OnClickListener, Runnable {
	final AdAnimationContainer container;

	AdClickListener(AdAnimationContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		try {
			// Each tap starts its own thread, so quick repeated taps can run several clicks at the
			// same time.
			new Thread(this).start();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 351);
		}
	}

	@Override
	public void run() {
		try {
			AdManager.handleAdClick(container.getContext(), 0, 0,
					container.handler);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 352);
		}
	}
}
