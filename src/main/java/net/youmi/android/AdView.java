/*
 * Three volatile fields link the UI thread and the refresh thread. The attach, detach and
 * visibility callbacks write running and active for AdRefreshTask to read, and nextDelay carries a
 * value back the other way. The size is fixed in the constructor from the screen width, so getAdW
 * and getAdH are ready before layout. setAd takes each fetched ad, and the isShown flag keeps an
 * ad from loading twice.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 广告条视图：应用把它放进布局，附加到窗口后它循环请求并显示广告
 *
 * The banner an app puts in its layout. While it is attached to a window a thread runs
 * AdRefreshTask, which asks AdManager for ads while the window is visible; the ads show in the
 * two slots of an AdAnimationContainer. Its size is known before layout: the screen's width, and
 * a height of 38, 48 or 64 pixels by that width.
 */
public class AdView extends RelativeLayout {

	// The refresh loop goes on while this is true
	volatile boolean running = false;

	// Whether the window is visible; only then does the loop ask for ads
	volatile boolean active = false;

	// The delay AdRefreshTask stored after its last pass, in ms
	volatile long nextDelay = 0;

	// The tag the refresh loop logs under
	String tag = AdLog.LOG_TAG;

	private final int adWidth;
	private final int adHeight;
	final AdAnimationContainer container;
	/**
	 * Kept so the visibility callback can interrupt it and a reattach can check whether it is
	 * still alive.
	 */
	private Thread refreshThread;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adWidth = ScreenUtils.getScreenWidth(context);
		// For example, a 240 px wide screen gets 38, a 480 px screen gets 48 and a 720 px screen
		// gets 64.
		if (adWidth <= 240) {
			adHeight = 38;
		} else if (adWidth <= 480) {
			adHeight = 48;
		} else {
			adHeight = 64;
		}
		// The container posts its view work to a handler on the main looper
		container = new AdAnimationContainer(context, this, new Handler(Looper.getMainLooper()));
		// Only the height is fixed; the width fills the parent.
		addView(container, new LayoutParams(LayoutParams.FILL_PARENT, adHeight));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Taken from the window at attach time, so the first pass of the loop knows whether to
		// fetch without waiting for a visibility change.
		active = getWindowVisibility() == View.VISIBLE;
		// Set before the thread starts, so isAlive already reports true when the new loop first
		// checks it.
		running = true;
		// A loop that is still finishing its last sleep after a detach simply goes on.
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new Thread(new AdRefreshTask(this));
			refreshThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the flag is cleared; the thread is not interrupted, so it ends after its current
		// pass.
		running = false;
		super.onDetachedFromWindow();
	}

	/**
	 * When the window shows again the loop is woken from its sleep, so that the banner asks for
	 * an ad at once; AdRefreshTask goes on after an interrupt.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		boolean wasActive = active;
		active = visibility == View.VISIBLE;
		// Only a change from hidden to visible wakes the loop; for example, VISIBLE reported twice
		// in a row does nothing the second time.
		if (active && !wasActive && refreshThread != null) {
			refreshThread.interrupt();
		}
	}

	long getRefreshDelay() {
		return nextDelay;
	}

	boolean isAlive() {
		return running;
	}

	int getAdW() {
		return adWidth;
	}

	int getAdH() {
		return adHeight;
	}

	/**
	 * Fixed colours: a black background at full opacity (255) with white text.
	 */
	int getBackgroundColor() {
		return Color.BLACK;
	}

	int getBackgroundTransparent() {
		return 255;
	}

	int getTextColor() {
		return Color.WHITE;
	}

	/**
	 * Shows an ad that has not been shown yet; the current ad, handed in again on every pass of
	 * the refresh loop, is left as it is.
	 */
	void setAd(AdData ad) {
		if (ad == null || ad.isShown) {
			return;
		}
		// Marked before loading, so a second call with the same ad returns early even if this load
		// fails.
		ad.isShown = true;
		loadAd(ad);
	}

	/**
	 * Hands the ad to the slot that is not showing; an ad whose data AdData rejected is skipped.
	 * Runs off the UI thread: a GIF is read here, and the container posts its view work.
	 */
	void loadAd(AdData ad) {
		try {
			if (ad != null && ad.valid) {
				container.loadAd(ad);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 358);
		}
	}

	void onAdLoad() {
		AdLog.logInfo("new ad received");
	}

	void connectFailed() {
		AdLog.logWarning("no ad received, will retry");
	}
}
