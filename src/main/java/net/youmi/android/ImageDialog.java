/*
 * Displays a bitmap in a dialog. showImageDialog builds the dialog directly: an ImageView inside a
 * ScrollView, placed in an AlertDialog with a close button. postImageDialog does not build
 * anything itself; it queues an ImageDialogShowTask on the given Handler.
 */
package net.youmi.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * Shows a bitmap in a scrollable dialog; the title may be null.
 */
class ImageDialog {
	public static void showImageDialog(Context context,
			Bitmap image, String title) {
		// A null bitmap returns before any view is built, so no dialog appears and nothing is
		// logged.
		if (image == null)
			return;
		try {
			ScrollView scrollView = new ScrollView(context);
			scrollView.setVerticalScrollBarEnabled(true);
			scrollView.setHorizontalScrollBarEnabled(true);
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(image);
			scrollView.addView(imageView);
			final Dialog imageDialog = new AlertDialog.Builder(context)
					.setView(scrollView).setPositiveButton("关闭",
							new DialogCancelListener())
					.setTitle("图片").create();
			// The builder always sets a fixed title first; a non-null title replaces it after the
			// dialog is created.
			if (title != null) {
				imageDialog.setTitle(title);
			}
			imageDialog.show();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 136);
		}
	}

	/**
	 * This only posts an ImageDialogShowTask; a null handler throws and is logged with 267.
	 */
	public static void postImageDialog(Context context, final Bitmap image,
			Handler handler, String title) {
		try {
			handler.post(new ImageDialogShowTask(context, image, title));
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 267);
		}
	}
}
