/*
 * Wraps four ad views in one LinearLayout: icon, image, text and GIF, given type numbers 3, 2, 1
 * and 0. init builds and hides them all. showAd picks a view from the AdData type and posts a show
 * task to the shared handler. For a GIF it first loads the data and sets currentType to 0.
 * onAnimationStart latches currentType into pendingType. playAnimation and onAnimationEnd route to
 * the child of that latched type, and onAnimationEnd clears it.
 */
package net.youmi.android;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * 广告容器，包含多个类型的广告视图
 *
 *
 */
class AdContainer extends LinearLayout implements AnimationTarget {
    GifImageView gifAdView;
    AdImageView imageAdView;
    AdBannerView textAdView;
    AdIconBannerView iconAdView;

    /**
     * -1 means no type. pendingType is set at animation start and cleared at animation end, so
     * playAnimation reaches a child only between those two callbacks.
     */
    int position = -1;
    private int pendingType = -1;
    /**
     * Type of the child shown now, using the same numbering as the switch cases. It stays -1 until
     * an ad is shown.
     */
    int currentType = -1;

	AdViewHost config;
    Handler handler;


	AdContainer(Context context, AdViewHost config, Handler handler, int position) {
		super(context);
		// The handler must be set before init, because init passes it to the GIF view.
		this.handler = handler;
		init(context, config,position);
	}

	@Override
	public void onAnimationStart(Animation animation) {
        // With no ad type set, the start is ignored and pendingType stays -1, so the end callback
        // and playAnimation also do nothing.
        if ((this.currentType == -1)) {
            return;
        }
        // The container is GONE after init, so it has to be made visible before a child can
        // animate.
        setVisibility(View.VISIBLE);
        try {
            switch(this.currentType) {
            case 0:
                this.gifAdView.onAnimationStart(animation); break;
            case 1:
                this.textAdView.onAnimationStart(animation); break;
            case 2:
                this.imageAdView.onAnimationStart(animation); break;
            case 3:
                this.iconAdView.onAnimationStart(animation); break;
            default:
                break;
            }
        } catch (Exception e) {

        }
        // Remembered here so that onAnimationEnd and playAnimation act on the child that
        // started, even if currentType changes in the meantime.
        this.pendingType = this.currentType;

	}

	public void onAnimationEnd(Animation animation) {
        if (this.pendingType == -1) {
            return;
        }

        try {
            // Type 0 finishes the GIF view, while the text, image and icon views each get their
            // own hide call.
            switch(this.pendingType) {
            case 0:
                this.gifAdView.onAnimationFinished(animation);
                break;
            case 1:
                this.textAdView.hide(animation);
                break;
            case 2:
                this.imageAdView.hideAnimated(animation);
                break;
            case 3:
                this.iconAdView.hide(animation); break;
            default:
                break;
            }
        } catch (Exception e) {

        }
        // Cleared so that a stray end callback or playAnimation without a new start reaches no
        // child.
        this.pendingType = -1;
	}

	/**
	 * Each child is built in its own try. If one constructor fails, that field stays null and the
	 * rest are still added, which is why showAd checks each view for null.
	 */
	public void init(Context context, AdViewHost config, int position) {
		this.config = config;
        this.position = position;
		int h = this.config.getAdHeight();
		// Every child gets full width and the height that config reports.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, h);

        try {
		this.iconAdView = new AdIconBannerView(context,
					config, this, 3);
        addView(this.iconAdView, params);
		} catch (Exception e) {
		}

        try {
		this.imageAdView = new AdImageView(context,
						config, this, 2);
			addView(this.imageAdView, params);
		} catch (Exception e) {
		}

        try {
		this.textAdView = new AdBannerView(context,
					config, this, 1);
        addView(this.textAdView, params);
		} catch (Exception e) {
		}

        try {
            this.gifAdView = new GifImageView(context, config, this,
									this.handler, 0);
			addView(this.gifAdView, params);
		} catch (Exception e) {
		}
        // Leaves the container and all children hidden until an ad is shown.
        hideAll();
	}

	/**
	 * Hide all elements
	 */
	void hideAll() {
		// Each view has its own try, so a child that failed to build does not stop the others from
		// being hidden.
		try {
		setVisibility(View.GONE);
		} catch (Exception e) {
		}
		try {
        this.iconAdView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		try {
        this.imageAdView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		try {
        this.textAdView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		try {
            this.gifAdView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
    }

    /**
     * Returns true once a show task is posted. It returns false for an unknown type, a missing
     * child view, or a GIF that fails to load. data must be non-null, because getType is called
     * outside any try.
     */
    public boolean showAd(AdData data) {

        boolean result = true;

        if (data.getType() == AdType.GifAd) {
            AdLog.logInfo("gif ad");

            try {
                if (this.gifAdView == null) {
                    AdLog.logDebug("Gif Ad View is Null");
                    return false;
                } else {
                    // The GIF is loaded here, before the post, and currentType becomes 0 only when
                    // that load succeeds. The other branches leave currentType unchanged.
                    if (this.gifAdView.loadGif(data)) {
                        currentType = 0;
						handler.post(new GifAdShowTask(this));
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } catch (Exception e) {
                // GIF load errors are logged with code 201 and reported as false rather than
                // thrown.
                AdLog.logErrorCode(e.getMessage(), 201);
                result = false;
            }
        } else if (data.getType() == AdType.IconAd) {
            if (this.iconAdView == null) {
                AdLog.logDebug("Icon Ad View is Null!");
                return false;
            }
            try {
            handler.post(new IconAdShowTask(this,data));
                result = true;
            } catch (Exception e) {
            AdLog.logError(e.getMessage());
                result = false;
            }
        } else if (data.getType() == AdType.ImageAd) {
            if (this.imageAdView == null) {
                AdLog.logDebug("Image Ad View is Null!");
                return false;
            } else {
                handler.post(new ImageAdShowTask(this, data));
                result = true;
            }
        } else if (data.getType() == AdType.TextAd) {
            if (this.textAdView == null) {
                AdLog.logDebug("Text Ad View is Null!");
                return false;
            }

            handler.post(new TextAdShowTask(this, data));
            result = true;
        } else {
            result = false;
        }
        return result;
	}

	@Override
	public void playAnimation(Animation a) {

        // Dispatches on pendingType, not currentType, so it only reaches a child between
        // onAnimationStart and onAnimationEnd.
        switch(this.pendingType) {
        case 0:
            this.gifAdView.playAnimation(a);
            break;
        case 1:
            this.textAdView.playAnimation(a);
            break;
        case 2:
            this.imageAdView.playAnimation(a);
            break;
        case 3:
            this.iconAdView.playAnimation(a);
            break;
        default:
            break;
        }
	}

    @Override
    public int getTargetId() {
        // Returns the position given to the constructor.
        return this.position;
    }

    /**
     * Hides only the container; the children keep their own visibility.
     */
    void hide() {
		setVisibility(View.GONE);
	}

	public void clearViews() {
		try {

			// The children are removed from the layout first. Each one is then released with its
			// own cleanup call inside its own try.
			removeAllViews();
		} catch (Exception e) {

		}
		try {
			this.iconAdView.clear();
		} catch (Exception e) {
		}
		try {
			this.textAdView.clear();
		} catch (Exception e) {
		}
		try {
			this.imageAdView.onClose();
		} catch (Exception e) {
		}
		try {
			this.gifAdView.destroy();
		} catch (Exception e) {

		}
	}

}
