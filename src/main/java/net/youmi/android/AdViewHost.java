/*
 * Sizes, colours, liveness and the target swap, supplied by the banner host.
 */
package net.youmi.android;

interface  AdViewHost {
    int getTextColor();
    int getAdHeight();
    int getAdWidth();
    boolean isAlive();
    void showAd(AnimationTarget target);
}
