/*
 * Toggles the sliding menu, waits 400 ms in the background, then opens the activity passed in as
 * claseDire with a true "ultima" extra.
 */
package com.zalvifen.colombia.utils;

import android.content.Intent;
import android.os.AsyncTask;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

class cambioUltima extends AsyncTask<Void, Void, Void> {
	SlidingFragmentActivity actividad;
		
	Object claseDire;
	 
     public cambioUltima(SlidingFragmentActivity activ, Object dire) {

         this.actividad = activ;
         this.claseDire = dire;
    	 // The toggle runs in the constructor, so the menu starts moving before execute is called.
    	 ConfigSlider.slider.toggle();
     }
     
	@Override
	protected Void doInBackground(Void... values) {
		// give the menu time to close before switching screens
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
    	Intent intent = new Intent(actividad, (Class<?>) claseDire);
    	// The opened activity gets "ultima" as a boolean extra set to true.
    	intent.putExtra("ultima", true);
		actividad.startActivity(intent);
		super.onPostExecute(result);
	}
}
