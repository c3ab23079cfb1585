/*
 * Wraps the view that AdViewBuilder makes from the ad's detail in an AlertDialog whose positive
 * button closes it through DialogCancelListener. The dialog is returned without being shown, so
 * the caller must show it.
 */
package net.youmi.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Builds the popup that shows an ad's detail, with a close button.
 */
class DialogFactory {
	static Dialog createDialog(Context context, AdData adInfo, Handler handler,
			Bitmap bitmap) {
		return new AlertDialog.Builder(context)
				.setView(AdViewBuilder.createAdView(context, adInfo.detail,
						handler, bitmap))
				.setPositiveButton("关闭", new DialogCancelListener()).create();
	}
}
