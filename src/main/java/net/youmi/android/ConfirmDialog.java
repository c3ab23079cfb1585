/*
 * show stores its arguments in fields and posts the object itself. run then builds the AlertDialog
 * on the handler's thread, and onClick later reads the same fields. Calling show again before the
 * dialog is answered replaces those fields for both dialogs.
 */
package net.youmi.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Asks before a large image ad loads its image. Continue downloads the image, whose URL is the
 * ad's description in this mode, shows it in a dialog and reports the click as browser mode does,
 * once per ad; cancel only closes.
 */
class ConfirmDialog implements Runnable, DialogInterface.OnClickListener {
	Context context;
	AdData adInfo;
	String message;
	String okText;
	String cancelText;
	Handler handler;

	/**
	 * The dialog is built and shown on the handler's thread.
	 */
	void show(Context context, AdData adInfo, String message, String okText,
			String cancelText, Handler handler) {
		try {
			this.context = context;
			this.adInfo = adInfo;
			this.message = message;
			this.okText = okText;
			this.cancelText = cancelText;
			this.handler = handler;
			// The fields are set before posting, so run and onClick see them.
			handler.post(this);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 354);
		}
	}

	@Override
	public void run() {
		try {
			new AlertDialog.Builder(context).setMessage(message)
					.setPositiveButton(okText, this)
					.setNegativeButton(cancelText, new DialogCancelListener())
					.create().show();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 355);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The image is fetched on every continue, so confirming twice for the same ad
			// downloads it twice.
			ImageLoader.startDownload(context, adInfo.description, handler,
					adInfo.getTitle(), 4);
			// isLoaded limits the click report to one per ad, however many times the dialog is
			// confirmed.
			if (!adInfo.isLoaded) {
				AdManager.startDownload(context, adInfo.adId, adInfo.adContent,
						adInfo.openMode);
				adInfo.isLoaded = true;
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 356);
		}
	}
}
