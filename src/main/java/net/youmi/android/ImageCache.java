/*
 * Loads ad images by URL through an on-disk cache under /sdcard, with one directory and one byte
 * budget per image kind. A URL maps to a file named by its MD5 plus an optional key. On a miss,
 * fetchFromNetwork buffers the whole response in memory. writeCacheFile then trims the directory
 * and saves the bytes, and the memory stream is rewound and returned, so the file is not reread. A
 * hit returns a FileInputStream, and callers must close what they get. Failures are logged and
 * become null or false instead of being thrown.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ImageCache {
	// 默认使用thumbnail目录的缓存大小,用于小图片
	private static final long THUMBNAIL_CACHE_SIZE = 1230848L;

	private static final long MB1 = 1048576L;// 1M

	// 默认使用图片目录的缓存大小
	private static final long IMAGE_CACHE_SIZE = MB1 * 2;

	private static final long ICON_CACHE_SIZE = MB1 * 3;

	private static final long BANNER_CACHE_SIZE = MB1 * 3;

	private static final int TYPE_MAP_SIZE = 10;

	// 图片广告缓存过期毫秒数
	// 48 hr
	private static final long EXPIRE = 86400000L * 2;

	/**
	 * Reads the whole HTTP body into memory and returns it as a ByteArrayInputStream, whose
	 * reset() lets callers save it and then read it again from the start. The listener gets step
	 * 10 before connecting and step 20 once the stream is open. Any failure returns null; an
	 * IOException also sends a network-error status to the listener.
	 */
	static InputStream fetchFromNetwork(Context context, String url,
			ProgressListener pl) {
		try {

			InputStream is = null;

			try {

				AdNotifier.notifyProgressStep(pl, 10, "连接服务器");
				is = HttpConnector.getHttpInputStream(context, url);
				AdNotifier.notifyProgressStep(pl, 20, "获取数据");
				AdLog.logInfo("get data from network!");

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] bBufferForReceivingFile = new byte[1024];

				int len = is.read(bBufferForReceivingFile, 0,
						bBufferForReceivingFile.length);

				// A read returning 0 or -1 ends the copy.
				while (len > 0) {
					bos.write(bBufferForReceivingFile, 0, len);
					len = is.read(bBufferForReceivingFile, 0,
							bBufferForReceivingFile.length);
				}

				ByteArrayInputStream bis = new ByteArrayInputStream(bos
						.toByteArray());

				// The network stream is closed here because the caller only gets the in-memory
				// copy.
				try {
					is.close();
				} catch (Exception e) {

				}

				try {
					bos.close();
				} catch (Exception e) {

				}

				return bis;

			} catch (IOException iee) {

				AdNotifier.notifyStatus(pl, "网络异常");

				AdLog.logErrorCode(iee.getMessage(), 38);

				try {
					is.close();
				} catch (Exception e) {

				}
			}

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 39);
		}

		return null;
	}

	/**
	 * A missing or unreadable file is logged with code 65 and gives null.
	 */
	static InputStream openCacheFile(String fullPath) {
		try {
			FileInputStream fis = new FileInputStream(fullPath);

			if (fis != null) {
				AdLog.logInfo("get bitmap from the temporary file cache");
				return fis;
			} else {
				AdLog
						.logWarning("get bitmap from the temporary file cache failed");
				return null;
			}

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 65);
		}

		return null;
	}

	/**
	 * 从网络获取数据流保存到缓存文件，通过返回的文件输入流获取图片，使用完后注意关闭文件流
	 */
	static InputStream openCachedStream(Context context, String url,
			String temporaryCacheDirPath, long maxCacheDirSize,
			boolean needCheckExpire, ProgressListener pl) {
		return openCachedStreamWithKey(context, url, temporaryCacheDirPath,
				maxCacheDirSize, needCheckExpire, null, pl);
	}

	static String buildCacheName(String url, String cacheKey) {
		// A null or blank URL gives null, which callers treat as having no cache entry. The URL is
		// trimmed before hashing, so a URL with surrounding spaces shares the file of its trimmed
		// form. A key of " v2 " gives md5(url) + "v2".
		if (url == null) {
			return null;
		}

		url = url.trim();

		if (url.equals("")) {
			return null;
		}

		// 生成文件名
		String fileName = Md5Hash.md5(url);

		// 附加key
		if (cacheKey != null) {
			cacheKey = cacheKey.trim();
			fileName += cacheKey;
		}

		return fileName;
	}

	/**
	 * 从网络获取数据流保存到缓存文件
	 * 
	 * @param pl
	 *            下载状态回调
	 * @return 返回的文件输入流，注意处理完后要关闭
	 */
	static InputStream openCachedStreamWithKey(Context context, String url,
			String temporaryCacheDirPath, long maxCacheDirSize,
			boolean needCheckExpire, String cacheKey, ProgressListener pl) {

		try {

			String fileName = buildCacheName(url, cacheKey);

			if (fileName == null) {
				return null;
			}

			// The file name is appended directly, so the directory path must end with a separator.
			// A null directory, as when the SD card is not mounted, skips the cache and returns
			// the fetched stream.
			if (temporaryCacheDirPath != null) {
				String fullPath = temporaryCacheDirPath + fileName;

				File imageFile = new File(fullPath);

				// On a miss the data is fetched, saved, rewound and returned.
				if (!imageFile.exists()) {

					InputStream is = ImageCache.fetchFromNetwork(context, url,
							pl);
					if (is != null) {
						writeCacheFile(fullPath, temporaryCacheDirPath,
								maxCacheDirSize, is);
						// This rewinds the ByteArrayInputStream that writeCacheFile read to its
						// end. It works whether or not the save succeeded, so the image is still
						// returned when the disk write fails.
						is.reset();
						return is;
					} else {
						return null;
					}

				} else {

					if (!needCheckExpire) {
						return ImageCache.openCacheFile(fullPath);
					}

					// 检测文件是否过期
					long createdFileTime = imageFile.lastModified();
					long currentTime = System.currentTimeMillis();

					// Example: a file last modified 49 hours ago exceeds the 48-hour EXPIRE, so it
					// is deleted and refetched; at 47 hours the cached file is opened instead.
					if (currentTime - createdFileTime > EXPIRE) {
						try {
							imageFile.delete();
						} catch (Exception e) {
							AdLog.logErrorCode(e.getMessage(), 64);
						}

						InputStream is = ImageCache.fetchFromNetwork(context,
								url, pl);
						if (is != null) {
							writeCacheFile(fullPath, temporaryCacheDirPath,
									maxCacheDirSize, is);
							is.reset();
							return is;
						} else {
							return null;
						}
					} else {
						return ImageCache.openCacheFile(fullPath);
					}

				}

			} else {

				try {

					return ImageCache.fetchFromNetwork(context, url, pl);

				} catch (Exception e) {
					AdLog.logErrorCode(e.getMessage(), 53);
					return null;
				}

			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 42);
		}

		return null;
	}

	private static boolean writeCacheFile(String fullPath,
			String temporaryCacheDirPath, long maxCacheDirSize, InputStream is) {
		// Trims the directory before saving, so the new file is not counted against the budget; a
		// trim failure is logged and the write still goes ahead. The data is copied 100 bytes at a
		// time into memory and written in one call. Returns true only when at least one byte was
		// written without an exception. The stream is left at its end and is not closed.
		try {

			if (is == null) {
				return false;
			}

			try {
				// 清理缓存
				trimCacheDir(temporaryCacheDirPath, maxCacheDirSize);
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 67);
			}

			// 将数据保存在 /sdcard 缓存区域
			// 记录Bitmap文件
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] bBufferForReceivingFile = new byte[100];

			int len = 0;

			while ((len = is.read(bBufferForReceivingFile, 0,
					bBufferForReceivingFile.length)) > 0) {
				bos.write(bBufferForReceivingFile, 0, len);
			}

			byte[] data = bos.toByteArray();

			if (data != null && data.length > 0) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fullPath);
					fos.write(data, 0, data.length);

					try {
						fos.close();
					} catch (Exception e) {
						AdLog.logErrorCode(e.getMessage(), 41);
					}

					return true;

				} catch (Exception e) {
					AdLog.logErrorCode(e.getMessage(), 54);
					try {
						fos.close();
					} catch (Exception closeError) {

					}
				}
			}

			return false;

		} catch (Exception e) {

			AdLog.logErrorCode(e.getMessage(), 63);

			return false;
		}

	}

	/**
	 * 获取小图缓存的Bitmap
	 */
	static Bitmap loadCachedBitmap(Context context, String url) {
		// Thumbnails are the only kind loaded with the expiry check, so they are refetched after
		// 48 hours; other kinds stay until trimming removes them.
		try {
			ProgressListener pl = null;

			return decodeCachedBitmap(context, url, ImageCache
					.getThumbnailCacheDir(), THUMBNAIL_CACHE_SIZE, true, pl);

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 68);
		}

		return null;
	}

	/**
	 * 获取大图缓存的Bitmap
	 */
	static Bitmap loadCachedBitmapLarge(Context context, String url) {
		// Uses the image directory with a 2 MB budget and no expiry check.
		try {

			ProgressListener pl = null;

			return decodeCachedBitmap(context, url, ImageCache
					.getImageCacheDir(), IMAGE_CACHE_SIZE, false, pl);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 69);
		}

		return null;
	}

	static Bitmap loadCachedBitmapWithListener(Context context, String url,
			ProgressListener pl) {
		// Banners use a 3 MB budget and pass the caller's listener, so progress and network-error
		// status reach it; the other loaders pass none.
		try {

			return decodeCachedBitmapWithKey(context, url,
					ImageCache.getBannerCacheDir(), BANNER_CACHE_SIZE, false,
					null, pl);

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 269);
		}
		return null;
	}

	/**
	 * 加载Bitmap缓存
	 * 
	 * @param url
	 *            地址
	 */
	static BitmapResult loadBitmapInfo(Context context, String url) {
		// Icon files are kept once written. Errors are swallowed without logging and give null.
		try {

			return ImageCache.loadBitmapInfoInDir(context, url, ImageCache
					.getIconCacheDir(), ICON_CACHE_SIZE, null);

		} catch (Exception e) {

		}

		return null;
	}

	static BitmapResult loadBitmapInfoByType(Context context, String url,
			int type) {

		// Type 4 selects the icon directory and type 5 the map directory; any other value returns
		// null without doing any work.
		switch (type) {
		case 4:
			return ImageCache.loadBitmapInfo(context, url);
		case 5:
			return ImageCache.loadTemporaryBitmapInfo(context, url);

		default:
			return null;
		}

	}

	static BitmapResult loadTemporaryBitmapInfo(Context context, String url) {

		try {

			return ImageCache.loadBitmapInfoInDir(context, url, ImageCache
					.getMapCacheDir(), TYPE_MAP_SIZE, null);

		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * 从网络获取数据保存到缓存文件，保存失败时直接解析成Bitmap
	 */
	private static BitmapResult loadBitmapInfoInDir(Context context,
			String url, String dirPath, long maxDirSize, String key) {
		// A cached file gives a result holding only its path, with nothing decoded. A fresh
		// download gives the path when it was saved; otherwise the bytes are decoded in memory and
		// returned as bitmap. Null covers a null directory, a blank URL, a failed fetch and
		// undecodable data. The result's type keeps its default of 1.
		try {

			if (dirPath == null) {
				return null;
			}

			String fileName = buildCacheName(url, key);

			if (fileName == null) {
				return null;
			}

			String fullPath = dirPath + fileName;

			File file = new File(fullPath);

			if (file.exists()) {
				BitmapResult br = new BitmapResult();
				br.loaded = true;
				br.path = fullPath;
				return br;
			}

			try {

				InputStream is = ImageCache.fetchFromNetwork(context, url, null);

				// 写入缓存文件
				if (ImageCache.writeCacheFile(fullPath, dirPath, maxDirSize,
						is)) {
					// 关闭
					try {
						is.close();
					} catch (Exception e) {

					}

					BitmapResult br = new BitmapResult();
					br.loaded = true;
					br.path = fullPath;
					return br;

				} else {
					// 直接解析成bitmap
					is.reset();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// 关闭
					try {
						is.close();
					} catch (Exception e) {

					}

					if (bitmap == null) {
						return null;
					}

					BitmapResult br = new BitmapResult();
					br.loaded = true;
					br.bitmap = bitmap;
					return br;

				}

			} catch (Exception e) {

			}

		} catch (Exception e) {
		}

		return null;
	}

	static InputStream openBitmapStream(Context context, String url) {
		// Shares the 2 MB budget with the image loader but uses its own directory. The caller must
		// close the stream.
		try {
			ProgressListener pl = null;
			return openCachedStream(context, url, ImageCache
					.getLargeImageCacheDir(), IMAGE_CACHE_SIZE, false, pl);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 43);
		}
		return null;
	}

	/**
	 * 获取Bitmap缓存
	 * 
	 * @param url
	 *            图片地址
	 */
	private static Bitmap decodeCachedBitmap(Context context, String url,
			String temporaryCacheDirPath, long maxCacheDirSize,
			boolean needCheckExpire, ProgressListener pl) {
		return decodeCachedBitmapWithKey(context, url, temporaryCacheDirPath,
				maxCacheDirSize, needCheckExpire, null, pl);
	}

	/**
	 * 获取Bitmap缓存
	 * 
	 * @param url
	 *            图片地址
	 */
	private static Bitmap decodeCachedBitmapWithKey(Context context,
			String url, String temporaryCacheDirPath, long maxCacheDirSize,
			boolean needCheckExpire, String cacheKey, ProgressListener pl) {

		// Decodes the stream the cache returns, reports progress 90 and closes it. A null bitmap
		// from undecodable data is returned as it is. A null stream or an exception sends a
		// network-error status instead.
		try {

			if (url == null) {
				return null;
			}

			url = url.trim();

			if (url.equals("")) {
				return null;
			}

			InputStream fis = openCachedStreamWithKey(context, url,
					temporaryCacheDirPath, maxCacheDirSize, needCheckExpire,
					cacheKey, pl);

			if (fis != null) {

				Bitmap bitmap = BitmapFactory.decodeStream(fis);

				AdNotifier.notifyProgress(pl, 90, "加载完成");

				try {
					fis.close();
				} catch (Exception e) {
					AdLog.logErrorCode(e.getMessage(), 44);
				}

				return bitmap;

			} else {
				AdNotifier.notifyStatus(pl, "网络异常");
			}

		} catch (Exception e) {
			AdNotifier.notifyStatus(pl, "网络异常");
			AdLog.logErrorCode(e.getMessage(), 45);
		}

		return null;
	}

	/**
	 * 获取小ICON缓存目录
	 */
	private static String getThumbnailCacheDir() {
		// Each directory getter returns null when storage is not mounted or the directory cannot
		// be made. Stream loaders then fetch without caching, while loadBitmapInfoInDir returns
		// null.
		String path = null;
		try {

			path = ensureCacheDir("/sdcard/youmicache/CD1D37A4A08F465A97D040CCD0FF7D1F/");

			return path;

		} catch (Exception e) {

			AdLog.logErrorCode(e.getMessage(), 76);
		}

		return path;
	}

	/**
	 * 获取图片缓存目录
	 */
	private static String getImageCacheDir() {

		String temporaryCacheDirPath = null;
		try {
			String dir = "/sdcard/youmicache/CBB27B6EF764459EAEEE877D9DA42B6D/";

			temporaryCacheDirPath = ensureCacheDir(dir);

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 46);
		}

		return temporaryCacheDirPath;
	}

	/**
	 * 获取下载图片的缓存目录
	 */
	private static String getLargeImageCacheDir() {

		String temporaryCacheDirPath = null;
		try {

			String dir = "/sdcard/youmicache/1BD3ACC63FA94E5B99B5479664B9CE69/";

			temporaryCacheDirPath = ensureCacheDir(dir);

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 47);
		}

		return temporaryCacheDirPath;
	}

	/**
	 * 获取ICON缓存目录
	 */
	private static String getIconCacheDir() {
		String path = null;

		try {

			path = ensureCacheDir("/sdcard/youmicache/02ECC682A05F4E72AD0DA4C4C2FFC6D9/");

			return path;

		} catch (Exception e) {

			AdLog.logErrorCode(e.getMessage(), 77);
		}

		return path;
	}

	/**
	 * 获取Banner缓存目录
	 */
	private static String getBannerCacheDir() {
		String path = null;

		try {

			path = ensureCacheDir("/sdcard/youmicache/08AFFB08DEBE4CEEB49A1A8A75AE724E/");

			return path;

		} catch (Exception e) {

			AdLog.logErrorCode(e.getMessage(), 78);
		}

		return path;
	}

	/**
	 * 电子地图缓存路径
	 */
	private static String getMapCacheDir() {
		String path = null;
		try {
			path = ensureCacheDir("/sdcard/youmicache/ditu/");

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 78);
		}

		return path;
	}

	/**
	 * 确保缓存目录存在
	 */
	private static String ensureCacheDir(String path) {

		// Returns the path when it already exists or was just created with its parents, and null
		// otherwise.
		try {

			// 未挂载SdCard
			if (!isExternalStorageMounted()) {
				return null;
			}

			File cacheDir = new File(path);

			if (cacheDir.exists()) {
				return path;
			}

			if (cacheDir.mkdirs()) {
				AdLog.logInfo("create temp bitmap dir successed");
				return path;
			} else {
				AdLog.logInfo("create temp bitmap dir failed");
			}

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 48);
		}

		return null;
	}

	private static boolean isExternalStorageMounted() {

		// Only MEDIA_MOUNTED counts; a read-only mount or an exception gives false.
		try {
			String status = Environment.getExternalStorageState();

			// 未挂载SdCard
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				return false;
			}
			return true;

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 49);
		}

		return false;
	}

	/**
	 * 清理缓存目录，逐个删除最旧的文件直到总大小不超过上限；删除失败时停止并返回false
	 */
	private static boolean trimCacheDir(String temporaryCacheDirPath,
			long maxCacheDirSize) {

		try {
			File cacheDir = new File(temporaryCacheDirPath);

			if (!cacheDir.exists()) {
				return false;
			}

			File[] cacheFiles = cacheDir.listFiles();

			if (cacheFiles.length != 0) {
				long cacheSize = 0;
				File deleteFile = null;

				// Each pass sums every file's length and picks the oldest file. If the sum is
				// still over the limit, the next pass deletes that file and lists the directory
				// again. Example: files of 2, 1 and 1 MB against a 3 MB limit total 4 MB, so the
				// oldest is removed and the remaining 2 or 3 MB ends the loop. Because of <=, the
				// later-listed of two equally old files is chosen.
				do {

					cacheSize = 0;

					if (deleteFile != null) {
						try {
							if (!deleteFile.delete()) {
								return false;
							}
							deleteFile = null;
							// 删除了文件，重新获取文件目录
							cacheFiles = cacheDir.listFiles();
						} catch (Exception e) {
							AdLog.logErrorCode(e.getMessage(), 50);
						}
					}

					try {
						for (File f : cacheFiles) {
							cacheSize += f.length();
							if (deleteFile == null) {
								deleteFile = f;
								continue;
							}
							if (f.lastModified() <= deleteFile
									.lastModified()) {
								deleteFile = f;
								continue;
							}
						}
					} catch (Exception e) {
						AdLog.logErrorCode(e.getMessage(), 52);
					}

				} while (cacheSize > maxCacheDirSize);
			}

			return true;
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 79);
		}

		return false;
	}

}
