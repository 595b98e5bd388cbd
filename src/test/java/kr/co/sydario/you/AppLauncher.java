/*
 * Prints one full run of the app, driving it only through other tests' helpers: SplashActivityTest
 * for the server and the waiting, and PushMessageTest for delivering the push.
 */
package kr.co.sydario.you;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.ApiServer;

/**
 * The start: does the host's part only. It runs the API server stand-in, launches SplashActivity, lets
 * its 2 s pass and prints what the app did; then sends one push message as the push service would.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Called directly because this @BeforeClass method belongs to SplashActivityTest. It
		// starts the loopback server and points the http.proxyHost and http.proxyPort system
		// properties at it for the whole JVM.
		SplashActivityTest.startServer();
		ApiServer server = SplashActivityTest.server;
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The stored expiry moves into the future only once the server's answer is recorded, so
		// the form read next is this launch's registration.
		SplashActivityTest.await(() -> prefs.getLong("onServerExpirationTime", -1L) > System.currentTimeMillis());
		Map<String, String> form = server.lastForm();
		System.out.println("API server received reg_id=" + form.get("reg_id") + " device=" + form.get("device")
				+ " ver=" + form.get("ver"));
		System.out.println("Registration recorded until " + new Date(prefs.getLong("onServerExpirationTime", -1L)));

		// Advances the main looper's clock by 2 s, so the splash's delayed start of MainActivity
		// runs and can be read back.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		open(shadowOf(splash).getNextStartedActivity());

		PushMessageTest.push(app, new Intent().putExtra("subject", "Hello from the push service")
				.putExtra("url", "http://app.example/notice/1"));
		// 100 is the notification id that PushMessageTest also reads; a later notification under
		// the same id replaces the earlier one.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(100);
		System.out.println("Push message posted notification 100: " + notification.extras.get(Notification.EXTRA_TITLE)
				+ " - " + notification.extras.get(Notification.EXTRA_TEXT));
		// Opening the content intent's saved intent acts as the user's tap on the notification.
		open(shadowOf(notification.contentIntent).getSavedIntent());
		SplashActivityTest.stopServer();
	}

	private static void open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its web view has already
		// loaded its first URL when it is read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		System.out.println("Opened " + intent.getComponent().getClassName() + "; its web view loaded "
				+ shadowOf(main.webView).getLastLoadedUrl());
	}
}
