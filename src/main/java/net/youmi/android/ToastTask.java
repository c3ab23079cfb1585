/*
 * Runnable that shows a short toast with a fixed message using the stored Context; any exception
 * while showing it is swallowed.
 */
package net.youmi.android;

import android.content.Context;
import android.widget.Toast;

class ToastTask
  implements Runnable
{
  private final Context context;

  ToastTask(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public void run()
  {
    try
    {
      String str = "";
      Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
    }
    catch (Exception localException)
    {
    }
  }
}
