/*
 * Click handler that opens the phone dialer prefilled with a stored number, then reports the click
 * through AdManager as event type 0. Each step has its own try, so a failed dial still reports.
 */
package net.youmi.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialClickListener implements View.OnClickListener {
	private final Context context;
	private final String number;

	DialClickListener(String dailNum, Context context) {
		this.number = dailNum;
		this.context = context;
	}

	public void onClick(View v) {
		try {

			Uri uri = Uri.parse("tel:" + this.number);
			Intent intent = new Intent("android.intent.action.DIAL", uri);
			// Lets startActivity work when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 276);
		}

		try {
			AdManager.reportEvent(this.context, this.number, 0);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 277);
		}

	}
}
