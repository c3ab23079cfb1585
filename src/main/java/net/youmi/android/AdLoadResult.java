/*
 * Holds the outcome of an ad detail load: the ad content, an error code starting at -9, and an
 * open mode starting as browser.
 */
package net.youmi.android;

/**
 *
 * results for ad load
 */
class AdLoadResult {

    // 错误代码
    private int errorCode = -9;

    private AdContent ad;

    // 打开模式
    private OpenMode openMode = OpenMode.OpenWithBrower;

    void setAd(AdContent ad) {
        this.ad = ad;
    }

    AdContent getAd() {
        return ad;
    }

    void setErrorCode(int code) {
        errorCode = code;
    }

    void setOpenMode(OpenMode mode) {
        openMode = mode;
    }
}
