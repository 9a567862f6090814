package com.zalvifen.colombia.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.zalvifen.colombia.Agenda;
import com.zalvifen.colombia.Contacto;
import com.zalvifen.colombia.Login;
import com.zalvifen.colombia.MainActivity;
import com.zalvifen.colombia.Materiales;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.Registro;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Clase para temas relativos al slider
 *
 */
public class ConfigSlider {
	/**
	 * Instancia del slider para paser tener acceso desde todas las activitys
	 */
	public static SlidingMenu slider;

	/**
	 * Metodo para obtener el ancho del slider
	 * 
	 * @param actividad
	 *            activity desde la que se llama
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getAncho(Activity actividad) {
		// Gives the behind offset passed to setBehindOffset: 360 on large or extra-large screens,
		// 120 on all others.
		boolean device_large = isTablet(actividad);
		int retorno = 0;
		if (device_large) {
			retorno = 360;
		} else {
			retorno = 120;
		}
		return retorno;

	}

	
	/**
	 * Metodo que me indica si el dispositivo es una tablet
	 * @param context context actual
	 * @return boolean, true si se trata de una tablet, falso en otro caso
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the screen size bits. The size constants rise from small to xlarge,
		// so >= LARGE is true for both large and xlarge.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Metodo para pintar el satelite en una actividad
	 * 
	 * @param actividad
	 *            actividad donde se pinta
	 * @param layout
	 *            id del layout que se asigna al satelite
	 * @param desp
	 *            SlidingMenu que pinta el satelite
	 * @param modoSlide
	 *            boolean que indica como se mueve el satelite: true para
	 *            moverlo desde toda la pantalla y false para moverlo solo
	 *            desde el margen
	 * @return
	 */
	public static SlidingMenu pintaSlider(
			final SlidingFragmentActivity actividad, int layout,
			SlidingMenu desp, Boolean modoSlide) {
		
        // With no connection, the Error screen is started with the no-internet message. The method
        // still goes on to set up the menu, and the current activity is not finished.
        if (!Ajustes.hayInternet(actividad))
        {
           Intent myIntent = new Intent(actividad, com.zalvifen.colombia.Error.class);
           myIntent.putExtra("sms", actividad.getResources().getString(R.string.error_no_internet));
           actividad.startActivity(myIntent);
        }
		desp.setBehindOffset(getAncho(actividad));

		desp.setShadowDrawable(R.drawable.shadow);
		desp.setShadowWidth(20);
		// modoSlide is a Boolean, so passing null throws on unboxing. true lets the menu open by
		// dragging anywhere on the screen; false only from the margin.
		if (modoSlide) {
			desp.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			desp.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}

		desp.setFadeDegree(0.7f);
		desp.setBehindScrollScale(0.25f);
		// This is set before the findViewById calls below, which bind the menu buttons and labels.
		actividad.setBehindContentView(layout);
		
		actividad.findViewById(R.id.txtButtonTerms).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actividad.getResources().getString(R.string.url)));
                actividad.startActivity(browserIntent);
            }
        });

		
		// LISTENERS PARA EL SLIDE ////////////////////////
		actividad.findViewById(R.id.btnMenuNoticias).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Noticias, Agenda, Materiales and Contacto all navigate through cambio.
						new cambio(actividad, MainActivity.class).execute();
					}
				});
		actividad.findViewById(R.id.btnMenuAgenda).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						new cambio(actividad, Agenda.class).execute();
					}
				});
		actividad.findViewById(R.id.btnMenuMateriales).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						new cambio(actividad, Materiales.class).execute();
					}
				});
		actividad.findViewById(R.id.btnMenuContacto).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						new cambio(actividad, Contacto.class).execute();
					}
				});
		actividad.findViewById(R.id.btnMenuUltima).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// This button and Registrate go through cambioUltima, not cambio, even
						// though this one targets MainActivity.
						new cambioUltima(actividad, MainActivity.class).execute();
					}
				});
		
		actividad.findViewById(R.id.btnRegistrate).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						new cambioUltima(actividad, Registro.class).execute();
					}
				});

		// Login state decides three things: the label and action of btnMenuIniciar, whether the
		// register row shows, and whether the edit-profile link shows.
		if (Ajustes.isLogeado(actividad)) {
			((TextView)actividad.findViewById(R.id.btnMenuIniciar)).setText(actividad.getResources().getString(R.string.cerrar_sesion));
			actividad.findViewById(R.id.btnMenuIniciar).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// LOGOUT//////////////////
							SharedPreferences prefs = actividad
									.getSharedPreferences("MisPreferencias",
											Context.MODE_PRIVATE);
							// The logout URL is built from the stored token before it is cleared.
							// Swapping these steps would append an empty token.
							final String urlLogout = actividad.getResources()
									.getString(R.string.urlLogout)
									+ prefs.getString(Ajustes.ID_TOKEN, "");
							// quitamos token
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(Ajustes.ID_TOKEN, "");
							// commit writes synchronously, so the token is already empty when the
							// request and the navigation below start.
							editor.commit();
							
							
							// The request runs off the main thread, since Android rejects network
							// calls there. Opening the stream is what sends it; it is closed at once.
							// The response is ignored and any failure is dropped silently.
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									try {
										new BufferedReader(
												new InputStreamReader(new URL(
														urlLogout).openStream(),
														Charset.forName("UTF-8"))).close();
									} catch (Exception e) {
									}
									return null;
								}
							}.execute();

							// Navigation starts right away and does not wait for the logout
							// request to finish.
							new cambio(actividad, MainActivity.class)
									.execute();
						}
					});
			
			
			// INVISIBLE keeps the register row's space in the layout. The GONE used for the
			// profile link when logged out removes its space.
			actividad.findViewById(R.id.lytMenuRegistrate).setVisibility(View.INVISIBLE);
			actividad.findViewById(R.id.txtEditarPerfil).setVisibility(View.VISIBLE);
			actividad.findViewById(R.id.txtEditarPerfil).setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actividad.getResources().getString(R.string.urlEditProfile)));
	                actividad.startActivity(browserIntent);
	            }
	        });
			
			
		} else {
			actividad.findViewById(R.id.txtEditarPerfil).setVisibility(View.GONE);
			((TextView)actividad.findViewById(R.id.btnMenuIniciar)).setText(actividad.getResources().getString(R.string.iniciar_sesion));
			actividad.findViewById(R.id.btnMenuIniciar).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							new cambio(actividad, Login.class).execute();
						}
					});

			actividad.findViewById(R.id.lytMenuRegistrate).setVisibility(View.VISIBLE);
		}
		// Returns the same SlidingMenu that was passed in, now configured.
		return desp;
	}
}
