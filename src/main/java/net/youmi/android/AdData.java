/*
 * Holds one banner ad and checks its raw server values. create builds it, and initialize validates
 * the id and content, trims the strings and maps the int type and open mode onto AdType and
 * OpenMode. For image and icon types, initialize loads the bitmap through ImageLoader inside the
 * call, so it waits on that load. The valid flag gates whether AdView loads the ad. Other classes
 * set isShown and isLoaded so that an ad is displayed once and its click is reported once.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 广告信息的封装
 */
class AdData {

	// 判断广告数据是否加载
	boolean isLoaded = false;

	// 判断广告数据是否显示
	boolean isShown = false;

	// 广告信息是否有效
	public boolean valid = false;

	// 广告类型
	AdType type = AdType.TextAd;

	// 广告打开方式
	OpenMode openMode = OpenMode.OpenWithBrower;

	/**
	 * The popup's content, which DialogFactory reads; nothing in this class sets it.
	 */
	AdContent detail;

	// 图片广告资源
	private Bitmap bitmap;

	// 广告标题
	private String title;

	// 广告描述
	protected String description;

	// 广告内容
	protected String adContent;

	// 广告ID
	protected int adId;

	// 动画广告资源URL
	private String gifUrl;

	/**
	 * Returns the instance even when initialize rejects the data, because initialize's result is
	 * ignored here.
	 */
	static AdData create(Context context, int adId, String adContent,
			String title, String description, String url, int type,
			int openMode) {

		AdData adData = new AdData();
		adData.initialize(context, adId, adContent, title, description, url,
				type, openMode);

		return adData;
	}

	boolean initialize(Context context, int adId, String adContent,
			String title, String description, String url, int type,
			int openMode) {
		try {
			// 检查广告Id与广告内容是有效
			if (adId <= 0) {
				// On each early false the fields keep their defaults, so valid stays false and
				// type stays TextAd.
				AdLog.logInfo("ad data error.");
				return false;
			}

			if (adContent == null) {
				AdLog.logInfo("ad data error...");
				return false;
			}

			// Content is trimmed before the empty check, so content made only of whitespace is
			// rejected.
			adContent = adContent.trim();
			if (adContent.equals("")) {
				AdLog.logInfo("ad data error....");
				return false;
			}

			// valid is set once the id and content checks pass, but the type handling below may
			// clear it. The method still returns true in that case.
			this.valid = true;

			// 初始化基础数据
			this.adId = adId;
			this.adContent = adContent;
			// Null url, title and description become empty strings, so the equals calls below
			// cannot throw.
			url = (url == null) ? "" : url.trim();
			title = (title == null) ? "" : title.trim();
			this.title = title;

			// 文字广告中描述信息
			description = (description == null) ? "" : description.trim();
			this.description = description;

			// 广告打开方式
			switch (openMode) {
			// 3 opens as an image and 2 as a popup; for example, openMode 5 falls to the default
			// and opens in the browser.
			case 3:
				this.openMode = OpenMode.OpenWithImage;
				break;
			case 2:
				this.openMode = OpenMode.OpenWithPopupBox;
				break;
			case 1:
			// Any unknown open mode falls back to the browser, the same as 1.
			default:
				this.openMode = OpenMode.OpenWithBrower;
				break;
			}

			// 广告类型
			switch (type) {

			// 动画广告
			case 4:
				this.type = AdType.GifAd;
				// A gif ad without a url is marked invalid but keeps the GifAd type.
				if (url.equals("")) {
					valid = false;
					break;
				}
				gifUrl = url;
				break;

			// 图片广告
			case 2:
				this.type = AdType.ImageAd;

				// 尝试获取广告的资源，并初始化广告信息
				try {
					// Image ads have no fallback, so an exception while loading marks the ad
					// invalid.
					bitmap = ImageLoader.loadBitmap(context, url);
				} catch (Exception e) {
					valid = false;
					AdLog.logErrorCode(e.getMessage(), 320);
				}
				break;

			// 图标广告
			case 3:
				// An icon ad becomes a text ad when its image throws or is null, and stays valid.
				this.type = AdType.IconAd;

				// 发生异常，或初始化失败，启用文字广告
				try {
					bitmap = ImageLoader.loadImage(context, url);
				} catch (Exception e) {
					this.type = AdType.TextAd;
					AdLog.logErrorCode(e.getMessage(), 321);
				}

				// Also covers a load that returns null without throwing.
				if (bitmap == null) {
					this.type = AdType.TextAd;
				}
				break;

			// Type 1 and any unknown type become text ads, whatever the url.
			case 1:
			default:
				this.type = AdType.TextAd;
			}
			return true;
		} catch (Exception e) {
			// Returns false here, which create ignores, so the object keeps whatever fields were
			// set before the exception.
			AdLog.logErrorCode(e.getMessage(), 92);
		}
		return false;
	}

	public String getTitle() {
		return title;
	}

	AdType getType() {
		return type;
	}

	OpenMode getOpenMode() {
		return openMode;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	String getAdContent() {
		return adContent;
	}

	int getAdId() {
		return adId;
	}

	String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object obj) {
		// Same as Object's identity check, so two AdData objects with the same id are still
		// unequal.
		return super.equals(obj);
	}

	String getGifUrl() {
		return gifUrl;
	}

}
