/*
 * Displays an animated GIF ad and serves as one of the animation targets a host swaps between.
 * loadGif reads the ad's GIF stream into a GifDecoder sized to the ad. onAnimationStart makes the
 * view visible, plays the incoming animation and starts a GifTicker on this view.
 * onAnimationFinished plays the outgoing animation and stops the tickers, after which
 * onAnimationEnd hides the view and its container. nextFrameDelay advances the decoder and posts
 * each frame through handler, and it releases the decoder once the host is no longer alive, which
 * also happens on detach.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;

class GifImageView extends ImageView implements AnimationTarget, FrameDelaySource {

    AdViewHost adView;

    Bitmap frameBitmap;

    Paint paint;

    private int position;

    /**
     * Set by onAnimationFinished and cleared by onAnimationStart; onAnimationEnd hides the view
     * only when it is set, so the end of an incoming animation leaves the view visible.
     */
    boolean stopped;

    /**
     * True from onAnimationStart until onAnimationFinished or release; onWindowFocusChanged starts
     * or stops tickers only while it is true.
     */
    boolean running;

    Handler handler;

    AdContainer container;

    GifDecoder decoder;

    /**
     * Tickers are stopped but kept, and the list is emptied only once it holds more than 500.
     */
    private ArrayList<GifTicker> tickers;

    /**
     * getTargetId returns the position passed in, as the other content views do.
     */
    public GifImageView(Context context, AdViewHost adviewhost, AdContainer container, Handler handler1, int position) {
        super(context);
        this.position = -1;
        decoder = new GifDecoder();
        tickers = new ArrayList<GifTicker>(50);
        paint = new Paint();
        stopped = false;
        running = false;
        handler = handler1;
        this.container = container;
        setup(context, adviewhost, position);
    }

    public void onAnimationStart(Animation animation) {
        stopped = false;
        setVisibility(View.VISIBLE);
        try {
            if (animation != null) {
                startAnimation(animation);
            }
        } catch (Exception exception1) { 
        }
        running = true;
        startAnimations();
        return;
    }

    public void onAnimationFinished(Animation animation) {
        stopped = true;
        try {
            if (animation != null) {
                startAnimation(animation);
            }
        } catch (Exception exception) {
            AdLog.logError(exception.getMessage());
        }
        running = false;
        stopAnimations();
    }

    protected void onAnimationEnd() {
        super.onAnimationEnd();
        try {
            if (!stopped) {
                return;
            }
            setVisibility(View.GONE);
            if (container != null) {
                container.hide();
            }
        } catch(Exception exception) {

        }
    }

    public void setup(Context context, AdViewHost adviewhost, int position) {
        adView = adviewhost;
        this.position = position;
    }

    /**
     * Returns true only for a GifAd whose trimmed GIF URL opens a stream that the decoder reads
     * with status 0 into at least one frame. The decoder is reset before reading, and if the host
     * throws, the target size falls back to 320 by 48.
     */
    public boolean loadGif(AdData adData) {
        // release sets decoder to null, so a new one is created here for the next ad.
        if(decoder == null) {
            decoder = new GifDecoder();
        }
        if(adData == null) {
            return false;
        }
        if(adData.getType() != AdType.GifAd) {
            AdLog.logDebug("ad type is no gif");
            return false;
        }
        decoder.reset();
        String s = adData.getGifUrl();
        if(s != null) {
            s = s.trim();
            if(s.length() > 0) {
                InputStream inputstream = ImageLoader.openImageStream(getContext(), s);
                if(inputstream != null) {
                    int i = 320;
                    try {
                        i = adView.getAdWidth();
                    } catch(Exception exception) { 
                    }
                    int j = 48;
                    try {
                        j = adView.getAdHeight();
                    } catch(Exception exception1) {                    
                    }
                    if(decoder.read(inputstream, i, j) == 0 && decoder.getFrameCount() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void playAnimation(Animation animation) {
        try {
            startAnimation(animation);
        } catch (Exception exception) { }
    }

    void stopAnimations() {
        int i;
        try {
            if (tickers == null) {
                return;
            }
            for (i = 0; i < tickers.size(); i++) {
                tickers.get(i).stop();
            }
            if (tickers.size() > 500)
                tickers.clear();
        } catch(Exception exception) {

        }
        AdLog.logDebug("stop gif");
    }

    /**
     * Once decoder is null, nextFrameDelay returns -1 until loadGif creates a new decoder.
     */
    void release() {
        running = false;
        stopAnimations();
        if(decoder != null) {
            decoder.frames.clear();
            decoder = null;
        }
    }

    /**
     * Stops every existing ticker before starting a new one with this view as its source.
     */
    void startAnimations() {
        stopAnimations();
        try {
            if(tickers == null) {
                tickers = new ArrayList<GifTicker>();
            }
            GifTicker gifticker = new GifTicker();
            tickers.add(gifticker);
            gifticker.start(this);
        } catch(Exception exception) {
        }
    }

    // Shows the next frame and returns its delay, or -1 when the animation should stop
    long nextFrameDelay() {
        long l = -1L;
        try {
            if(decoder == null) {
                return l;
            }
            // After the host stops being alive, the decoder is released and -1 ends the frame
            // sequence.
            if(!adView.isAlive()) {
                AdLog.logDebug("AdView had been destroyed");
                try {
                    release();
                    return l;
                } catch(Exception exception2) {
                    return l;
                }
            }
            AdLog.logDebug("gif running");
            if(decoder.getFrameCount() <= 0)
                return l;
            Bitmap bitmap = decoder.nextFrame();
            if(bitmap == null)
                return l;
            // The frame is stored in frameBitmap and handed to the view through a BitmapSetTask
            // posted to handler.
            frameBitmap = bitmap;
            try {
                handler.post(new BitmapSetTask(this));
            } catch(Exception exception1) {
            }
            return decoder.getFrameDelay();
        } catch(Exception exception) {
            return l;
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            AdLog.logDebug("GifAdContainer onDetachedFromWindow ");
            release();
        } catch (Exception exception) { }
    }

    /**
     * Losing window focus stops the tickers and regaining it starts a new one, but only while
     * running is true.
     */
    public void onWindowFocusChanged(boolean flag) {
        super.onWindowFocusChanged(flag);
        if (running) {
            if (flag) {
                startAnimations();
            } else {
                stopAnimations();
            }
        }
    }

    /**
     * Each call advances the GIF by one frame as a side effect of returning its delay.
     */
    public long getDelay() {
        return nextFrameDelay();
    }

    public int getTargetId() {
        return position;
    }

    public void destroy() {
        release();
    }
}
