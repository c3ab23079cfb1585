package net.youmi.android;

import android.app.ProgressDialog;

class ProgressDialogShowTask implements Runnable
{
	final ProgressController holder;
	private final String title;
	private final String buttonText;

	ProgressDialogShowTask(ProgressController pc, String title, String buttonText)
	{
		this.holder = pc;
		this.title = title;
		this.buttonText = buttonText;
	}

	/**
	 * Replaces holder.progressDialog, which the set and increment tasks read, so it must run
	 * before them. Its horizontal bar is what those tasks drive. Not cancelable, so only the
	 * button closes it.
	 */
	public void run()
	{
		try
		{
			this.holder.progressDialog = new ProgressDialog(this.holder.context);

			this.holder.progressDialog.setTitle(this.title);
			this.holder.progressDialog.setMessage("正在加载");
			this.holder.progressDialog.setIndeterminate(false);
			this.holder.progressDialog.setCancelable(false);
			this.holder.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			this.holder.progressDialog.setButton(this.buttonText, new DialogClickListener(this));
			this.holder.progressDialog.show();
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 199);
		}
	}
}
