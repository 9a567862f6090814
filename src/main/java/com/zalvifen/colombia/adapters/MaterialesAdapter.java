/*
 * Builds a row for each ModelNoticiaFichero, showing its name, type, date and a thumbnail. A tap
 * on the thumbnail does something that depends on the type: ImagenView for an item with a 250
 * path, a Google Docs viewer for "Documentos", a YouTube link or Player for "Video", and Player
 * for "Audio". Tapping the row itself adds or removes the item's text in the static string
 * Materiales.checks, which existStr searches. Because of that, the selection lasts across
 * scrolling and is shared with Materiales. A fresh row is inflated on every call, so nothing
 * carries over from another item.
 */
package com.zalvifen.colombia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvifen.colombia.ImagenView;
import com.zalvifen.colombia.Materiales;
import com.zalvifen.colombia.Player;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.imageloader.ImageLoader;
import com.zalvifen.colombia.models.ModelNoticiaFichero;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.U;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MaterialesAdapter extends ArrayAdapter<ModelNoticiaFichero> {

	/**
	 * This field is static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	Activity contexto;
	private ArrayList<ModelNoticiaFichero> dataMateriales;
	public ImageLoader imageLoader;
	String[] meses = Ajustes.meses.clone();

	/**
	 * The list is kept by reference and is the same one the superclass counts.
	 */
	public MaterialesAdapter(Activity context, int textViewResourceId,
			ArrayList<ModelNoticiaFichero> objects) {

		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contexto = context;
		this.dataMateriales = objects;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never used, so any view not set below simply keeps what the layout gives
		// it.
		View vista = inflater.inflate(R.layout.row_materiales, null);
		final ModelNoticiaFichero item = dataMateriales.get(position);
		// A name that is null or empty leaves the layout's title text in place.
		if (item.getNombre() != null && !item.getNombre().equals(""))
			((TextView) vista.findViewById(R.id.txtTitleFeed)).setText(item
					.getNombre());

		if (item.getTipo() != null)
				((TextView) vista.findViewById(R.id.txtEntradillaFeed))
				.setText(item.getTipo());
		// The seconds are turned into milliseconds here as well, but only the day, the month name
		// and the year are shown. A timestamp that is not a number throws.
		if (item.getTimestamp() != null) {
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			long fechaLarga = Long.parseLong(item.getTimestamp());
			c.setTimeInMillis(1000L * fechaLarga);
			((TextView) vista.findViewById(R.id.txtFechaFeed)).setText(
					c.get(Calendar.DATE) + " " + meses[c.get(Calendar.MONTH)]
							+ " " + c.get(Calendar.YEAR));
		}
		// Text that this row adds to the shared selection when it is checked
		final String strId = "\n" + item.getNombre() + " (" + item.getTipo()
				+ "):\n" + item.getRutacortamaterial() + "\n";
		ImageView thumb = (ImageView) vista.findViewById(R.id.imgMaterialItem);
		// Only an item with a 250 path gets the loaded thumbnail and the ImagenView tap. The type
		// branches below can then change the picture and replace that listener, since a view keeps
		// only one click listener.
		if (item.getRutamaterial250() != null
				&& !item.getRutamaterial250().equals(""))
			try {
				imageLoader.DisplayImage(contexto.getResources().getString(
						R.string.url)
						+ item.getRutamaterial250(), thumb);

				thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(contexto, ImagenView.class);
						
						// The min path is preferred for the full image, with the 250 path as the
						// fallback. Either one is placed after the url resource and a "/".
						String fotoMaterial = item.getRutamaterialmin();
						
						if (fotoMaterial!=null && !fotoMaterial.equals("")){
							intent.putExtra(
									"imagen",
									contexto.getApplicationContext()
											.getResources().getString(R.string.url)
											+ "/" + fotoMaterial);
						}else{
							intent.putExtra(
									"imagen",
									contexto.getApplicationContext()
											.getResources().getString(R.string.url)
											+ "/" + item.getRutamaterial250());
						}
						
						if (item.getNombre() != null
								&& !item.getNombre().equals(""))
							intent.putExtra("sms", item.getNombre());
						// The short path is passed as the original image, and the name as the
						// caption only when it is not blank.
						intent.putExtra("imagen_original",
								item.getRutacortamaterial());
						contexto.startActivity(intent);
					}
				});

			} catch (Exception e) {
				U.log("Ha ocurrido un error al cargar la imagen");
			}

		// "Documents", "Video" and "Audio" are matched exactly; a missing type matches none.
		if ("Documentos".equals(item.getTipo())) {
			// For Documentos, the icon replaces any loaded thumbnail. A tap passes the file's full
			// url, made of the url resource plus getRutamaterial, as the url parameter of the
			// Google Docs viewer, without encoding it.
			thumb.setImageDrawable(contexto.getResources().getDrawable(
					R.drawable.img_doc_mini));
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/gview?embedded=true&url="+contexto.getResources().getString(R.string.url)+item.getRutamaterial()));
	                contexto.startActivity(browserIntent);
				}
			});

		}

		if ("Video".equals(item.getTipo())) {
			// When there is an embed id, the YouTube "0.jpg" still for that id becomes the
			// thumbnail, the play overlay is shown and a tap opens the youtu.be link. Without an
			// id the video icon is shown and a tap plays the file in Player.
			if (item.getRutaembedvideo() != null
					&& !item.getRutaembedvideo().equals("")) {
				vista.findViewById(R.id.lytIconoPlay).setVisibility(
						View.VISIBLE);
				imageLoader.DisplayImage("http://img.youtube.com/vi/"
						+ item.getRutaembedvideo() + "/0.jpg", thumb);

				thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/"+item.getRutaembedvideo()));
		                contexto.startActivity(browserIntent);

					}
				});

			} else {
				thumb.setImageDrawable(contexto.getResources().getDrawable(
						R.drawable.img_video_mini));
				try {

					thumb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Player receives the full file url, the short path as "urlOriginal"
							// and the name as "titulo". The Audio branch below passes the same
							// three extras.
							Intent intent = new Intent(contexto, Player.class);
							intent.putExtra("url", contexto.getResources().getString(R.string.url)
									+ item.getRutamaterial());
							intent.putExtra("urlOriginal",
									item.getRutacortamaterial());
							intent.putExtra("titulo", item.getNombre());
							contexto.startActivity(intent);
						}
					});

				} catch (Exception e) {
					U.log("Ha ocurrido un error al cargar la url del video");
				}
			}

		}

		if ("Audio".equals(item.getTipo())) {
			thumb.setImageDrawable(contexto.getResources().getDrawable(
					R.drawable.img_audio_mini));
			try {

				thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(contexto, Player.class);
						intent.putExtra("url", contexto.getResources().getString(R.string.url)
								+ item.getRutamaterial());
						intent.putExtra("urlOriginal",
								item.getRutacortamaterial());
						intent.putExtra("titulo", item.getNombre());
						contexto.startActivity(intent);
					}
				});

			} catch (Exception e) {
				U.log("Ha ocurrido un error al cargar la url del audio");
			}
		}

		// The listener reads the shared string when the tap happens, so it respects a selection
		// that changed after the row was drawn.
		vista.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap toggles the selection. If strId is found, every copy of it is removed
				// and the mark is hidden; otherwise it is appended and the mark is shown. For
				// example, name "Guía", type "Audio" and short path "a1" add "\nGuía
				// (Audio):\na1\n".
				if (existStr(strId)) {
					vista.findViewById(R.id.imgSeleccionado).setVisibility(
							View.INVISIBLE);
					Materiales.checks = Materiales.checks.replace(strId, "");
				} else {
					vista.findViewById(R.id.imgSeleccionado).setVisibility(
							View.VISIBLE);
					Materiales.checks += strId;

				}
			}
		});

		// The mark is set from the shared string each time the row is built, so rows that scroll
		// back into view show their selection.
		if (existStr(strId))
			vista.findViewById(R.id.imgSeleccionado).setVisibility(
					View.VISIBLE);
		else
			vista.findViewById(R.id.imgSeleccionado).setVisibility(
					View.INVISIBLE);

		return vista;
	}
	
	/**
	 * This is a plain substring search, so it reports true for cadena anywhere inside
	 * Materiales.checks.
	 */
	public static boolean existStr(String cadena) {
		return Materiales.checks.contains(cadena);
	}
}
