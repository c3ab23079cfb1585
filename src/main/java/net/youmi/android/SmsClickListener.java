/*
 * Click handler that opens the SMS composer addressed to a stored phone number with a prefilled
 * body, then reports the click through AdManager as event type 1. The two steps have separate
 * guards, so a failed launch still reports.
 */
package net.youmi.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsClickListener implements View.OnClickListener {
	private final Context context;
	private final String phone;
	private final String body;

	SmsClickListener(String phone, String body, Context ctx) {
		this.phone = phone;
		this.body = body;
		this.context = ctx;
	}

	public void onClick(View v) {
		try {

			Uri uri = Uri.parse("smsto:" + this.phone);
			Intent intent = new Intent("android.intent.action.SENDTO", uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sms_body", this.body);
			this.context.startActivity(intent);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 278);
		}

		try {
			AdManager.reportEvent(this.context, this.phone, 1);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 279);
		}

	}
}
