/*
 * Runnable that replaces the message of a ProgressController's progress dialog and resets its
 * progress to 0, so the bar restarts empty under the new text; exceptions are logged, not thrown.
 */
package net.youmi.android;

class DialogMessageTask
  implements Runnable
{
  final ProgressController adHolder;
  private final String message;

  DialogMessageTask(ProgressController paramProgressController, String paramString)
  {
    this.adHolder = paramProgressController;
    this.message = paramString;
  }

  @Override
  public void run()
  {
    try
    {
      this.adHolder.progressDialog.setMessage(this.message);
      this.adHolder.progressDialog.setProgress(0);
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 91);
    }
  }
}
