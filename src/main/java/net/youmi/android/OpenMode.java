package net.youmi.android;

/**
 * 广告的打开方式：浏览器、弹出详情框或大图
 */
enum OpenMode {
    /**
     * 用浏览器打开广告链接
     */
    OpenWithBrower,
    /**
     * 弹出广告详情框
     */
    OpenWithPopupBox,
    /**
     * 显示广告大图
     */
    OpenWithImage;
}
