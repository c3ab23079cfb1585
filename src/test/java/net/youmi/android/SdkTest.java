/*
 * Base of the SDK tests. Before each test it clears the SDK's static ad, timing and request state
 * and sets the example app's static settings, then readies the device and starts a server through
 * ExampleRun. A test then calls startApp, or launch directly, which fills app and banner for
 * currentSlot and requests to read. After each test the app is destroyed unless the test already
 * did so, and the server is stopped.
 */
package net.youmi.android;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import example.ExampleActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import standin.AdServerStandIn;

/**
 * Each test starts the example app as ExampleRun does, against a fresh stand-in. The SDK keeps
 * its state in static fields, which outlive a test, so they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	AdServerStandIn standIn;
	ActivityController<ExampleActivity> app;
	AdView banner;

	@Before
	public void startStandIn() throws Exception {
		AdManager.ad = null;
		AdManager.lastAdTime = 0;
		// isRequesting and TimestampStore.instance are set through ReflectionHelpers, unlike the
		// fields assigned directly around them.
		ReflectionHelpers.setStaticField(AdManager.class, "isRequesting", false);
		AdRequestThrottle.lastTime = 0;
		AdRequestThrottle.lastElapsed = 0;
		ReflectionHelpers.setStaticField(TimestampStore.class, "instance", null);
		AdConfig.setVersion(null);
		AdConfig.setRetryInterval(30);
		ExampleActivity.appId = "example-app-id";
		ExampleActivity.intervalSeconds = 30;
		ExampleActivity.testMode = false;
		ExampleRun.prepareDevice();
		standIn = ExampleRun.startStandIn();
	}

	@After
	public void stopApp() {
		// Tests such as GifTest destroy the app themselves, so it is destroyed here only when
		// still alive.
		if (app != null && !app.get().isDestroyed()) {
			app.pause().stop().destroy();
		}
		standIn.stop();
	}

	/** Starts the example app with the stand-in serving this ad first, and waits till it shows. */
	void startApp(int adid) throws Exception {
		// serveNext has to come before launch, since the banner's first request happens while the
		// activity starts.
		standIn.serveNext(adid);
		launch();
		// Waits up to 10 s for AdManager to hold this adid and for the banner to describe
		// something; a timeout fails the test with the adid.
		assertTrue("ad " + adid + " not shown", ExampleRun.idleUntil(() -> AdManager.ad != null
				&& AdManager.ad.adId == adid && ExampleRun.describeBanner(banner) != null, 10000));
	}

	/** Starts a stand-in on src/test/resources/broken, whose ads have broken data, and points the SDK at it. */
	static AdServerStandIn startBrokenStandIn() throws Exception {
		AdServerStandIn broken = AdServerStandIn.start(Paths.get("src", "test", "resources", "broken"));
		// A system property is JVM-wide, so every later proxied request goes to the broken server,
		// not just this test's.
		System.setProperty("http.proxyPort", String.valueOf(broken.getPort()));
		return broken;
	}

	void launch() {
		// Robolectric's setup() creates, starts and resumes the activity before its window is
		// shown and its AdView looked up.
		app = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleRun.showWindow(app.get());
		banner = ExampleRun.findAdView(app.get());
	}

	AdContainer currentSlot() {
		return (AdContainer) banner.container.currentTarget;
	}

	/** The SDK requests the stand-in received with this decoded da pair. */
	List<Map<String, String>> requests(String key, String value) {
		// Requests without the key give null and drop out, since value.equals(null) is false;
		// value itself must not be null.
		return standIn.requests().stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
	}

	/** The texts of all text views under a view, in order. */
	static List<String> texts(View view) {
		return viewsUnder(view).stream().filter(v -> v instanceof TextView)
				.map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
	}

	/** The view and all views under it, each before its children. */
	static List<View> viewsUnder(View view) {
		// Depth first, each view before its children, so texts keep on-screen nesting order.
		List<View> views = new ArrayList<>();
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(viewsUnder(((ViewGroup) view).getChildAt(i)));
			}
		}
		return views;
	}
}
