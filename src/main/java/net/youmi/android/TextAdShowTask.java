package net.youmi.android;

class TextAdShowTask implements Runnable {
	private final AdData adInfo;

	final AdContainer container;

	TextAdShowTask(AdContainer adContainer, AdData ai) {
		this.container = adContainer;
		this.adInfo = ai;
	}

	@Override
	public void run() {
		try {
			// The container's type is set and showAd called only when binding the ad succeeds.
			if (this.container.textAdView.bindAd(this.adInfo)) {
				this.container.currentType = 1;
				this.container.config.showAd(this.container);
			}
		} catch (Exception e) {
			// Failures are logged instead of rethrown, so the task ends quietly.
			AdLog.logError(e.getMessage());
		}
	}

}
