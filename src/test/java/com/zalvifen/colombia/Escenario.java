package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvifen.colombia.utils.Ajustes;

import backend.Backend;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the app tests: the backend stand-in with its default data, and small helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Escenario {

	protected Backend backend;
	protected Context app;

	@Before
	public void arrancar() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		backend = Backend.start(18765, "stubs/server/data.json");
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper, with its clock, until the condition holds, for up to about 10 s:
	 * background tasks run on real threads (parkNanos: Robolectric's clock doesn't move by itself).
	 */
	protected static void esperar(BooleanSupplier condicion) {
		for (int i = 0; i < 1000 && !condicion.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			LockSupport.parkNanos(10_000_000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condicion.getAsBoolean());
	}

	/** The next activity the given one starts, once it has started one. */
	protected static Intent siguiente(Activity actividad) {
		Intent[] intent = new Intent[1];
		esperar(() -> intent[0] != null || (intent[0] = shadowOf(actividad).getNextStartedActivity()) != null);
		return intent[0];
	}

	protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	protected <T extends Activity> T abrir(Class<T> clase) {
		return abrir(clase, new Intent(app, clase));
	}

	/** Logs in user 1 of the data: a token the backend knows, stored as Login stores it. */
	protected void logear() {
		backend.tokens.put("token-ana", 1);
		app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putString(Ajustes.ID_TOKEN, "token-ana").putInt(Ajustes.ID_USER, 1).commit();
	}

	protected static ListView lista(Activity actividad) {
		return ((PullToRefreshListView) actividad.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	protected static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	protected static String texto(Activity actividad, int id) {
		return texto(actividad.getWindow().getDecorView(), id);
	}

	/** The intent a share chooser offers. */
	protected static Intent compartido(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Scrolls the list to its last data row (of filas), as a user reaching the end does. */
	protected static void alFinal(int filas, ListView lista) {
		lista.setSelection(lista.getHeaderViewsCount() + filas - 1);
	}
}
