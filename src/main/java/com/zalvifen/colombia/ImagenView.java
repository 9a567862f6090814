/*
 * Full-screen zoomable image viewer with the sliding menu. setContentView in onCreate triggers
 * onContentChanged, which reads the "imagen", "sms" and "imagen_original" extras, sets the title
 * and starts SetImagenPerfilSlide to download the image. The task is static and reaches the view
 * and the loading dialog through the static fields mImage and pDialog. It scales the bitmap to
 * 1080 px wide and dismisses the dialog. onDestroy dismisses and nulls the dialog, so a task that
 * finishes later skips it.
 */
package com.zalvifen.colombia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImagenView extends SlidingFragmentActivity {
	
	private static final String LOG_TAG = "image-test";

	/**
	 * Static so the static download task can reach it. It holds the view of the most recently
	 * created viewer.
	 */
	static ImageViewTouch mImage;
	static int displayTypeCount = 0;
	public static Dialog pDialog;

	Matrix imageMatrix;
	String optionalSms, foto, fotoOriginal;
	Bundle extras;

	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_previewimage);
		
		ConfigSlider.slider = ConfigSlider.pintaSlider(this,R.layout.menu,getSlidingMenu(),true);
		ConfigSlider.slider.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		// Created after setContentView has already started the download. This works because the
		// task's onPostExecute runs on the main thread only after onCreate returns.
		pDialog = new Dialog(this);
		pDialog.setContentView(R.layout.dialog_loading);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setCancelable(false);
		pDialog.show();	
		
		findViewById(R.id.imgButtonSend).setVisibility(View.GONE);
		
		ImageView imgShare = (ImageView) findViewById(R.id.btnOpcionesPerfil);
		imgShare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// Shared text is the title, a colon, then the original image URL; the title is
				// also the subject.
				intent.putExtra(Intent.EXTRA_TEXT, optionalSms+": "+fotoOriginal);
				intent.putExtra(Intent.EXTRA_SUBJECT, optionalSms);
				startActivity(Intent.createChooser(intent, "Compartir"));
			}
		});

	}
	
	@Override public void onContentChanged() {
		super.onContentChanged();
		mImage = (ImageViewTouch)findViewById(R.id.image);
		
		extras = getIntent().getExtras();
		// Requires the "imagen" extra; calling toString on a missing one throws.
		U.log(extras.getString("imagen").toString()+"<");
		foto = extras.getString("imagen");
		optionalSms = extras.getString("sms");
		fotoOriginal = extras.getString("imagen_original");
	
		((TextView)findViewById(R.id.txtTitleImageLoader)).setText(optionalSms);
		new SetImagenPerfilSlide(ImagenView.this).execute(foto);

		mImage.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override public void onSingleTapConfirmed() {
				Log.d(LOG_TAG, "onSingleTapConfirmed");
			}
		});

		mImage.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {
			@Override public void onDoubleTap() {
				Log.d(LOG_TAG, "onDoubleTap");
			}
		});

		mImage.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
			@Override public void onDrawableChanged(Drawable drawable) {
				Log.i(LOG_TAG, "onBitmapChanged: " + drawable );
			}
		});
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override protected void onDestroy() {	
		super.onDestroy();
		if(pDialog != null){
			pDialog.dismiss();
			pDialog = null;
		}
		System.gc();
		ImagenView.this.finish();
	}
	
	public static class SetImagenPerfilSlide extends AsyncTask<String,Void,Bitmap>{
		Activity actividad; 
		public SetImagenPerfilSlide(Activity act) {actividad = act; }
		protected Bitmap doInBackground(String... params) {
			Bitmap img = null;
			try {
				URL imageUrl = new URL(params[0]);
				HttpURLConnection conexion = (HttpURLConnection) imageUrl.openConnection();
				conexion.connect();
				img = BitmapFactory.decodeStream(conexion.getInputStream());
				conexion.disconnect();
			} catch (IOException e) {e.printStackTrace();}
			
			return img;
		}

		@SuppressWarnings("deprecation")
		@Override protected void onPostExecute(Bitmap datos) {
			super.onPostExecute(datos);
			if (datos != null){
		        // Height keeps the aspect ratio at a 1080 width: 540x720 gives factor 2.0 and a
		        // height of 1440. Wider images are scaled down the same way.
		        int nh = (int) ( datos.getHeight() * (1080.0 / datos.getWidth()) );
		        Bitmap scaled = Bitmap.createScaledBitmap(datos, 1080, nh, true);
				mImage.setImageBitmap(scaled, null, -1, -1);
			}else{
				Toast.makeText(actividad,"Error al cargar la imagen", Toast.LENGTH_SHORT).show();
			}
			// el dialogo ya no existe si la actividad se cerró durante la carga
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}
	}
}
