/*
 * Two static helpers that screen out missing data. One formats the network type for log lines; the
 * other tells whether external storage is mounted, with false when the check throws.
 */
package net.youmi.android;

import android.content.Context;

/**
 * Short facts about the device for the SDK's log lines and reports.
 */
class PrefsReader {
	/**
	 * The network type in brackets, such as "(wifi)", or "" while none is known. It is appended to
	 * the "Ad loaded." and similar log lines.
	 */
	static String getExternInfo(Context context) {
		String type = DeviceInfo.getNetworkType();
		// Null and empty both give "", so log lines never show "()" or "(null)".
		if (type == null || type.length() == 0) {
			return "";
		}
		return "(" + type + ")";
	}

	/**
	 * Whether pictures can be cached, that is whether external storage is mounted.
	 */
	static boolean isPicEnabled(Context context) {
		try {
			return AdImageLoader.isExternalStorageMounted();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 347);
		}
		return false;
	}
}
