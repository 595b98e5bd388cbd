/*
 * Delivers push messages the way the system would and checks what the app makes of them. push
 * sends the receive broadcast, lets GcmBroadcastReceiver redirect it, runs the GCMIntentService it
 * started, and idles every looper so the service's worker finishes. The tests then read
 * notification 100, the saved intent behind its tap, the wake lock and the effect of the ringer
 * mode.
 */
package kr.co.sydario.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import kr.co.sydario.you.libs.gcm.GCMIntentService;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sends the push service's broadcast and runs the service that it starts, as the system would. */
	static void push(Application app, Intent message) {
		// The receive action carries the app's package as both category and target package;
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver, which
		// starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records service starts, so the test checks the target class and then
		// builds and starts the service itself with that intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1. The IntentService hands the intent to
		// its worker looper, which the loop below drains.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	@Test
	public void messageBecomesANotificationThatOpensTheWebViewAtItsUrl() throws Exception {
		push(app, new Intent().putExtra("subject", "New notice").putExtra("url", "http://app.example/notice/7"));
		Notification notification = shadowOf(notifications).getNotification(100);
		// The title is the fixed "You"; the subject becomes both the text and the ticker, and
		// auto-cancel removes the notification when it is tapped.
		assertEquals("You", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New notice", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("New notice", notification.tickerText.toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The tap intent targets MainActivity and carries the message's url as jump_url, which
		// MainActivityTest shows is loaded instead of the start page.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("http://app.example/notice/7", tap.getStringExtra("jump_url"));
		// The latest wake lock must be released by the time handling ends, and its tag must begin
		// with "wake:".
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(wakeLock).getTag().startsWith("wake:"));
	}

	@Test
	public void messageWithoutUrlOpensTheWebViewAtItsStart() {
		push(app, new Intent().putExtra("subject", "Hello"));
		Intent tap = shadowOf(shadowOf(notifications).getNotification(100).contentIntent).getSavedIntent();
		assertFalse(tap.hasExtra("jump_url"));
	}

	@Test
	public void errorsAndDeletedMessagesShowNoNotification() {
		// Messages typed send_error or deleted_messages are dropped even though they carry a
		// subject, so the notification count stays at 0.
		push(app, new Intent().putExtra("message_type", "send_error").putExtra("subject", "x"));
		push(app, new Intent().putExtra("message_type", "deleted_messages").putExtra("subject", "x"));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void ringerModeChoosesVibrationOrSound() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// In vibrate mode the notification's defaults are exactly DEFAULT_VIBRATE, and in normal
		// mode exactly DEFAULT_SOUND. Both pushes reuse id 100, so the second read sees the
		// replacement.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		push(app, new Intent().putExtra("subject", "x"));
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(notifications).getNotification(100).defaults);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		push(app, new Intent().putExtra("subject", "x"));
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(notifications).getNotification(100).defaults);
	}
}
