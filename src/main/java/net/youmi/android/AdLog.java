/*
 * Logging helpers under one fixed tag. The debug, trace, exception and delay helpers do nothing.
 * Error, warning and info messages go to android.util.Log only when Log.isLoggable allows that tag
 * and level. Every exception is swallowed.
 */
package net.youmi.android;

import android.util.Log;

import java.text.SimpleDateFormat;

class AdLog {
    final static String LOG_TAG = "UmAd SDK 2.1.3";
	final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * The delay value is ignored, and logDebug is empty, so this logs nothing.
	 */
	static void logDelay(String msg, long delay) {
		logDebug(msg);
	}

	static void logDebug(String msg) {
	}

	static void logTrace(String msg) {
	}

	static void logException(Exception e) {
	}

	static void logError(String msg) {
		try {
			String logTag = LOG_TAG;
			if (Log.isLoggable(logTag, Log.ERROR)) {
				Log.e(logTag, msg);
			}
		} catch (Exception e) {

		}
	}

	static void logErrorCode(String msg, int code) {
		try {
			String logTag = LOG_TAG;
			if (Log.isLoggable(logTag, Log.ERROR)) {
				// A message "timeout" with code 201 is written as "[201]timeout".
				String line = "[" + code + "]" + msg;
				Log.e(logTag, line);
			}
		} catch (Exception e) {

		}
	}

	static void logInfo(String msg) {
		logTagged(msg, LOG_TAG);
	}

	/**
	 * Unlike the other helpers, it takes the caller's tag, which AdRefreshTask uses for the view's
	 * own tag.
	 */
	static void logTagged(String msg, String tag) {
		try {
			String logTag = tag;
			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, msg);
			}
		} catch (Exception e) {

		}
	}

	static void logWarning(String msg) {
		try {
			String logTag = LOG_TAG;
			if (Log.isLoggable(logTag, Log.WARN)) {
				Log.w(logTag, msg);
			}
		} catch (Exception e) {

		}
	}
}
