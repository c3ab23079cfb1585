/*
 * Binds an ad into a slot's icon view and, only when binding succeeds, marks the slot as type 3
 * and has the slot's config show it.
 */
package net.youmi.android;

class IconAdShowTask implements Runnable {
	private final AdData adInfo;

	final AdContainer container;

	IconAdShowTask(AdContainer adContainer, AdData ai) {
		this.container = adContainer;
		this.adInfo = ai;
	}

	@Override
	public void run() {
		try {
			if (this.container.iconAdView.bindAd(this.adInfo)) {
				// This is set before showAd, so the slot reads as an icon ad once it is shown. A
				// failed bind leaves the old type.
				this.container.currentType = 3;
				this.container.config.showAd(this.container);
			}
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
	}

}
