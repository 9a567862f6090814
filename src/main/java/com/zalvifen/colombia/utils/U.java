package com.zalvifen.colombia.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.zalvifen.colombia.R;

import java.io.BufferedReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Clase con métodos útiles
 * 
 * 
 */
public class U {

    /* Muestra texto especial en los console logs de android */
    public static void log(String sms) {
        // Writes only when Ajustes.debug is on.
        if (Ajustes.debug)
            Log.i("colombia", sms.toString());
    }

    /* Muestra JSON especial los console logs de android */
    public static void log(BufferedReader sms) {
        if (Ajustes.debug) {
            try {
                // Reads only the first line of the reader, which consumes it for the caller. It
                // runs only in debug mode. Read or parse failures log nothing.
                JSONObject json = new JSONObject(sms.readLine());
                log(" -> " + json.toString(4));
            } catch (Exception e) {
            }
        }
    }

    // Paso de html a texto
    public static String html2text(String html) {
        return Html.fromHtml(html).toString();
    }

    // Metodo para cortar cadenas de texto
    private static final String NON_THIN = "[^iIl1\\.,']";

    /**
     * Metodo para la anchura del texto
     * 
     * @param str
     *            cadena a calcular
     * @return
     */
    public static int textWidth(String str) {
        // Thin characters count as half. Example: "Hill." has 4 thin characters, so 5 - 4/2 = 3.
        // Integer division drops the remainder.
        return str.length() - str.replaceAll(NON_THIN, "").length() / 2;
    }

    /**
     * Metodo para truncar un texto
     * 
     * @param text
     *            cadena a cortar
     * @param max
     *            Longitud máxima del texto
     * @return
     */
    public static String ellipsize(String text, int max) {

        // Width is measured with textWidth. max must be at least 3, or the cut below gets a
        // negative index and substring throws.
        if (U.textWidth(text) <= max)
            return text;
        int end = text.lastIndexOf(' ', max - 3);
        if (end == -1) {
            // With no space before max-3, the text is cut at max-3 characters, counted as plain
            // characters rather than width.
            return text.substring(0, max - 3) + "...";
        }
        int newEnd = end;
        // Extends the cut one word at a time while the prefix plus "..." stays under max. end
        // keeps the last cut that fitted.
        do {
            end = newEnd;
            newEnd = text.indexOf(' ', end + 1);

            if (newEnd == -1) {
                newEnd = text.length();
            }

        } while (U.textWidth(text.substring(0, newEnd) + "...") < max);

        return text.substring(0, end) + "...";
    }

    /**
     * Metodo para saber si un texto contiene http:// o https://
     * 
     * @param text
     * @return
     */
    public static Boolean isHttp(String text) {
        Boolean result = false;

        Pattern p = Pattern.compile("(http://|https://)");
        Matcher m = p.matcher(text);

        if (m.find()) {
            result = true;
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
        }

        return result;
    }

    /**
     * Metodo para comprobar si una cadena contiene el patrón indicado
     * 
     * @param text
     *            cadena a comprobar
     * @param pattern
     *            patron a comprobar
     * @return boolean si contiene o no el patron
     */
    public static Boolean isPattern(String text, String pattern) {
        Boolean result = false;

        // pattern is used as a regex, so its metacharacters keep their regex meaning. An invalid
        // pattern throws PatternSyntaxException.
        Pattern p = Pattern.compile("(" + pattern + ")");
        Matcher m = p.matcher(text);
        if (m.find()) {
            result = true;
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
        }
        return result;
    }

    /**
     * Devuelve el idioma actual en dos letras tipo es y en
     * 
     * @return
     */
    public static String getIdioma() {
        String lan = "en";
        // Any language other than Spanish falls back to "en".
        if (Locale.getDefault().getLanguage().matches("ES")
                || Locale.getDefault().getLanguage().matches("es")) {
            lan = "es";
        }
        return lan;
    }

    /**
     * Metodo para invocar un tweet desde la app
     * 
     * @param vista
     *            actividad final
     * @param sms
     *            mensaje que se comparte en twitter
     */
    public static void publishFeedDialogTw(Activity vista, String sms) {
        try {
            // The message is URL-encoded. UTF-8 is always supported, so the catch is not reached
            // in practice.
            vista.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://twitter.com/share?text="
                            + URLEncoder.encode(sms, "UTF-8"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo para invocar un post desde la app
     * 
     * @param vista
     *            actividad final
     * @param sms
     *            resumen del post
     * @param title
     *            titulo compartido
     * @param link
     *            link url noticia a enlazar
     * @param img
     *            imagen del post
     */
	public static void publishFeedDialogFb(Activity vista, String sms, String title,
			String link, String img) {
		try {
			
			// Link, title, image and summary are encoded.
			vista.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/sharer/sharer.php?u="
							+ URLEncoder.encode(link, "UTF-8")
							+ "&p[title]="
							+ URLEncoder.encode(title, "UTF-8")
							+ "&p[images][0]="
							+ URLEncoder.encode(img, "UTF-8")
							+ "&p[summary]="
							+ URLEncoder.encode(sms, "UTF-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Metodo para compartir un texto con la app indicada
	 * 
	 * @param nameApp
	 *            nombre aplicacion
	 * @param imagePath
	 *            ruta imagen compartida
	 * @param text
	 *            texto a compartir
	 * @param vista
	 *            activity
	 * 
	 */
	public static void publishFeedDialogTwV2(String nameApp, String imagePath,
			String text, Activity vista) {
		try {

			/* Create a new Intent to send messages */
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			// Lists every activity that accepts image/jpeg sends. Names are lowercased before the
			// contains check, so nameApp must be lowercase to match. Only subject and text extras
			// are set on the kept intents.
			List<android.content.pm.ResolveInfo> resInfo = vista
					.getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (android.content.pm.ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(
							Intent.ACTION_SEND);
					targetedShare.setType("image/jpeg");
					if (info.activityInfo.packageName.toLowerCase().contains(
							nameApp)
							|| info.activityInfo.name.toLowerCase().contains(
									nameApp)) {
						targetedShare.putExtra(Intent.EXTRA_SUBJECT, text);
						targetedShare.putExtra(Intent.EXTRA_TEXT, text);

						targetedShare
								.setPackage(info.activityInfo.packageName);
						targetedShareIntents.add(targetedShare);
					}
				}
				// The first match becomes the chooser's main intent and the rest go in as initial
				// intents. With no match, a toast says so.
				if (targetedShareIntents.isEmpty()) {
					Toast.makeText(vista, vista.getResources().getString(R.string.sin_app_compartir), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), "Select app to share");
				chooserIntent
						.putExtra(
								Intent.EXTRA_INITIAL_INTENTS,
								targetedShareIntents
										.toArray(new Parcelable[] {}));
				vista.startActivity(chooserIntent);
			}
		} catch (Exception e) {
		}
	}

    /**
     * Metodo para realizar la compartición mediante facebook
     * 
     * @param current
     *            vista
     * @param title
     *            titulo
     * @param caption
     *            texto
     * @param description
     *            descripción
     * @param link
     *            enlace
     * @param pictureUrl
     *            imagen compartida
     */
    public static void publishFeedDialog(final Activity current,
            final String title, final String caption,
            final String description, final String link, final String pictureUrl) {
        @SuppressWarnings("deprecation")
        Session.StatusCallback statusCallback = new Session.StatusCallback() {
            public void call(Session session, SessionState state,
                    Exception exception) {
                // The feed dialog is built only when the callback sees an open session. Other
                // state changes do nothing.
                if (session.isOpened()) {
                    Bundle params = new Bundle();
                    params.putString("name", title);
                    params.putString("caption", caption);
                    params.putString("description", description);
                    params.putString("link", link);
                    params.putString("picture", pictureUrl);

                    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
                            current, Session.getActiveSession(), params))
                            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                                // The outcome of the dialog, posted or cancelled, is ignored.
                                public void onComplete(Bundle values,
                                        FacebookException error) {
                                }
                            }).build();
                    feedDialog.show();
                }
            }
        };

        // true lets the login UI appear when no session is open.
        Session.openActiveSession(current, true,
                statusCallback);
    }

	/**
	 * Comprueba si una app está instalada
	 * 
	 * @param act
	 *            vista
	 * @param packageName
	 *            nombre paquete o app
	 * @return
	 */
	public static boolean isAppInstalled(Activity act, String packageName) {
		PackageManager pm = act.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// exception is how absence is detected.
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
