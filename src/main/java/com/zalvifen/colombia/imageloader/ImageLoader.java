/*
 * Downloads a bitmap from a URL on a background thread and hands it to the main thread to show in
 * an ImageView. Each request first tags the view with its URL. When a recycled view is asked for a
 * new image, an older download that finishes later no longer matches the tag and is dropped.
 * Connection, read and decode failures are only logged.
 */
package com.zalvifen.colombia.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.zalvifen.colombia.utils.U;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carga la imagen de una url en un ImageView fuera del hilo principal. Si la vista se recicla, solo
 * muestra la última url que se le pidió.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader instance shares the same three threads and queues work on them.
	 */
	private static final ExecutorService hilos = Executors.newFixedThreadPool(3);
	private final Handler principal;

	public ImageLoader(Context context) {
		principal = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		hilos.execute(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection conexion = new URL(url).openConnection();
					conexion.setConnectTimeout(10000);
					conexion.setReadTimeout(10000);
					InputStream in = conexion.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					principal.post(new Runnable() {
						@Override
						public void run() {
							// decodeStream gives null for data it cannot decode, and the tag check
							// skips results for a URL the view no longer wants.
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					U.log("No se pudo cargar la imagen " + url);
				}
			}
		});
	}
}
