package android.support.a.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class b extends BroadcastReceiver {
	private static final SparseArray<PowerManager.WakeLock> a;
	private static int b;

	static {
		a = new SparseArray<PowerManager.WakeLock>();
		b = 1;
	}

	public static ComponentName a(Context context, Intent service) {
		ComponentName comp;
		synchronized(a) {
			int id = b;
			b++;
			// Ids wrap around to 1 so that 0 always means "no wake lock"
			if (b <= 0) {
				b = 1;
			}

			service.putExtra("android.support.content.wakelockid", id);
			comp = context.startService(service);
			if (comp != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
				wl.setReferenceCounted(false);
				wl.acquire(60 * 1000L);
				a.put(id, wl);
			}
		}

		return comp;
	}

	public static boolean a(Intent intent) {
		int id = intent.getIntExtra("android.support.content.wakelockid", 0);
		if (id == 0) {
			return false;
		}

		boolean released = false;
		synchronized(a) {
			PowerManager.WakeLock wl = a.get(id);
			if (wl != null) {
				wl.release();
				a.remove(id);
				released = true;
			} else {
				released = true;
			}
		}

		return released;
	}
}
