package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.InputStream;

class ImageLoader
{
	static String appKey;
	static String appSecret;
	static String channelId;
	static String packageName;
	static Bitmap iconSmall;
	static Bitmap iconMedium;
	static Bitmap iconLarge;
	static Bitmap iconXLarge;

	/**
	 * Decodes once and caches. The hex decoder goes first, and xorDecodeHex only runs when its
	 * trimmed result is empty. Exceptions are swallowed, so the result can be null.
	 */
	static String getAppKey()
	{
		if (appKey != null)
		{
			return appKey;
		}

		try
		{
			if (appKey == null)
			{
				appKey = InputBarView.decryptHexString(StringTable.encodedS, StringTable.encodedT);
				appKey = appKey.trim();

				if (appKey.length() == 0)
				{
					appKey = AdImageLoader.xorDecodeHex(StringTable.encodedS, StringTable.encodedT);
				}
			}

			// The fallback result is not trimmed. Null is reported as "" but left uncached, so the
			// next call decodes again.
			if (appKey == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return appKey;
	}

	/**
	 * Same decode-and-cache rule as getAppKey, over encodedU and encodedV.
	 */
	static String getAppSecret()
	{
		if (appSecret != null)
		{
			return appSecret;
		}

		try
		{
			if (appSecret == null)
			{
				appSecret = InputBarView.decryptHexString(StringTable.encodedU, StringTable.encodedV);
				appSecret = appSecret.trim();

				if (appSecret.length() == 0)
				{
					appSecret = AdImageLoader.xorDecodeHex(StringTable.encodedU, StringTable.encodedV);
				}
			}

			if (appSecret == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return appSecret;
	}

	/**
	 * Same decode-and-cache rule as getAppKey, over encodedW and encodedX.
	 */
	static String getChannelId()
	{
		if (channelId != null)
		{
			return channelId;
		}

		try
		{
			if (channelId == null)
			{
				channelId = InputBarView.decryptHexString(StringTable.encodedW, StringTable.encodedX);
				channelId = channelId.trim();

				if (channelId.length() == 0)
				{
					channelId = AdImageLoader.xorDecodeHex(StringTable.encodedW, StringTable.encodedX);
				}
			}

			if (channelId == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return channelId;
	}

	/**
	 * Same decode-and-cache rule as getAppKey, over encodedY and encodedZ.
	 */
	static String getPackageName()
	{
		if (packageName != null)
		{
			return packageName;
		}

		try
		{
			if (packageName == null)
			{
				packageName = InputBarView.decryptHexString(StringTable.encodedY, StringTable.encodedZ);
				packageName = packageName.trim();

				if (packageName.length() == 0)
				{
					packageName = AdImageLoader.xorDecodeHex(StringTable.encodedY, StringTable.encodedZ);
				}
			}

			if (packageName == null)
			{
				return "";
			}
		}
		catch (Exception localException)
		{
		}

		return packageName;
	}

	/**
	 * Sizes 24, 38, 48 and 64 each keep their own bitmap; any other size shares the 48 slot. A
	 * null load is not cached, so it is retried.
	 */
	static Bitmap getIcon(Context context, int iconSize)
	{
		try
		{
			String imageUrl;

			switch (iconSize)
			{
				case 24:

					imageUrl = getAppKey();

					if (iconSmall != null)
					{
						return iconSmall;
					}

					iconSmall = loadImage(context, imageUrl);

					return iconSmall;

				case 38:

					imageUrl = getAppSecret();

					if (iconMedium != null)
					{
						return iconMedium;
					}

					iconMedium = loadImage(context, imageUrl);

					return iconMedium;

				case 48:

					imageUrl = getChannelId();

					if (iconLarge != null)
					{
						return iconLarge;
					}

					iconLarge = loadImage(context, imageUrl);

					return iconLarge;

				case 64:

					imageUrl = getPackageName();

					if (iconXLarge != null)
					{
						return iconXLarge;
					}

					iconXLarge = loadImage(context, imageUrl);

					return iconXLarge;

				default:

					imageUrl = getChannelId();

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
	 * Reads from the large cache; errors are logged and give null.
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

	/**
	 * Reads from the normal cache; errors are logged and give null.
	 */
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
	 * Stretches to exactly width by height without keeping the aspect ratio; e.g. 100x50 into
	 * 200x48 gives sx 2.0 and sy 0.96. Non-positive sizes fall back to Dimens.defaultWidth and 48.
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
			float sx = (float) width / oldWidth;
			float sy = (float) height / oldHeight;
			Matrix matrix = new Matrix();

			matrix.postScale(sx, sy);

			Bitmap b1 = Bitmap.createBitmap(b, 0, 0, oldWidth, oldHeight, matrix, true);

			return b1;
		}
		catch (Exception localException)
		{
		}

		return null;
	}

	/**
	 * Starts a new unmanaged thread on every call; a failure to start is ignored.
	 */
	static void startDownload(Context context, String url, Handler clickHandler, String eventTracking, int bannerWidth)
	{
		try
		{
			Thread imageDownload = new Thread(new ImageLoadTask(context, url, clickHandler, eventTracking, bannerWidth));

			imageDownload.start();
		}
		catch (Exception localException)
		{
		}
	}
}
