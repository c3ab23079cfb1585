/*
 * Click handler that opens a stored URL with a VIEW intent in a new task and reports event type 3
 * with the stored id. The report sits inside the launch's try, so it is sent only when
 * startActivity returns without throwing. A report failure is logged separately from a launch
 * failure.
 */
package net.youmi.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlOpenListener implements View.OnClickListener {
    private final Context context;
    private final String url;
    private final String id;

    UrlOpenListener(String url, Context context, String id) {
        this.url = url;
        this.context = context;
        this.id = id;
    }

    public void onClick(View v) {
        try {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            try {
                AdManager.reportEvent(this.context, this.id, 3);
            } catch (Exception sendReportError) {
                AdLog.logErrorCode(sendReportError.getMessage(), 293);
            }
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 294);
        }
    }
}
