/*
 * Helpers for push registration: an API-level check that throws below level 8, the app's own
 * versionCode, and a write that stores a registration id together with that versionCode in the
 * com.google.android.gcm preferences.
 */
package kr.co.sydario.you.libs.gcm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GcmRegistrar {

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static void setRegistrationId(Context context, String regId) {
		// Keeping the versionCode beside the id lets a later launch tell that an id was made by
		// another version. commit writes synchronously, so the values are stored when it returns.
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", regId)
				.putInt("appVersion", getAppVersionCode(context))
				.commit();
	}
}
