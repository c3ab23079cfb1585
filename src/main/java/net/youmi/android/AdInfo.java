package net.youmi.android;

/**
 * Holds the popup's search box: its logo, search id, title, search URL and keyword. Each field is
 * null until its setter runs, and setters store values unchanged.
 */
class AdInfo extends BooleanFlag {
	private String title;
	private String logoUrl;
	private String searchId;
	private String url;

	private String keyword;

	void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return this.title;
	}

	void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	String getSearchId() {
		return this.searchId;
	}

	void setUrl(String url) {
		this.url = url;
	}

	String getUrl() {
		return this.url;
	}

	void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	String getKeyword() {
		return this.keyword;
	}

}
