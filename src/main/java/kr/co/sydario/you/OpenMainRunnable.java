/*
 * Posted with a delay by SplashActivity to open MainActivity with a fade transition and close the
 * splash screen.
 */
package kr.co.sydario.you;

import android.content.Intent;

final class OpenMainRunnable implements Runnable {

	final SplashActivity activity;

	OpenMainRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Intent intent = new Intent(activity, MainActivity.class);
		// Clearing the task means the back key in MainActivity cannot return to the splash screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		activity.finish();
	}
}
