/*
 * Carries one fetch's ad, or null, plus a failure flag that shouldDelay returns as it stands; both
 * start empty and false.
 */
package net.youmi.android;

/**
 * The outcome of one banner fetch. A failed fetch asks AdManager to delay the next one.
 */
class AdFetchResult {

	private boolean failed = false;

	private AdData ad;

	void setFailed(boolean failed) {
		this.failed = failed;
	}

	void setAdData(AdData ad) {
		this.ad = ad;
	}

	AdData getAd() {
		return ad;
	}

	boolean shouldDelay() {
		return failed;
	}
}
