package net.youmi.android;

class ImageAdShowTask implements Runnable {
	private final AdInfo3 adInfo;

	final AdContainer container;

	ImageAdShowTask(AdContainer adContainer, AdInfo3 ai) {
		this.container = adContainer;
		this.adInfo = ai;
	}

	@Override
	public void run() {
		try {
			if (this.container.imageAdView.setImage(this.adInfo)) {
				this.container.currentType = 2;
				this.container.config.showAd(this.container);
			}
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
	}

}
