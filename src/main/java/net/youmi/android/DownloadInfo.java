/*
 * Holds one entry of the "downloads" array from an ad detail reply: id, length, URL and title, all
 * kept as the strings that requestAdDetail read.
 */
package net.youmi.android;

class DownloadInfo extends BooleanFlag {
	private String dlid;

	private String len;
	private String url;
	private String title;

	void setDlid(String dlid) {
		this.dlid = dlid;
	}

	String getDlid() {
		return dlid;
	}

	void setUrl(String url) {
		this.url = url;
	}

	String getUrl() {
		return url;
	}

	void setLen(String len) {
		this.len = len;
	}

	String getLen() {
		return len;
	}

	void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}
}
