/*
 * A DialogListener that only carries the MyWebChromeClient whose onJsAlert attaches it to the
 * alert's message dialog.
 */
package kr.co.sydario.you;

import kr.co.sydario.you.dialog.DialogListener;

final class JsAlertCallback implements DialogListener {

	final MyWebChromeClient client;

	JsAlertCallback(MyWebChromeClient client) {
		this.client = client;
	}

}
