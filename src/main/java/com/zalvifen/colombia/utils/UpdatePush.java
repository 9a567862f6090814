/*
 * Registers the device for push messages, then reports the saved push id to the server.
 * Constructing UpdatePush starts getIdPush, and getIdPush's completion starts ThreadPush. Both
 * tasks share contexto. ThreadPush builds its request URL from saved preferences and logs either
 * the server's status or a failure.
 */
package com.zalvifen.colombia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.zalvifen.colombia.GCMIntentService;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.adapters.ModelError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

public class UpdatePush {
	
	Context contexto;
	
	public UpdatePush (Context contexto){
		this.contexto = contexto;
		
		new getIdPush().execute();
	}
	
	/**
	 * Runs the device check, the manifest check and the registration off the UI thread. The result
	 * is false if any of them throws.
	 */
	public class getIdPush extends AsyncTask<Void, Void, Boolean>{


		@Override
		protected Boolean doInBackground(Void... params) {
			boolean res = true;
			try {
				GCMRegistrar.checkDevice(contexto);
				GCMRegistrar.checkManifest(contexto);
				GCMRegistrar.register(contexto, GCMIntentService.SENDER_ID);
			} catch (Exception e){
				res = false;
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// ThreadPush starts whatever the result is. Its constructor runs here on the UI
			// thread, so the preferences are read at this moment.
			new ThreadPush().execute();
		}
	}
	
	class ThreadPush extends AsyncTask<Void, Void, String> {
		String urlUpdPush = "";
		
		public ThreadPush (){	
			SharedPreferences mispreferencias = contexto.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
			
			urlUpdPush = contexto.getResources().getString(R.string.urlUpdatePush);
			// Example: a resource base plus user 42 gives base42?token=T&push=P&movil=1. A missing
			// user id becomes 0, and missing strings become empty.
			urlUpdPush += mispreferencias.getInt(Ajustes.ID_USER, 0);
			urlUpdPush += "?token=";
			urlUpdPush += mispreferencias.getString(Ajustes.ID_TOKEN, "");
			urlUpdPush += "&push=";
			urlUpdPush += mispreferencias.getString(Ajustes.ID_PUSH, "");
			urlUpdPush += "&movil=1" ;
		}

		@Override
		protected String doInBackground(Void... params) {
			
			try {
				// the token is hidden so it never reaches the log
				U.log(urlUpdPush.replaceAll("token=[^&]*", "token=***"));
				
				Gson miGson = new Gson();
				
				BufferedReader reader = new BufferedReader( new InputStreamReader(new URL(urlUpdPush).openStream(), Charset.forName("UTF-8")));
				
				ModelError respuesta = miGson.fromJson(reader, ModelError.class);
				reader.close();
				
				U.log("->"+respuesta.getStatus());
				
			} catch (Exception e) {
				U.log("Ha ocurrido un error al enviar el id del Push.");
			}

			// The return value is unused. Any exception is only logged, so the caller is never
			// told whether the update reached the server.
			return null;
		}
	}
}
