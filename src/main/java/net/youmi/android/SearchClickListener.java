/*
 * Turns a tap on the search button into a browser search: it appends the encoded field text to the
 * owner's search URL, starts a VIEW activity and only then reports event 5 with the owner's search
 * id. Empty text does nothing.
 */
package net.youmi.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.UnsupportedEncodingException;

class SearchClickListener
  implements View.OnClickListener
{
  final InputBarView owner;

  SearchClickListener(InputBarView paramInputBarView)
  {
    this.owner = paramInputBarView;
  }

  public void onClick(View paramView)
  {
    String str1 = this.owner.searchUrl;
    String str2 = this.owner.editText.getText().toString();
    if (str2.equals(""))
      return;
    try
    {
      // "green tea" becomes "green+tea". If encoding throws, the raw text is appended instead.
      str2 = AdRequestBuilder.encodeParam(str2);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      AdLog.logError(localUnsupportedEncodingException.getMessage());
    }
    String str3 = str1 + str2;
    if (str3 != null)
    {
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str3));
      // Lets the activity start from a context that may not be an activity.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        this.owner.getContext().startActivity(localIntent);
      }
      catch (Exception localException1)
      {
        AdLog.logError(localException1.getMessage());
        // Returning here skips the report, so a search that no app can open is not counted.
        return;
      }
      try
      {
        AdManager.reportEvent(this.owner.getContext(), this.owner.searchId, 5);
      }
      catch (Exception localException2)
      {
        AdLog.logError(localException2.getMessage());
      }
    }
  }
}
