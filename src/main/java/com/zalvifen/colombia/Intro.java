/*
 * Plays the bundled intro video, then routes the user when it ends: without connectivity to Error
 * with the no-internet message, on a first run to Tutorial, and otherwise to MainActivity with no
 * animation. For a logged-in user it first constructs UpdatePush with this activity. It finishes
 * itself after starting the next screen.
 */
package com.zalvifen.colombia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.VideoView;

import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.UpdatePush;

public class Intro extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		if (Ajustes.isLogeado(this)){
			new UpdatePush(Intro.this);
		}
		// android.resource URI pointing at the raw intro video inside this package.
		String url = "android.resource://" + getPackageName() + "/"+ R.raw.intro;
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.start();
	
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Connectivity is checked when the video ends, not when it starts.
				if (Ajustes.hayInternet(getApplicationContext())){
					SharedPreferences settingsActivity = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// A missing Ajustes.isFirst flag defaults to false, so it counts as a first
					// run and shows the tutorial.
					if(!(settingsActivity.getBoolean(Ajustes.isFirst, false))){
						Intent intent = new Intent(Intro.this, Tutorial.class);
				        startActivity(intent);
			        }else{
			        	Intent intent = new Intent(Intro.this, MainActivity.class);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				        startActivity(intent);
			        }
		        }else{
		        	Intent intent = new Intent(Intro.this, Error.class);
		        	intent.putExtra("sms", getResources().getString(R.string.error_no_internet));
			        startActivity(intent);
		        }
				Intro.this.finish();
			}
		});
		

	}
}
