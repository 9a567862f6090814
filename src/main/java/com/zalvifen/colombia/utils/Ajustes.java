package com.zalvifen.colombia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvifen.colombia.BuildConfig;

/**
 * Ajustes de la app: claves de "MisPreferencias", tamaño de página y estado de la sesión.
 */
public class Ajustes {

	public static final String ID_TOKEN = "token";
	public static final String ID_USER = "idUser";
	public static final String ID_PUSH = "idPush";
	/** Clave, en las preferencias por defecto, de la marca de primera ejecución ya hecha. */
	public static final String isFirst = "isFirst";
	public static final int SIZE_PAGINA = 10;
	public static boolean debug = BuildConfig.DEBUG;
	public static final String[] meses = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};

	public static boolean hayInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		return red != null && red.isConnected();
	}

	public static boolean isLogeado(Context context) {
		return getTokenUsuario(context) != null;
	}

	/** El token guardado, o null si no hay sesión (el logout deja el token vacío). */
	public static String getTokenUsuario(Context context) {
		String token = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString(ID_TOKEN, "");
		return token.equals("") ? null : token;
	}

	public static String getPushUsuario(Context context) {
		return context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString(ID_PUSH, "");
	}

	public static void ocultarTeclado(Activity actividad) {
		View foco = actividad.getCurrentFocus();
		if (foco != null) {
			InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(foco.getWindowToken(), 0);
		}
	}
}
