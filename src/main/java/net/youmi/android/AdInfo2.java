package net.youmi.android;

/**
 * One "locations" entry of the popup. Fields start null, and setters store values unchanged.
 */
class AdInfo2 {
	private String title;
	private String url;
	private String description;
	private String imageUrl;
	private String address;

	void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	void setUrl(String url) {
		this.url = url;
	}

	String getUrl() {
		return url;
	}

	void setDescription(String description) {
		this.description = description;
	}

	String getDescription() {
		return description;
	}

	void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	String getImageUrl() {
		return imageUrl;
	}

	void setAddress(String address) {
		this.address = address;
	}

	String getAddress() {
		return address;
	}
}
