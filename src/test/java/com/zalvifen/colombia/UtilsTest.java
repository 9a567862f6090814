/*
 * Tests of the share helpers and of text and time rules, run on a bare Activity built by
 * Robolectric. Share targets and installed packages are faked on that activity's shadow package
 * manager, so each check sees only the apps the test adds.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.zalvifen.colombia.utils.TimeFriendly;
import com.zalvifen.colombia.utils.U;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilsTest extends Escenario {

	/**
	 * Registers a fake app as able to receive an ACTION_SEND of a JPEG image, so queries for share
	 * targets of that type list it.
	 */
	private static void compartirCon(Activity actividad, String paquete) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = paquete;
		info.activityInfo.name = paquete + ".Compartir";
		shadowOf(actividad.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
	}

	@Test
	public void sharingHelpersStartTheirIntents() {
		Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
		U.publishFeedDialogTw(actividad, "Plan de vías & más");
		// The expected address holds the text form-encoded: spaces as "+", "&" as %26, and each
		// accented letter as its two UTF-8 bytes.
		assertEquals("https://twitter.com/share?text=Plan+de+v%C3%ADas+%26+m%C3%A1s", shadowOf(actividad).getNextStartedActivity().getDataString());
		U.publishFeedDialogFb(actividad, "Resumen", "Título", "http://localhost:18765/n/1", "http://localhost:18765/files/foto.png");
		// Every value is percent-encoded, the URLs included, while the bracketed parameter names
		// stay as written.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Flocalhost%3A18765%2Fn%2F1&p[title]=T%C3%ADtulo"
				+ "&p[images][0]=http%3A%2F%2Flocalhost%3A18765%2Ffiles%2Ffoto.png&p[summary]=Resumen", shadowOf(actividad).getNextStartedActivity().getDataString());

		compartirCon(actividad, "com.twitter.android");
		compartirCon(actividad, "com.otra.app");
		// With Twitter and another app both able to share, the chooser targets only the Twitter
		// package and lists no other app as an initial intent.
		U.publishFeedDialogTwV2("twitter", "", "Plan de vías", actividad);
		Intent chooser = shadowOf(actividad).getNextStartedActivity();
		Intent elegido = compartido(chooser);
		assertEquals("com.twitter.android", elegido.getPackage());
		assertEquals("Plan de vías", elegido.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		U.publishFeedDialogTwV2("whatsapp", "", "Plan de vías", actividad);
		// No WhatsApp target was registered, so nothing is started.
		assertEquals(null, shadowOf(actividad).getNextStartedActivity());

		// A share registration alone doesn't count as installed; only installPackage makes the
		// check true.
		assertFalse(U.isAppInstalled(actividad, "com.twitter.android"));
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		shadowOf(actividad.getPackageManager()).installPackage(twitter);
		assertTrue(U.isAppInstalled(actividad, "com.twitter.android"));
	}

	@Test
	public void facebookFeedGoesThroughTheSdkLogin() {
		Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
		U.publishFeedDialog(actividad, "Título", "Bogotá", "Resumen", "http://localhost:18765/n/1", "http://localhost:18765/files/foto.png");
		// Checked only by the next activity's class name: the Facebook SDK's login screen.
		assertEquals("com.facebook.LoginActivity", shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textRules() {
		assertEquals(3, U.textWidth("Hill."));
		assertEquals("corto", U.ellipsize("corto", 10));
		// Both results are ten characters including the dots: text with spaces keeps whole words
		// ("uno dos"), text without spaces is cut at seven letters.
		assertEquals("uno dos...", U.ellipsize("uno dos tres cuatro", 10));
		assertEquals("abcdefg...", U.ellipsize("abcdefghijklmnop", 10));
		assertTrue(U.isHttp("ver https://localhost"));
		assertFalse(U.isHttp("ver localhost"));
		assertTrue(U.isPattern("vía 12", "\\d+"));
		assertFalse(U.isPattern("vía", "\\d+"));
		assertEquals("Sede de Cali", U.html2text("Sede de <b>Cali</b>"));
		Locale antes = Locale.getDefault();
		// The default locale is JVM-wide, so it is put back at the end for the tests that follow.
		Locale.setDefault(new Locale("es", "CO"));
		assertEquals("es", U.getIdioma());
		Locale.setDefault(Locale.FRANCE);
		// A French default gives "en", not "fr".
		assertEquals("en", U.getIdioma());
		Locale.setDefault(antes);
		// No assertion: the call only has to return without throwing.
		U.log("registro");
	}

	@Test
	public void timeRules() {
		// The arguments are counts of seconds: 90061 = 86400 + 3600 + 60 + 1, one each of day,
		// hour, minute and second, and only the largest unit is shown; zero gives "nada".
		assertEquals("1 day ago", TimeFriendly.millisToLongDHMS(90061, true));
		// false gives Spanish units without a "hace"/"ago" part, true gives English ones with
		// "ago".
		assertEquals("2 horas", TimeFriendly.millisToLongDHMS(7200, false));
		assertEquals("1 minute ago", TimeFriendly.millisToLongDHMS(61, true));
		assertEquals("5 segundos", TimeFriendly.millisToLongDHMS(5, false));
		assertEquals("nada", TimeFriendly.millisToLongDHMS(0, true));
		assertTrue(TimeFriendly.isIngles(Locale.ENGLISH));
		assertFalse(TimeFriendly.isIngles(new Locale("es")));
		long ahora = System.currentTimeMillis() / 1000;
		// The timestamp is in seconds, three days, two hours and 100 s back, and only the days
		// show, in the given locale's language.
		assertEquals("hace 3 días", TimeFriendly.dameTiempos(ahora - 2 * 3600 - 3 * 86400 - 100, new Locale("es")));
		assertEquals("3 days ago", TimeFriendly.dameTiempos(ahora - 2 * 3600 - 3 * 86400 - 100, Locale.ENGLISH));
	}
}
