package net.youmi.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

/**
 * All state is static, so every AdView in the process shares one current ad, one set of timestamps
 * and one set of in-progress flags.
 */
public class AdManager {
	// Whether an ad fetch is in progress
	private static boolean isFetching = false;

	// The timestamp of the last handled ad result
	static long lastAdTime = 0;

	private static boolean started = false;

	// Timestamp when the last fetch started
	private static long fetchStartTime = 0;

	// The currently loaded ad content
	static AdData ad = null;

	// Previous tick timestamp used to measure elapsed time
	private static long prevTickTime = 0;

	// Accumulated elapsed time in ms
	private static long totalElapsed = 0;

	// Whether a request is in progress
	private static boolean isRequesting = false;

	// Maximum allowed gap for tick (ms)
	private static long maxTickGap = 200000L;

	// Timestamp of the last request attempt
	private static long lastRequestAttempt = 0;

	/**
	 * Returns the accumulated elapsed time measured by the manager
	 * 
	 * @return accumulated elapsed time in ms
	 */
	static long getTotalElapsed() {
		return totalElapsed;
	}

	/**
	 * Update the internal elapsed time counter
	 */
	static void tickElapsed() {
		try {
			long now = System.currentTimeMillis();
			long diff = 0;
			// On the first tick prevTickTime is 0, so diff stays 0 and only the timestamp is
			// stored.
			if (prevTickTime > 0) {
				diff = now - prevTickTime;
			}
			// Only add elapsed time if the increment is within the allowed gap
			if (diff < maxTickGap) {
				totalElapsed += diff;
			}
			prevTickTime = now;
		} catch (Exception e) {
		}
	}

	/**
	 * Return whether we are in test mode
	 * 
	 * @param context
	 *            application context
	 * @return true if test mode is enabled
	 */
	public static boolean isInTestMode(Context context) {
		// Checking test mode also advances the elapsed counter.
		tickElapsed();
		return DeviceInfo.isTestMode(context);
	}

	/**
	 * Request an ad if needed and return the next polling delay
	 * 
	 * RequestAd sets ad info to the current ad, and returns the amount of
	 * milliseconds after which you should poll or try again
	 * 
	 * @param context
	 *            application context
	 * @param adView
	 *            the AdView that will display the ad
	 * @return recommended delay in milliseconds until next attempt
	 */
	static long requestAd(Context context, AdView adView) {
		long result;

		// Each missing permission returns a fixed one-minute delay before any shared state is
		// touched.
		if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
			AdLog.logError("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
			return 60000L;
		}
		if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED) {
			AdLog.logError("Cannot request an ad without READ_PHONE_STATE permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" />");
			return 60000L;
		}
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED) {
			AdLog.logError("Cannot request an ad without ACCESS_NETWORK_STATE permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />");
			return 60000L;
		}

		long currentTime = System.currentTimeMillis();

		tickElapsed();

		// A second call within 50 s of an attempt still marked as requesting only re-shows the
		// current ad. After 50 s the flag is treated as stale and a new attempt goes ahead.
		if (isRequesting && currentTime - lastRequestAttempt < 50000L) {
			// A request is already running: keep showing the current ad
			showAd(adView);
			return computeRetryDelay(currentTime);
		}

		lastRequestAttempt = currentTime;
		isRequesting = true;

		// This runs on every attempt that passes the guard above; sendStartupLog decides whether
		// anything is actually sent.
		sendStartupLog(context);

		try {
			long timeSinceLastAd = currentTime - lastAdTime;
			// A fetch starts only when the time since the last handled result exceeds both the
			// request interval and the retry interval.
			if (timeSinceLastAd > AdConfig.getRequestIntervalMillis()) {
				if (timeSinceLastAd > AdConfig.getRetryIntervalMillis()) {
					if (isFetching) {
						// A fetch is still running; only start a new one
						// after a minute
						if (currentTime - fetchStartTime >= 60000L) {
							if (ad != null) {
								try {
									new AdLoadTask().startLoad(adView, ad);
								} catch (Exception e) {
									AdLog.logErrorCode(e.getMessage(), 303);
								}
							}
							result = fetchAd(context, adView, currentTime);
							isRequesting = false;
							return result;
						} else {
							// Continue to show current ad
							showAd(adView);
							isRequesting = false;
							return computeRetryDelay(currentTime);
						}
					} else {
						// Not currently fetching
						if (ad != null) {
							try {
								AdLoadTask loadTask = new AdLoadTask();
								loadTask.adInfo = ad;
								loadTask.adView = adView;
								new Thread(loadTask).start();
							} catch (Exception e) {
							}
						}
						// fetchAd runs on the calling thread; only the load of the existing ad
						// goes to a new thread.
						result = fetchAd(context, adView, currentTime);
						isRequesting = false;
						return result;
					}
				} else {
					// Continue to show current ad
					showAd(adView);
					isRequesting = false;
					return computeRetryDelay(currentTime);
				}
			} else {
				// Continue to show current ad
				showAd(adView);
				isRequesting = false;
				return computeRetryDelay(currentTime);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 186);
			isRequesting = false;
		} finally {
			isRequesting = false;
		}
		// return a delay for retry
		return computeRetryDelay(currentTime);
	}

	/**
	 * Compute how long until the next update
	 * 
	 * @param now
	 *            current timestamp
	 * @return delay in ms until next update
	 */
	static long computeRetryDelay(long now) {
		try {
			// Due time is lastAdTime plus the next delay. Example with a 60000 ms delay and
			// lastAdTime 100000: at now 130000, 30000 ms remain, so it waits 15000. At now 150000,
			// 10000 ms remain, so it waits 10000. If the due time has passed, it waits 15000.
			long elapsed = now - (lastAdTime + AdConfig.getNextDelayMillis());
			if (elapsed >= 0L) {
				// The next ad is already due, retry soon
				return 15000L;
			}
			long remaining = -elapsed;
			// If remaining less than 20 seconds, wait for the remaining time
			if (remaining < 20000L) {
				return remaining;
			} else {
				// Otherwise wait half of the remaining time
				return remaining / 2L;
			}
		} catch (Exception e) {
			return 10000L;
		}
	}

	/**
	 * Send startup log if throttling allows
	 * 
	 * @param context
	 *            application context
	 */
	static void sendStartupLog(Context context) {
		try {
			// Nothing is sent in test mode, and otherwise only while
			// AdRequestThrottle.isStartUp() returns true.
			if (!DeviceInfo.isTestMode(context)) {
				if (AdRequestThrottle.isStartUp()) {
					AdLog.logDebug("sendStartUpLog1");
					new StartupLogTask().start(context);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Show the ad in the given AdView
	 * 
	 * @param adView
	 *            the AdView to update
	 */
	private static void showAd(AdView adView) {
		try {
			// A null adView is skipped. The ad itself may be null and is passed on as is.
			if (adView != null) {
				adView.setAd(ad);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 184);
		}
	}

	/**
	 * Notify AdView that connection failed
	 * 
	 * @param adView
	 *            the AdView to notify
	 */
	private static void reportConnectFailed(AdView adView) {
		try {
			if (adView != null) {
				adView.connectFailed();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Apply new ad content to current ad and update AdView
	 * 
	 * @param context
	 *            application context
	 * @param newAd
	 *            new AdData to apply
	 * @param adView
	 *            AdView to update
	 */
	static void applyAd(Context context, AdData newAd, AdView adView) {
		try {
			// The flag is cleared and the time stamped before newAd is checked, so a null result
			// also restarts the request interval.
			isFetching = false;
			lastAdTime = System.currentTimeMillis();
			if (newAd != null) {
				ad = newAd;
				int adId = newAd.getAdId();
				String adContent = newAd.getAdContent();
				// ad and newAd are the same object here, so the new ad always starts as not shown.
				ad.isShown = false;
				try {
					new Thread(new AdShowReportTask(context, adId, adContent))
							.start();
				} catch (Exception e) {
					AdLog.logErrorCode(e.getMessage(), 180);
				}
				// Unlike showAd, this needs a non-null adView. Otherwise the exception is logged
				// with 181 after ad has already been replaced.
				adView.onAdLoad();
				showAd(adView);
			} else {
				AdLog.logWarning(" load ad faild");
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 181);
		}
	}

	/**
	 * Fetch a new ad
	 * 
	 * @param context
	 *            application context
	 * @param adView
	 *            AdView to show fresh ads
	 * @param now
	 *            current timestamp
	 * @return delay in ms until next update
	 */
	static long fetchAd(Context context, AdView adView, long now) {
		try {
			isFetching = true;
			// requestAd reads this to decide whether a running fetch is older than 60 s.
			fetchStartTime = System.currentTimeMillis();

			try {
				// A null adView throws here, and the exception is logged with 187.
				AdFetchResult loadResult = AdRequestor.loadAd(context,
						adView.getAdW(), adView.getAdH());
				if (loadResult != null) {
					if (loadResult.shouldDelay()) {
						// When an ad is also applied, applyAd resets lastAdTime to the current
						// time, so this 15 s shift only lasts when no ad is applied.
						lastAdTime += 15000L; // postpone the next request by 15s
						if (loadResult.getAd() == null) {
							reportConnectFailed(adView);
						} else {
							applyAd(context, loadResult.getAd(), adView);
						}
					} else {
						// With no delay and no ad, lastAdTime keeps its old value, so the next
						// requestAd may fetch again at once.
						if (loadResult.getAd() != null) {
							applyAd(context, loadResult.getAd(), adView);
						}
					}
				} else {
					AdLog.logInfo("get ad failed");
				}
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 187);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 188);
		}
		// This is reached on every path, so isFetching is always false when fetchAd returns.
		isFetching = false;

		// Return a delay until next update
		return computeRetryDelay(now);
	}

	/**
	 * Initialize the AdManager with application id, secret, interval and test
	 * flag
	 * 
	 * @param appId
	 *            publisher/app id
	 * @param secret
	 *            user secret
	 * @param intervalSeconds
	 *            request interval in seconds
	 * @param testMode
	 *            flag enabling test mode
	 */
	public static void init(String appId, String secret, int intervalSeconds,
			boolean testMode) {
		DeviceInfo.setTestMode(testMode);
		AdConfig.setPublisherId(appId);
		AdConfig.setUserId(secret);
		AdConfig.setRequestInterval(intervalSeconds);
		AdLog.logInfo("current sdk version is youmi android sdk 2.1.1");
		AdLog.logInfo("App ID is set to " + appId);
		AdLog.logInfo("App Sec is set");
		AdLog.logInfo("Requesting fresh ads every " + intervalSeconds
				+ " seconds.");
	}

	/**
	 * Convenience init that also sets app version
	 */
	public static void init(String appId, String secret, int intervalSeconds,
			boolean testMode, String appVersion) {
		// The version is set before the main init runs and its logging.
		AdConfig.setVersion(appVersion);
		AdLog.logInfo("your app version is " + appVersion);
		init(appId, secret, intervalSeconds, testMode);
	}

	/**
	 * Report that an ad was shown and return boolean as returned by
	 * AdRequestor.reportAdShown
	 * 
	 * @param context
	 *            application context
	 * @param adId
	 *            ad id
	 * @param adContent
	 *            ad content
	 * @return result of reporting shown event
	 */
	static boolean reportAdShown(Context context, int adId, String adContent) {
		// Any exception becomes false.
		try {
			return AdRequestor.reportAdShown(context, adId, adContent);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Handle ad click actions (dialogs, browser, download)
	 * 
	 * @param context
	 *            application context
	 * @param x
	 *            click x
	 * @param y
	 *            click y
	 * @param handler
	 *            handler for UI operations
	 * @return true if handled
	 */
	static boolean handleAdClick(Context context, int x, int y, Handler handler) {
		try {
			if (context == null) {
				AdLog.logWarning("context is null,click cancel");
				return false;
			}
			if (ad == null) {
				AdLog.logWarning("ad is null,click cancel");
				return false;
			}
			// The local copy keeps one ad for the whole click even if applyAd replaces the static
			// ad meanwhile.
			AdData adInfo = ad;
			if (adInfo.getOpenMode() == OpenMode.OpenWithImage) {
				// Prompt user for large image dialog
				ConfirmDialog confirm = new ConfirmDialog();
				confirm.show(context, adInfo, "即将加载广告大图,是否继续?",
						"\u7ee7\u7eed", "\u53d6\u6d88", handler);
			} else if (adInfo.getOpenMode() == OpenMode.OpenWithBrower) {
				// Both branches open the description URL. The download starts only on the first
				// click; isLoaded then stops it from repeating.
				if (adInfo.isLoaded) {
					openUrl(context, adInfo.description);
				} else {
					openUrl(context, adInfo.description);
					startDownload(context, adInfo.adId, adInfo.adContent,
							adInfo.openMode);
					adInfo.isLoaded = true;
				}
			} else if (adInfo.getOpenMode() == OpenMode.OpenWithPopupBox) {
				try {
					ProgressController progress = new ProgressController();
					progress.showProgress(context, handler, "加载中",
							"取消加载");
					// isLoaded is set even when the result has no ad. A null result throws and is
					// logged with 183.
					if (!adInfo.isLoaded || adInfo.detail == null) {
						AdLoadResult result = AdRequestor.requestAdDetail(context,
								adInfo.adId, adInfo.adContent, adInfo.openMode,
								progress);
						adInfo.isLoaded = true;
						if (result.getAd() != null) {
							adInfo.detail = result.getAd();
						}
					}

					// A cancelled progress or a missing detail falls back to opening the
					// description as a URL, if it is non-empty.
					if (adInfo.detail != null && !progress.isCancelled()) {
						Bitmap bmp = null;
						if (adInfo.detail.getHeader() != null
								&& adInfo.detail.getImageUrl() != null) {
							bmp = ImageCache.loadCachedBitmapWithListener(context,
									adInfo.detail.getImageUrl(), progress);
						}
						AdDialogTask dialogTask = new AdDialogTask(context,
								adInfo, handler, bmp, progress);
						try {
							handler.post(dialogTask);
						} catch (Exception e) {
							AdLog.logErrorCode(e.getMessage(), 182);
						}
					} else {
						if (adInfo.description != null
								&& !adInfo.description.equals("")) {
							try {
								Intent intent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse(adInfo.description));
								// NEW_TASK is needed to start an activity from a context that is
								// not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								AdLog.logError(e.getMessage());
							}
						}
					}
					// Called on both paths, this sets the cancelled flag and posts the cancel
					// task.
					progress.onCancel();
				} catch (Exception e) {
					AdLog.logErrorCode(e.getMessage(), 183);
				}
			}

			// Returns true for any open mode, including ones matched by none of the branches
			// above.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Open a url in the default browser
	 */
	static void openUrl(Context context, String url) {
		try {
			Intent newIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newIntent);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 185);
		}
	}

	/**
	 * Start download thread
	 * 
	 * @return always false
	 */
	static boolean startDownload(Context context, int adId, String adContent,
			OpenMode mode) {
		try {
			DownloadTask downloadTask = new DownloadTask(context, adId,
					adContent, mode);
			new Thread(downloadTask).start();
		} catch (Exception e) {
		}
		// The result is false whether or not the thread started.
		return false;
	}

	/**
	 * Report an event of the current ad's detail
	 * 
	 * @param context
	 *            application context
	 * @param event
	 *            event name
	 * @param code
	 *            event code
	 */
	static void reportEvent(Context context, String event, int code) {
		try {
			// Events are dropped without logging when there is no ad or no detail.
			if (ad != null && ad.detail != null) {
				ad.detail.reportEvent(context, event, code);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 189);
		}
	}
}
