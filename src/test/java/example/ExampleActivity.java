/*
 * A minimal host activity. On every creation it passes the static settings to AdManager.init, then
 * lays out an AdView above some text in the vertical layout that ExampleRun.findAdView searches.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

/**
 * An app's part, and no more: it sets the SDK up in onCreate and puts an AdView in its layout.
 */
public class ExampleActivity extends Activity {
	// The app's settings; a test may change them before the activity starts
	public static String appId = "example-app-id";
	public static String appSecret = "example-app-secret";
	public static int intervalSeconds = 30;
	public static boolean testMode = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In initSetsWhatEveryRequestCarries, this call replaces an earlier init's app, secret,
		// interval and test mode but keeps the version that init set.
		AdManager.init(appId, appSecret, intervalSeconds, testMode);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		AdView adView = new AdView(this);
		layout.addView(adView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView content = new TextView(this);
		content.setText("The app's own content.");
		layout.addView(content);
		setContentView(layout);
	}
}
