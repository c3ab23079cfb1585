/*
 * Holds one ad's detail as plain mutable fields: the setters fill them and the popup reads them
 * through the getters. Nothing checks what is stored, and each setter keeps the reference it is
 * given. The only behaviour is reportEvent, which starts an AdRequestTask for this ad's id.
 * setAdId must therefore run before any event is reported, or the id sent is 0.
 */
package net.youmi.android;

import android.content.Context;

import java.util.ArrayList;

/**
 * The detail of one ad that the popup shows, as AdRequestor.requestAdDetail reads it. Every field
 * is null until its setter runs; an empty section is never set.
 */
class AdContent {
	/**
	 * Stays 0 until setAdId runs; reportEvent sends whatever is held here.
	 */
	private int adId;
	private String imgUrl;
	private String header;
	private String title;
	private String content;
	private ArrayList<AdViewState> contactWays;
	private AdItem extraContactWays;
	private ArrayList<AdLocation> locations;
	private ArrayList<DownloadInfo> downloads;
	private ArrayList<AdItemInfo> waps;
	private AdInfo search;

	void setAdId(int adId) {
		this.adId = adId;
	}

	int getAdId() {
		return adId;
	}

	void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	String getImageUrl() {
		return imgUrl;
	}

	void setHeader(String header) {
		this.header = header;
	}

	String getHeader() {
		return header;
	}

	void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	void setContent(String content) {
		this.content = content;
	}

	String getContent() {
		return content;
	}

	void setContactWays(ArrayList<AdViewState> contactWays) {
		this.contactWays = contactWays;
	}

	ArrayList<AdViewState> getContactWays() {
		return contactWays;
	}

	void setExtraContactWays(AdItem extraContactWays) {
		this.extraContactWays = extraContactWays;
	}

	AdItem getExtraContactWays() {
		return extraContactWays;
	}

	void setLocations(ArrayList<AdLocation> locations) {
		this.locations = locations;
	}

	ArrayList<AdLocation> getLocations() {
		return locations;
	}

	void setDownloads(ArrayList<DownloadInfo> downloads) {
		this.downloads = downloads;
	}

	ArrayList<DownloadInfo> getDownloads() {
		return downloads;
	}

	void setWaps(ArrayList<AdItemInfo> waps) {
		this.waps = waps;
	}

	ArrayList<AdItemInfo> getWaps() {
		return waps;
	}

	void setSearch(AdInfo search) {
		this.search = search;
	}

	AdInfo getSearch() {
		return search;
	}

	/**
	 * Sends the popup's event, such as a dial (code 0), on a new thread; value names what was
	 * used, such as the number dialled.
	 */
	void reportEvent(Context context, String value, int code) {
		try {
			// Each event gets its own thread, and the caller does not wait for the outcome. A
			// failure to start the thread is only logged, with code 357.
			new Thread(new AdRequestTask(context, adId, value, code)).start();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 357);
		}
	}
}
