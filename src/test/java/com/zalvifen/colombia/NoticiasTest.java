/*
 * Robolectric tests of the news screens: the paged list in MainActivity, the article screen
 * Noticia with its media, and the ImagenView image viewer, each opened through Escenario's
 * helpers. Loading runs in the background, so every check first waits with esperar on the screen's
 * own fields (data, loading, cargarMas, the dialog) before it reads any view. The expected titles,
 * ids and localhost:18765 addresses come from the fixed test data the app loads, so changing that
 * data means changing these strings.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NoticiasTest extends Escenario {

	@Test
	public void listLoadsPagesOnScrollShowsTheEndAndRefreshesFromZero() {
		MainActivity main = abrir(MainActivity.class);
		// Both conditions are needed: the list can already hold ten items while the loading flag
		// is still set, and the first page is ten items.
		esperar(() -> main.data.size() == 10 && !main.loading);
		assertEquals("Plan nacional de vías terciarias", main.data.get(0).getTitulo());
		ListView lista = lista(main);
		// Scrolling to the last row asks for the next page; 12 afterwards means the second page
		// held only two items, so the data has twelve in all.
		alFinal(main.data.size(), lista);
		esperar(() -> main.data.size() == 12 && !main.loading);
		assertEquals("Boletín regional 12", main.data.get(11).getTitulo());
		alFinal(main.data.size(), lista);
		// A further scroll past the twelfth item finds nothing more and clears cargarMas;
		// removeFooterView returns true only because the end footer had been added to the list.
		esperar(() -> !main.cargarMas);
		assertTrue(lista.removeFooterView(main.footerFin));

		// The listener is read from the pull-to-refresh view's private field, so the test runs the
		// same callback a pull gesture would.
		PullToRefreshBase.OnRefreshListener<ListView> refresco = ReflectionHelpers.getField(main.mPullRefreshListView, "mOnRefreshListener");
		refresco.onRefresh(main.mPullRefreshListView);
		esperar(() -> !main.loading);
		// A refresh starts again from the first page: ten items, not twelve, and paging is
		// switched back on.
		assertEquals(10, main.data.size());
		assertTrue(main.cargarMas);
	}

	@Test
	public void loginBoxForVisitorsAndParaTiForUsers() {
		MainActivity main = abrir(MainActivity.class);
		esperar(() -> !main.loading);
		View login = main.findViewById(R.id.lytLogin), flecha = main.findViewById(R.id.lytFlechaHide);
		// A visitor sees the login box and no filter buttons.
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lytBotonesFiltraNews).getVisibility());
		// Tapping the box hides it and shows the arrow, and tapping the arrow brings the box back.
		login.performClick();
		assertEquals(View.GONE, login.getVisibility());
		assertEquals(View.VISIBLE, flecha.getVisibility());
		flecha.performClick();
		assertEquals(View.VISIBLE, login.getVisibility());
		main.findViewById(R.id.btnLogin).performClick();
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnRegistro).performClick();
		assertEquals(Registro.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// logear sets up a session first, so only an activity opened after it shows the user's
		// layout; the earlier main keeps the visitor layout.
		logear();
		MainActivity usuario = abrir(MainActivity.class);
		esperar(() -> usuario.data.size() == 10 && !usuario.loading);
		assertEquals(View.VISIBLE, usuario.findViewById(R.id.lytBotonesFiltraNews).getVisibility());
		// INVISIBLE, not GONE: for a user the login box is hidden but keeps its space.
		assertEquals(View.INVISIBLE, usuario.findViewById(R.id.lytLogin).getVisibility());
		usuario.findViewById(R.id.btnListParati).performClick();
		// The "para ti" list is narrower than the full one: two items, the second with id 3.
		esperar(() -> usuario.data.size() == 2 && !usuario.loading);
		assertEquals(3, usuario.data.get(1).getId());
		// The chosen filter button is marked by white text.
		assertEquals(app.getResources().getColor(R.color.blanco), ((Button) usuario.findViewById(R.id.btnListParati)).getCurrentTextColor());
	}

	@Test
	public void ultimaHoraListsBreakingNewsUnderItsTitle() {
		MainActivity main = abrir(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ultima", true));
		// The "ultima" extra switches the list to breaking news: here a single item, id 3, under
		// the header taken from the ultimas_noticias string.
		esperar(() -> main.data.size() == 1 && !main.loading);
		assertEquals(3, main.data.get(0).getId());
		assertEquals(app.getString(R.string.ultimas_noticias), texto(main, R.id.txtCabeceraPrincipal));
	}

	@Test
	public void rowsShowTheItemAndOpenItsArticle() {
		MainActivity main = abrir(MainActivity.class);
		esperar(() -> main.data.size() == 10 && !main.loading);
		// getView with a null convertView builds a fresh row, so the row can be read without
		// scrolling the list.
		View fila = main.dataItemsAdapter.getView(0, null, lista(main));
		assertEquals("Plan nacional de vías terciarias", texto(fila, R.id.txtTitleFeed));
		assertEquals("1 DIC 2026 - 12:05 p.m.", texto(fila, R.id.txtFechaFeed));
		// The first item has a lead image, so its image block shows; the picture itself arrives
		// later and is waited for.
		assertEquals(View.VISIBLE, fila.findViewById(R.id.lytImagenNoticia).getVisibility());
		esperar(() -> ((ImageView) fila.findViewById(R.id.imgFeedPublic)).getDrawable() != null);
		View sinImagen = main.dataItemsAdapter.getView(1, null, lista(main));
		assertEquals("30 NOV 2026 - 12:30 a.m.", texto(sinImagen, R.id.txtFechaFeed));
		// The second item has no image, so its whole image block is gone while its date still
		// shows in the same format.
		assertEquals(View.GONE, sinImagen.findViewById(R.id.lytImagenNoticia).getVisibility());
		fila.performClick();
		// The default 0 can't pass for the first item's id, so a missing "noticia" extra fails
		// here.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("noticia", 0));
	}

	@Test
	public void articleShowsTextMediaGalleryAndShare() {
		Noticia noticia = abrir(Noticia.class, new Intent(app, Noticia.class).putExtra("noticia", 1));
		// The article's fields are filled once its progress dialog has closed.
		esperar(() -> !noticia.dialog.isShowing());
		assertEquals("Plan nacional de vías terciarias", texto(noticia, R.id.txtNoticiaTitulo));
		assertEquals("1 DIC 2026 - 12:05 p.m.", texto(noticia, R.id.txtNoticiaFecha));
		assertEquals("Bogotá", texto(noticia, R.id.txtNoticiaLugar));
		assertEquals("El plan llega a 300 municipios.", texto(noticia, R.id.txtEntradilla));
		assertEquals(View.VISIBLE, noticia.findViewById(R.id.imgNoticia).getVisibility());

		Button leerMas = (Button) noticia.findViewById(R.id.btnLeerMas);
		assertEquals(View.VISIBLE, leerMas.getVisibility());
		// Before "leer más" is tapped the body is cut short, so its closing sentence is missing.
		assertFalse(texto(noticia, R.id.txtNoticiaTexto).contains("Fin de la nota"));
		leerMas.performClick();
		String largo = texto(noticia, R.id.txtNoticiaTexto);
		// In the full text each link is shown as "Abrir enlace externo" on a line of its own.
		assertTrue(largo, largo.contains("Abrir enlace externo\nTexto entre los dos enlaces. \nAbrir enlace externo\nFin de la nota."));
		assertEquals("leer menos", leerMas.getText().toString());
		leerMas.performClick();
		// The same button toggles the text back, and its label follows.
		assertEquals("leer más", leerMas.getText().toString());

		ViewGroup videos = (ViewGroup) noticia.findViewById(R.id.lytVideos);
		// The first video is a YouTube address opened as the intent's data; the second, a file on
		// the server, goes to a player screen with its address and title as extras.
		videos.getChildAt(0).performClick();
		assertEquals("http://youtu.be/dQw4w9WgXcQ", shadowOf(noticia).getNextStartedActivity().getDataString());
		videos.getChildAt(1).performClick();
		Intent video = shadowOf(noticia).getNextStartedActivity();
		assertEquals(app.getString(R.string.url) + "files/obras.mp4", video.getStringExtra("url"));
		assertEquals("Recorrido por las obras", video.getStringExtra("titulo"));
		((ViewGroup) noticia.findViewById(R.id.lytNoticiaDocs)).getChildAt(0).performClick();
		// Documents open through the Google Docs viewer, with the file address appended to its url
		// parameter as given.
		assertEquals("http://docs.google.com/viewer?url=" + app.getString(R.string.url) + "files/plan.pdf",
				shadowOf(noticia).getNextStartedActivity().getDataString());

		((ViewGroup) noticia.findViewById(R.id.lytAudios)).getChildAt(0).performClick();
		Intent audio = shadowOf(noticia).getNextStartedActivity();
		// The audio intent is handed straight to abrir, so the Player screen is tested just as the
		// article would start it.
		Player player = abrir(Player.class, audio);
		assertEquals("Declaración del ministro", texto(player, R.id.txtTitleImageLoader));
		VideoView reproductor = (VideoView) player.findViewById(R.id.videoView);
		assertEquals(app.getString(R.string.url) + "files/declaracion.mp3", shadowOf(reproductor).getVideoURIString());
		assertTrue(reproductor.isPlaying() || shadowOf(reproductor).getCurrentVideoState() == 1);
		// For audio the share text is the title, a colon and the media page address, not the file
		// address.
		player.findViewById(R.id.btnOpcionesPerfil).performClick();
		assertEquals("Declaración del ministro: http://localhost:18765/m/9",
				compartido(shadowOf(player).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

		// The gallery's first child is the row holding one view per picture, so its child count is
		// the number of pictures.
		ViewGroup galeria = (ViewGroup) ((ViewGroup) noticia.findViewById(R.id.lstGaleria)).getChildAt(0);
		assertEquals(2, galeria.getChildCount());
		// A long click, not a tap, opens the picture in the viewer with its address and caption.
		galeria.getChildAt(1).findViewById(R.id.itemGaleria).performLongClick();
		Intent imagen = shadowOf(noticia).getNextStartedActivity();
		assertEquals("http://localhost:18765/files/foto.png", imagen.getStringExtra("imagen"));
		assertEquals("Vía en Nariño", imagen.getStringExtra("sms"));

		// The article's share text joins the title and the article address with " - " and ends
		// with a fixed sign-off.
		noticia.findViewById(R.id.btnOpcionesPerfil).performClick();
		assertEquals("Plan nacional de vías terciarias - http://localhost:18765/n/1 Vía @InfoPresidencia",
				compartido(shadowOf(noticia).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void articleFromAPushOrWithoutLeadImageOrId() {
		// A push opens the article by a string id under "strIdNoticia", not by the int "noticia"
		// extra.
		Noticia push = abrir(Noticia.class, new Intent(app, Noticia.class).putExtra("strIdNoticia", "2"));
		esperar(() -> !push.dialog.isShowing());
		assertEquals("Nueva sede de atención ciudadana", texto(push, R.id.txtNoticiaTitulo));
		// This article has no lead text, image, long text or videos, and each of those blocks is
		// hidden rather than left empty.
		assertEquals(View.GONE, push.findViewById(R.id.txtEntradilla).getVisibility());
		assertEquals(View.GONE, push.findViewById(R.id.imgNoticia).getVisibility());
		assertEquals(View.GONE, push.findViewById(R.id.btnLeerMas).getVisibility());
		assertEquals(View.GONE, push.findViewById(R.id.lytNoticiaVideos).getVisibility());

		// Id 99 isn't in the data, so the screen closes its dialog and reports the load error as a
		// toast.
		Noticia ninguna = abrir(Noticia.class, new Intent(app, Noticia.class).putExtra("noticia", 99));
		esperar(() -> !ninguna.dialog.isShowing());
		assertEquals("Ha ocurrido un error al cargar la noticia", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageViewerLoadsSharesAndReportsAFailure() {
		// The share address under "imagen_original" differs from the picture address, and the
		// share text must use it.
		Intent intent = new Intent(app, ImagenView.class).putExtra("imagen", "http://localhost:18765/files/foto.png")
				.putExtra("sms", "Vía en Nariño").putExtra("imagen_original", "http://localhost:18765/m/11");
		ImagenView visor = abrir(ImagenView.class, intent);
		// mImage and pDialog are read as static fields of ImagenView, not through the instance.
		esperar(() -> ImagenView.mImage.getDrawable() != null);
		assertEquals("Vía en Nariño", texto(visor, R.id.txtTitleImageLoader));
		assertFalse(ImagenView.pDialog.isShowing());
		visor.findViewById(R.id.btnOpcionesPerfil).performClick();
		assertEquals("Vía en Nariño: http://localhost:18765/m/11",
				compartido(shadowOf(visor).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

		// putExtra changes the same intent, so the second viewer gets a file that doesn't exist
		// and must report it with a toast.
		abrir(ImagenView.class, intent.putExtra("imagen", "http://localhost:18765/files/no-existe.png"));
		esperar(() -> "Error al cargar la imagen".equals(ShadowToast.getTextOfLatestToast()));
	}
}
