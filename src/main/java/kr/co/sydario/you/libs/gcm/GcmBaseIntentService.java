/*
 * Routes each intent received through a to one handler by its type string: send_error goes to
 * onError, deleted_messages to onDeleted, and anything else, including a null type, goes to
 * onMessage.
 */
package kr.co.sydario.you.libs.gcm;

import android.content.Intent;

public abstract class GcmBaseIntentService extends a.a.a.a.a_2 {
	
	public GcmBaseIntentService(String name) {
		super(name);
	}

	@Override
	protected final void a(Intent intent) {
		a.b.a.a.a.b.a(this);
		final String type = a.b.a.a.a.b.a(intent);
		if ("send_error".equals(type)) {
			onError(intent);
		} else if ("deleted_messages".equals(type)) {
			onDeleted(intent);
		} else {
			onMessage(intent);
		}
	}

	protected abstract void onMessage(Intent intent);
	protected abstract void onError(Intent intent);
	protected abstract void onDeleted(Intent intent);

}
