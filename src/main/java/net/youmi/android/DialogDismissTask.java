/*
 * Runnable that sets the ProgressController's progress dialog to 100 and then cancels it, so the
 * bar reads full just before closing; exceptions are logged.
 */
package net.youmi.android;

class DialogDismissTask
  implements Runnable
{
  final ProgressController adHolder;

  DialogDismissTask(ProgressController paramProgressController)
  {
    this.adHolder = paramProgressController;
  }

  @Override
  public void run()
  {
    try
    {
      this.adHolder.progressDialog.setProgress(100);
      this.adHolder.progressDialog.cancel();
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 88);
    }
  }
}
