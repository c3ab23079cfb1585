/*
 * A source of frame delays; in GifImageView each call also advances one frame.
 */
package net.youmi.android;

interface FrameDelaySource {
    long getDelay();
}
