/*
 * Renders a glossy ad banner background with a fill colour, a translucent white gradient over the
 * top half, and thin highlight and shadow lines along the edges. drawBanner builds these layers on
 * a scratch bitmap and then paints it onto the caller's canvas at one alpha. createBanner wraps
 * drawBanner to return a new bitmap. getGradient picks a gradient that ends at half the banner
 * height.
 */
package net.youmi.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

class BannerDrawer
{
	static final int glossLight = Color.argb(160, 255, 255, 255);
	static final int glossDim = Color.argb(50, 255, 255, 255);
	static final int borderLight = Color.argb(128, 255, 255, 255);
	static final int borderDark = Color.argb(128, 0, 0, 0);

	static final int shadowColor = Color.argb(80, 0, 0, 0);
	static final int accentColor = Color.argb(150, 0x87, 0xce, 0xfa);

	/**
	 * Each ramp ends at half a banner height: 19 for 38, 24 for 48 and 32 for 64.
	 */
	static final LinearGradient gradientSmall = new LinearGradient(0, 0, 0, 19, glossLight, glossDim, Shader.TileMode.CLAMP);
	static final LinearGradient gradientMedium = new LinearGradient(0, 0, 0, 24, glossLight, glossDim, Shader.TileMode.CLAMP);
	static final LinearGradient gradientLarge = new LinearGradient(0, 0, 0, 32, glossLight, glossDim, Shader.TileMode.CLAMP);

	static String promoText = "星果推荐,精彩无限!";

	/**
	 * Only 38 and 48 are matched, so any other height, such as 64 or 50, gets the 32-pixel ramp.
	 */
	static LinearGradient getGradient(int bannerHeight)
	{
		if (bannerHeight == 38)
		{
			return gradientSmall;
		}

		if (bannerHeight == 48)
		{
			return gradientMedium;
		}

		return gradientLarge;
	}

	/**
	 * Returns null only if allocation fails here; drawBanner logs its own failures, and the bitmap
	 * is then still returned.
	 */
	static Bitmap createBanner(int width, int height, int bgColor, int alpha)
	{
		try
		{
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			Canvas canvas = new Canvas(bitmap);

			drawBanner(canvas, paint, width, height, bgColor, alpha);

			return bitmap;
		}
		catch (Exception e)
		{
		}

		return null;
	}

	public static void drawBanner(Canvas cc, Paint paint, int width, int height, int bgColor, int alpha)
	{
		try
		{
			// Layers go to a scratch bitmap first so that the single alpha applied at the end
			// fades the finished banner evenly, instead of compounding on each layer.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			paint.reset();

			Canvas canvas = new Canvas(bitmap);

			canvas.drawColor(bgColor);
			paint.reset();
			paint.setShader(getGradient(height));

			Rect rectangle = new Rect();

			rectangle.top = 0;
			rectangle.left = 0;
			rectangle.bottom = (height / 2);
			rectangle.right = width;

			canvas.drawRect(rectangle, paint);
			// Each reset drops the gradient shader and the previous colour, so every line is drawn
			// in its own flat colour.
			paint.reset();
			paint.setColor(borderDark);
			canvas.drawLine(0, 0, width, 0, paint);
			paint.reset();
			paint.setColor(borderLight);
			canvas.drawLine(0, 1, width, 1, paint);
			paint.reset();
			paint.setColor(shadowColor);
			canvas.drawLine(0, height - 1, width, height - 1, paint);
			paint.reset();
			paint.reset();
			paint.setAlpha(alpha);
			cc.drawBitmap(bitmap, 0, 0, paint);

			try
			{
				bitmap.recycle();
			}
			catch (Exception ex)
			{
				AdLog.logErrorCode(ex.getMessage(), 190);
			}
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 191);
		}
	}
}
