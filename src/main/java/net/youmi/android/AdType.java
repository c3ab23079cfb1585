package net.youmi.android;

/**
 * 枚举广告主要类型：文字,图片等等
 * 
 */
enum AdType {
    /**
     * 文字广告
     */
    TextAd,
    /**
     * 图片广告
     */
    ImageAd,
    /**
     * 图标广告
     */
    IconAd,
    /**
     * 动态图广告
     */
    GifAd;
}
