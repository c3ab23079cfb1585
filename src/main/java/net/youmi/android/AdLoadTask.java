/*
 * startLoad stores the view and ad data, then starts a new thread on this object whose run calls
 * loadAd; exceptions in either step are logged with separate codes.
 */
package net.youmi.android;

class AdLoadTask implements Runnable {

	// 广告视图对象
	AdView adView;

	// 广告信息对象
	AdData adInfo;

	/**
	 * 启动广告加载线程
	 * 
	 * @param adView
	 * @param adInfo
	 */
	void startLoad(AdView adView, AdData adInfo) {
		try {
			// Null inputs return before the fields are set, so no thread starts.
			if (adView == null || adInfo == null) {
				return;
			}
			this.adView = adView;
			this.adInfo = adInfo;
			new Thread(this).start();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 233);
		}
	}

	@Override
	public void run() {
		try {
			if (adInfo != null && adView != null) {
				adView.loadAd(adInfo);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 234);
		}
	}
}
