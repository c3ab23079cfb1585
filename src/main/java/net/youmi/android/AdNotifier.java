package net.youmi.android;

/**
 * Each method does nothing when the listener is null. Exceptions thrown by the listener are logged
 * with a code, not passed on.
 */
class AdNotifier {
    static void notifyStatus(AdEventListener l, String msg) {
        try {
            if (l != null) {
                l.onMessage(msg);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 244);
        }
    }

    /**
     * notifyFailed calls onError, while notifyError below calls onFailure.
     */
    static void notifyFailed(AdEventListener l, int code, String msg) {
        try {
            if (l != null) {
                l.onError(code, msg);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 249);
        }
    }

    static void notifyError(AdEventListener l, int code, String msg) {
        try {
            if (l != null) {
                l.onFailure(code, msg);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 252);
        }
    }
}
