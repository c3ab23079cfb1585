package net.youmi.android;

class FetchTask implements Runnable {
	private final AdInfo3 adInfo;

	final AdContainer container;

	FetchTask(AdContainer adContainer, AdInfo3 ai) {
		this.container = adContainer;
		this.adInfo = ai;
	}

	@Override
	public void run() {
		try {
			if (this.container.textAdView.bindAd(this.adInfo)) {
				this.container.currentType = 1;
				this.container.config.showAd(this.container);
			}
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
	}

}
