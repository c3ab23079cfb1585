/*
 * Sends fixed progress messages to an optional ProgressListener: onProgress with 5 while
 * connecting, then onProgressStep with 25 and with 15 while receiving. A null listener is skipped
 * and listener exceptions are swallowed.
 */
package net.youmi.android;

class ProgressNotifier {
	final LazyHolder holder;

	ProgressNotifier(LazyHolder lazyHolder) {
		this.holder = lazyHolder;
	}

	void showConnecting(ProgressListener pl) {

		try {

			if (pl != null) {
				pl.onProgress(5, "连接网络...");
			}

		} catch (Exception e) {

		}
	}

	void showReceiving(ProgressListener pl) {

		try {

			if (pl != null) {
				pl.onProgressStep(25, "正在接收数据...");
			}

		} catch (Exception e) {

		}
	}

	void showReceiveDone(ProgressListener pl) {

		try {

			if (pl != null) {
				pl.onProgressStep(15, "接收数据完成...");
			}

		} catch (Exception e) {

		}
	}

}
