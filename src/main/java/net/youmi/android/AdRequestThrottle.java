package net.youmi.android;

class AdRequestThrottle {

    static long threshold = 100000L;
    static long lastElapsed = 0L;
    static long lastTime = 0L;
    static long startTime = -1L;

    /**
     * Whether this call marks a start-up, which AdManager reports: true when wall-clock time since
     * the last call and AdManager.getTotalElapsed growth differ by at least 100000. The first call
     * compares against zero baselines.
     */
    static boolean isStartUp() {
        if(startTime < 0L)
            startTime = System.currentTimeMillis();
        long currentTime = 0L;
        try {
            currentTime = System.currentTimeMillis();
        } catch(Exception exception) {
            AdLog.logErrorCode(exception.getMessage(), 240);
        }
        long elapsed = AdManager.getTotalElapsed();
        long clockDelta = currentTime - lastTime;
        long elapsedDelta = elapsed - lastElapsed;
        long diff = 0L;
        if(clockDelta > elapsedDelta) {
            diff = clockDelta - elapsedDelta;
        } else {
            diff = elapsedDelta - clockDelta;
        }
        // Both baselines move on every call, so each check covers only the span since the previous
        // one.
        lastTime = currentTime;
        lastElapsed = elapsed;
        if(diff < threshold) {
            return false;
        } else {
            return true;
        }
    }

}
