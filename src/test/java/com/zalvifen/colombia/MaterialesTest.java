/*
 * Exercises the Materiales screen. It covers file paging up to the end footer, filtering by type
 * with the active button recoloured, and selecting rows and mailing the selection. It also checks
 * rows that lack a type or a timestamp and what tapping each kind of thumbnail opens. The
 * selection is kept in the static Materiales.checks string rather than in row views, so a row
 * built again for the same position still shows as selected.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalvifen.colombia.adapters.MaterialesAdapter;
import com.zalvifen.colombia.models.ModelNoticiaFichero;

import java.util.ArrayList;

import org.junit.Test;

public class MaterialesTest extends Escenario {

	private Materiales cargada() {
		Materiales materiales = abrir(Materiales.class);
		// The first page holds 10 files, and waiting on loading too avoids reading a list still
		// being filled.
		esperar(() -> materiales.data.size() == 10 && !materiales.loading);
		return materiales;
	}

	/**
	 * Builds a new row view from the adapter on every call, so what it shows comes from the data
	 * and the selection, not from an earlier view.
	 */
	private static View fila(Materiales materiales, int posicion) {
		return materiales.dataItemsAdapter.getView(posicion, null, lista(materiales));
	}

	@Test
	public void filesLoadByTypePageByPageToTheEndFooter() {
		Materiales materiales = cargada();
		ListView lista = lista(materiales);
		// Reaching the last of the 10 rows loads a second page that brings 2 more files, 12 in
		// all. A further scroll finds nothing and the footer shows the no-materials message.
		alFinal(materiales.data.size(), lista);
		esperar(() -> materiales.data.size() == 12 && !materiales.loading);
		alFinal(materiales.data.size(), lista);
		esperar(() -> !materiales.cargarMas);
		assertEquals(app.getString(R.string.error_nomat), texto(materiales.footerFin, R.id.txtSmsEnd));

		// Each type button reloads from the start with only that type, which gives 8 photos and
		// then 1 audio file.
		materiales.findViewById(R.id.btnListMatFotos).performClick();
		esperar(() -> materiales.data.size() == 8 && !materiales.loading);
		for (int i = 0; i < 8; i++) assertEquals("Fotos", materiales.data.get(i).getTipo());
		// The active filter button gets white text, while the button for all types stays red.
		assertEquals(app.getResources().getColor(R.color.blanco), ((Button) materiales.findViewById(R.id.btnListMatFotos)).getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.rojo), ((Button) materiales.findViewById(R.id.btnListMatTodos)).getCurrentTextColor());
		materiales.findViewById(R.id.btnListMatAudio).performClick();
		esperar(() -> materiales.data.size() == 1 && !materiales.loading);
		assertEquals("Audio", materiales.data.get(0).getTipo());
	}

	@Test
	public void rowsSelectAndTheSelectionIsMailed() {
		Materiales materiales = cargada();
		View foto = fila(materiales, 0);
		assertEquals("Foto oficial", texto(foto, R.id.txtTitleFeed));
		assertEquals("1 DIC 2026", texto(foto, R.id.txtFechaFeed));
		foto.performClick();
		// The mark shows both on the clicked row and on a row rebuilt for the same position.
		assertEquals(View.VISIBLE, foto.findViewById(R.id.imgSeleccionado).getVisibility());
		assertEquals(View.VISIBLE, fila(materiales, 0).findViewById(R.id.imgSeleccionado).getVisibility());
		foto.performClick();
		assertEquals(View.INVISIBLE, foto.findViewById(R.id.imgSeleccionado).getVisibility());
		// Unselecting the only selected row leaves Materiales.checks empty.
		assertEquals("", Materiales.checks);

		foto.performClick();
		fila(materiales, 4).performClick();
		// Sending opens a chooser for a mail message that lists each selected file by name, with
		// its type in parentheses and its address, in list order.
		materiales.findViewById(R.id.btnEnviarMateriales).performClick();
		Intent correo = compartido(shadowOf(materiales).getNextStartedActivity());
		assertEquals("message/rfc822", correo.getType());
		assertEquals("Materiales - Sala prensa de Colombia: \n\nFoto oficial (Fotos):\nhttp://localhost:18765/m/1\n\nPlan de vías (Documentos):\nhttp://localhost:18765/m/5\n",
				correo.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rowsWithoutTypeOrTimestampStillShow() {
		Materiales materiales = cargada();
		// These rows are built by hand and given straight to a new adapter, so the fallbacks are
		// checked without the backend.
		ModelNoticiaFichero sinHora = new ModelNoticiaFichero();
		sinHora.setNombre("Sin hora");
		sinHora.setTipo("Fotos");
		sinHora.setFecha("2026-12-01");
		ModelNoticiaFichero sinTipo = new ModelNoticiaFichero();
		sinTipo.setNombre("Sin tipo");
		sinTipo.setTimestamp("1796119200");
		ArrayList<ModelNoticiaFichero> filas = new ArrayList<ModelNoticiaFichero>();
		filas.add(sinHora);
		filas.add(sinTipo);
		MaterialesAdapter adaptador = new MaterialesAdapter(materiales, R.layout.row_materiales, filas);
		// A file with only a date string and no timestamp shows an empty date.
		assertEquals("", texto(adaptador.getView(0, null, lista(materiales)), R.id.txtFechaFeed));
		View fila = adaptador.getView(1, null, lista(materiales));
		assertEquals("Sin tipo", texto(fila, R.id.txtTitleFeed));
		// A missing type does not stop the row, and its date is formatted from the unix timestamp
		// in the UTC zone that Escenario sets.
		assertEquals("1 DIC 2026", texto(fila, R.id.txtFechaFeed));
	}

	/**
	 * Clicks the thumbnail rather than the row, because a row click only toggles selection.
	 */
	private Intent tocarMiniatura(Materiales materiales, int posicion) {
		fila(materiales, posicion).findViewById(R.id.imgMaterialItem).performClick();
		return shadowOf(materiales).getNextStartedActivity();
	}

	@Test
	public void thumbnailsOpenEachKindOfFile() {
		Materiales materiales = cargada();
		String url = app.getString(R.string.url);
		Intent foto = tocarMiniatura(materiales, 0);
		// A photo thumbnail passes its image path, appended to the base url with a slash, in the
		// "imagen" extra for ImagenView.
		assertEquals(url + "/files/foto_min.png", foto.getStringExtra("imagen"));
		ImagenView visor = abrir(ImagenView.class, foto);
		// mImage is a static field of ImagenView and the image loads in the background, so the
		// test waits for a drawable.
		esperar(() -> ImagenView.mImage.getDrawable() != null);
		assertEquals("Foto oficial", texto(visor, R.id.txtTitleImageLoader));
		assertEquals(url + "/files/foto.png", tocarMiniatura(materiales, 1).getStringExtra("imagen"));

		// Video rows show a play overlay on their thumbnail.
		assertEquals(View.VISIBLE, fila(materiales, 2).findViewById(R.id.lytIconoPlay).getVisibility());
		// A video hosted on an external site opens its address directly as the intent's data.
		assertEquals("http://youtu.be/dQw4w9WgXcQ", tocarMiniatura(materiales, 2).getDataString());
		Intent video = tocarMiniatura(materiales, 3);
		assertEquals(Player.class.getName(), video.getComponent().getClassName());
		// Video and audio paths are appended to the base url as they come, with no slash added.
		assertEquals(url + "files/obras.mp4", video.getStringExtra("url"));
		// A document opens in a web document viewer, with the file's address passed as that
		// viewer's url parameter.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + url + "files/plan.pdf", tocarMiniatura(materiales, 4).getDataString());
		Intent audio = tocarMiniatura(materiales, 5);
		assertEquals(url + "files/declaracion.mp3", audio.getStringExtra("url"));
		// Audio also opens Player, and urlOriginal carries the file's short address for sharing.
		assertTrue(audio.getStringExtra("urlOriginal").endsWith("/m/6"));
	}
}
