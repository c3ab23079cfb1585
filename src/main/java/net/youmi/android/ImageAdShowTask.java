/*
 * Puts an ad's image into a slot's image view and, only when that succeeds, marks the slot as type
 * 2 and has the slot's config show it.
 */
package net.youmi.android;

class ImageAdShowTask implements Runnable {
	private final AdData adInfo;

	final AdContainer container;

	ImageAdShowTask(AdContainer adContainer, AdData ai) {
		this.container = adContainer;
		this.adInfo = ai;
	}

	@Override
	public void run() {
		try {
			if (this.container.imageAdView.setImage(this.adInfo)) {
				// This is set before showAd, so the slot reads as an image ad once it is shown. A
				// failed set leaves the old type.
				this.container.currentType = 2;
				this.container.config.showAd(this.container);
			}
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
	}

}
