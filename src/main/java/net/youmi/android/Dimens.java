package net.youmi.android;

/**
 * Sizes used where none is given.
 */
class Dimens {
	// 未指定宽度时使用的宽度，与GifImageView的默认值相同
	static int defaultWidth = 320;
}
