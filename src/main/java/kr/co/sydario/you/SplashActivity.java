/*
 * Shows a splash screen and, after two seconds, lets OpenMainRunnable replace it with
 * MainActivity. Meanwhile it decides whether the stored push registration id can be reused. If it
 * can, the id is sent to the server through WebApi. Otherwise RegisterGcmTask fetches a new id and
 * then calls registerDevice. A successful send leads to onResult, which sets a one-week server
 * expiry.
 */
package kr.co.sydario.you;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.sydario.you.libs.gcm.GcmRegistrar;

public class SplashActivity extends Activity implements ApiCallback {

	private final Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		handler.postDelayed(new OpenMainRunnable(this), 2000L);

		GcmRegistrar.checkDevice(this);

		SharedPreferences sharedPreferences = getSharedPreferences("com.google.android.gcm",
				Context.MODE_PRIVATE);
		String regId = sharedPreferences.getString("regId", "");
		int registeredVersion = sharedPreferences.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = GcmRegistrar.getAppVersionCode(this);
		// The stored id is kept only when its version is unknown or matches the current code and
		// its server expiry has not passed. The default of -1 makes a missing expiry count as
		// expired.
		if (registeredVersion == Integer.MIN_VALUE || registeredVersion == currentVersion) {
			long expirationTime = sharedPreferences.getLong("onServerExpirationTime", -1L);

			boolean isExpired = (System.currentTimeMillis() > expirationTime);
			if (isExpired) {
				GcmRegistrar.setRegistrationId(this, "");
				regId = "";
			}
		} else {
			GcmRegistrar.setRegistrationId(this, "");
			regId = "";
		}

		// An empty id, whether never stored or cleared above, starts a new registration with the
		// project_id resource.
		if (regId.length() == 0) {
			new RegisterGcmTask(this, this).execute(new String[] { getResources().getString(
					R.string.project_id) });
		} else {
			registerDevice(regId);
		}

	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops OpenMainRunnable from opening MainActivity after the
		// splash has been destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	final void registerDevice(String pushId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("reg_id", pushId);

		WebApi.sendRequest(this, hashMap, this, "/app/mass/set_push_id.php");
	}

	@Override
	public void onResult(String path, Object result) {
		// Example: a success at time T lets launches before T plus seven days reuse the stored id
		// without registering again.
		getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putLong("onServerExpirationTime", System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS)
				.commit();
	}

	@Override
	public void onError(String path, int errorCode, String message) {
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

}
