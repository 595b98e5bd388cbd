/*
 * Tests SplashActivity's push registration and its hand-off to MainActivity against the loopback
 * ApiServer. startServer points Java's HTTP proxy at the server for the whole class. launch starts
 * a splash and waits for the registration to finish. The tests then compare the
 * com.google.android.gcm preferences with what the server recorded. The server field is static and
 * also used by AppLauncher, and the server's recorded values persist from test to test.
 */
package kr.co.sydario.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kr.co.sydario.you.libs.gcm.GcmRegisterTask;
import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * The exact toast text the app must show when no network is active.
	 */
	private static final String OFFLINE = "\u76ee\u524d\u7f51\u7edc\u72b6\u6001\u4e0b\u7ebf\u4e86\uff0c\u8bf7\u4f60\u67e5\u4e00\u4e0b\u60a8\u7684\u65e0\u7ebf\u7f51\u7edc\u6216WiFi\u73af\u5883\u3002";
	/**
	 * One week in milliseconds, 604,800,000: the stored expiry lies this far past the time of the
	 * server's answer.
	 */
	private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;
	static ApiServer server;
	private Context app;
	private SharedPreferences prefs;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ApiServer(0);
		// With these set, plain http requests go through the loopback server as a proxy, so the
		// host in the app's URL does not matter; the server goes by method and path only.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 s in all. Each round idles the main looper so
		// results posted by background work are delivered; then the final check fails with "timed
		// out".
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** Launches the splash and waits until the server's answer has been recorded. */
	private SplashActivity launch() throws InterruptedException {
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The expiry is set a week past the server's answer, so this waits for an answer that came
		// after start.
		await(() -> prefs.getLong("onServerExpirationTime", -1L) >= start + WEEK);
		return splash;
	}

	@Test
	public void splashOpensMainActivityAfterTwoSeconds() throws Exception {
		SplashActivity splash = launch();
		// Two seconds of main-looper time let the splash's delayed start of MainActivity fire,
		// after which the splash is finishing.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("http://app.example", shadowOf(main.webView).getLastLoadedUrl());
	}

	@Test
	public void firstLaunchRegistersAndPostsThePushId() throws Exception {
		long before = System.currentTimeMillis();
		launch();
		String regId = prefs.getString("regId", "");
		// The id comes from the push client's register call, which builds it from the package
		// name, the sender id and a time value.
		assertTrue(regId.startsWith("kr.co.sydario.you:"));
		// 1 is the versionCode stored beside the id; the form also sends the version name as ver,
		// "1.0".
		assertEquals(1, prefs.getInt("appVersion", 0));
		assertEquals(regId, server.regId("android"));
		assertEquals("1.0", server.lastForm().get("ver"));
		long expiry = prefs.getLong("onServerExpirationTime", -1L);
		// The expiry is one week past a moment between before and this check, so it must fall
		// within before + WEEK and now + WEEK.
		assertTrue(expiry >= before + WEEK && expiry <= System.currentTimeMillis() + WEEK);
	}

	@Test
	public void storedIdIsPostedAgainUntilItExpiresOrTheVersionChanges() throws Exception {
		// A stored id with versionCode 1 and an expiry a week away is posted again as it is,
		// without registering anew.
		prefs.edit().putString("regId", "stored-id").putInt("appVersion", 1)
				.putLong("onServerExpirationTime", System.currentTimeMillis() + WEEK).commit();
		launch();
		assertEquals("stored-id", server.regId("android"));

		// An expiry 1 ms in the past forces a fresh registration; the new id reaches both the
		// server and the preferences.
		prefs.edit().putLong("onServerExpirationTime", System.currentTimeMillis() - 1L).commit();
		launch();
		assertNotEquals("stored-id", server.regId("android"));
		assertEquals(server.regId("android"), prefs.getString("regId", ""));

		// A stored versionCode of 0 differs from the app's 1, so even an unexpired id is replaced
		// and appVersion becomes 1.
		prefs.edit().putString("regId", "old-version-id").putInt("appVersion", 0)
				.putLong("onServerExpirationTime", System.currentTimeMillis() + WEEK).commit();
		launch();
		assertNotEquals("old-version-id", server.regId("android"));
		assertEquals(1, prefs.getInt("appVersion", 0));
	}

	@Test
	public void registerTaskTakesTheSenderIdAsAPlainArgument() throws Exception {
		// The sender id goes in as an execute argument, and the stored id must then contain it
		// right after the package name.
		new GcmRegisterTask(app).execute("000000000000");
		await(() -> prefs.getString("regId", "").startsWith("kr.co.sydario.you:000000000000:"));
	}

	/** Records what reaches an ApiCallback. */
	static final class Recorder implements ApiCallback {
		Object result;
		/**
		 * -1 means onError has not been called yet; await polls for any other value.
		 */
		int errorCode = -1;
		String message;

		@Override
		public void onResult(String path, Object result) {
			this.result = result;
		}

		@Override
		public void onError(String path, int errorCode, String message) {
			this.errorCode = errorCode;
			this.message = message;
		}
	}

	@Test
	public void refusedRegistrationReachesTheCallbackAsAnError() throws Exception {
		Recorder recorder = new Recorder();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reg_id", "");
		// An empty reg_id makes the server answer HTTP 200 with JSON status 200. WebApi must
		// report that status through onError and never call onResult.
		WebApi.sendRequest(app, params, recorder, "/app/mass/set_push_id.php");
		await(() -> recorder.errorCode != -1);
		assertEquals(200, recorder.errorCode);
		assertNull(recorder.result);
	}

	@Test
	public void httpErrorReachesTheCallbackWithItsCode() throws Exception {
		Recorder recorder = new Recorder();
		// The server answers 404 for any path but the registration one, and WebApi passes the HTTP
		// code and "HTTP_NOT_FOUND" to onError.
		WebApi.sendRequest(app, new HashMap<String, String>(), recorder, "/app/other.php");
		await(() -> recorder.errorCode != -1);
		assertEquals(404, recorder.errorCode);
		assertEquals("HTTP_NOT_FOUND", recorder.message);
	}

	@Test
	public void offlineMessageIsShownAndNothingIsSent() throws Exception {
		// With no active default network, the splash must show the offline toast and send nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		Map<String, String> sentBefore = server.lastForm();
		Robolectric.buildActivity(SplashActivity.class).setup();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		// This compares references: the server replaces lastForm on every registration, so the
		// same map means no request arrived. The expiry stays at its -1 default.
		assertTrue(sentBefore == server.lastForm());
		assertEquals(-1L, prefs.getLong("onServerExpirationTime", -1L));
	}
}
