/*
 * Holds one AdContainer and, when run, calls that container's config.showAd with it; errors are
 * only logged.
 */
package net.youmi.android;

/**
 * Posted once loadGif has decoded the frames and set currentType to 0; it only switches slots.
 */
class GifAdShowTask implements Runnable {
	final AdContainer container;

	GifAdShowTask(AdContainer adContainer) {
		this.container = adContainer;
	}

	@Override
	public void run() {
		try {
			this.container.config.showAd(this.container);
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
	}

}
