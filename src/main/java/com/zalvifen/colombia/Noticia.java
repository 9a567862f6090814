/*
 * Shows a single news item: onCreate reads its id from the launching intent and starts GetNoticia,
 * which downloads the item's JSON on a background thread and parses it with Gson. onPostExecute
 * then fills the screen on the UI thread: the body with a read-more toggle, the date, the main
 * image, video and audio rows, document buttons, an image gallery and a share button. The progress
 * dialog opened in onCreate is closed at the end of onPostExecute. The helpers below build the
 * body HTML and the media rows, and each row's click starts Player, a browser or a document
 * viewer.
 */
package com.zalvifen.colombia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.zalvifen.colombia.adapters.NoticiasGaleriaAdapter;
import com.zalvifen.colombia.imageloader.ImageLoader;
import com.zalvifen.colombia.models.ModelNoticia;
import com.zalvifen.colombia.models.ModelNoticiasItems;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Noticia extends SlidingFragmentActivity {
	
	Dialog pDialog;

	Bundle extras;
	/**
	 * Indeterminate progress dialog opened in onCreate before the download starts and dismissed at
	 * the end of onPostExecute, on both success and failure.
	 */
	ProgressDialog dialog;
	
	
	NoticiasGaleriaAdapter adapter;
	/**
	 * Three lists that run in parallel for the gallery adapter: index i holds the name, the
	 * thumbnail path and the full-size path of the same image. They are static, so every instance
	 * shares them, and they are replaced each time a loaded item has images.
	 */
	private static ArrayList<String> dataItems;
	private static ArrayList<String> dataItemsUrl;
	private static ArrayList<String> dataItemsUrlOriginal;

	Dialog dialogShare;
	/**
	 * True while the shortened body is shown; the read-more button flips it on each click.
	 */
	Boolean leerMasFlag = true;
	Boolean flagPlay = false;
	
	/**
	 * Filled from the loaded item in onPostExecute; link is read later by the share button.
	 */
	String urlImg;
	String title;
	String caption;
	String description;
	String link;
	
	/**
	 * Indexed directly by Calendar.MONTH when the date is formatted.
	 */
	String[] meses = Ajustes.meses.clone();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticia);
		
		dialog = ProgressDialog.show(this, "", "Cargando noticia...", true);
		
		TextView txtCabecera = (TextView) findViewById(R.id.txtCabeceraPrincipal);
		txtCabecera.setText(getResources().getString(R.string.menu_noticia));
		
		// Builds the sliding menu from R.layout.menu and stores it in the shared static
		// ConfigSlider.slider.
		ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(),false);

		
		
		extras = getIntent().getExtras();
		
		// The id arrives either as the String extra "strIdNoticia", which is parsed to an int, or
		// as the int extra "noticia", which falls back to 0 when absent.
		if(extras.getString("strIdNoticia")!=null){
			new GetNoticia(Integer.valueOf(extras.getString("strIdNoticia"))).execute();
		}else{
			// Cogemos el id de Noticia
			new GetNoticia(extras.getInt("noticia", 0)).execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The menu is rebuilt on every resume, so ConfigSlider.slider refers to this activity's
		// menu again after returning from another screen.
		ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(),false);
		
	}
	
	
	/**
	 * Downloads and parses one news item off the UI thread, then binds it to the activity's views
	 * in onPostExecute.
	 */
	class GetNoticia extends AsyncTask<Void, Void, ModelNoticiasItems> {
		
		String url_get;
		ImageLoader imageLoader;
		
		
		public GetNoticia(int id_noticia){

			// The id is appended as is to the base URL resource, so id 57 requests that base
			// followed by "57".
			url_get = getResources().getString(R.string.url_noticia)+id_noticia;
			
			
		}

		@Override
		protected ModelNoticiasItems doInBackground(Void... parametros) {
			// Stays null when opening the stream or parsing throws, and onPostExecute reports that
			// null as a load error.
			ModelNoticiasItems item = null;
			try{
				Gson miGson = new Gson();
				BufferedReader readerFeed = new BufferedReader(new InputStreamReader(new URL(url_get).openStream(),Charset.forName("UTF-8")));
				U.log(url_get);
				// Gson reads straight from the stream; the news item itself sits inside the
				// wrapper and is taken out with getItem.
				ModelNoticia datos = miGson.fromJson(readerFeed, ModelNoticia.class);
				readerFeed.close();
				item = datos.getItem();
			}catch(Exception e){
				e.printStackTrace();
			}
			return item;
		}

		protected void onPostExecute(final ModelNoticiasItems result) {
			super.onPostExecute(result);

			if(result==null){
				Toast.makeText(getApplicationContext(), "Ha ocurrido un error al cargar la noticia", Toast.LENGTH_SHORT).show();	
			}else{
				title = result.getTitulo();
				caption = result.getLocalizacion();
				description = result.getEntradilla();
				urlImg = getResources().getString(R.string.url)+result.getRutaImagen125();
				link = result.getUrlcorta();
				
				
				Button btnLeerMas = (Button) findViewById(R.id.btnLeerMas);
				
				// Bodies wider than 400 by U.textWidth start as a preview cut to 400 and get a
				// toggle button. Only the expanded text goes through convertHtml, and shorter
				// bodies are shown as they come.
				if(U.textWidth(result.getCuerpo())>400){
					final String cuerpoShort		=	U.ellipsize(result.getCuerpo(), 400);
					final String cuerpoLong			=	convertHtml(result.getCuerpo());
					final TextView cuerpoNoticia	=	(TextView) findViewById(R.id.txtNoticiaTexto);
					
					cuerpoNoticia.setText(Html.fromHtml(cuerpoShort));
					cuerpoNoticia.setMovementMethod(LinkMovementMethod.getInstance());
					cuerpoNoticia.setLinkTextColor(getResources().getColor(R.color.rojo));
					
					btnLeerMas.setVisibility(View.VISIBLE);
					btnLeerMas.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(leerMasFlag){
								cuerpoNoticia.setText(Html.fromHtml(cuerpoLong));
								leerMasFlag = false;
								((Button)v).setText("leer menos");
							}else{
								cuerpoNoticia.setText(Html.fromHtml(cuerpoShort));
								leerMasFlag = true;
								((Button)v).setText("leer más");
							}
						}
					});
				}else{
					TextView txtNoticiaTexto = (TextView) findViewById(R.id.txtNoticiaTexto);
					txtNoticiaTexto.setText(Html.fromHtml(result.getCuerpo()));
				}
				
				// The lead paragraph is hidden when it is null or empty.
				if(result.getEntradilla()!=null && !result.getEntradilla().equals("")){
					TextView txtEntradilla = (TextView) findViewById(R.id.txtEntradilla);
					txtEntradilla.setText(result.getEntradilla());
				}else{
					TextView txtEntradilla = (TextView) findViewById(R.id.txtEntradilla);
					txtEntradilla.setVisibility(View.GONE);
				}
				
				// Makes links in the body clickable in both branches above, not only in the
				// long-body one.
				TextView txtNoticiaTexto = (TextView) findViewById(R.id.txtNoticiaTexto);
				txtNoticiaTexto.setMovementMethod(LinkMovementMethod.getInstance());
				
				TextView txtNoticiaTitulo = (TextView) findViewById(R.id.txtNoticiaTitulo);
				txtNoticiaTitulo.setText(result.getTitulo());
				
				
				Calendar c = Calendar.getInstance(TimeZone.getDefault());
				
				// The timestamp is a string of seconds, turned into milliseconds: "1400000000"
				// becomes 1400000000000.
				c.setTimeInMillis(Long.parseLong(result.getTimestamp())*1000);
				
				String am_pm;
				
				if(c.get(Calendar.AM_PM)==Calendar.AM){
					am_pm="a.m.";
				}else{
					am_pm="p.m.";
				}
				
				TextView txtNoticiaFecha = (TextView) findViewById(R.id.txtNoticiaFecha);
				// HOUR runs 0-11, so 14:05 shows as "02:05 p.m."; its 0 (noon, midnight) shows as 12.
				// MONTH is 0-based and indexes meses directly, so meses needs 12 entries with
				// January first.
				txtNoticiaFecha.setText(
						c.get(Calendar.DAY_OF_MONTH)+" "+
						meses[c.get(Calendar.MONTH)]+" "+
						c.get(Calendar.YEAR)+" - "+
						String.format("%02d:%02d ",c.get(Calendar.HOUR)==0?12:c.get(Calendar.HOUR), c.get(Calendar.MINUTE))+
						am_pm);
				
				TextView txtNoticiaLugar = (TextView) findViewById(R.id.txtNoticiaLugar);
				txtNoticiaLugar.setText(result.getLocalizacion());
				
				// Created per loaded item and also used for the main image below.
				imageLoader = new ImageLoader(Noticia.this);
				
				ImageView imgNoticia = (ImageView) findViewById(R.id.imgNoticia);
				
				Animation anima1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_fast);
				
				// The main image is loaded from the base URL plus its path only when that path is
				// non-empty; otherwise the view is removed from the layout.
				if(result.getRutaImagen()!=null && !result.getRutaImagen().equals("")){
					try{
						imageLoader.DisplayImage(getResources().getString(R.string.url)+result.getRutaImagen(), imgNoticia);
						imgNoticia.setVisibility(View.VISIBLE);
						imgNoticia.startAnimation(anima1);
					}catch(Exception e){
						U.log("Ha ocurrido un error al cargar la imagen");
					}
				}else{
					imgNoticia.setVisibility(View.GONE);
				}
				
				// One inflater is shared by the video and audio rows.
				LayoutInflater inflador = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				if(result.getVideos().size()>0){
					
					findViewById(R.id.lytNoticiaVideos).setVisibility(View.VISIBLE);
					
					for(int i = 0; i<result.getVideos().size(); i++){
						// Stays null unless the video has a non-empty embed path. setVideoItem
						// treats a non-null value as an embedded video, which picks the embedded
						// layout and the youtu.be link.
						String embebed = null;
						if(result.getVideos().get(i).getRutaembedvideo()!=null && !result.getVideos().get(i).getRutaembedvideo().equals(""))
						embebed = result.getVideos().get(i).getRutaembedvideo();
						
						((LinearLayout) findViewById(R.id.lytVideos)).addView(
								setVideoItem(
										inflador, 
										result.getVideos().get(i).getNombre(),
										getResources().getString(R.string.url)+result.getVideos().get(i).getRutamaterial(),
										embebed,
										result.getVideos().get(i).getRutacortamaterial()));
					}
				}
				

				// Each audio becomes one row in lytAudios, and its click opens Player.
				if(result.getAudios().size()>0){
					
					findViewById(R.id.lytNoticiaAudios).setVisibility(View.VISIBLE);
					
					for(int i = 0; i<result.getAudios().size(); i++){
						((LinearLayout) findViewById(R.id.lytAudios)).addView(
								setAudioItem(
										inflador, 
										result.getAudios().get(i).getNombre(),
										getResources().getString(R.string.url)+result.getAudios().get(i).getRutamaterial(),
										result.getAudios().get(i).getRutacortamaterial()));
					}
				}
				
				// Each document becomes one button built by setDocButton, and the separator is
				// shown after all of them are added.
				if(result.getDocumentos().size()>0){
					findViewById(R.id.lytGaleriaImagenes).setVisibility(View.VISIBLE);
					LinearLayout lytDocs = (LinearLayout) findViewById(R.id.lytNoticiaDocs);
					lytDocs.setVisibility(View.VISIBLE);
					
					TextView txtDocs = (TextView) findViewById(R.id.txtNoticiaDocs);
					txtDocs.setVisibility(View.VISIBLE);
					
					for(int i = 0; i<result.getDocumentos().size();i++){
						lytDocs.addView(setDocButton(result.getDocumentos().get(i).getNombre(), result.getDocumentos().get(i).getRutamaterial(), result.getDocumentos().get(i).getNombreArchivo()));
					}
					
					findViewById(R.id.lytSeparadorDocs).setVisibility(View.VISIBLE);
				}
				
				
				// GALERIA DE IMAGENES
				if(result.getImagenes().size()>0){
					HorizontalListView lista = (HorizontalListView) findViewById(R.id.lstGaleria);
					findViewById(R.id.lytGaleriaImagenes).setVisibility(View.VISIBLE);
					
					dataItems = new  ArrayList<String>();
					dataItemsUrl = new  ArrayList<String>();
					dataItemsUrlOriginal = new  ArrayList<String>();
					
					// The thumbnail prefers the short min path and falls back to rutamaterial250
					// when that path is null or empty. One entry is added to each list per image,
					// so the three lists always have the same length.
					for(int i = 0; i<result.getImagenes().size(); i++){
						String fotoMaterial;
						
						fotoMaterial = result.getImagenes().get(i).getRutacortamaterialmin();
						if(fotoMaterial==null || fotoMaterial.equals("")){
							dataItemsUrl.add(result.getImagenes().get(i).getRutamaterial250());
						}else{
							dataItemsUrl.add(fotoMaterial);
						}
						
						
						dataItems.add(result.getImagenes().get(i).getNombre());
						dataItemsUrlOriginal.add(result.getImagenes().get(i).getRutacortamaterial());
					}

					adapter = new NoticiasGaleriaAdapter(Noticia.this, dataItems,dataItemsUrl,dataItemsUrlOriginal);
					lista.setAdapter(adapter);
				}				
				
				ImageView imgShare = (ImageView) findViewById(R.id.btnOpcionesPerfil);
				
				imgShare.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent();
				        sendIntent.setAction(Intent.ACTION_SEND);
				        // Shared text is the title, the short link and a fixed mention, and the
				        // share is offered through a chooser titled "Compartir".
				        sendIntent.putExtra(Intent.EXTRA_TEXT, result.getTitulo()+" - "+link+" Vía @InfoPresidencia");
				        sendIntent.setType("text/plain");
				        startActivity(Intent.createChooser(sendIntent, "Compartir"));
					}
				});
			}
			// Runs after both branches, so a failed load still closes the progress dialog.
			dialog.dismiss();
		}
		

		
	}
	
	/**
	 * Each "<iframe src" becomes "<br><a href". Everything from "frameborder=" to the next
	 * "</iframe>" becomes the link text, so text between two iframes on one line stays.
	 */
	public static String convertHtml(String cadena){
		String cuerpoLongAux = cadena;
		
		Pattern p = Pattern.compile("<iframe src");
		Matcher m = p.matcher(cuerpoLongAux);
		
		// The body runs at most once: replaceAll rewrites every match and leaves the matcher
		// exhausted, so the next find() is false.
		while(m.find()){
			cuerpoLongAux = m.replaceAll("<br><a href");
		}
	
		// '.' does not match line breaks, so a frameborder and its closing tag on different lines
		// are left as they are. For example, <iframe src="x" frameborder="0"></iframe> ends up as
		// <br><a href="x" >Abrir enlace externo</a><br>.
		p = Pattern.compile("frameborder=.*?</iframe>");
		m = p.matcher(cuerpoLongAux);
		while(m.find()){
			cuerpoLongAux = m.replaceAll(">Abrir enlace externo</a><br>");
		}
		return cuerpoLongAux;
	}
	
	/**
	 * Builds a document button whose label is the name cut to 30 by U.ellipsize. A click opens the
	 * Google Docs viewer on the base URL plus url.
	 */
	public View setDocButton(String nombre, final String url, final String original){
		
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		
		TextView txtDocs = new TextView(getApplicationContext());
		txtDocs.setText(U.ellipsize(nombre, 30));
		
		txtDocs.setTextColor(getResources().getColor(R.color.rojo));
		txtDocs.setBackgroundResource(R.drawable.boton_mat_off);
		txtDocs.setLayoutParams(params);
		txtDocs.setGravity(Gravity.CENTER);
		
		txtDocs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String googleDocsUrl = "http://docs.google.com/viewer?url=" + getResources().getString(R.string.url)+url;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(googleDocsUrl), "text/html");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		
		return txtDocs;
	}
	
	/**
	 * Inflates an audio row titled with nombre. A click starts Player with the extras "url",
	 * "urlOriginal" and "titulo".
	 */
	public View setAudioItem(LayoutInflater vi, final String nombre, final String url, final String urlOriginal){
		View vista = vi.inflate(R.layout.row_noticia_audio, null);
		TextView textView = (TextView) vista.findViewById(R.id.txtAudio);
		textView.setText(nombre);
		
		vista.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Noticia.this, Player.class);
				i.putExtra("url",url);
				i.putExtra("urlOriginal",urlOriginal);
				i.putExtra("titulo",nombre);
				startActivity(i);
			}
		});
		
		return vista;
	}
	
	/**
	 * A null imagen keeps the plain video row, and a click opens Player with the same extras as
	 * audio rows. A non-null imagen is used as a YouTube video id: the embedded layout replaces
	 * the plain one, its thumbnail is loaded from img.youtube.com, and a click opens youtu.be with
	 * that id.
	 */
	public View setVideoItem(LayoutInflater vi, final String nombre, final String url, final String imagen, final String urlOriginal){
		View vista = vi.inflate(R.layout.row_noticia_video, null);
		
		if(imagen!=null){
			vista = vi.inflate(R.layout.row_noticia_embebed, null);
			ImageLoader imgLoader = new ImageLoader(getApplicationContext());
			ImageView thumb = (ImageView) vista.findViewById(R.id.imgVideoCapture);
			imgLoader.DisplayImage("http://img.youtube.com/vi/"+imagen+"/0.jpg", thumb);
		}
		
		
		// Both row layouts must contain txtTituloVideo, since the lookup runs after either
		// inflate.
		TextView textView = (TextView) vista.findViewById(R.id.txtTituloVideo);
		textView.setText(nombre);
		
		vista.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(imagen==null){
					Intent i = new Intent(Noticia.this, Player.class);
					i.putExtra("url",url);
					i.putExtra("urlOriginal",urlOriginal);
					i.putExtra("titulo",nombre);
					startActivity(i);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/"+imagen));
					startActivity(intent);
				}
				
			}
		});
		
		return vista;
	}

}
