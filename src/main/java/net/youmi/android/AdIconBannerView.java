/*
 * Builds an icon-ad banner with three children in a row: the ad's own bitmap on the left, the
 * title in the middle and a fixed logo from ImageLoader on the right. Show and hide work as in the
 * text banner: onAnimationStart makes the view visible, and hide sets hideOnEnd so that
 * onAnimationEnd sets it GONE and notifies the AdContainer. bindAd accepts only ads of type
 * AdType.IconAd and returns false for any other type.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdIconBannerView extends RelativeLayout implements AnimationTarget {
    ImageView iconView;
    ImageView logoView;
    TextView titleView;
    AdViewHost style;
    AdContainer listener;
    int position = -1;
    /**
     * Set by hide and cleared by onAnimationStart. onAnimationEnd hides the view only while it is
     * true.
     */
    boolean hideOnEnd = false;

    public AdIconBannerView(Context context, AdViewHost style, AdContainer listener, int position) {
        super(context);
        this.listener = listener;
        setup(context, style, position);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Clearing the flag first means the end of this show animation will not hide the view.
        hideOnEnd = false;
        setVisibility(View.VISIBLE);
        try {
            if (animation != null)
                startAnimation(animation);
        } catch (Exception e) {
        }
    }

    public void hide(Animation animation) {
        hideOnEnd = true;
        try {
            if (animation != null)
                startAnimation(animation);
        } catch (Exception e) {
            AdLog.logError(e.getMessage());
        }
    }

    @Override
    protected void onAnimationEnd() {
        // Runs for every animation that ends. Only one started through hide sets GONE and calls
        // listener.hide().
        super.onAnimationEnd();
        try {
            if (hideOnEnd) {
                setVisibility(View.GONE);
                if (listener != null)
                    listener.hide();
            }
        } catch (Exception e) {
        }
    }

    public void setup(Context context, AdViewHost style, int position) {
        this.style = style;
        this.position = position;
        // One margin, derived from the ad height, is used for both the icon and the text. style
        // must be non-null because it is dereferenced here without a check.
        int margin = ScreenUtils.getMargin(this.style.getAdHeight());

        iconView = new ImageView(context);
        logoView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextColor(this.style.getTextColor());
        titleView.setMaxLines(2);

        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams defParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // These ids must differ from each other so that the RIGHT_OF and LEFT_OF rules below
        // resolve to the icon and the logo.
        int iconId = 1;
        int textId = 2;
        int logoId = 3;

        iconView.setId(iconId);
        titleView.setId(textId);
        logoView.setId(logoId);

        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setMaxLines(2);

        iconParam.addRule(ALIGN_PARENT_LEFT);
        iconParam.setMargins(margin, margin, margin, margin);

        defParam.addRule(ALIGN_PARENT_RIGHT);
        defParam.setMargins(0, 0, 0, 0);

        // Anchoring to both neighbours squeezes the title between the left icon and the right
        // logo, so long titles wrap (up to two lines) instead of overlapping them.
        textParam.addRule(RIGHT_OF, iconView.getId());
        textParam.addRule(LEFT_OF, logoView.getId());
        textParam.addRule(CENTER_VERTICAL);
        textParam.setMargins(margin, margin, margin, margin);

        addView(iconView, iconParam);
        addView(titleView, textParam);
        addView(logoView, defParam);
    }

    public boolean bindAd(AdData ad) {
        try {
            if (ad == null)
                return false;

            // Fallback size for the logo when style is null or getAdHeight throws.
            int adHeight = 48;
            try {
                if (style != null)
                    adHeight = style.getAdHeight();
            } catch (Exception e) {
                AdLog.logError(e.getMessage());
            }

            AdType adType = ad.getType();
            // A non-icon ad is rejected before any view changes, so whatever was bound earlier
            // stays on screen.
            if (adType != AdType.IconAd) {
                return false;
            }

            try {
                // Failures here are only logged, and binding goes on with the logo and the title.
                Bitmap bm = ad.getBitmap();
                iconView.setImageBitmap(bm);
            } catch (Exception e) {
                AdLog.logError(e.getMessage());
            }

            try {
                Bitmap imgDefAd = ImageLoader.getIcon(this.getContext(), adHeight);
                if (imgDefAd != null) {
                    logoView.setImageBitmap(imgDefAd);
                }
            } catch (Exception e) {
            }

            // Fixed fallback text, used when the title is null or blank after trimming.
            String text = "\u661f\u6cb3\u5e7f\u544a\u503e\u529b\u6253\u9020\u9876\u5c16\u7684\u79fb\u52a8\u5e7f\u544a\u5e73\u53f0\uff01-- www.xinghe.example";
            try {
                String st = ad.getTitle();
                if (st != null) {
                    st = st.trim();
                    if (st.length() > 0)
                        text = st;
                }
            } catch (Exception e) {
            }

            try {
                titleView.setText(text);
            } catch (Exception e) {
                AdLog.logError(e.getMessage());
            }
            // Reached even if the bitmap, logo or text could not be set. false is returned only
            // for a null ad, a wrong type, or an exception outside the inner blocks.
            return true;
        } catch (Exception e) {
            AdLog.logError(e.getMessage());
        }
        return false;
    }

    @Override
    public void playAnimation(Animation animation) {
        try {
            // Unlike onAnimationStart there is no null check, and any exception from
            // startAnimation is swallowed.
            startAnimation(animation);
        } catch (Exception e) {
        }
    }

    @Override
    public int getTargetId() {
        return position;
    }

    /**
     * Clears all three child references along with the views, so setup has to run again before the
     * next bindAd.
     */
    public void clear() {
        removeAllViews();
        iconView = null;
        titleView = null;
        logoView = null;
    }
}
