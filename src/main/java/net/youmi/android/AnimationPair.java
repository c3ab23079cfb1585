/*
 * An immutable pair of animations for one slot change. The flag tells users which pairs fade,
 * without inspecting the Animation type.
 */
package net.youmi.android;

import android.view.animation.Animation;

/**
 * One banner transition: first plays on the outgoing slot, second on the incoming one. fades
 * marks the pairs built as AnimationSets that also fade.
 */
class AnimationPair {
	final Animation first;
	final Animation second;
	final boolean fades;

	AnimationPair(Animation first, Animation second, boolean fades) {
		this.first = first;
		this.second = second;
		this.fades = fades;
	}
}
