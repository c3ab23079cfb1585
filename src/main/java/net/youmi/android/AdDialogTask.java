/*
 * Builds a dialog for one ad from the stored context, ad data, handler and bitmap, dismisses the
 * progress indicator and then shows the dialog; run returns without doing anything if the ad data,
 * context or handler is null.
 */
package net.youmi.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

class AdDialogTask implements Runnable {

	// 上下文
	Context context;

	// 广告信息对象
	AdData adInfo;

	// 操作句柄
	Handler handler;

	// 广告资源
	Bitmap bitmap = null;

	// 消除进度提示的接口
	ProgressController callback;

	AdDialogTask(Context context, AdData adInfo, Handler handler,
			Bitmap bitmap, ProgressController callback) {
		this.context = context;
		this.adInfo = adInfo;
		this.handler = handler;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (adInfo == null || context == null || handler == null) {
			return;
		}

		Dialog dialog = DialogFactory.createDialog(context, adInfo, handler,
				bitmap);

		// 关闭，消除进度控制器
		if (callback != null) {
			callback.dismiss();
		}

		dialog.show();
	}

}
