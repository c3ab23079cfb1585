/*
 * Robolectric tests of the banner, run against a local ad server whose numbered ads (101 text, 102
 * image, 103 icon, 999 no ad) decide what the SDK shows. Most start the example app with startApp
 * and then check the current slot, the requests the server saw and the SDK's log lines. The rest
 * call AdManager, AdConfig, AdRequestor and AdRequestThrottle directly to pin down timing,
 * clamping and failure rules. Several move AdManager.lastAdTime back by 31 s so that a fetch is
 * due at once.
 */
package net.youmi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import example.ExampleActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import standin.AdServerStandIn;

/** The banner as the example app shows it, and the rules it rests on. */
public class BannerTest extends SdkTest {

	@Test
	public void initSetsWhatEveryRequestCarries() throws Exception {
		// This earlier five-argument init leaves only its version behind. The activity's own init
		// then sets app, secret, interval and test mode, and the assertions show the values
		// trimmed.
		AdManager.init("ignored", "ignored", 30, true, " 2.5 ");
		ExampleActivity.appId = " my-app ";
		ExampleActivity.intervalSeconds = 10;
		startApp(101);
		// Ad requests are picked out by their w=320 parameter, the screen width; the height sent
		// is 48.
		Map<String, String> request = requests("w", "320").get(0);
		assertEquals("my-app", request.get("app"));
		assertEquals("example-app-secret", request.get("sec"));
		assertEquals("2.5", request.get("ver"));
		assertEquals("0", request.get("test"));
		assertEquals("48", request.get("h"));
		// The 10 s asked for is raised to 30 s, the floor that intervalsAreClamped also shows.
		assertEquals(30000, AdConfig.getRequestIntervalMillis());
		assertFalse(AdManager.isInTestMode(banner.getContext()));
	}

	@Test
	public void textAdShowsItsTextAndTheLogo() throws Exception {
		startApp(101);
		AdContainer slot = currentSlot();
		// Type codes 1 text, 2 image and 3 icon are set by the matching show task.
		assertEquals(1, slot.currentType);
		assertEquals(View.VISIBLE, slot.textAdView.getVisibility());
		assertEquals("Fresh coffee beans, roasted daily", slot.textAdView.titleView.getText().toString());
		assertNotNull(slot.textAdView.iconView.getDrawable());
	}

	@Test
	public void imageAdFillsTheBanner() throws Exception {
		startApp(102);
		AdContainer slot = currentSlot();
		assertEquals(2, slot.currentType);
		assertEquals(320, slot.imageAdView.getDrawable().getIntrinsicWidth());
		assertEquals(48, slot.imageAdView.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void iconAdShowsIconTextAndLogo() throws Exception {
		startApp(103);
		AdIconBannerView view = currentSlot().iconAdView;
		assertEquals(3, currentSlot().currentType);
		assertEquals(40, view.iconView.getDrawable().getIntrinsicWidth());
		assertEquals("Tea house: call us", view.titleView.getText().toString());
		assertNotNull(view.logoView.getDrawable());
	}

	@Test
	public void iconThatCannotLoadMakesATextAd() throws Exception {
		// With the server stopped the icon can't be fetched, so create yields a valid text ad
		// rather than failing.
		standIn.stop();
		AdData ad = AdData.create(RuntimeEnvironment.getApplication(), 7, "sd", "t", "u",
				"http://img.ads.example/icon.png", 3, 1);
		assertEquals(AdType.TextAd, ad.getType());
		assertTrue(ad.valid);
	}

	@Test
	public void nextAdReplacesTheShownOneInTheOtherSlot() throws Exception {
		startApp(101);
		AdContainer first = currentSlot();
		// This puts the last ad time past the 30 s interval, so requestAd fetches now; the
		// server's next ad is 102.
		AdManager.lastAdTime -= 31000;
		AdManager.requestAd(banner.getContext(), banner);
		// The new ad lands in the slot that was not showing, and both the incoming and the
		// outgoing slot carry animations.
		assertTrue(ExampleRun.idleUntil(() -> currentSlot() != first && currentSlot().currentType == 2, 10000));
		assertEquals(102, AdManager.ad.adId);
		assertFalse(shadowOf(currentSlot().imageAdView).getAnimations().isEmpty());
		assertFalse(shadowOf(first.textAdView).getAnimations().isEmpty());
	}

	@Test
	public void fetchRunningOverAMinuteShowsTheAdAgainAndFetchesAnew() throws Exception {
		startApp(101);
		// Chosen from the current slot's target id; the assertion below expects ad 101's text to
		// reappear in this slot.
		AdContainer other = (AdContainer) banner.container.getChildAt(currentSlot().getTargetId() == 1 ? 1 : 0);
		// A fetch flagged as running since 61 s ago is over the minute, so requestAd shows ad 101
		// again in the other slot and starts a fresh fetch, which brings 102.
		ReflectionHelpers.setStaticField(AdManager.class, "isFetching", true);
		ReflectionHelpers.setStaticField(AdManager.class, "fetchStartTime", System.currentTimeMillis() - 61000);
		AdManager.lastAdTime -= 31000;
		AdManager.requestAd(banner.getContext(), banner);
		assertTrue(ExampleRun.idleUntil(() -> "Fresh coffee beans, roasted daily".equals(
				other.textAdView.titleView.getText().toString()) && AdManager.ad.adId == 102, 5000));
	}

	@Test
	public void failedFetchIsRetriedAndReported() throws Exception {
		startApp(101);
		ShadowLog.clear();
		// With 999 the server answers with no ad.
		standIn.serveNext(999);
		AdManager.lastAdTime -= 31000;
		long delay = AdManager.requestAd(banner.getContext(), banner);
		long now = System.currentTimeMillis();
		// The next fetch is due an interval after a time 15 s ahead; half the wait is slept first.
		assertTrue(AdManager.lastAdTime > now + 14000 && AdManager.lastAdTime <= now + 15000);
		// With the 30 s interval, the fetch is due about now + 45 s, and half of 45 s is the 22.5
		// s returned.
		assertTrue(delay >= 22500 && delay < 23000);
		assertTrue(logged("no ad received, will retry"));
		// A failed fetch keeps the ad already shown.
		assertEquals(101, AdManager.ad.adId);
	}

	@Test
	public void eachNewAdIsReportedShownOnce() throws Exception {
		startApp(101);
		assertTrue(ExampleRun.idleUntil(() -> requests("act", "show").size() == 1, 5000));
		// Without moving lastAdTime back no new ad is due. The 300 ms sleep gives a stray show
		// report time to arrive before the count is checked.
		AdManager.requestAd(banner.getContext(), banner);
		Thread.sleep(300);
		assertEquals("101", requests("act", "show").get(0).get("adid"));
		assertEquals(1, requests("act", "show").size());
	}

	@Test
	public void startUpIsReportedOutsideTestMode() throws Exception {
		startApp(101);
		// The start-up report is the request carrying an empty ext parameter.
		assertTrue(ExampleRun.idleUntil(() -> requests("ext", "").size() == 1, 5000));
		Map<String, String> startUp = requests("ext", "").get(0);
		assertTrue(startUp.containsKey("first") && startUp.containsKey("lat"));
	}

	@Test
	public void everyStartUpReportsTheFirstStartTime() throws Exception {
		// An earlier run of the app stored its first start, at 1000 s.
		Properties stored = new Properties();
		stored.put("48F406605207409C871A3C9459191884", "1000");
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("6B6DA94B758249A59AB92CFA1A855349",
				Context.MODE_PRIVATE)) {
			stored.store(out, "");
		}
		for (int startUps = 1; startUps <= 2; startUps++) {
			// Zeroing lastTime lets the throttle treat each call as a start-up again, so each pass
			// adds one report.
			AdRequestThrottle.lastTime = 0;
			AdManager.sendStartupLog(RuntimeEnvironment.getApplication());
			int count = startUps;
			assertTrue(ExampleRun.idleUntil(() -> requests("ext", "").size() == count, 5000));
		}
		// The second start-up still reports the stored 1000, not its own time.
		assertEquals("1000", requests("ext", "").get(1).get("first"));
	}

	@Test
	public void testModeSendsNoStartUpReport() throws Exception {
		// Set before startApp, because the activity hands testMode to init in onCreate.
		ExampleActivity.testMode = true;
		startApp(101);
		assertTrue(AdManager.isInTestMode(banner.getContext()));
		Thread.sleep(300);
		assertTrue(requests("ext", "").isEmpty());
		assertEquals("1", requests("w", "320").get(0).get("test"));
	}

	@Test
	public void pressHighlightsTheBannerUntilReleased() throws Exception {
		startApp(101);
		AdAnimationContainer container = banner.container;
		// A press paints the container in the accent color. Cancel puts back the bitmap drawable
		// it keeps in its background field.
		container.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(BannerDrawer.accentColor, ((ColorDrawable) container.getBackground()).getColor());
		container.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		assertSame(container.background, container.getBackground());
		assertTrue(container.background instanceof BitmapDrawable);
	}

	@Test
	public void withoutInternetPermissionNothingIsAsked() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.INTERNET");
		launch();
		// Without the permission, the banner plans its next try a minute out and the server sees
		// nothing.
		assertTrue(ExampleRun.idleUntil(() -> banner.nextDelay == 60000, 5000));
		assertTrue(logged("Cannot request an ad without Internet permissions!"));
		assertTrue(standIn.requests().isEmpty());
	}

	@Test
	public void withoutNetworkNoAdShows() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertTrue(ExampleRun.idleUntil(() -> logged("can not connect to network"), 5000));
		assertNull(AdManager.ad);
		// With no ad, the banner's container stays hidden.
		assertEquals(View.GONE, banner.container.getVisibility());
		assertTrue(standIn.requests().isEmpty());
	}

	@Test
	public void retryDelayWaitsForTheNextDueTime() {
		AdConfig.setRequestInterval(60);
		// The due time is 100000 + 60000 = 160000. At 130000, 30 s remain and 15 s is waited; at
		// 150000, 10 s remain and all 10 s is waited; at 160000 nothing remains and 15 s is
		// waited.
		AdManager.lastAdTime = 100000;
		assertEquals(15000, AdManager.computeRetryDelay(130000));
		assertEquals(10000, AdManager.computeRetryDelay(150000));
		assertEquals(15000, AdManager.computeRetryDelay(160000));
	}

	@Test
	public void intervalsAreClamped() {
		// 10 s is below the 30 s floor. Both later cases give a 200 s next delay: a long interval
		// with a 45 s retry, then a short interval with a 300 s retry.
		AdConfig.setRequestInterval(10);
		assertEquals(30000, AdConfig.getRequestIntervalMillis());
		AdConfig.setRequestInterval(500);
		AdConfig.setRetryInterval(45);
		assertEquals(200000, AdConfig.getNextDelayMillis());
		AdConfig.setRequestInterval(30);
		AdConfig.setRetryInterval(300);
		assertEquals(200000, AdConfig.getNextDelayMillis());
	}

	@Test
	public void throttleLetsTheFirstCheckThroughOnly() {
		// The first call reports a start-up and the second does not, with no reset in between.
		assertTrue(AdRequestThrottle.isStartUp());
		assertFalse(AdRequestThrottle.isStartUp());
	}

	@Test
	public void loadAdMarksARejectedRequestFailed() throws Exception {
		standIn.serveNext(999);
		// lastAdTime starts at 0 so the test can see that the failure stamps it.
		AdManager.lastAdTime = 0;
		AdFetchResult result = AdRequestor.loadAd(RuntimeEnvironment.getApplication(), 320, 48);
		assertTrue(result.shouldDelay());
		assertNull(result.getAd());
		assertTrue(AdManager.lastAdTime > 0);
		assertTrue(logged("no ad 999"));
	}

	@Test
	public void loadAdReturnsRejectedDataAsAnInvalidAd() throws Exception {
		AdServerStandIn broken = startBrokenStandIn();
		try {
			// With -5 this server sends data the SDK rejects. The result holds an invalid ad and
			// asks for no delay, unlike the no-ad case.
			broken.serveNext(-5);
			AdFetchResult result = AdRequestor.loadAd(RuntimeEnvironment.getApplication(), 320, 48);
			assertFalse(result.shouldDelay());
			assertFalse(result.getAd().valid);
			assertTrue(logged("ad data error."));
		} finally {
			broken.stop();
		}
	}

	/**
	 * True when any SDK log line under AdLog's tag contains the text; ClickTest uses it too.
	 */
	static boolean logged(String text) {
		return ShadowLog.getLogsForTag(AdLog.LOG_TAG).stream().anyMatch(l -> l.msg.contains(text));
	}
}
