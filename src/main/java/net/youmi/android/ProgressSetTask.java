/*
 * Sets the shared dialog's bar to an absolute value, with no range check, and shows a new message.
 * The dialog must already exist; otherwise the error is caught and logged.
 */
package net.youmi.android;

class ProgressSetTask implements Runnable
{
	final ProgressController holder;
	private final int progress;
	private final String message;

	ProgressSetTask(ProgressController pc, int progress, String message)
	{
		this.holder = pc;
		this.progress = progress;
		this.message = message;
	}

	public void run()
	{
		try
		{
			this.holder.progressDialog.setProgress(this.progress);
			this.holder.progressDialog.setMessage(this.message);
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 86);
		}
	}
}
