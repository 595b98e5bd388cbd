/*
 * Hosts a WebView that loads a start URL, taken from the "jump_url" extra when one is present.
 * MyWebChromeClient and MainWebViewClient receive this activity and read or write its currentUrl,
 * originalUrl and webView fields. File-chooser results come back through onActivityResult. Request
 * 100 answers the single-Uri callback and request 101 answers the Uri-array callback.
 */
package kr.co.sydario.you;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MainActivity extends Activity {

	protected final String logTag = "MainActivity";
	protected final int requestCodeFileChooser = 100;
	protected final int requestCodeFileChooserLollipop = 101;

	String currentUrl;
	WebView webView;
	ValueCallback<Uri> filePathCallback;
	ValueCallback<Uri[]> filePathCallbacks;
	String originalUrl;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each pending callback is answered once and then cleared. A cancelled or empty result is
		// delivered as null, so the page is not left waiting.
		if (requestCode == requestCodeFileChooser) {
			if (filePathCallback != null) {
				Uri result = null;
				if (data != null && resultCode == RESULT_OK) {
					result = data.getData();
				}

				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if (requestCode == requestCodeFileChooserLollipop) {
			if (filePathCallbacks != null) {
				// parseResult turns the result code and data into the chosen Uri array, giving
				// null when nothing was picked.
				Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				filePathCallbacks.onReceiveValue(results);
				filePathCallbacks = null;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The back key walks back through the WebView history first and closes the activity only
		// when no earlier page is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	public void onClickHandler(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		currentUrl = "http://app.example";

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras is non-null whenever hasExtra is true, so bundle is only read when it exists.
		if (intent.hasExtra("jump_url")) {
			currentUrl = bundle.getString("jump_url");
		}
		webView = findViewById(R.id.webview);
		// 현재 브라우저 설정 ( 자바스크립트 사용 가능하게 )
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
		webView.getSettings().setAppCacheEnabled(true);
		// 크롬 클라이언트
		webView.setWebChromeClient(new MyWebChromeClient(this));
		// 웹뷰 클라이언트
		webView.setWebViewClient(new MainWebViewClient(this));

		// Clearing with true also drops cached disk files, so every launch fetches the start page
		// fresh.
		webView.clearCache(true);
		// 처음 URL 호출
		webView.loadUrl(currentUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
