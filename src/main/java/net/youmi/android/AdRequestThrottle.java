package net.youmi.android;

class AdRequestThrottle {

    static long threshold = 0x186a0L;
    static long lastAdTime = 0L;
    static long lastTime = 0L;
    static long startTime = -1L;

    /**
     * Returns true when wall-clock time since the last call and AdManager.getTotalElapsed growth
     * differ by at least 100000. The first call compares against zero baselines.
     */
    static boolean isThrottled() {
        if(startTime < 0L)
            startTime = System.currentTimeMillis();
        long currentTime = 0L;
        try {
            currentTime = System.currentTimeMillis();
        } catch(Exception exception) {
            AdLog.logErrorCode(exception.getMessage(), 240);
        }
        long currentAd = AdManager.getTotalElapsed();
        long delta1 = currentTime - lastTime;
        long delta2 = currentAd - lastAdTime;
        long diff = 0L;
        if(delta1 > delta2) {
            diff = delta1 - delta2;
        } else {
            diff = delta2 - delta1;
        }
        // Both baselines move on every call, so each check covers only the span since the previous
        // one.
        lastTime = currentTime;
        lastAdTime = currentAd;
        if(diff < threshold) {
            return false;
        } else {
            return true;
        }
    }

}
