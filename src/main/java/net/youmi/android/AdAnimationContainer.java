/*
 * Hosts two ad content containers in one banner slot and swaps between them with a randomly chosen
 * transition. loadAd hands new ad data to whichever container is not current. showAd then makes
 * the banner visible, plays the outgoing half of a transition on the other container and the
 * incoming half on the given target, and records that target as current. Transitions are built
 * lazily into a pool of up to ten pairs, and the pool is emptied on detach so it is rebuilt later.
 * While the banner is pressed, an accent colour replaces its bitmap background.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

class AdAnimationContainer extends RelativeLayout implements AdViewHost {

	/**
	 * contentViewA is built with id 1 and contentViewB with id 2; loadAd and showAd choose between
	 * them by comparing a target's id with 1.
	 */
	private AdContainer contentViewA;
	private AdContainer contentViewB;

	AdView adView;

	Handler handler;

	/**
	 * The target last passed to showAd; while it is null, loadAd treats contentViewA as current.
	 */
	AnimationTarget currentTarget;

	/**
	 * Filled one pair per pickTransition call until it holds ten; releaseViews empties it.
	 */
	ArrayList<AnimationPair> transitionPool;

	/**
	 * Kept so onTouchEvent can restore it after the pressed highlight; stays null if the banner
	 * bitmap could not be drawn.
	 */
	BitmapDrawable background;

	/**
	 * Position in effectAnimations, incremented before each read in nextTransitionAnimation.
	 */
	int transitionIndex = 0;

	Random random = new Random();

	/**
	 * Holds the three effect animations that nextTransitionAnimation builds on first use.
	 */
	ArrayList<Animation> effectAnimations;

	int transitionCount = 0;

	public AdAnimationContainer(Context context, AdView adview, Handler handler) {
		super(context);
		this.effectAnimations = new ArrayList<Animation>(3);
		this.pressed = false;
		this.handler = handler;
		this.adView = adview;
		// initViews needs handler and adView assigned first: the containers receive handler, and
		// the layout height comes from adView.getAdH().
		initViews(context);
	}

	void initViews(Context context) {
		// Both containers share these params, full parent width and the ad height, so they overlap
		// in the same slot.
		LayoutParams layoutparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, adView.getAdH());
		// Each container is added in its own try, so if one fails the other is still added and the
		// failed field stays null.
		try {
			contentViewA = new AdContainer(context, this, handler, 1);
			addView(contentViewA, layoutparams);
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 322);
		}
		try {
			contentViewB = new AdContainer(context, this, handler, 2);
			addView(contentViewB, layoutparams);
		} catch (Exception exception1) {
			AdLog.logErrorCode(exception1.getMessage(), 323);
		}
		// Everything starts hidden; only showAd makes the banner visible again.
		hideViews();
		try {
			// The background bitmap is drawn at the ad's width and height with its background
			// colour and transparency.
			Bitmap bitmap = BannerDrawer.createBanner(getAdWidth(),
					getAdHeight(), getBackgroundColor(),
					getBackgroundTransparent());
			if (bitmap != null) {
				background = new BitmapDrawable(bitmap);
				setBackgroundDrawable(background);
			}
		} catch (Exception exception2) {
			AdLog.logErrorCode(exception2.getMessage(), 324);
		}
		setupClickListener();
	}

	/**
	 * Each visibility change has its own try, so a null container does not stop the others from
	 * being hidden.
	 */
	void hideViews() {
		try {
			setVisibility(View.GONE);
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 325);
		}
		try {
			contentViewA.setVisibility(View.GONE);
		} catch (Exception exception1) {
			AdLog.logErrorCode(exception1.getMessage(), 326);
		}
		try {
			contentViewB.setVisibility(View.GONE);
		} catch (Exception exception2) {
			AdLog.logErrorCode(exception2.getMessage(), 327);
		}
	}

	/**
	 * A current target with id 1 sends the data to contentViewB, and any other id sends it to
	 * contentViewA. currentTarget only changes in showAd, so two loadAd calls before a showAd send
	 * both ads to the same container.
	 */
	void loadAd(AdData adData) {
		if (currentTarget == null) {
			currentTarget = contentViewA;
		}
		AdContainer next;
		if (currentTarget.getTargetId() == 1)
			next = contentViewB;
		else
			next = contentViewA;
		next.showAd(adData);
	}

	private void setupClickListener() {
		setOnClickListener(new AdClickListener(this));
	}

	/**
	 * The pair's first animation goes, through onAnimationEnd, to the container that is not the
	 * target; its second goes to the target through onAnimationStart. For example, with a target
	 * of id 1, contentViewB animates out and the target animates in, then becomes currentTarget so
	 * the next loadAd goes to the other container. A null target changes nothing.
	 */
	public void showAd(AnimationTarget target) {
		if (target == null)
			return;
		setVisibility(View.VISIBLE);
		AnimationPair transition = pickTransition();
		if (target.getTargetId() == 1)
			contentViewB.onAnimationEnd(transition.first);
		else
			contentViewA.onAnimationEnd(transition.first);
		target.onAnimationStart(transition.second);
		currentTarget = target;
	}

	/**
	 * These getters forward to adView, so content views reading through AdViewHost see the
	 * AdView's current size and colours.
	 */
	public int getAdHeight() {
		return adView.getAdH();
	}

	public int getAdWidth() {
		return adView.getAdW();
	}

	public int getBackgroundColor() {
		return adView.getBackgroundColor();
	}

	public int getBackgroundTransparent() {
		return adView.getBackgroundTransparent();
	}

	public int getTextColor() {
		return adView.getTextColor();
	}

	/**
	 * GifImageView.nextFrameDelay releases its decoder once this is false.
	 */
	public boolean isAlive() {
		return adView.isAlive();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseViews();
	}

	/**
	 * Each step is guarded separately, so a failure on one container still lets the other and the
	 * pool be cleared. Emptying transitionPool makes pickTransition rebuild pairs from index 0 on
	 * the next showAd.
	 */
	public void releaseViews() {
		try {
			if (contentViewA != null) {
				contentViewA.clearViews();
			}
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 330);
		}
		try {
			if (contentViewB != null) {
				contentViewB.clearViews();
			}
		} catch (Exception exception1) {
			AdLog.logErrorCode(exception1.getMessage(), 331);
		}
		try {
			if (transitionPool != null) {
				transitionPool.clear();
			}
		} catch (Exception exception2) {
			AdLog.logErrorCode(exception2.getMessage(), 332);
		}
	}

	/**
	 * Builds the three effects on first use, then cycles through them by incrementing
	 * transitionIndex and taking it modulo the list size. Starting from 0, successive calls return
	 * index 1 (slide in left), 2 (slide out right), 0 (shake), then 1 again.
	 */
	Animation nextTransitionAnimation() {
		if (effectAnimations == null)
			effectAnimations = new ArrayList<Animation>(3);
		if (effectAnimations.size() <= 0) {
			// A 10-pixel horizontal shift driven by CycleInterpolator(7) oscillates seven times
			// within its 800 ms, which gives a shake.
			TranslateAnimation translateanimation = new TranslateAnimation(
					0.0F, 10F, 0.0F, 0.0F);
			CycleInterpolator cycleinterpolator = new CycleInterpolator(7F);
			translateanimation.setDuration(800L);
			translateanimation.setInterpolator(cycleinterpolator);
			effectAnimations.add(translateanimation);
			// The platform slide animations are loaded and set to the same 800 ms as the shake.
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.slide_in_left);
			animation.setDuration(800L);
			effectAnimations.add(animation);
			Animation animation1 = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.slide_out_right);
			animation1.setDuration(800L);
			effectAnimations.add(animation1);
		}
		transitionIndex++;
		int i = effectAnimations.size();
		if (i == 0)
			return null;
		transitionIndex %= i;
		if (transitionIndex < 0 || transitionIndex >= i) {
			return null;
		}
		return effectAnimations.get(transitionIndex);
	}

	/**
	 * Maps a pool index to a transition builder; indices of 10 or more, and negative ones, give
	 * null. The caller passes the current pool size, so the pool fills in this order.
	 */
	private AnimationPair createTransition(int index) {
		if (index >= 10) {
			return null;
		}
		switch (index) {
		case 0:
			return createSlideDownTransition();
		case 1:
			return createSlideRightTransition();
		case 2:
			return createSlideLeftTransition();
		case 3:
			return createScaleTransition();
		case 4:
			return createRotateFadeInReverse();
		case 5:
			return createRotateFadeIn();
		case 6:
			return createSlideUpTransition();
		case 7:
			return createSlideLeftSimple();
		case 8:
			return createSlideRightSimple();
		case 9:
			return createRotateFadeOutIn90();
		default:
			return null;
		}
	}

	// Builds each of the ten transitions once, then picks one of them at random.
	private AnimationPair pickTransition() {
		try {
			if (transitionPool == null) {
				transitionPool = new ArrayList<AnimationPair>(10);
			}
			// While fewer than ten pairs are pooled, each call builds the next pair and returns
			// it, so the first ten calls play transitions 0 to 9 in order. If that builder returns
			// null, nothing is added, a random pooled pair is used instead, and the same index is
			// tried again on the next call. An empty pool or any exception gives null.
			int count = transitionPool.size();
			if (count < 10) {
				AnimationPair transition = createTransition(count);
				if (transition != null) {
					transitionPool.add(transition);
					return transition;
				}
			}
			if (transitionPool.size() <= 0) {
				return null;
			}
			int index = random.nextInt(transitionPool.size());
			return transitionPool.get(index);
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 333);
			return null;
		}
	}

	/**
	 * The outgoing view turns from 0 to -180 degrees while fading out, and the incoming one turns
	 * from 180 to 0 while fading in, each over 800 ms. FlipAnimation gets half the screen width
	 * and half the ad height, e.g. 240 and 24 for a 480-pixel screen and a 48-pixel ad.
	 */
	private AnimationPair createRotateFadeIn() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			AnimationSet animationset = new AnimationSet(true);
			FlipAnimation flipanimation = new FlipAnimation(0.0F, -180F,
					i / 2, getAdHeight() / 2, 0.0F, false);
			flipanimation.setDuration(800L);
			animationset.addAnimation(flipanimation);
			Animation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(800L);
			animationset.addAnimation(animation);
			AnimationSet animationset1 = new AnimationSet(true);
			FlipAnimation flipanimation1 = new FlipAnimation(180F, 0.0F, i / 2,
					getAdHeight() / 2, 0.0F, false);
			flipanimation1.setDuration(800L);
			animationset1.addAnimation(flipanimation1);
			Animation animation1 = new AlphaAnimation(0.0F, 1.0F);
			animation1.setDuration(800L);
			animationset1.addAnimation(animation1);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 335);
		}
		return null;
	}

	/**
	 * Same as createRotateFadeIn but a quarter turn: out from 0 to -90 degrees, in from 90 to 0.
	 */
	private AnimationPair createRotateFadeOutIn90() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			AnimationSet animationset = new AnimationSet(true);
			FlipAnimation flipanimation = new FlipAnimation(0.0F, -90F, i / 2,
					getAdHeight() / 2, 0.0F, false);
			flipanimation.setDuration(800L);
			animationset.addAnimation(flipanimation);
			Animation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(800L);
			animationset.addAnimation(animation);
			AnimationSet animationset1 = new AnimationSet(true);
			FlipAnimation flipanimation1 = new FlipAnimation(90F, 0.0F, i / 2,
					getAdHeight() / 2, 0.0F, false);
			flipanimation1.setDuration(800L);
			animationset1.addAnimation(flipanimation1);
			Animation animation1 = new AlphaAnimation(0.0F, 1.0F);
			animation1.setDuration(800L);
			animationset1.addAnimation(animation1);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 336);
		}
		return null;
	}

	/**
	 * A quarter turn with the outgoing view going the other way: out from 0 to 90 degrees, in from
	 * 90 to 0.
	 */
	private AnimationPair createRotateFadeInReverse() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			AnimationSet animationset = new AnimationSet(true);
			FlipAnimation flipanimation = new FlipAnimation(0.0F, 90F, i / 2,
					getAdHeight() / 2, 0.0F, false);
			flipanimation.setDuration(800L);
			animationset.addAnimation(flipanimation);
			Animation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(800L);
			animationset.addAnimation(animation);
			AnimationSet animationset1 = new AnimationSet(true);
			FlipAnimation flipanimation1 = new FlipAnimation(90F, 0.0F, i / 2,
					getAdHeight() / 2, 0.0F, false);
			flipanimation1.setDuration(800L);
			animationset1.addAnimation(flipanimation1);
			Animation animation1 = new AlphaAnimation(0.0F, 1.0F);
			animation1.setDuration(800L);
			animationset1.addAnimation(animation1);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 337);
		}
		return null;
	}

	/**
	 * Shrinks to and grows from the centre of the parent. No duration is set here.
	 */
	private AnimationPair createScaleTransition() {
		try {
			ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 0.0F, 1.0F,
					0.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F);
			ScaleAnimation scaleanimation1 = new ScaleAnimation(0.0F, 1.0F,
					0.0F, 1.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F);
			AnimationPair animationpair = new AnimationPair(scaleanimation,
					scaleanimation1, false);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 338);
		}
		return null;
	}

	/**
	 * The outgoing view slides right by the full screen width while fading. The incoming one
	 * starts one screen width to the right and slides back to 0 while fading in, 800 ms each.
	 */
	private AnimationPair createSlideRightTransition() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			AnimationSet animationset = new AnimationSet(true);
			Animation animation = new TranslateAnimation(0.0F, i, 0.0F, 0.0F);
			animation.setDuration(800L);
			animationset.addAnimation(animation);
			Animation animation1 = new AlphaAnimation(1.0F, 0.0F);
			animation1.setDuration(800L);
			animationset.addAnimation(animation1);
			AnimationSet animationset1 = new AnimationSet(true);
			Animation animation2 = new TranslateAnimation(i, 0.0F, 0.0F, 0.0F);
			animation2.setDuration(800L);
			animationset1.addAnimation(animation2);
			Animation animation3 = new AlphaAnimation(0.0F, 1.0F);
			animation3.setDuration(800L);
			animationset1.addAnimation(animation3);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 339);
		}
		return null;
	}

	/**
	 * The outgoing view moves right by the screen width and the incoming one enters from -width on
	 * the left, with no fade and no duration set.
	 */
	private AnimationPair createSlideRightSimple() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			Animation animation = new TranslateAnimation(0.0F, i, 0.0F, 0.0F);
			Animation animation1 = new TranslateAnimation(-i, 0.0F, 0.0F, 0.0F);
			AnimationPair animationpair = new AnimationPair(animation,
					animation1, false);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 340);
		}
		return null;
	}

	/**
	 * Mirror of createSlideRightSimple: out to the left, in from the right.
	 */
	private AnimationPair createSlideLeftSimple() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			Animation animation = new TranslateAnimation(0.0F, -i, 0.0F, 0.0F);
			Animation animation1 = new TranslateAnimation(i, 0.0F, 0.0F, 0.0F);
			AnimationPair animationpair = new AnimationPair(animation,
					animation1, false);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 341);
		}
		return null;
	}

	/**
	 * The outgoing view slides left by the screen width; the incoming one also starts at -width,
	 * so it enters from the left side.
	 */
	private AnimationPair createSlideLeftTransition() {
		try {
			int i = ScreenUtils.getScreenWidth(getContext());
			AnimationSet animationset = new AnimationSet(true);
			Animation animation = new TranslateAnimation(0.0F, -i, 0.0F, 0.0F);
			animation.setDuration(800L);
			animationset.addAnimation(animation);
			Animation animation1 = new AlphaAnimation(1.0F, 0.0F);
			animation1.setDuration(800L);
			animationset.addAnimation(animation1);
			AnimationSet animationset1 = new AnimationSet(true);
			Animation animation2 = new TranslateAnimation(-i, 0.0F, 0.0F, 0.0F);
			animation2.setDuration(800L);
			animationset1.addAnimation(animation2);
			Animation animation3 = new AlphaAnimation(0.0F, 1.0F);
			animation3.setDuration(800L);
			animationset1.addAnimation(animation3);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 342);
		}
		return null;
	}

	/**
	 * A vertical 400 ms variant: the outgoing view rises by the ad height while fading, and the
	 * incoming one starts one ad height below and rises into place.
	 */
	private AnimationPair createSlideUpTransition() {
		try {
			AnimationSet animationset = new AnimationSet(true);
			Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
					-getAdHeight());
			animation.setDuration(400L);
			animationset.addAnimation(animation);
			Animation animation1 = new AlphaAnimation(1.0F, 0.0F);
			animation1.setDuration(400L);
			animationset.addAnimation(animation1);
			AnimationSet animationset1 = new AnimationSet(true);
			Animation animation2 = new TranslateAnimation(0.0F, 0.0F,
					getAdHeight(), 0.0F);
			animation2.setDuration(400L);
			animationset1.addAnimation(animation2);
			Animation animation3 = new AlphaAnimation(0.0F, 1.0F);
			animation3.setDuration(400L);
			animationset1.addAnimation(animation3);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 343);
		}
		return null;
	}

	/**
	 * Opposite of createSlideUpTransition: out downward, and in from one ad height above.
	 */
	private AnimationPair createSlideDownTransition() {
		try {
			AnimationSet animationset = new AnimationSet(true);
			Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
					getAdHeight());
			animation.setDuration(400L);
			animationset.addAnimation(animation);
			Animation animation1 = new AlphaAnimation(1.0F, 0.0F);
			animation1.setDuration(400L);
			animationset.addAnimation(animation1);
			AnimationSet animationset1 = new AnimationSet(true);
			Animation animation2 = new TranslateAnimation(0.0F, 0.0F,
					-getAdHeight(), 0.0F);
			animation2.setDuration(400L);
			animationset1.addAnimation(animation2);
			Animation animation3 = new AlphaAnimation(0.0F, 1.0F);
			animation3.setDuration(400L);
			animationset1.addAnimation(animation3);
			AnimationPair animationpair = new AnimationPair(animationset,
					animationset1, true);
			return animationpair;
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 344);
		}
		return null;
	}

	/**
	 * True while a touch is down or moving; onTouchEvent reads it to choose the background.
	 */
	boolean pressed = false;

	/**
	 * ACTION_DOWN and ACTION_MOVE set pressed, while ACTION_UP and every other action, such as
	 * ACTION_CANCEL, clear it. Returning super.onTouchEvent keeps normal View click handling, so
	 * the AdClickListener set in initViews still receives clicks.
	 */
	public boolean onTouchEvent(MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			break;
		default:
			pressed = false;
			break;
		}
		// Highlight the banner while it is being touched
		try {
			if (pressed) {
				setBackgroundColor(BannerDrawer.accentColor);
			} else if (background != null) {
				setBackgroundDrawable(background);
			}
		} catch (Exception exception) {
			AdLog.logErrorCode(exception.getMessage(), 345);
		}
		return super.onTouchEvent(motionevent);
	}
}
