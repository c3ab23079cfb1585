/*
 * Shows one banner bitmap in an ImageView sized to the ad slot of an AdViewHost, and handles its
 * show and hide animations. The constructor calls setup, which fixes the view height; setImage
 * then rescales each new bitmap to the slot's width and height. Hiding takes two steps:
 * hideAnimated sets hideOnEnd and starts an animation, and when the View reports that the
 * animation ended, the view turns GONE and the AdContainer callback is told to hide.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class AdImageView extends ImageView
  implements AnimationTarget
{
  /**
   * Host that supplies the target ad width and height read by setup and setImage.
   */
  AdViewHost slot;
  /**
   * Index reported by getTargetId; -1 is only the field default, because the constructor's call to
   * setup always overwrites it.
   */
  int position = -1;
  /**
   * Set by hideAnimated and cleared by onAnimationStart; onAnimationEnd reads it to tell whether
   * the animation that just finished was a hide.
   */
  boolean hideOnEnd = false;
  /**
   * Receives hide() after a hide animation ends; when null, only the view itself is hidden.
   */
  AdContainer callback;

  public AdImageView(Context paramContext, AdViewHost paramAdViewHost, AdContainer paramAdContainer, int paramInt)
  {
    super(paramContext);
    this.callback = paramAdContainer;
    // Sets slot, position and the height bounds; this must run before setImage, which reads slot.
    setup(paramContext, paramAdViewHost, paramInt);
  }

  /**
   * Scales the bitmap on each axis separately to exactly the slot size, so the aspect ratio may
   * change. Example: a 320x50 bitmap in a 480x75 slot gives factors 1.5 and 1.5 and a 480x75
   * result. Returns false for missing data or any exception, leaving the current image in place.
   */
  public boolean setImage(AdData paramAdData)
  {
    try
    {
      if ((paramAdData == null) || (paramAdData.getBitmap() == null))
        return false;
      AdLog.logDebug("new Image");
      Bitmap localBitmap = paramAdData.getBitmap();
      int j = localBitmap.getWidth();
      int k = localBitmap.getHeight();
      int m = this.slot.getAdWidth();
      int n = this.slot.getAdHeight();
      // Float division keeps fractional factors; integer division would turn 480/320 into 1.
      float f1 = (float)m / j;
      float f2 = (float)n / k;
      Matrix localMatrix = new Matrix();
      localMatrix.postScale(f1, f2);
      // filter=true smooths the pixels of the scaled copy.
      Bitmap localBitmap1 = Bitmap.createBitmap(localBitmap, 0, 0, j, k, localMatrix, true);
      BitmapDrawable localBitmapDrawable = new BitmapDrawable(localBitmap1);
      setImageDrawable(localBitmapDrawable);
      return true;
    }
    catch (Exception localException)
    {
      return false;
    }
  }

  @Override
  public void playAnimation(Animation paramAnimation)
  {
    try
    {
      startAnimation(paramAnimation);
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
    // The flag is cleared first so that a hide started earlier does not hide the view when this
    // new animation ends.
    this.hideOnEnd = false;
    setVisibility(View.VISIBLE);
    try
    {
      if (paramAnimation != null)
        startAnimation(paramAnimation);
    }
    catch (Exception localException)
    {
    }
  }

  public void hideAnimated(Animation paramAnimation)
  {
    // The flag must be set before the animation starts, because onAnimationEnd reads it.
    this.hideOnEnd = true;
    try
    {
      if (paramAnimation != null)
        startAnimation(paramAnimation);
    }
    catch (Exception localException)
    {
      AdLog.logError(localException.getMessage());
    }
  }

  @Override
  protected void onAnimationEnd()
  {
    // Runs after every animation this view finishes; only one started through hideAnimated, with
    // the flag still set, hides the view and notifies the callback.
    super.onAnimationEnd();
    try
    {
      if (this.hideOnEnd)
      {
        setVisibility(View.GONE);
        if (this.callback != null)
          this.callback.hide();
      }
    }
    catch (Exception localException)
    {
    }
  }

  public void setup(Context paramContext, AdViewHost paramAdViewHost, int paramInt)
  {
    this.slot = paramAdViewHost;
    // position is stored before paramInt is reused below to hold the height.
    this.position = paramInt;
    ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
    setScaleType(localScaleType);
    int height = 48;
    paramInt = paramAdViewHost.getAdHeight();
    // A host reporting zero or a negative height gets a 48-pixel fallback.
    if (paramInt <= 0)
      paramInt = height;
    StringBuilder localStringBuilder = new StringBuilder().append("height of ad:").append(paramInt);
    String str = localStringBuilder.toString();
    AdLog.logDebug(str);
    // Minimum and maximum are pinned to the same value so the view keeps exactly this height.
    setMinimumHeight(paramInt);
    setMaxHeight(paramInt);
  }

  @Override
  public int getTargetId()
  {
    return this.position;
  }

  public void onClose()
  {
  }
}
