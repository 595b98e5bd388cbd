/*
 * Turns incoming push messages into a status-bar notification that opens MainActivity and passes
 * any url extra along as jump_url. The base class routes each intent to onMessage, onError or
 * onDeleted, and the last two only run logIntent. onMessage reads the url and subject extras,
 * picks sound or vibration from the ringer mode and posts under a fixed id, so a newer message
 * replaces the older one.
 */
package kr.co.sydario.you.libs.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

import kr.co.sydario.you.MainActivity;
import kr.co.sydario.you.R;

public class GCMIntentService extends GcmBaseIntentService {
 
	Handler handler;
	
    public GCMIntentService() {
        super("GCMIntentService");
        
    } 
    
	private void logIntent(String tag, Intent intent) {
		Bundle b = intent.getExtras();
		if (b == null) {
			return;
		}
		for (String key : b.keySet()) {
			// The formatted entry is not written anywhere
			String.format("%s: %s=%s", tag, key, b.getString(key));
		}
	}
    
	@Override
	protected void onMessage(Intent intent) {
		logIntent("e", intent);
		
		String url = "";
		String subject = "";
		
		Bundle b = intent.getExtras();
		
		// An intent with no extras produces no notification.
		if(b != null) {
			if(intent.hasExtra("url")) {
				url = b.getString("url");
			}
			if(intent.hasExtra("subject")) {
				subject = b.getString("subject");
			}
			
	        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        // Vibrate mode maps to vibration, normal mode to sound, and silent mode to 0, in which
	        // case setDefaults is skipped below.
	        int defaults;
	        switch (audioManager.getRingerMode()) {
	            case AudioManager.RINGER_MODE_VIBRATE: defaults = Notification.DEFAULT_VIBRATE; break;
	            case AudioManager.RINGER_MODE_NORMAL: defaults = Notification.DEFAULT_SOUND; break;
	            default: defaults = 0;
	        }
	        
			NotificationManager notificationManager = (NotificationManager)this.getSystemService(
					Context.NOTIFICATION_SERVICE);
	
			Intent piIntent = new Intent(this, MainActivity.class);
			
			// getString returns null when the extra is not a String even though hasExtra was true,
			// so both null and empty leave jump_url unset.
			if(url != null && url.length() > 0) {
				piIntent.putExtra("jump_url", url);
			}
			
			// These flags clear the app's existing task, so tapping the notification starts
			// MainActivity fresh.
			piIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras with those of the newest message.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, piIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Notification.Builder builder = new Notification.Builder(this);
			
			builder.setSmallIcon(R.drawable.ic_push_small);
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_push_large);
			builder.setLargeIcon(largeIcon);
			builder.setWhen(System.currentTimeMillis());
	        if (defaults == Notification.DEFAULT_SOUND) {
	        	builder.setDefaults(Notification.DEFAULT_SOUND);
	        } else if (defaults == Notification.DEFAULT_VIBRATE) {
	        	builder.setDefaults(Notification.DEFAULT_VIBRATE);
	        }
	        
	        builder.setAutoCancel(true);
	        builder.setContentIntent( contentIntent );
			builder.setTicker(subject);
			String appName = getResources().getString(R.string.app_name);  
			builder.setContentTitle(appName);
			builder.setContentText(subject);
			builder.setPriority(Notification.PRIORITY_MAX);
	
			// The fixed id 100 makes each new notification replace the previous one from this
			// service instead of stacking.
			notificationManager.notify(100, builder.build());
		}
	}	

    @Override
    protected void onError(Intent intent) {
    	logIntent("onError", intent);
    }

    @Override
    protected void onDeleted(Intent intent) {
    	logIntent("onDeleted", intent);
    }
	
	
    @Override
    public void onCreate() {
    	super.onCreate();
        handler = new Handler();
    }

}
