/*
 * Two static helpers. isOnline reports whether any network the system knows is in the CONNECTED
 * state. getAppVersion reads the versionName of a fixed package name and returns an empty string
 * if that lookup fails.
 */
package kr.co.sydario.you;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	/**
	 * Checks if is online.
	 * 
	 * @param context
	 *            the context
	 * @return true, if any network is connected
	 */
	public static boolean isOnline(Context context) {
		// isOnline : Wifi나 Network가 연결되어 있는지 아닌지 판단
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isOnline = false;
		// A missing ConnectivityManager or a null array leaves the result false; the scan stops at
		// the first connected entry.
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isOnline = true;
						break;
					}
				}
			}
		}

		return isOnline;
	}

	public static String getAppVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String version = "";
		try {
			// Any exception from the lookup is swallowed, so callers get "" rather than an error.
			version = packageManager.getPackageInfo("kr.co.sydario.you", 0).versionName;
		} catch (Exception e) {
		}
		return version;
	}

}
