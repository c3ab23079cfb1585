package net.youmi.android;

class ProgressNotifier {
	final LazyHolder holder;

	ProgressNotifier(LazyHolder lazyHolder) {
		this.holder = lazyHolder;
	}

	void showConnecting(AdEventListener pl) {

		try {

			if (pl != null) {
				pl.onError(5, "连接网络...");
			}

		} catch (Exception e) {

		}
	}

	void showReceiving(AdEventListener pl) {

		try {

			if (pl != null) {
				pl.onFailure(25, "正在接收数据...");
			}

		} catch (Exception e) {

		}
	}

	void showReceiveDone(AdEventListener pl) {

		try {

			if (pl != null) {
				pl.onFailure(15, "接收数据完成...");
			}

		} catch (Exception e) {

		}
	}

}
