/*
 * A lazily created singleton that keeps a first and a last timestamp, in seconds, as strings in a
 * Properties file in the app's private storage. load reads both values into the fields, then
 * rewrites the file. That rewrite keeps the first time, or sets it to now if absent, and sets the
 * last time to now. updateLastTime rereads the file and changes only the last time. The getters
 * return the values from before the latest load, or null if load has not run or the file lacks
 * them.
 */
package net.youmi.android;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 读取和保存时间戳的单例
 */
class TimestampStore {
	private static TimestampStore instance = null;
	private String firstTime;
	private String lastTime;

	static TimestampStore getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (null == instance) {
			instance = new TimestampStore();
		}
		return instance;
	}

	/**
	 * 得到从文件读取的第一个时间戳
	 *
	 * @return 时间戳（秒）
	 */
	String getFirstTime() {
		return this.firstTime;
	}

	/**
	 * 得到从文件读取的最后一次时间戳
	 *
	 * @return 时间戳（秒）
	 */
	String getLastTime() {
		return this.lastTime;
	}

	/**
	 * 读取文件，读取以后重新保存一次
	 *
	 * @param context
	 */
	void load(Context context) {

		Properties props = new Properties();

		/*
		 * 读取文件
		 */
		try {
			// On a first run the file does not exist. The exception is ignored, props stays empty
			// and both fields stay null.
			FileInputStream fis = context
					.openFileInput("6B6DA94B758249A59AB92CFA1A855349");
			props.load(fis);
			try {
				fis.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// 文件可能不存在，不处理异常
		}

		// A field is set only when its key is present; otherwise it keeps its earlier value.
		if (props.containsKey("48F406605207409C871A3C9459191884")) {
			this.firstTime = (String) props
					.get("48F406605207409C871A3C9459191884");
		}
		if (props.containsKey("244E323803A84B9CAB38E2CB7FEE1DF0")) {
			this.lastTime = (String) props
					.get("244E323803A84B9CAB38E2CB7FEE1DF0");
		}

		// save keeps the first time read above, or starts it now, and sets the last time to now, so
		// the last time read above is the one from before this call.
		save(context);
	}

	/**
	 * 保存信息到文件
	 *
	 * @param context
	 */
	private void save(Context context) {
		try {
			Properties props = new Properties();
			// Seconds come from integer division of milliseconds, so 12345678 ms is stored as
			// "12345".
			props.put("48F406605207409C871A3C9459191884", firstTime != null ? firstTime
					: "" + (System.currentTimeMillis() / 1000));
			props.put("244E323803A84B9CAB38E2CB7FEE1DF0", ""
					+ (System.currentTimeMillis() / 1000));
			try {
				FileOutputStream fos = context.openFileOutput(
						"6B6DA94B758249A59AB92CFA1A855349",
						Context.MODE_PRIVATE);
				props.store(fos, "");
				try {
					fos.close();
				} catch (Exception e) {
				}
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 228);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 229);
		}
	}

	/**
	 * 读取文件，修改最后一次时间戳，写入文件
	 *
	 * @param context
	 * @return 是否写入成功
	 */
	boolean updateLastTime(Context context) {
		// The other keys, including the first time, survive because the file is reread first. If
		// that read fails, the file is rewritten with only the last time, and the next load sets a
		// new first time.
		try {
			Properties props = new Properties();
			try {
				FileInputStream fis = context
						.openFileInput("6B6DA94B758249A59AB92CFA1A855349");
				props.load(fis);
				try {
					fis.close();
				} catch (Exception e) {
				}
			} catch (Exception e) {
				// 读取失败则忽略
			}
			props.put("244E323803A84B9CAB38E2CB7FEE1DF0", ""
					+ (System.currentTimeMillis() / 1000));
			try {
				FileOutputStream fos = context.openFileOutput(
						"6B6DA94B758249A59AB92CFA1A855349",
						Context.MODE_PRIVATE);
				props.store(fos, "");
				try {
					fos.close();
				} catch (Exception e) {
				}
				// Returns true only after the file has been written.
				return true;
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 230);
				return false;
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 231);
			return false;
		}
	}
}
