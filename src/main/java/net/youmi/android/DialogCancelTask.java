/*
 * Runnable that cancels the progress dialog held by a ProgressController, logging any exception
 * with an error code instead of letting it escape.
 */
package net.youmi.android;

class DialogCancelTask
  implements Runnable
{
  final ProgressController adHolder;

  DialogCancelTask(ProgressController paramProgressController)
  {
    this.adHolder = paramProgressController;
  }

  @Override
  public void run()
  {
    try
    {
      this.adHolder.progressDialog.cancel();
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 90);
    }
  }
}
