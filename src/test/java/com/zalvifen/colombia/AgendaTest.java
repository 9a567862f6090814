/*
 * Drives the Agenda event list and the AgendaEvento detail screen against the backend that
 * Escenario starts for each test. It checks paging up to the end footer, the filter bar that only
 * a logged-in user sees, row texts and invitation states, and the reload on return. It also covers
 * confirming and rejecting from the detail screen. Requests run on real threads, so the tests poll
 * the activity's data and loading fields through esperar rather than sleeping.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalvifen.colombia.models.ModelAgendaItems;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AgendaTest extends Escenario {

	@Test
	public void eventsLoadPageByPageToTheEndFooter() {
		Agenda agenda = abrir(Agenda.class);
		// The first page holds SIZE_PAGINA (10) events, and with no session the filter bar stays
		// hidden.
		esperar(() -> agenda.data.size() == 10 && !agenda.loading);
		assertEquals(View.GONE, agenda.findViewById(R.id.lytBotonesFiltraNews).getVisibility());
		ListView lista = lista(agenda);
		// Reaching the last of the 10 rows asks for the next page, which brings one more event (11
		// in all). A further scroll finds nothing, so cargarMas turns false and the footer shows
		// the no-events message.
		alFinal(agenda.data.size(), lista);
		esperar(() -> agenda.data.size() == 11 && !agenda.loading);
		alFinal(agenda.data.size(), lista);
		esperar(() -> !agenda.cargarMas);
		assertEquals(app.getString(R.string.error_noevents), texto(agenda.footerFin, R.id.txtSmsEnd));
	}

	@Test
	public void rowsReloadOnReturnAndParaTiListsInvitations() {
		logear();
		// Built through a controller rather than abrir, so that the same activity can later be
		// taken through its lifecycle.
		ActivityController<Agenda> controlador = Robolectric.buildActivity(Agenda.class).setup();
		Agenda agenda = controlador.get();
		esperar(() -> agenda.data.size() == 10 && !agenda.loading);
		assertEquals(View.VISIBLE, agenda.findViewById(R.id.lytBotonesFiltraNews).getVisibility());
		// Row 0 is an invitation still unconfirmed (estado 0), so it shows a status label. Row 1
		// is not an invitation, so its label is gone.
		View invitado = agenda.dataItemsAdapter.getView(0, null, lista(agenda));
		assertEquals("Rueda de prensa del plan de vías", texto(invitado, R.id.txtTitleFeed));
		// The expected time text relies on the UTC default zone set in Escenario, and in another
		// zone the hour would differ.
		assertEquals("10 DIC 2026 - 12:00 p.m.", texto(invitado, R.id.txtFechaFeed));
		assertEquals("Sin confirmar", texto(invitado, R.id.txtEstadoEvento));
		assertEquals(View.GONE, agenda.dataItemsAdapter.getView(1, null, lista(agenda)).findViewById(R.id.txtEstadoEvento).getVisibility());
		invitado.performClick();
		// The whole event travels as the Serializable extra "evento".
		ModelAgendaItems evento = (ModelAgendaItems) shadowOf(agenda).getNextStartedActivity().getSerializableExtra("evento");
		assertEquals(1, evento.getId());

		// Backend states are keyed as user id, colon, event id. Setting 2 here marks user 1 as
		// having rejected event 1.
		backend.estados.put("1:1", 2);
		// Stopping and restarting must refetch the rows for the changed state to appear.
		controlador.pause().stop().restart().start().resume();
		esperar(() -> agenda.data.size() == 10 && agenda.data.get(0).getEstado() == 2 && !agenda.loading);
		assertEquals("Rechazado", texto(agenda.dataItemsAdapter.getView(0, null, lista(agenda)), R.id.txtEstadoEvento));

		// This filter keeps only the events the user is invited to, which in the default data is
		// just event 1.
		agenda.findViewById(R.id.btnListEventosTu).performClick();
		esperar(() -> agenda.data.size() == 1 && !agenda.loading);
		assertEquals(1, agenda.data.get(0).getId());
	}

	/**
	 * Opens the detail of a row by clicking it and feeding the intent that Agenda started into a
	 * new AgendaEvento.
	 */
	private AgendaEvento abrirEvento(Agenda agenda, int fila) {
		esperar(() -> agenda.data.size() == 10 && !agenda.loading);
		agenda.dataItemsAdapter.getView(fila, null, lista(agenda)).performClick();
		return abrir(AgendaEvento.class, shadowOf(agenda).getNextStartedActivity());
	}

	@Test
	public void eventDetailConfirmsAndRejectsForTheInvitedUser() {
		logear();
		AgendaEvento evento = abrirEvento(abrir(Agenda.class), 0);
		assertEquals("Rueda de prensa del plan de vías", texto(evento, R.id.txtEventoTitulo));
		assertEquals("10 DIC 2026 - 12:00 p.m.", texto(evento, R.id.txtEventoFecha));
		assertEquals("Acreditación en la puerta 3.", texto(evento, R.id.txtEventoConvocatoria));
		assertEquals(View.VISIBLE, evento.findViewById(R.id.lytConvocatoria).getVisibility());
		Button leerMas = (Button) evento.findViewById(R.id.btnLeerMas);
		// A long description starts collapsed, and the button expands it to its full text and
		// changes its own label.
		leerMas.performClick();
		assertEquals("leer menos", leerMas.getText().toString());
		assertTrue(texto(evento, R.id.txtNoticiaTexto).length() > 400);

		assertEquals(View.VISIBLE, evento.findViewById(R.id.lytConvocatoriaConfirmar).getVisibility());
		// The button label changes at once, but the request runs in the background, so the backend
		// state is polled.
		evento.findViewById(R.id.btnConfirmarConvocatoria).performClick();
		assertEquals("Confirmado", texto(evento, R.id.btnConfirmarConvocatoria));
		esperar(() -> Integer.valueOf(1).equals(backend.estados.get("1:1")));
		evento.findViewById(R.id.btnRechazarConvocatoria).performClick();
		esperar(() -> Integer.valueOf(2).equals(backend.estados.get("1:1")));
		// A successful reject leaves the screen open and shows no toast.
		esperar(() -> !evento.isFinishing() && ShadowToast.shownToastCount() == 0);

		AgendaEvento rechazado = abrirEvento(abrir(Agenda.class), 0);
		assertEquals("Rechazado", texto(rechazado, R.id.btnRechazarConvocatoria));
		// Emptying the backend's tokens makes the saved session unknown to it, so the next
		// confirmation fails with the error toast.
		backend.tokens.clear();
		rechazado.findViewById(R.id.btnConfirmarConvocatoria).performClick();
		esperar(() -> "Ha ocurrido un error al enviar la petición".equals(ShadowToast.getTextOfLatestToast()));
		// Going back starts Agenda explicitly, which lets the list load again with the new state.
		rechazado.onBackPressed();
		assertEquals(Agenda.class.getName(), shadowOf(rechazado).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shortEventWithoutCallOrInvitation() {
		logear();
		AgendaEvento evento = abrirEvento(abrir(Agenda.class), 1);
		assertEquals("Visita a obras en Boyacá", texto(evento, R.id.txtEventoTitulo));
		// Row 1 has a short text, no call text and no invitation, so the read-more button and both
		// call layouts are hidden.
		assertEquals(View.GONE, evento.findViewById(R.id.btnLeerMas).getVisibility());
		assertEquals(View.GONE, evento.findViewById(R.id.lytConvocatoria).getVisibility());
		assertEquals(View.GONE, evento.findViewById(R.id.lytConvocatoriaConfirmar).getVisibility());
	}
}
