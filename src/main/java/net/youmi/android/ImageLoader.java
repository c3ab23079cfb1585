/*
 * Resolves and caches the icon images for four banner sizes, and adds thin wrappers over
 * ImageCache, bitmap scaling and background downloads. Each icon URL is decoded once from a
 * StringTable pair and kept in a static field. getIcon maps a size to its URL getter and its
 * bitmap field, and loads through ImageCache only while that field is null. The loaders log
 * failures with an error code and return null rather than throwing.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.InputStream;

class ImageLoader
{
	/**
	 * These static caches are shared by every caller in the process; null means not yet resolved
	 * or not yet loaded.
	 */
	static String smallIconUrl;
	static String mediumIconUrl;
	static String largeIconUrl;
	static String xLargeIconUrl;
	static Bitmap iconSmall;
	static Bitmap iconMedium;
	static Bitmap iconLarge;
	static Bitmap iconXLarge;

	/**
	 * Decodes once and caches. The hex decoder goes first, and xorDecodeHex only runs when its
	 * trimmed result is empty. Exceptions are swallowed, so the result can be null.
	 */
	static String getSmallIconUrl()
	{
		if (smallIconUrl != null)
		{
			return smallIconUrl;
		}

		try
		{
			if (smallIconUrl == null)
			{
				smallIconUrl = InputBarView.decryptHexString(StringTable.encodedS, StringTable.encodedT);
				smallIconUrl = smallIconUrl.trim();

				if (smallIconUrl.length() == 0)
				{
					smallIconUrl = AdImageLoader.xorDecodeHex(StringTable.encodedS, StringTable.encodedT);
				}
			}

			// Reached only when the fallback decoder returns null; the field stays null, so the
			// next call decodes again. If the first decoder returns null, trim throws and the
			// catch returns the null field.
			if (smallIconUrl == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return smallIconUrl;
	}

	/**
	 * Same decode-and-cache rule as getSmallIconUrl, over encodedU and encodedV.
	 */
	static String getMediumIconUrl()
	{
		if (mediumIconUrl != null)
		{
			return mediumIconUrl;
		}

		try
		{
			if (mediumIconUrl == null)
			{
				mediumIconUrl = InputBarView.decryptHexString(StringTable.encodedU, StringTable.encodedV);
				mediumIconUrl = mediumIconUrl.trim();

				if (mediumIconUrl.length() == 0)
				{
					mediumIconUrl = AdImageLoader.xorDecodeHex(StringTable.encodedU, StringTable.encodedV);
				}
			}

			if (mediumIconUrl == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return mediumIconUrl;
	}

	/**
	 * Same decode-and-cache rule as getSmallIconUrl, over encodedW and encodedX.
	 */
	static String getLargeIconUrl()
	{
		if (largeIconUrl != null)
		{
			return largeIconUrl;
		}

		try
		{
			if (largeIconUrl == null)
			{
				largeIconUrl = InputBarView.decryptHexString(StringTable.encodedW, StringTable.encodedX);
				largeIconUrl = largeIconUrl.trim();

				if (largeIconUrl.length() == 0)
				{
					largeIconUrl = AdImageLoader.xorDecodeHex(StringTable.encodedW, StringTable.encodedX);
				}
			}

			if (largeIconUrl == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return largeIconUrl;
	}

	/**
	 * Same decode-and-cache rule as getSmallIconUrl, over encodedY and encodedZ.
	 */
	static String getXLargeIconUrl()
	{
		if (xLargeIconUrl != null)
		{
			return xLargeIconUrl;
		}

		try
		{
			if (xLargeIconUrl == null)
			{
				xLargeIconUrl = InputBarView.decryptHexString(StringTable.encodedY, StringTable.encodedZ);
				xLargeIconUrl = xLargeIconUrl.trim();

				if (xLargeIconUrl.length() == 0)
				{
					xLargeIconUrl = AdImageLoader.xorDecodeHex(StringTable.encodedY, StringTable.encodedZ);
				}
			}

			if (xLargeIconUrl == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return xLargeIconUrl;
	}

	/**
	 * Sizes 24, 38, 48 and 64 select the small, medium, large and extra-large icon, and any other
	 * value shares the large one. A failed load leaves the field null, so the next call tries
	 * ImageCache again, while a loaded bitmap is kept and returned from then on.
	 */
	static Bitmap getIcon(Context context, int iconSize)
	{
		try
		{
			String imageUrl;

			switch (iconSize)
			{
				case 24:

					imageUrl = getSmallIconUrl();

					if (iconSmall != null)
					{
						return iconSmall;
					}

					iconSmall = loadImage(context, imageUrl);

					return iconSmall;

				case 38:

					imageUrl = getMediumIconUrl();

					if (iconMedium != null)
					{
						return iconMedium;
					}

					iconMedium = loadImage(context, imageUrl);

					return iconMedium;

				case 48:

					imageUrl = getLargeIconUrl();

					if (iconLarge != null)
					{
						return iconLarge;
					}

					iconLarge = loadImage(context, imageUrl);

					return iconLarge;

				case 64:

					imageUrl = getXLargeIconUrl();

					if (iconXLarge != null)
					{
						return iconXLarge;
					}

					iconXLarge = loadImage(context, imageUrl);

					return iconXLarge;

				default:

					imageUrl = getLargeIconUrl();

					if (iconLarge != null)
					{
						return iconLarge;
					}

					iconLarge = loadImage(context, imageUrl);

					return iconLarge;
			}
		}
		catch (Exception localException2)
		{
		}

		return null;
	}

	/**
	 * Same wrapper as loadImage, but it goes through ImageCache.loadCachedBitmapLarge and logs
	 * with a different code.
	 */
	static Bitmap loadBitmap(Context context, String imageUrl)
	{
		Bitmap image = null;

		try
		{
			image = ImageCache.loadCachedBitmapLarge(context, imageUrl);
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 93);
		}

		return image;
	}

	static Bitmap loadImage(Context context, String imageUrl)
	{
		Bitmap image = null;

		try
		{
			image = ImageCache.loadCachedBitmap(context, imageUrl);
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 94);
		}

		return image;
	}

	static InputStream openImageStream(Context context, String imageUrl)
	{
		InputStream stream = null;

		try
		{
			stream = ImageCache.openBitmapStream(context, imageUrl);
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 97);
		}

		return stream;
	}

	/**
	 * Scales b to exactly width by height, stretching it if the aspect ratios differ; sizes of
	 * zero or below fall back to Dimens.defaultWidth and 48.
	 */
	static Bitmap scaleBitmap(int width, int height, Bitmap b)
	{
		try
		{
			if (b == null)
			{
				return null;
			}

			if (width <= 0)
			{
				width = Dimens.defaultWidth;
			}

			if (height <= 0)
			{
				height = 48;
			}

			int oldWidth = b.getWidth();
			int oldHeight = b.getHeight();
			// For example, a 100 by 50 bitmap scaled to 320 by 48 gives sx 3.2 and sy 0.96.
			float sx = (float) width / oldWidth;
			float sy = (float) height / oldHeight;
			Matrix matrix = new Matrix();

			matrix.postScale(sx, sy);

			// Filtering is enabled so the scaled image is smoothed rather than blocky.
			Bitmap b1 = Bitmap.createBitmap(b, 0, 0, oldWidth, oldHeight, matrix, true);

			return b1;
		}
		catch (Exception localException)
		{
		}

		return null;
	}

	/**
	 * Runs ImageLoadTask on a new thread, so this method returns at once. The handler is handed to
	 * that task, and a failure to start the thread is swallowed silently.
	 */
	static void startDownload(Context context, String url, Handler handler, String title, int type)
	{
		try
		{
			Thread imageDownload = new Thread(new ImageLoadTask(context, url, handler, title, type));

			imageDownload.start();
		}
		catch (Exception localException)
		{
		}
	}
}
