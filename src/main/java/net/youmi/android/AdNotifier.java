/*
 * Passes status and progress updates to an optional ProgressListener. A null listener is skipped.
 * Listener exceptions are caught and logged with codes 244, 249 and 252, so a failing listener
 * never interrupts the caller.
 */
package net.youmi.android;

class AdNotifier {
    static void notifyStatus(ProgressListener l, String msg) {
        try {
            if (l != null) {
                l.onMessage(msg);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 244);
        }
    }

    static void notifyProgress(ProgressListener l, int progress, String msg) {
        try {
            if (l != null) {
                l.onProgress(progress, msg);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 249);
        }
    }

    static void notifyProgressStep(ProgressListener l, int step, String msg) {
        try {
            if (l != null) {
                l.onProgressStep(step, msg);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 252);
        }
    }
}
