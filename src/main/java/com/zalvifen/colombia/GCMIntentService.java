/*
 * Handles Google Cloud Messaging callbacks. A new registration id is saved to the private
 * "MisPreferencias" preferences under Ajustes.ID_PUSH. Each incoming message becomes a
 * notification that opens Noticia with the message's "idNoticia" passed as "strIdNoticia".
 * Unregistration and errors are only logged.
 */
package com.zalvifen.colombia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.U;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Passed to the base service constructor as the sender this app registers with.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(SENDER_ID);
	}
	
	@Override protected void onRegistered(Context context, String registrationId) {	
		setPreferenciasUser(registrationId);
	}

	@Override protected void onUnregistered(Context context, String registrationId) {
		U.log("onUnregistered: registrationId = " + registrationId);
	}

	@Override protected void onMessage(Context context, Intent data) {
		goNotificacion(data);
	}


	@Override protected void onError(Context context, String errorId){
		U.log("onError: errorId=" + errorId);
	}
	
	private void goNotificacion(Intent datos) {

		Intent i = new Intent(GCMIntentService.this, Noticia.class);
		i.putExtra("strIdNoticia", datos.getStringExtra("idNoticia"));
		// FLAG_UPDATE_CURRENT para que el intent lleve el id de la noticia actual
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,i, PendingIntent.FLAG_UPDATE_CURRENT);
	 
	    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // The "mensaje" extra serves both as the ticker and as the label of the single
	    // notification action, which opens the same pending intent.
	    CharSequence ticker = datos.getStringExtra("mensaje");
	    CharSequence contentTitle = datos.getStringExtra("titulo");
	    CharSequence contentText = datos.getStringExtra("contenido");
	    
	    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
 
	    NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
	    		.setContentIntent(pendingIntent)
		    	.setTicker(ticker)
		        .setContentTitle(contentTitle)
		        .setContentText(contentText)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setSound(alarmSound)
		        .addAction(R.drawable.ic_launcher, ticker, pendingIntent);
	    
	    Notification noti = mBuilder.build();

	    // A fixed id means each new message replaces the previous notification instead of
	    // stacking. Request code 0 with FLAG_UPDATE_CURRENT likewise makes the one pending intent
	    // carry only the newest news id.
	    nm.notify(3213, noti);
	}


	public void setPreferenciasUser( String push){
	    SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(Ajustes.ID_PUSH, push);
	    // commit writes synchronously and blocks until the value is stored.
	    editor.commit();
	}

}
