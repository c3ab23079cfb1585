package net.youmi.android;

/**
 * Holds one ad's URLs and texts. Each field is null until its setter runs, and setters store
 * values unchanged.
 */
class AdInfo extends BooleanFlag {
	private String imageUrl;
	private String adText;
	private String landingUrl;
	private String adTitle;

	private String iconUrl;

	void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	String getImageUrl() {
		return this.imageUrl;
	}

	void setAdText(String adText) {
		this.adText = adText;
	}

	void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	String getLandingUrl() {
		return this.landingUrl;
	}

	void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	String getAdTitle() {
		return this.adTitle;
	}

	void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	String getIconUrl() {
		return this.iconUrl;
	}

}
