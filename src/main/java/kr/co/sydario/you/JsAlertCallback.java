package kr.co.sydario.you;

import kr.co.sydario.you.dialog.DialogListener;

final class JsAlertCallback implements DialogListener {

	// Final Fields
	final MyWebChromeClient client;

	// Constructors
	JsAlertCallback(MyWebChromeClient client) {
		this.client = client;
	}

}
