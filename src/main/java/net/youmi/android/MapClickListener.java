/*
 * On a tap, starts the map image download and then the event report. Each has its own try, so a
 * failure in the first still lets the report go out; errors are logged with codes 289 and 290.
 */
package net.youmi.android;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * A location of the popup: shows its map image, kept in the map cache, and reports event 2. The
 * map image already shows the place, so latitude and longitude are not kept.
 */
class MapClickListener implements View.OnClickListener {
	private final String mapUrl;
	private final Context context;
	private final Handler handler;
	private final String title;

	MapClickListener(String mapUrl, Context context, Handler handler,
			String title, String latitude, String longitude) {
		this.mapUrl = mapUrl;
		this.context = context;
		this.handler = handler;
		this.title = title;
	}

	public void onClick(View v) {
		try {
			ImageLoader.startDownload(context, mapUrl, handler, title, 5);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 289);
		}

		try {
			// The title is the event's value: ClickTest sees event 2 sent with "Shop 103".
			AdManager.reportEvent(context, title, 2);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 290);
		}
	}
}
