/*
 * Handles navigation for MainActivity's WebView. onPageStarted records the page's original URL and
 * onPageFinished clears it, so the redirect check in shouldOverrideUrlLoading only applies while a
 * page is loading. Links go to other apps through intents: sms:, tel:, the toapp share command,
 * and image or PDF files. Any other link is loaded into the same view. Load errors go back one
 * page or close the activity.
 */
package kr.co.sydario.you;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

final class MainWebViewClient extends WebViewClient {

	final MainActivity activity;

	MainWebViewClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onLoadResource(WebView webView, String url) {
	}

	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		activity.originalUrl = null;
	}

	public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
		super.onPageStarted(webView, url, bitmap);
		activity.originalUrl = webView.getOriginalUrl();
	}

	public final void onReceivedError(WebView webView, int errorCode, String description,
			String failingUrl) {
		// A failed load goes back one page or closes the activity, the same as the back key does.
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String currentUrl) {
		activity.currentUrl = currentUrl;

		// Go back one page when a page still loading is redirected away from the originally requested URL
		if (activity.originalUrl != null && currentUrl != null
				&& !activity.originalUrl.equals(currentUrl) && activity.webView.canGoBack()) {
			activity.webView.goBack();
		}

		// SMS Send Message
		if (currentUrl.startsWith("sms:")) {
			Intent intent = null;
			try {
				Uri uri = Uri.parse(currentUrl.replaceFirst("^sms:(?!//)", "sms://"));
				String body = uri.getQueryParameter("body");
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(currentUrl));
				if (body != null) {
					intent.putExtra("sms_body", URLDecoder.decode(body));
				}
				activity.startActivity(intent);
			} catch (Exception e) {
			}
			// After each sms: or tel: link the current page is reloaded, whether or not an app
			// took the intent.
			view.reload();
			return true;
		} else if (currentUrl.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(currentUrl));
			activity.startActivity(intent);
			view.reload();
			return true;
		}

		// URL Scheme To App :: SNS Open
		else if (currentUrl.contains("toapp://cmd_launch_sns")) {
			Intent intent = null;
			try {
				Uri uri = Uri.parse(currentUrl);
				// If "title" or "link" is missing, decode receives null and throws; the catch
				// drops it, so no share sheet appears.
				String title = URLDecoder.decode(uri.getQueryParameter("title"));
				String link = "http://" + URLDecoder.decode(uri.getQueryParameter("link"));

				intent = new Intent(Intent.ACTION_SEND);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(Intent.EXTRA_TEXT, link);
				intent.putExtra(Intent.EXTRA_TITLE, title);
				intent.setType("text/plain");
				activity.startActivity(Intent.createChooser(intent, "Share"));
			} catch (Exception e) {
			}
		} else {
			// Lowercasing makes the check case-insensitive, so "FILE.PDF" matches. A trailing
			// query such as "a.pdf?x=1" does not match and is loaded in the view.
			String lowercaseUrl = currentUrl.toLowerCase();
			if (lowercaseUrl.endsWith(".pdf") || lowercaseUrl.endsWith(".jpg")
					|| lowercaseUrl.endsWith(".jpeg") || lowercaseUrl.endsWith(".gif")
					|| lowercaseUrl.endsWith(".png") || lowercaseUrl.endsWith(".bmp")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
				activity.startActivity(intent);
			} else
				view.loadUrl(currentUrl);
		}

		// Returning true stops the WebView from loading the URL itself, so any load happens only
		// through the view.loadUrl call above.
		return true;
	}
}
