/*
 * Each builder fixes the pairs its own request carries and hands them to build. build puts the
 * common pairs from AdConfig and DeviceInfo first. Because the whole string is encoded a second
 * time, a value's escapes are escaped again. For example, a space becomes "+" and then "%2B", and
 * a "%20"-style escape becomes "%2520".
 */
package net.youmi.android;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the "da" value of each request: key=value pairs joined by '&', each value URL-encoded,
 * then the whole string URL-encoded once more so that it travels as a single query parameter.
 * Every request starts with the app id, the app secret, the app version, the test flag and the
 * network type; each method adds its own pairs.
 */
class AdRequestBuilder {

	/**
	 * A banner request for an ad of width by height pixels.
	 */
	static String buildBannerRequest(Context context, int width, int height) {
		// For example, 320 by 48 adds "&w=320&h=48" before the final encoding.
		return build(context, "w", "" + width, "h", "" + height);
	}

	/**
	 * The click on ad adId, which also asks for its detail; content is the ad's own "sd" value.
	 */
	static String buildClickRequest(Context context, int adId, String content) {
		return build(context, "adid", "" + adId, "sd", content, "act", "click");
	}

	/**
	 * The impression of ad adId.
	 */
	static String buildShowRequest(Context context, int adId, String content) {
		return build(context, "adid", "" + adId, "sd", content, "act", "show");
	}

	/**
	 * An event of the popup, such as a dial (code 0) or an SMS (code 1), on ad adId.
	 */
	static String buildEventRequest(Context context, int adId, String value,
			int code) {
		return build(context, "adid", "" + adId, "ev", "" + code, "val", value);
	}

	/**
	 * The start-up report: the first and last run times and the last known location.
	 */
	static String buildStartUpRequest(Context context, String firstTime,
			String lastTime, String latitude, String longitude, String extra) {
		return build(context, "first", firstTime, "last", lastTime, "lat",
				latitude, "lon", longitude, "ext", extra);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is declared
	 * but not expected.
	 */
	static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Joins the common pairs and the given ones; a null value is sent as "".
	 */
	private static String build(Context context, String... pairs) {
		try {
			StringBuilder da = new StringBuilder();
			da.append("app=").append(encodeParam(AdConfig.getPublisherId()));
			da.append("&sec=").append(encodeParam(AdConfig.getUserId()));
			da.append("&ver=").append(encodeParam(AdConfig.getVersion()));
			// The flag goes as the digit 1 or 0, which needs no encoding.
			da.append("&test=").append(DeviceInfo.isTestMode(context) ? 1 : 0);
			da.append("&net=").append(encodeParam(DeviceInfo.getNetworkType()));
			// Pairs are read two at a time. An odd trailing key has no value and is dropped; for
			// example, ("a", "1", "b") sends only a=1.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				String value = pairs[i + 1] == null ? "" : pairs[i + 1];
				// Keys are appended unencoded, so they must not contain '&' or '='.
				da.append('&').append(pairs[i]).append('=').append(encodeParam(value));
			}
			return encodeParam(da.toString());
		} catch (Exception e) {
			// Any failure gives an empty string instead of an exception.
			AdLog.logErrorCode(e.getMessage(), 348);
		}
		return "";
	}
}
