/*
 * Checks the Contacto screen, where the office list and the interviewee spinner are loaded from
 * the backend and the form is posted on send. It also checks the toast shown when the contact data
 * cannot be loaded. The second test restarts the backend on the same port with a temporary JSON
 * file to change what the app receives.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import backend.Backend;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactoTest extends Escenario {

	/**
	 * The spinner adapter is set only after the background load, so the test waits for it to exist
	 * with the expected count.
	 */
	private Contacto cargado(int entrevistables) {
		Contacto contacto = abrir(Contacto.class);
		esperar(() -> contacto.spinEntrevistables.getAdapter() != null && contacto.spinEntrevistables.getAdapter().getCount() == entrevistables);
		return contacto;
	}

	private String enviar(Contacto contacto) {
		contacto.findViewById(R.id.btnEnviarContacto).performClick();
		esperar(() -> backend.contactos.size() == 1);
		// Reads the first recorded contact body, which only holds after exactly one send has
		// reached the backend.
		return backend.contactos.get(0).getAsJsonObject().get("departamento").getAsString();
	}

	@Test
	public void contactLoadsOfficesAndSendsTheForm() {
		Contacto contacto = cargado(2);
		LinearLayout direcciones = (LinearLayout) contacto.findViewById(R.id.lytContactoDirecciones);
		assertEquals(2, direcciones.getChildCount());
		assertEquals("Oficina de prensa Bogotá", texto(direcciones.getChildAt(0), R.id.txtDelegacionNombre));
		// Delegate, address and phone are joined with line breaks in one text view, and trim drops
		// the blank space around them.
		assertEquals("Luis Pardo\nCalle 7 # 6-54\n+57 601 000 0000", texto(direcciones.getChildAt(0), R.id.txtDelegacionDescripcion).trim());

		((Spinner) contacto.findViewById(R.id.spinEntrevistables)).setSelection(1);
		((EditText) contacto.findViewById(R.id.editTxtComentario)).setText("Hola mundo");
		((DatePicker) contacto.findViewById(R.id.datePicker1)).updateDate(2026, 2, 5);
		((TimePicker) contacto.findViewById(R.id.timePicker1)).setCurrentHour(9);
		((TimePicker) contacto.findViewById(R.id.timePicker1)).setCurrentMinute(5);
		// The selected key reaches contacto.entrevistable only after the main looper runs, so the
		// test waits for it before sending.
		esperar(() -> contacto.entrevistable == 20);
		assertEquals("20", enviar(contacto));
		// Date and time parts are sent without zero padding, and the month is one more than the
		// DatePicker's zero-based value, so month 2 passed to updateDate is sent as 3.
		assertEquals("{\"comentario\":\"Hola mundo\",\"fecha\":\"2026-3-5\",\"hora\":\"9:5\",\"departamento\":\"20\"}",
				backend.contactos.get(0).toString());
	}

	@Test
	public void intervieweeIsRecordedWithoutOfficesAndAFailedLoadIsToldOf() throws Exception {
		Path datos = Files.createTempFile("contacto", ".json");
		Files.writeString(datos, "{\"contacto\": {\"Direcciones\": [], \"Entrevistables\": [{\"key\": 7, \"value\": \"Vocero\"}]}}");
		// Restarting on the same port changes the data without changing the app's base url. Here
		// there are no offices and one interviewee with key 7.
		backend = Backend.start(18765, datos.toString());
		assertEquals("7", enviar(cargado(1)));

		// An empty object has no "contacto" entry, so the load fails and only the generic error
		// toast appears.
		Files.writeString(datos, "{}");
		backend = Backend.start(18765, datos.toString());
		abrir(Contacto.class);
		esperar(() -> "Ha ocurrido un error".equals(ShadowToast.getTextOfLatestToast()));
	}
}
