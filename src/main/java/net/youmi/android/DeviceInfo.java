/*
 * Two static values shared by every thread without locking. One is the test flag, whose getter
 * ignores its context argument. The other is the last network type, which starts as an empty
 * string.
 */
package net.youmi.android;

import android.content.Context;

/**
 * What the SDK knows of the device and its run: the test mode set by AdManager.init and the
 * network type HttpConnector last saw.
 */
class DeviceInfo {
	private static boolean testMode = false;
	private static String networkType = "";

	static void setTestMode(boolean mode) {
		testMode = mode;
	}

	static boolean isTestMode(Context context) {
		return testMode;
	}

	/**
	 * Null is ignored, so the previous value is kept.
	 */
	static void setNetworkType(String type) {
		if (type != null) {
			networkType = type;
		}
	}

	static String getNetworkType() {
		return networkType;
	}
}
