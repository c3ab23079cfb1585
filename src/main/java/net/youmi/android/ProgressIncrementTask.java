/*
 * Moves the shared dialog's bar by a relative amount and updates its message.
 * ProgressDialogShowTask must have created the dialog first; otherwise the null access is caught
 * and logged.
 */
package net.youmi.android;

class ProgressIncrementTask implements Runnable
{
	final ProgressController holder;
	private final int progressDelta;
	private final String message;

	ProgressIncrementTask(ProgressController pc, int progressDelta, String message)
	{
		this.holder = pc;
		this.progressDelta = progressDelta;
		this.message = message;
	}

	public void run()
	{
		try
		{
			int progress = this.holder.progressDialog.getProgress();
			progress += this.progressDelta;

			// An out-of-range result drops both updates: at 95, a delta of 10 gives 105 and
			// nothing changes.
			if ((progress >= 0) && (progress <= 100))
			{
				this.holder.progressDialog.setProgress(progress);
				this.holder.progressDialog.setMessage(this.message);
			}
		}
		catch (Exception ex)
		{
			AdLog.logErrorCode(ex.getMessage(), 87);
		}
	}
}
