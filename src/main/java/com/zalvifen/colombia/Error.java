/*
 * Shows the text passed in the "sms" extra, which Init and Intro set when there is no connection,
 * and opens MainActivity when that text is tapped. A missing extras bundle or string would throw.
 */
package com.zalvifen.colombia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Error extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_error);
		Bundle extras = getIntent().getExtras();
		String sms = extras.getString("sms");
		TextView smsText = (TextView) findViewById(R.id.txtError);
		smsText.setText(sms.toString());
		
		smsText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(Error.this, MainActivity.class));
			}
		});
	}
	
}
