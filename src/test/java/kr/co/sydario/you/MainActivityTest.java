/*
 * Drives MainActivity's WebView wiring under Robolectric. setUp builds a resumed activity and
 * takes the WebViewClient and WebChromeClient it installed from the shadow web view. The tests
 * then call those clients directly, as the WebView would, and check the intents started, the URLs
 * loaded, the dialogs shown and the goBack calls.
 */
package kr.co.sydario.you;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private ShadowWebView webView;
	private WebViewClient client;
	private WebChromeClient chrome;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = shadowOf(activity.webView);
		client = webView.getWebViewClient();
		chrome = webView.getWebChromeClient();
	}

	/**
	 * Every link must be claimed by the client, whether it opens another app or loads in place.
	 * The return is the next activity started, or null when the link only loaded in the web view.
	 */
	private Intent open(String url) {
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void jumpUrlIsLoadedInsteadOfTheStartPage() {
		Intent intent = new Intent().putExtra("jump_url", "http://app.example/notice/7");
		MainActivity jumped = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("http://app.example/notice/7", shadowOf(jumped.webView).getLastLoadedUrl());
	}

	@Test
	public void specialLinksOpenOtherApps() {
		// The body query is percent-decoded into the sms_body extra: "hello%20there" arrives as
		// "hello there".
		Intent sms = open("sms://01012345678?body=hello%20there");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("hello there", sms.getStringExtra("sms_body"));

		assertEquals(Intent.ACTION_DIAL, open("tel:01012345678").getAction());

		Intent chooser = open("toapp://cmd_launch_sns?title=Notice&link=app.example/notice/7");
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://app.example/notice/7", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Notice", share.getStringExtra(Intent.EXTRA_TITLE));

		// The upper-case ".PDF" still counts as a file link, so the extension check ignores case,
		// and the URL goes unchanged to a viewer.
		Intent file = open("http://app.example/files/Report.PDF");
		assertEquals(Intent.ACTION_VIEW, file.getAction());
		assertEquals("http://app.example/files/Report.PDF", file.getDataString());
	}

	@Test
	public void smsLinkWithoutBodyOrSlashesOpensTheSmsApp() {
		Intent sms = open("sms://01012345678");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertFalse(sms.hasExtra("sms_body"));
		// The form without slashes is accepted too, and a body of "hi" needs no decoding.
		assertEquals("hi", open("sms:01012345678?body=hi").getStringExtra("sms_body"));
	}

	@Test
	public void otherLinksLoadInTheWebView() {
		// Null means no other app was started; the URL went into the web view instead, although
		// the client still claimed it.
		assertNull(open("http://app.example/board/list.php"));
		assertEquals("http://app.example/board/list.php", webView.getLastLoadedUrl());
	}

	@Test
	public void linkOnAFinishedPageKeepsHistoryAndOnlyARedirectStepsBack() {
		webView.pushEntryToHistory("http://app.example");
		webView.pushEntryToHistory("http://app.example/board/list.php");
		client.onPageStarted(activity.webView, "http://app.example/board/list.php", null);
		client.onPageFinished(activity.webView, "http://app.example/board/list.php");
		open("http://app.example/board/view.php");
		assertEquals(0, webView.getGoBackInvocations());
		client.onPageStarted(activity.webView, "http://app.example/board/view.php", null);
		open("http://app.example/login.php");
		assertEquals(1, webView.getGoBackInvocations());
	}

	@Test
	public void pageAlertShowsTheMessageDialogUntilOk() {
		// Null is passed as the JsResult, which onJsAlert skips. Idling the main looper lets any
		// posted dialog work run before the latest dialog is read.
		assertTrue(chrome.onJsAlert(activity.webView, "http://app.example", "Saved.", null));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Saved.", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		assertEquals("확인", ((TextView) dialog.findViewById(R.id.txt_ok)).getText().toString());
		// btn_ok must dismiss the dialog. txt_message and txt_ok carry the message and the button
		// text given to MessageDialog.show.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Answers the chooser that the activity started, and checks its request code. */
	private void answer(int requestCode, int resultCode, Intent data) {
		// Takes the next recorded chooser launch and feeds it the result through receiveResult,
		// which calls the activity's onActivityResult with the given codes.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
	}

	@Test
	public void fileChooserHandsThePickedFileBackOrNull() {
		List<Uri[]> picked = new ArrayList<Uri[]>();
		Uri photo = Uri.parse("content://media/external/images/1");
		// The Lollipop path uses request code 101. A RESULT_OK intent with data yields a one-item
		// array and a cancel yields null, as parsed by the FileChooserParams shadow.
		chrome.onShowFileChooser(activity.webView, picked::add, null);
		answer(101, Activity.RESULT_OK, new Intent().setData(photo));
		chrome.onShowFileChooser(activity.webView, picked::add, null);
		answer(101, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Uri[] { photo }, picked.get(0));
		assertNull(picked.get(1));
	}

	@Test
	public void olderFileChooserHandsThePickedFileBackOrNull() {
		List<Uri> picked = new ArrayList<Uri>();
		ValueCallback<Uri> callback = picked::add;
		Uri photo = Uri.parse("content://media/external/images/1");
		((MyWebChromeClient) chrome).openFileChooser(callback);
		// The single-Uri overloads share request code 100 and the activity's filePathCallback, so
		// the second call replaces a callback that has already been answered.
		answer(100, Activity.RESULT_OK, new Intent().setData(photo));
		((MyWebChromeClient) chrome).openFileChooser(callback, "*/*");
		answer(100, Activity.RESULT_CANCELED, null);
		assertEquals(photo, picked.get(0));
		assertNull(picked.get(1));
	}

	@Test
	public void backAndPageErrorsGoBackInHistoryElseFinish() {
		webView.pushEntryToHistory("http://app.example");
		webView.pushEntryToHistory("http://app.example/board/list.php");
		// With two history entries, back steps back once. After that only one entry is left, so
		// the page error finishes the activity instead of calling goBack again.
		activity.onBackPressed();
		assertEquals(1, webView.getGoBackInvocations());
		client.onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://app.example");
		assertEquals(1, webView.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void geolocationIsGrantedOnlyWhenTheUserAllows() {
		List<Boolean> granted = new ArrayList<Boolean>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.add(allow);
		chrome.onGeolocationPermissionsShowPrompt("http://app.example", callback);
		// The callback runs only when a button is clicked, never when the prompt opens. A denial
		// and then an approval must arrive as false, then true.
		assertTrue(granted.isEmpty());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		chrome.onGeolocationPermissionsShowPrompt("http://app.example", callback);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets click work posted to the main looper run before the answers are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false, true), granted);
	}
}
