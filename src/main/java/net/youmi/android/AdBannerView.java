/*
 * Builds a banner that shows an ad title on the left and a fixed icon from ImageLoader pinned to
 * the right, and ties its visibility to animations. The constructor calls setup to create the
 * child views, and bindAd then fills them from an AdData. onAnimationStart makes the view visible.
 * hide sets hideOnEnd, so the next onAnimationEnd sets the view GONE and calls listener.hide().
 * The position passed in is what getTargetId reports.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdBannerView extends RelativeLayout implements AnimationTarget {
    int position = -1;
    ImageView iconView;
    TextView titleView;
    AdViewHost style;
    /**
     * Set by hide and cleared by onAnimationStart. onAnimationEnd reads it to decide whether the
     * ending animation was a hide.
     */
    boolean hideOnEnd = false;
    AdContainer listener;

    public AdBannerView(Context context, AdViewHost style, AdContainer listener, int position) {
        super(context);
        this.listener = listener;
        setup(context, style, position);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Cleared before showing, so when this show animation ends onAnimationEnd leaves the view
        // visible, even if a hide was requested just before.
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

    /**
     * style must be non-null here, because getTextColor and getAdHeight are called on it without a
     * check.
     */
    public void setup(Context context, AdViewHost style, int position) {
        this.style = style;
        this.position = position;
        iconView = new ImageView(context);

        titleView = new TextView(context);
        titleView.setTextColor(this.style.getTextColor());
        titleView.setMaxLines(2);

        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams defParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // These ids only need to differ between the two children so that the LEFT_OF rule below
        // can refer to iconView.
        int textId = 1;
        int iconId = 2;

        titleView.setId(textId);
        iconView.setId(iconId);

        int mw = ScreenUtils.getMargin(this.style.getAdHeight());

        defParam.addRule(ALIGN_PARENT_RIGHT);
        defParam.setMargins(0, 0, 0, 0);

        textParam.addRule(ALIGN_PARENT_LEFT);
        textParam.addRule(CENTER_VERTICAL);
        // The left margin is three times the others. For example, a margin of 4 from getMargin
        // gives the text 12 on the left and 4 on the other sides.
        textParam.setMargins(mw * 3, mw, mw, mw);
        // Keeps the title from running under the icon, which is pinned to the parent's right edge.
        textParam.addRule(LEFT_OF, iconView.getId());

        addView(iconView, defParam);
        addView(titleView, textParam);
    }

    public boolean bindAd(AdData ad) {
        try {
            if (ad == null)
                return false;

            // This default height sizes the icon when style is null or getAdHeight throws.
            int adHeight = 48;
            try {
                if (style != null)
                    adHeight = style.getAdHeight();
            } catch (Exception e) {
                AdLog.logError(e.getMessage());
            }

            try {
                Bitmap imgDefAd = ImageLoader.getIcon(this.getContext(), adHeight);
                if (imgDefAd != null) {
                    iconView.setImageBitmap(imgDefAd);
                }
            } catch (Exception e) {
            }

            // Fixed fallback text, used when the ad title is null or blank after trimming.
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

            // Failures while setting the icon or text are caught above, so the result is false
            // only for a null ad or an exception outside those blocks.
            return true;
        } catch (Exception e) {
            AdLog.logError(e.getMessage());
        }
        return false;
    }

    @Override
    public void playAnimation(Animation animation) {
        try {
            startAnimation(animation);
        } catch (Exception e) {
        }
    }

    @Override
    public int getTargetId() {
        return position;
    }

    /**
     * The child fields are null afterwards, so setup must run again before bindAd can fill any
     * views.
     */
    public void clear() {
        removeAllViews();
        iconView = null;
        titleView = null;
    }

}
