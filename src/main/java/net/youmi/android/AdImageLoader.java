/*
 * Shows an image ad to the user. It first posts a toast, then tries a cached copy. A cached file
 * path opens in the system image viewer through an ACTION_VIEW intent, and a cached bitmap goes to
 * a dialog. Without a usable cache it fetches the image through ImageCache, decodes it and posts a
 * dialog. Errors are logged or dropped, never thrown. xorDecodeHex repeats AdConfig.xorDecode: hex
 * pairs XORed with a 64-character MD5-derived key stream.
 */
package net.youmi.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.InputStream;

class AdImageLoader {
	final static String[] mediaColumns = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.TITLE };

	static void showImageAd(Context context, String url, Handler handler,
			String title, int type) {

		try {
			/* 运行Toast,提示正在读取 */
			try {
				// The toast is posted to the handler's thread. A failed post is ignored, so
				// loading still goes ahead.
				handler.post(new ToastTask(context));
			} catch (Exception e) {

			}

			// 如果已经有了缓存，则直接显示缓存，否则重新下载
			if (!tryOpenCachedImage(context, url, handler, title, type)) {
				// Runs only when the cache attempt returned false.
				loadAndShowImage(context, url, handler, title);
			}
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
	}

	static void loadAndShowImage(Context context, String url, Handler handler,
			String title) {
		try {
			InputStream is = ImageCache.fetchFromNetwork(context, url, null);
			// BitmapFactory returns null for data it cannot decode, and that null is passed on to
			// showBitmap as is.
			Bitmap bmp = BitmapFactory.decodeStream(is);
			showBitmap(context, bmp, handler, title);
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}

	}

	/**
	 * 显示一个Bitmap内存对象，启动一个Dialog
	 *
	 * @param context
	 * @param bmp
	 * @param handler
	 */
	static void showBitmap(Context context, Bitmap bmp, Handler handler,
			String title) {
		try {
			// Any exception while posting the dialog is silently dropped.
			ImageDialog.postImageDialog(context, bmp, handler, title);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only after handing the image to the viewer or to the dialog. A cached file path
	 * is preferred over a cached bitmap. It returns false when storage is not mounted, the entry
	 * is missing or not loaded, or an exception occurs.
	 */
	static boolean tryOpenCachedImage(Context context, String url,
			Handler handler, String title, int type) {
		try {
			if (isExternalStorageMounted()) {

				BitmapResult info = ImageCache.loadBitmapInfoByType(context,
						url, type);
				if (info != null) {
					if (info.loaded) {
						if (info.bitmap != null || info.path != null) {
							if (info.path != null) {
								String filename = info.path;
								Intent intent = new Intent(Intent.ACTION_VIEW);
								String pathname = "file://" + filename;
								intent.setDataAndType(Uri.parse(pathname),
										"image/*");
								// NEW_TASK is required because the context used to start the
								// activity need not be an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								return true;
							} else if (info.bitmap != null) {
								Bitmap bmp = info.bitmap;
								showBitmap(context, bmp, handler, title);
								return true;
							}
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			AdLog.logError(e.getMessage());
		}
		return false;
	}

	static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or removed storage makes the cache step return
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Same algorithm as AdConfig.xorDecode. On any exception, including odd-length input, it
	 * returns the characters decoded so far.
	 */
	static String xorDecodeHex(String source, String key) {
		StringBuffer ks = new StringBuffer();
		StringBuffer result = new StringBuffer();
		StringBuffer pos = new StringBuffer();

		try {
			String k = Md5Hash.md5(key);
			ks.append(Md5Hash.md5(k.substring(12)));
			ks.append(Md5Hash.md5(k.substring(0, 20)));
			String q = ks.toString();
			int qLen = q.length();
			int srcLen = source.length();

			int cursor = 0;
			for (int i = 0; i < srcLen; i += 2) {
				pos.delete(0, pos.length());
				pos.append(source.charAt(i));
				pos.append(source.charAt(i + 1));

				String codeStr = pos.toString();
				char srcChar = (char) Integer.valueOf(codeStr, 16).intValue();
				char xorChar = q.charAt(cursor);
				char resultChar = (char) (srcChar ^ xorChar);

				result.append(resultChar);

				cursor++;
				cursor = cursor % qLen;
			}
		} catch (Exception e) {
			// 不处理任何异常
		}
		return result.toString();
	}
}
