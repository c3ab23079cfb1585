/*
 * Click handler that logs the URL, opens it with a VIEW intent in a new task and then reports the
 * click with the stored id as event type 4. A failed launch is logged and the report is still
 * tried.
 */
package net.youmi.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener implements View.OnClickListener {
	private final Context context;

	private final String url;

	private final String id;

	UrlClickListener(String url, Context context,
			String id) {
		this.url = url;
		this.context = context;
		this.id = id;
	}

	public void onClick(View view) {
		try {
			AdLog.logDebug("url:" + this.url);

			Uri uri = Uri.parse(this.url);

			Intent intent = new Intent("android.intent.action.VIEW",
					uri);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 297);
		}

		try {
			AdManager
					.reportEvent(this.context, this.id, 4);

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 298);
		}

	}

}
