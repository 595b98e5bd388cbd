package kr.co.sydario.you;

import kr.co.sydario.you.dialog.DialogListener;

final class JsonAlertCallback implements DialogListener {

	// Final Fields
	final MainActivity$MyWebChromeClient client;

	// Constructors
	JsonAlertCallback(MainActivity$MyWebChromeClient client) {
		this.client = client;
	}

}
