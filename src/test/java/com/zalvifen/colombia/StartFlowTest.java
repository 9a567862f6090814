/*
 * Robolectric tests of the start path: the launcher Intro plays a video and, when it ends, routes
 * to Tutorial, MainActivity or Error; Init, Error and Tutorial each lead on to MainActivity; and
 * the sliding menu opens each screen. The first-run preference Ajustes.isFirst and the active
 * network, both set inside the tests, choose the route, and the menu's entries change once logear
 * has set up a session.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.slidingmenu.lib.SlidingMenu;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.ConfigSlider;

import org.junit.Test;

public class StartFlowTest extends Escenario {

	/** Starts the manifest's launcher activity and ends its video, as the host does. */
	private Intent terminarIntro() {
		// The launcher is read from the manifest, so changing the launcher activity there fails
		// this check.
		Intent lanzar = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Intro.class.getName(), lanzar.getComponent().getClassName());
		Intro intro = abrir(Intro.class, lanzar);
		VideoView video = (VideoView) intro.findViewById(R.id.videoView);
		// The video must be the raw intro resource, whose URI ends in that resource's id.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.intro));
		// Robolectric plays no video, so the completion listener is called by hand, as it would be
		// at the video's end.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(intro.isFinishing());
		return shadowOf(intro).getNextStartedActivity();
	}

	@Test
	public void introRoutesToTutorialThenMainOrToErrorWithoutConnection() {
		// With no isFirst preference stored yet, the intro leads to the tutorial.
		assertEquals(Tutorial.class.getName(), terminarIntro().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Ajustes.isFirst, true).commit();
		Intent main = terminarIntro();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Once isFirst is set, the intro opens MainActivity without a transition animation.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);

		// With no active network the intro goes to Error even though isFirst is still set, passing
		// the no-internet text as "sms".
		shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent error = terminarIntro();
		assertEquals(Error.class.getName(), error.getComponent().getClassName());
		assertEquals(app.getString(R.string.error_no_internet), error.getStringExtra("sms"));
	}

	@Test
	public void initWaitsThenOpensMainOrError() throws Exception {
		Init init = abrir(Init.class);
		// Init opens MainActivity and finishes; with no network it sends the no-internet message
		// to Error instead.
		assertEquals(MainActivity.class.getName(), siguiente(init).getComponent().getClassName());
		assertTrue(init.isFinishing());

		shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent error = siguiente(abrir(Init.class));
		assertEquals(app.getString(R.string.error_no_internet), error.getStringExtra("sms"));
	}

	@Test
	public void errorShowsItsMessageAndATapOpensMain() {
		Error error = abrir(Error.class, new Intent(app, Error.class).putExtra("sms", "Sin red"));
		TextView texto = (TextView) error.findViewById(R.id.txtError);
		assertEquals("Sin red", texto.getText().toString());
		// A tap on the message text itself, not on a button, goes on to MainActivity.
		texto.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tutorialMarksTheFirstRunAndItsLastSlideOpensMain() {
		Tutorial tutorial = abrir(Tutorial.class);
		// Opening the tutorial is what stores isFirst, which makes later intros go straight to
		// MainActivity.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Ajustes.isFirst, false));
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to the third slide and idling the main looper makes the pager build that page's
		// view.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View ultima = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView slide = (ImageView) pager.getChildAt(i).findViewById(R.id.imgFotoTutorial);
			// The last slide is found by its drawable resource rather than by child position; taps
			// on every other slide must start nothing.
			if (shadowOf(slide.getDrawable()).getCreatedFromResId() == R.drawable.slide3) ultima = slide;
			else slide.performClick();
		}
		assertNull(shadowOf(tutorial).getNextStartedActivity());
		ultima.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void slidingMenuOpensEachScreenAndFollowsTheLoginState() throws Exception {
		MainActivity main = abrir(MainActivity.class);
		// The menu is taken from ConfigSlider's static field after MainActivity has been opened.
		SlidingMenu menu = ConfigSlider.slider;
		int[] botones = {R.id.btnMenuNoticias, R.id.btnMenuAgenda, R.id.btnMenuMateriales, R.id.btnMenuContacto, R.id.btnMenuUltima, R.id.btnRegistrate, R.id.btnMenuIniciar};
		Class<?>[] destinos = {MainActivity.class, Agenda.class, Materiales.class, Contacto.class, MainActivity.class, Registro.class, Login.class};
		for (int i = 0; i < botones.length; i++) {
			// Each entry is pressed with the menu opened first, and the tap must close it again
			// (GONE).
			menu.toggle();
			main.findViewById(botones[i]).performClick();
			assertEquals(View.GONE, menu.getVisibility());
			Intent intent = siguiente(main);
			assertEquals(destinos[i].getName(), intent.getComponent().getClassName());
			// Only the "ultima" and "registrate" entries carry an "ultima" extra, so the two
			// entries that open MainActivity differ by that extra alone.
			assertEquals(botones[i] == R.id.btnMenuUltima || botones[i] == R.id.btnRegistrate, intent.hasExtra("ultima"));
		}
		// For a visitor the edit-profile link is hidden, and the terms link opens the address in
		// the url string.
		assertEquals(View.GONE, main.findViewById(R.id.txtEditarPerfil).getVisibility());
		main.findViewById(R.id.txtButtonTerms).performClick();
		assertEquals(app.getString(R.string.url), shadowOf(main).getNextStartedActivity().getDataString());

		logear();
		main = abrir(MainActivity.class);
		// With a session the sign-in entry becomes the log-out entry, and the register row is
		// hidden but keeps its space.
		assertEquals(app.getString(R.string.cerrar_sesion), ((TextView) main.findViewById(R.id.btnMenuIniciar)).getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.lytMenuRegistrate).getVisibility());
		main.findViewById(R.id.txtEditarPerfil).performClick();
		assertEquals(app.getString(R.string.urlEditProfile), shadowOf(main).getNextStartedActivity().getDataString());

		// Without a network, Agenda sends its user straight to Error when opened.
		shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Agenda agenda = abrir(Agenda.class);
		assertEquals(Error.class.getName(), shadowOf(agenda).getNextStartedActivity().getComponent().getClassName());
	}
}
