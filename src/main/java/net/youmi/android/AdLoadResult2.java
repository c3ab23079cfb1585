package net.youmi.android;

/**
 * The outcome of one banner fetch. A failed fetch asks AdManager to delay the next one.
 */
class AdLoadResult2 {

	private boolean failed = false;

	private AdInfo3 ad;

	void setFailed(boolean failed) {
		this.failed = failed;
	}

	void setAdData(AdInfo3 ad) {
		this.ad = ad;
	}

	AdInfo3 getAd() {
		return ad;
	}

	boolean shouldDelay() {
		return failed;
	}
}
