package net.youmi.android;

/**
 * Holds one item's URLs and title. Fields start null, and setters store values without any
 * validation.
 */
class AdItem {

	private String title;
	private String imageUrl;
	private String clickUrl;
	private String iconUrl;

	void setTitle(String val) {
		this.title = val;
	}

	String getTitle() {
		return this.title;
	}

	void setImageUrl(String val) {
		this.imageUrl = val;
	}

	String getImageUrl() {
		return this.imageUrl;
	}

	void setClickUrl(String val) {
		this.clickUrl = val;
	}

	String getClickUrl() {
		return this.clickUrl;
	}

	void setIconUrl(String val) {
		this.iconUrl = val;
	}

	String getIconUrl() {
		return this.iconUrl;
	}

}
