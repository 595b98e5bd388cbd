/*
 * Sends every broadcast it receives on to GCMIntentService in this app's package, through the
 * inherited a(context, intent), and reports RESULT_OK to the sender.
 */
package kr.co.sydario.you.libs.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends android.support.a.a.b {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		a(context, intent.setComponent(service));
		setResultCode(Activity.RESULT_OK);
	}
}
