/*
 * Plays the media named by the "url" extra in a VideoView as soon as the screen is created and
 * shows the "titulo" extra as its heading. The share button sends the title together with
 * "urlOriginal" through a system chooser. All three extras come from the one launching Bundle,
 * which the click listener keeps hold of.
 */
package com.zalvifen.colombia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Reproduce el audio o vídeo del extra "url" con el título "titulo". El botón de compartir envía
 * la dirección original "urlOriginal".
 */
public class Player extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		// The Bundle is dereferenced below without a check, so the launching intent must carry
		// extras with these keys.
		final Bundle extras = getIntent().getExtras();

		((TextView) findViewById(R.id.txtTitleImageLoader)).setText(extras.getString("titulo"));

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoURI(Uri.parse(extras.getString("url")));
		videoView.start();

		findViewById(R.id.btnOpcionesPerfil).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The shared text is the title, a colon and the original address, while the
				// subject carries the title alone.
				intent.putExtra(Intent.EXTRA_TEXT, extras.getString("titulo") + ": " + extras.getString("urlOriginal"));
				intent.putExtra(Intent.EXTRA_SUBJECT, extras.getString("titulo"));
				startActivity(Intent.createChooser(intent, "Compartir"));
			}
		});
	}
}
