package net.youmi.android;

/**
 * GifTicker Background ticker for Gif frames by Runnable
 * 
 */
class GifTicker implements Runnable {
	// running state
	private volatile boolean running = false;
	// frame delay source
	FrameDelaySource source;
	// counter for threads
	static long threadCounter = 0;
	// the start time of the ticker (millis)
	private long lastStartTime = System.currentTimeMillis();
	// current thread id of this ticker
	volatile long threadId = 0;

	/**
	 * Start the ticker on a new Daemon thread
	 * 
	 * @param src
	 *            the FrameDelaySource that tells how long to wait between
	 *            frames
	 */
	void start(FrameDelaySource src) {
		try {
			source = src;
			Thread t = new Thread(this);
			running = true;
			t.setDaemon(true);
			// The shared counter tags debug log lines; a restart gets a new id, which ends the
			// thread of the earlier start.
			threadId = ++threadCounter;
			// Restarting resets the lifetime limit that run checks.
			lastStartTime = System.currentTimeMillis();
			t.start();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Stop this ticker (thread will exit on next loop iteration)
	 */
	void stop() {
		// Only the flag is cleared, so a sleeping thread finishes its current sleep before it
		// exits.
		if (running) {
			running = false;
		}
	}

	/**
	 * Main loop: waits for the given delay then asks the source for the next
	 * delay
	 */
	@Override
	public void run() {
		try {
			// A restart gives the ticker a new thread id, and the old thread ends at its next check.
			long ownId = threadId;
			while (running && threadId == ownId) {
				try {
					if (source == null) {
						break;
					}

					// If this ticker has been running way too long, kill it
					long elapsed = System.currentTimeMillis() - lastStartTime;
					// The thread ends once it has run longer than AdConfig.getNextDelayMillis()
					// since its last start.
					if (elapsed > AdConfig.getNextDelayMillis()) {
						break;
					}

					// Get next delay from the source
					long delay = source.getDelay();

					// A zero or negative delay from the source ends the loop.
					if (delay <= 0) {
						break;
					}

					// Enforce a minimum delay to avoid extremely small values
					if (delay < 150) {
						delay = 150;
					}

					try {
						AdLog.logDebug(delay + "gif tid:" + threadId);
						Thread.sleep(delay);
					} catch (Exception e) {
						// ignore sleep errors
					}
				} catch (Exception e) {
					// keep looping even if a single iteration fails
				}
			}
		} catch (Exception e) {
			// ignore outer exceptions to avoid crashing background thread
		}
	}
}
