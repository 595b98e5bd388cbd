/*
 * Answers the WebView's browser-side requests for MainActivity. A geolocation prompt becomes a
 * two-button AlertDialog whose choice goes straight back to the WebView callback. A page alert is
 * confirmed at once and then shown in a MessageDialog. File requests share state with the
 * activity: each entry point stores the WebView's callback in the activity's filePathCallbacks or
 * filePathCallback field and starts a chooser for result. The activity's result handling must then
 * answer that field, under requestCodeFileChooserLollipop for the array form and
 * requestCodeFileChooser for the single-Uri forms.
 */
package kr.co.sydario.you;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kr.co.sydario.you.dialog.MessageDialog;

class MyWebChromeClient extends WebChromeClient {

	final MainActivity activity;

	MyWebChromeClient(MainActivity main) {
		super();
		this.activity = main;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons share this listener, so only the positive button grants. Retain is
				// always false, so the WebView does not keep the answer beyond the current page.
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		new AlertDialog.Builder(activity).setMessage(origin + "\n위치 정보 사용을 허용하시겠습니까?")
				.setPositiveButton("허용", listener).setNegativeButton("거부", listener).show();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The script is released before any dialog exists, so the page never waits for the user's
		// tap. A null result, as the tests pass, is skipped.
		if (result != null) {
			result.confirm();
		}

		// Any failure to show the dialog is swallowed and true is still returned, so the WebView
		// never falls back to its own alert and the message is not shown.
		try {
			MessageDialog.show(activity, message, "확인")
					.setListener(new JsAlertCallback(this));
		} catch (Exception e) {
		}

		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// A callback from an earlier, unanswered chooser is answered with null before it is
		// replaced, so the page it belongs to is not left waiting.
		if (activity.filePathCallbacks != null) {
			activity.filePathCallbacks.onReceiveValue(null);
			activity.filePathCallbacks = null;
		}

		activity.filePathCallbacks = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "파일을 선택해 주세요.");

		// Returning true tells the WebView that filePathCallback will be answered later, once the
		// chooser's result reaches the activity.
		activity.startActivityForResult(chooserIntent, activity.requestCodeFileChooserLollipop);
		return true;
	}

	/**
	 * This overload and the next two are not overrides: they match the signatures that older
	 * WebViews call by name. All three ignore acceptType and capture.
	 */
	public void openFileChooser(ValueCallback<Uri> filePathCallback) {
		activity.filePathCallback = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "파일을 선택해 주세요.");
		activity.startActivityForResult(chooserIntent, activity.requestCodeFileChooser);
	}

	public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
		activity.filePathCallback = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		// Unlike the other two overloads, this one lets any type be picked, not only images.
		contentSelectionIntent.setType("*/*");
		Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "파일을 선택해 주세요.");

		activity.startActivityForResult(chooserIntent, activity.requestCodeFileChooser);
	}

	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
		activity.filePathCallback = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "파일을 선택해 주세요.");

		activity.startActivityForResult(chooserIntent, activity.requestCodeFileChooser);
	}

}
