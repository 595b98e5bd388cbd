// Stand-in for the WebView provider's WebChromeClient.FileChooserParams.parseResult, which Robolectric
// lacks: a Robolectric shadow, registered in robolectric.properties, that returns the data Uri of a
// RESULT_OK intent as a one-item array and null otherwise.
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

	@Implementation
	protected static Uri[] parseResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		return new Uri[] { data.getData() };
	}
}
