/*
 * Holds the ProgressDialogShowTask that made the dialog and forwards any button press to its
 * holder's onCancel. Which button was pressed is not checked, and a failure is logged with code
 * 353.
 */
package net.youmi.android;

import android.content.DialogInterface;

/**
 * The progress dialog's button: cancels the detail load, and onCancel closes the dialog.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
	final ProgressDialogShowTask task;

	DialogClickListener(ProgressDialogShowTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			task.holder.onCancel();
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 353);
		}
	}
}
