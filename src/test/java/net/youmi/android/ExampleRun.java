/*
 * A runnable demo that is also the shared set-up for the tests. prepareDevice grants permissions
 * and a network, and startStandIn starts the local server and routes HTTP through it. Then the
 * activity is built and its window shown, and idleUntil pumps the main looper until describeBanner
 * reports an ad. describeBanner reads the current slot's type code to say what it shows.
 */
package net.youmi.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewRootImpl;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import example.ExampleActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.AdServerStandIn;

/**
 * Runs the example app under Robolectric, which is the host, against the stand-in ad server:
 * mvn -q test -Dtest=ExampleRun. It prints the SDK's log lines, the stand-in's lines and what the
 * banner shows. Its steps are also the tests' set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// SDK log lines go to standard output.
		ShadowLog.stream = System.out;
		prepareDevice();
		AdServerStandIn standIn = startStandIn();
		try {
			// setup takes the activity through create, start and resume.
			ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
			AdView banner = findAdView(app.get());
			showWindow(app.get());
			boolean shown = idleUntil(() -> describeBanner(banner) != null, 60000);
			System.out.println("banner shows: " + describeBanner(banner));
			// Printed before asserting, so a failed run still shows what the banner held.
			assertTrue("no ad showed within 60 s", shown);
			// Tears the activity down before the server stops in finally.
			app.pause().stop().destroy();
		} finally {
			standIn.stop();
		}
	}

	/** The device's part: the three permissions the SDK checks and a connected Wi-Fi network. */
	static void prepareDevice() {
		Application app = RuntimeEnvironment.getApplication();
		// The three permissions the SDK checks; withoutInternetPermissionNothingIsAsked takes the
		// first one away.
		shadowOf(app).grantPermissions("android.permission.INTERNET",
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * The window manager's part: Robolectric adds the activity's window but never reports it
	 * visible to the app, so views keep a window visibility of GONE until this reports it.
	 */
	static void showWindow(Activity activity) {
		((ViewRootImpl) activity.getWindow().getDecorView().getViewRootImpl()).dispatchAppVisibility(true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the stand-in and points the JVM's HTTP proxy at it, so every SDK request reaches it. */
	static AdServerStandIn startStandIn() throws Exception {
		AdServerStandIn standIn = AdServerStandIn.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
		return standIn;
	}

	/** Runs what the SDK's threads post to the main looper until the condition holds. */
	static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < deadline) {
			// Idles first so work posted by background threads runs before each check; the 10 ms
			// sleep lets those threads move on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		// Callers assert on the result; ClickTest also passes a never-true condition just to pump
		// for a while.
		return false;
	}

	/** The app's AdView, found in its layout as a view of the app would be. */
	static AdView findAdView(Activity activity) {
		// The content frame's first child is the vertical layout that ExampleActivity sets.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				return (AdView) layout.getChildAt(i);
			}
		}
		return null;
	}

	/** The ad the banner's current slot shows, as its type and text, or null before the first. */
	static String describeBanner(AdView banner) {
		AnimationTarget target = banner.container.currentTarget;
		// Before the first ad, the current target may be absent or not a slot.
		if (!(target instanceof AdContainer)) {
			return null;
		}
		AdContainer slot = (AdContainer) target;
		// Codes 1 to 3 are set by the text, image and icon show tasks, and 0 is a GIF slot; any
		// other code gives null.
		switch (slot.currentType) {
		case 0:
			return "GIF ad of " + slot.gifAdView.decoder.getFrameCount() + " frames";
		case 1:
			return "text ad \"" + slot.textAdView.titleView.getText() + "\"";
		case 2:
			return "image ad of " + slot.imageAdView.getDrawable().getIntrinsicWidth() + "x"
					+ slot.imageAdView.getDrawable().getIntrinsicHeight() + " px";
		case 3:
			return "icon ad \"" + slot.iconAdView.titleView.getText() + "\"";
		default:
			return null;
		}
	}
}
