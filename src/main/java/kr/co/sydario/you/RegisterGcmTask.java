/*
 * Hands the String result of GcmRegisterTask to SplashActivity.registerDevice, which sends it to
 * the server.
 */
package kr.co.sydario.you;

import android.content.Context;

import kr.co.sydario.you.libs.gcm.GcmRegisterTask;

final class RegisterGcmTask extends GcmRegisterTask {

	final SplashActivity activity;

	public RegisterGcmTask(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	public final void onPostExecute(Object obj) {
		// The result is cast to String, so it must be the registration id.
		String regId = (String) obj;
		activity.registerDevice(regId);
	}
}
