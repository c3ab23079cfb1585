/*
 * Robolectric tests that tap the banner and the ad's popup, then follow what the SDK starts.
 * Activities are read from the shadow application's started-intent queue, dialogs through
 * ShadowDialog, and event and click reports from the requests the local server receives. Ad 101
 * opens in a browser, 102 asks before showing a large image, and 103 opens a detail popup. The
 * helpers at the end find dialogs and views as a user would, by visible text or by listener type.
 */
package net.youmi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import standin.AdServerStandIn;

/** Tapping the banner, the popup's actions, the large image, and their rules. */
public class ClickTest extends SdkTest {
	/**
	 * Gives the cache tests files and folders that JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Test
	public void browserAdOpensItsUrlAndReportsTheFirstTapOnly() throws Exception {
		startApp(101);
		tap();
		assertEquals("http://shop.ads.example/coffee", nextStarted(Intent.ACTION_VIEW).getDataString());
		// The first tap is reported as a click.
		assertTrue(ExampleRun.idleUntil(() -> clicks("101") == 1, 5000));
		tap();
		assertEquals("http://shop.ads.example/coffee", nextStarted(Intent.ACTION_VIEW).getDataString());
		// The second tap still opens the URL, but after a short wait the click count for 101 is
		// still 1.
		Thread.sleep(300);
		assertEquals(1, clicks("101"));
	}

	@Test
	public void popupShowsTheDetailTheServerSent() throws Exception {
		View detail = openPopup();
		List<String> texts = texts(detail);
		// The texts come in view order, so indexOf and the entries after it check neighbours: the
		// phone number is followed by its two action labels, and the place by its map label.
		assertTrue(texts.contains("\nTea house\n"));
		assertTrue(texts.contains("Green, black and white teas.\nOpen every day."));
		int number = texts.indexOf("4000-103");
		assertEquals(List.of("4000-103", "拨打", "短信"), texts.subList(number, number + 3));
		assertTrue(texts.contains("ads103@ads.example") && texts.contains("010-103") && texts.contains("9103"));
		assertEquals("地图", texts.get(texts.indexOf("Shop 103") + 1));
		assertTrue(texts.contains("App 1031.2M"));
		assertTrue(texts.contains("Site 103"));
		assertEquals("Search the shop", ((InputBarView) find(detail, InputBarView.class)).editText.getHint().toString());
		ImageView image = (ImageView) find(detail, ImageView.class);
		assertEquals(240, image.getDrawable().getIntrinsicWidth());
		// Opening the popup counts as the ad's one click, and the progress dialog is closed once
		// the detail arrives.
		assertEquals(1, clicks("103"));
		assertFalse(progressDialog().isShowing());
	}

	@Test
	public void popupActionsOpenTheirTargetsAndReportTheirEvents() throws Exception {
		View detail = openPopup();
		clickText(detail, "拨打");
		assertEquals("tel:4000-103", nextStarted(Intent.ACTION_DIAL).getDataString());
		clickText(detail, "短信");
		Intent sms = nextStarted(Intent.ACTION_SENDTO);
		assertEquals("smsto:4000-103", sms.getDataString());
		assertEquals("Ad 103: tell me more", sms.getStringExtra("sms_body"));
		clickText(detail, "地图");
		// The map opens as an image dialog titled with the place, 200 px wide.
		assertTrue(ExampleRun.idleUntil(() -> shownImage("Shop 103") != null, 5000));
		assertEquals(200, shownImage("Shop 103").getDrawable().getIntrinsicWidth());
		clickWith(detail, UrlOpenListener.class);
		assertEquals("http://dl.ads.example/app103.apk", nextStarted(Intent.ACTION_VIEW).getDataString());
		clickWith(detail, UrlClickListener.class);
		assertEquals("http://wap.ads.example/103", nextStarted(Intent.ACTION_VIEW).getDataString());
		InputBarView search = (InputBarView) find(detail, InputBarView.class);
		// Tapping the empty search field fills in the ad's keyword.
		search.editText.performClick();
		assertEquals("coffee", search.editText.getText().toString());
		search.editText.setText("green tea");
		search.button.performClick();
		// The typed text is URL-encoded, with the space sent as +.
		assertEquals("http://search.ads.example/?q=green+tea", nextStarted(Intent.ACTION_VIEW).getDataString());

		// Event code to value: 0 and 1 carry the number, 2 the place title, 3 the download id, 4
		// the site id and 5 the search id. Each must be sent once with adid 103.
		String[] values = { "4000-103", "4000-103", "Shop 103", "D103", "W103", "S103" };
		for (int code = 0; code < values.length; code++) {
			String ev = String.valueOf(code);
			assertTrue("event " + code, ExampleRun.idleUntil(() -> requests("ev", ev).size() == 1, 5000));
			assertEquals("103", requests("ev", ev).get(0).get("adid"));
			assertEquals(values[code], requests("ev", ev).get(0).get("val"));
		}

		// A search that no app on the device can open is dropped, and not reported.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, startActivity throws for this search, so SearchClickListener
		// returns before its report and event 5 stays at one.
		search.button.performClick();
		Thread.sleep(300);
		assertEquals(1, requests("ev", "5").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageThatCannotBeCachedIsShownFromTheDownload() throws Exception {
		// Native graphics decode a real bitmap. A plain file used as the cache folder can't take
		// the image, yet the downloaded bitmap, 200 px wide, must still come back.
		File notADir = temporaryFolder.newFile();
		BitmapResult map = ReflectionHelpers.callStaticMethod(ImageCache.class, "loadBitmapInfoInDir",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
				ClassParameter.from(String.class, "http://img.ads.example/map.png"),
				ClassParameter.from(String.class, notADir.getPath() + "/"),
				ClassParameter.from(long.class, 10L), ClassParameter.from(String.class, null));
		assertEquals(200, map.bitmap.getWidth());
	}

	@Test
	public void cacheTrimStopsAtAnEntryItCannotDelete() throws Exception {
		File dir = temporaryFolder.newFolder();
		// The oldest entry is a folder with a file in it, which delete() leaves in place.
		File stuck = new File(dir, "stuck");
		assertTrue(new File(stuck, "inside").mkdirs());
		stuck.setLastModified(1000);
		Files.write(new File(dir, "newer").toPath(), new byte[100]);
		// The trim runs on its own daemon thread, so a trim that never ends fails the test after 5
		// s instead of hanging it.
		Thread trim = new Thread(() -> ReflectionHelpers.callStaticMethod(ImageCache.class, "trimCacheDir",
				ClassParameter.from(String.class, dir.getPath()), ClassParameter.from(long.class, 10L)));
		trim.setDaemon(true);
		trim.start();
		trim.join(5000);
		assertFalse(trim.isAlive());
	}

	@Test
	public void largeImageAsksThenShowsTheImageAndReportsTheClick() throws Exception {
		startApp(102);
		tap();
		AlertDialog confirm = latestAlert("即将加载广告大图,是否继续?");
		// Declining closes the question without showing the image or reporting a click.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Only pumps the main looper for 300 ms; the condition never holds.
		ExampleRun.idleUntil(() -> false, 300);
		assertFalse(confirm.isShowing());
		assertNull(shownImage("Summer sale"));
		assertEquals(0, clicks("102"));

		tap();
		// Accepting shows an image dialog titled with the ad's title, 320 px high, and reports one
		// click.
		latestAlert("即将加载广告大图,是否继续?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(ExampleRun.idleUntil(() -> shownImage("Summer sale") != null, 5000));
		assertEquals(320, shownImage("Summer sale").getDrawable().getIntrinsicHeight());
		assertTrue(ExampleRun.idleUntil(() -> clicks("102") == 1, 5000));
	}

	@Test
	public void cancellingTheLoadOpensTheAdUrlInstead() throws Exception {
		startApp(103);
		// Slow replies keep the detail load running long enough to press the progress dialog's
		// button.
		standIn.delayReplies(1500);
		tap();
		assertTrue(ExampleRun.idleUntil(() -> progressDialog() != null && progressDialog().isShowing(), 5000));
		// Its positive button cancels the load: the ad's URL opens instead and no popup follows.
		progressDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(progressDialogCancelled());
		assertEquals("http://shop.ads.example/tea", nextStarted(Intent.ACTION_VIEW).getDataString());
		assertNull(detailDialog());
	}

	@Test
	public void tapBeforeAnyAdDoesNothing() throws Exception {
		standIn.serveNext(999);
		launch();
		// With 999 the banner has no ad, so a tap only logs and opens nothing.
		assertTrue(ExampleRun.idleUntil(() -> BannerTest.logged("no ad 999"), 5000));
		tap();
		assertTrue(ExampleRun.idleUntil(() -> BannerTest.logged("ad is null,click cancel"), 5000));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void popupWithoutNetworkFallsBackToTheAdUrl() throws Exception {
		startApp(103);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network drops after the ad is shown, so the tap falls back to the URL and sends no
		// click.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap();
		assertEquals("http://shop.ads.example/tea", nextStarted(Intent.ACTION_VIEW).getDataString());
		assertNull(detailDialog());
		assertEquals(0, clicks("103"));
	}

	@Test
	public void detailParsesEachSectionAndSkipsBrokenOnes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AdContent full = AdRequestor.requestAdDetail(context, 103, "sd-103", OpenMode.OpenWithPopupBox, null).getAd();
		assertEquals(103, full.getAdId());
		assertEquals("large.png", full.getHeader());
		AdViewState contact = full.getContactWays().get(0);
		// The first contact way has mode 3 and carries the SMS body.
		assertEquals(3, contact.getMode());
		assertEquals("Ad 103: tell me more", contact.getSmsBody());
		assertEquals("ads103@msn.example", full.getExtraContactWays().getMsn());
		AdLocation place = full.getLocations().get(0);
		assertEquals("L103 39.9 116.4 http://img.ads.example/map.png",
				place.getLocationId() + " " + place.getLatitude() + " " + place.getLongitude() + " " + place.getMapUrl());
		assertEquals("D103", full.getDownloads().get(0).getDlid());
		assertEquals("W103", full.getWaps().get(0).getWapId());
		assertEquals("coffee", full.getSearch().getKeyword());

		// This second server sends detail 201 with broken sections. Those come back null while the
		// good location and the search id still parse; 999 gives no detail at all.
		AdServerStandIn broken = startBrokenStandIn();
		try {
			AdContent partial = AdRequestor.requestAdDetail(context, 201, "sd-201", OpenMode.OpenWithPopupBox, null).getAd();
			assertNull(partial.getContactWays());
			assertNull(partial.getExtraContactWays());
			assertEquals("Only place", partial.getLocations().get(0).getTitle());
			assertNull(partial.getDownloads());
			assertNull(partial.getWaps());
			assertNull(partial.getSearch().getKeyword());
			assertEquals("S201", partial.getSearch().getSearchId());
			assertNull(AdRequestor.requestAdDetail(context, 999, "sd", OpenMode.OpenWithPopupBox, null).getAd());
		} finally {
			broken.stop();
		}
	}

	@Test
	public void detailLoadStepsTheProgress() {
		List<String> steps = new ArrayList<>();
		// Records each call with its arguments: = marks onProgress and + marks onProgressStep.
		ProgressListener listener = new ProgressListener() {
			public void onCancel() { steps.add("done"); }
			public void onProgressStep(int i, String s) { steps.add("+" + i + " " + s); }
			public void onProgress(int i, String s) { steps.add("=" + i + " " + s); }
			public void onMessage(String s) { steps.add(s); }
		};
		AdRequestor.requestAdDetail(RuntimeEnvironment.getApplication(), 103, "sd-103", OpenMode.OpenWithPopupBox, listener);
		// Exactly three entries, so the load calls neither onMessage nor onCancel.
		assertEquals(List.of("=5 连接网络...", "+25 正在接收数据...", "+15 接收数据完成..."), steps);
	}

	void tap() {
		banner.container.performClick();
	}

	int clicks(String adid) {
		// Counts the click reports for this ad id among all requests the server saw.
		return (int) requests("act", "click").stream().filter(r -> adid.equals(r.get("adid"))).count();
	}

	/** Taps the popup ad and returns the detail the popup shows. */
	View openPopup() throws Exception {
		startApp(103);
		tap();
		assertTrue(ExampleRun.idleUntil(() -> detailDialog() != null, 5000));
		return detailDialog().findViewById(android.R.id.custom);
	}

	static Intent nextStarted(String action) throws Exception {
		// A one-slot array, since the lambda can't assign a local. Each call consumes the next
		// started intent and checks its action.
		Intent[] started = new Intent[1];
		assertTrue(ExampleRun.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null, 5000));
		assertEquals(action, started[0].getAction());
		return started[0];
	}

	static AlertDialog latestAlert(String message) throws Exception {
		// Waits for the latest dialog to be a showing alert whose views include the message.
		assertTrue(ExampleRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message), 5000));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static ProgressDialog progressDialog() {
		// The first progress dialog ever shown, showing or not, or null when there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				return (ProgressDialog) dialog;
			}
		}
		return null;
	}

	static boolean progressDialogCancelled() throws Exception {
		// Expects a progress dialog to have been shown already.
		return ExampleRun.idleUntil(() -> !progressDialog().isShowing(), 5000);
	}

	/** The showing popup that holds the ad's detail, or null. */
	static AlertDialog detailDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The popup is told apart by its search bar, which no other dialog has.
			if (dialog.isShowing() && !(dialog instanceof ProgressDialog)
					&& find(dialog.getWindow().getDecorView(), InputBarView.class) != null) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** The image view of the showing image dialog (not the popup) with this title, or null. */
	static ImageView shownImage(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View decor = dialog.getWindow().getDecorView();
			// Requiring no search bar skips the popup, and requiring a bitmap skips an image view
			// that is still empty.
			if (dialog.isShowing() && texts(decor).contains(title) && find(decor, InputBarView.class) == null) {
				ImageView image = (ImageView) find(decor, ImageView.class);
				if (image != null && image.getDrawable() instanceof BitmapDrawable) {
					return image;
				}
			}
		}
		return null;
	}

	static View find(View view, Class<?> type) {
		// Only the view's own visibility is checked, not its parents'.
		return viewsUnder(view).stream().filter(v -> type.isInstance(v) && v.getVisibility() == View.VISIBLE)
				.findFirst().orElse(null);
	}

	/** Clicks the first view under root whose click listener is of this type. */
	static void clickWith(View root, Class<?> listenerType) {
		assertTrue(listenerType.getSimpleName(), clickFirst(root, v -> listenerType.isInstance(shadowOf(v).getOnClickListener())));
	}

	/** Clicks the first text view under root that shows this word, as a user finds it. */
	static void clickText(View root, String word) {
		assertTrue(word, clickFirst(root, v -> v instanceof TextView && word.equals(((TextView) v).getText().toString())));
	}

	private static boolean clickFirst(View root, Predicate<View> wanted) {
		// False when no view matches; otherwise the result of performClick.
		return viewsUnder(root).stream().filter(wanted).findFirst().map(View::performClick).orElse(false);
	}
}
