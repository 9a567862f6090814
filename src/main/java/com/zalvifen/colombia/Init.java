/*
 * Splash screen that waits two seconds on a background thread, then checks connectivity with
 * Ajustes.hayInternet. It opens MainActivity when connected, or Error with the no-internet message
 * otherwise, and finishes itself first so back does not return here.
 */
package com.zalvifen.colombia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvifen.colombia.utils.Ajustes;

public class Init extends Activity {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_init);
		new setInicio().execute();		
	}
	
	class setInicio extends AsyncTask<Void,Void,Boolean> {
		@Override protected Boolean doInBackground(Void... url) {
			try {
				// An interrupted sleep just ends the wait early; the connectivity check still
				// runs.
				Thread.sleep(2000);
			} catch (InterruptedException e){
				e.printStackTrace();
			}
			return Ajustes.hayInternet(getApplicationContext());
		}
	
		@Override protected void onPostExecute(Boolean hayInternet){
			super.onPostExecute(hayInternet);
			Init.this.finish();
			if (hayInternet){
				Intent intent = new Intent(Init.this, MainActivity.class);
		        startActivity(intent);
	        }else{
	        	Intent intent = new Intent(Init.this, Error.class);
	        	intent.putExtra("sms", getResources().getString(R.string.error_no_internet));
		        startActivity(intent);
	        }
		}
	}

}
