/*
 * A view that animates in, plays animations and reports its id.
 */
package net.youmi.android;

import android.view.animation.Animation;

interface AnimationTarget {
    void onAnimationStart(Animation animation);

    void playAnimation(Animation animation);

    int getTargetId();
}
