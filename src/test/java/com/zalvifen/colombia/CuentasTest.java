/*
 * Covers the account and push flows. These are login storing the session and push id, refused
 * credentials, the login screen's links and keyboard, and registration with its categories dialog
 * and checks. They also include logout from the menu, the intro resending the push id, and push
 * registration and notifications. The checks read what the backend recorded, the saved
 * preferences, toasts, and the next activity or service that was started.
 */
package com.zalvifen.colombia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.ConfigSlider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CuentasTest extends Escenario {

	/**
	 * This is the same preference file Ajustes reads the token, user id and push id from, so
	 * writes here are what the app sees.
	 */
	private SharedPreferences preferencias() {
		return app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	private static void escribir(android.app.Activity actividad, int id, String texto) {
		((EditText) actividad.findViewById(id)).setText(texto);
	}

	private Login entrar(String usuario, String clave) {
		Login login = abrir(Login.class);
		escribir(login, R.id.etxtUser, usuario);
		escribir(login, R.id.etxtPass, clave);
		login.findViewById(R.id.btnEnviarLogin).performClick();
		return login;
	}

	@Test
	public void loginStoresTheSessionSendsThePushIdAndOpensMain() {
		// The push id is saved before login so that the login request can pass it to the backend
		// with the user.
		preferencias().edit().putString(Ajustes.ID_PUSH, "push-7").commit();
		Login login = entrar("ana@prensa.co", "clave123");
		assertEquals(MainActivity.class.getName(), siguiente(login).getComponent().getClassName());
		// No push services package is installed in this test, so login still opens the main screen
		// but shows this warning.
		assertEquals("Debes instalar los paquetes de Google Play para usar las notificaciones", ShadowToast.getTextOfLatestToast());
		// The saved token must be one the backend issued for user 1, and that user id is stored
		// beside it.
		assertEquals(Integer.valueOf(1), backend.tokens.get(Ajustes.getTokenUsuario(app)));
		assertEquals(1, preferencias().getInt(Ajustes.ID_USER, 0));
		assertEquals("push-7", backend.usuario("ana@prensa.co").get("push").getAsString());
	}

	@Test
	public void wrongCredentialsStoreNothing() {
		Login login = entrar("ana@prensa.co", "otra");
		// Refused credentials show the server's message, leave the token unset and start no
		// screen.
		esperar(() -> "El usuario y/o clave proporcionadas no son correctas".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Ajustes.getTokenUsuario(app));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginLinksAndKeyboard() {
		Login login = abrir(Login.class);
		login.findViewById(R.id.txtOlvidoPass).performClick();
		// The forgotten-password link starts an intent whose data is the urlForgotPass string.
		assertEquals(app.getString(R.string.urlForgotPass), shadowOf(login).getNextStartedActivity().getDataString());
		login.findViewById(R.id.btnEnviarRegistro).performClick();
		assertEquals(Registro.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		EditText usuario = (EditText) login.findViewById(R.id.etxtUser);
		assertTrue(usuario.requestFocus());
		// Ajustes.ocultarTeclado does nothing when there is no current focus, so the focus is set
		// on the shadow for the hide to have a target.
		shadowOf(login).setCurrentFocus(usuario);
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(usuario, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// A touch on the screen's root layout must hide the soft keyboard.
		login.findViewById(R.id.layoutLoginPantalla).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/** Opens the categories dialog, ticks the one at posicion and accepts. */
	private static AlertDialog elegirCategoria(Registro registro, int posicion) {
		// Opening the dialog is checked through polling, since the category list may come from a
		// background request before it is shown.
		registro.findViewById(R.id.btnCategoriasRegistro).performClick();
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog categorias = ShadowAlertDialog.getLatestAlertDialog();
		// The item click ticks the category, and the positive button copies the choice into the
		// activity.
		categorias.getListView().performItemClick(null, posicion, posicion);
		categorias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the dismissal and any posted work finish before the caller
		// inspects state.
		shadowOf(Looper.getMainLooper()).idle();
		return categorias;
	}

	@Test
	public void registrationWithCategoriesThenLoginScreen() {
		Registro registro = abrir(Registro.class);
		AlertDialog categorias = elegirCategoria(registro, 0);
		// Position 0 is the category with id 1, as the registered list "[1]" shows below.
		assertEquals("Infraestructura", categorias.getListView().getAdapter().getItem(0).toString());

		// Reserved URL characters reach the backend as typed; the password travels in the body.
		escribir(registro, R.id.eTxtNombre, "Luis Pardo");
		escribir(registro, R.id.eTxtMail, "luis+p@prensa.co");
		escribir(registro, R.id.eTxtPass, "ab&c+1 #2");
		escribir(registro, R.id.eTxtPassConfirm, "ab&c+1 #2");
		((Spinner) registro.findViewById(R.id.spinTipo)).setSelection(1);
		// Spinner position 1 reaches the backend as tipoUsuario "2".
		registro.findViewById(R.id.btnEnviarRegistro2).performClick();
		// Success is shown in a custom dialog, and its return button leads to Login.
		esperar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogVolver) != null);
		assertEquals(app.getString(R.string.regSuccess), texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtDialogInfo));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogVolver).performClick();
		assertEquals(Login.class.getName(), shadowOf(registro).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ab&c+1 #2", backend.usuario("luis+p@prensa.co").get("clave").getAsString());
		assertEquals("2", backend.usuario("luis+p@prensa.co").get("tipoUsuario").getAsString());
		// The chosen categories are sent as a JSON array of ids.
		assertEquals("[1]", backend.usuario("luis+p@prensa.co").get("categorias").toString());

		// Resending with an address that the default data already holds is refused with a toast
		// naming that address.
		escribir(registro, R.id.eTxtMail, "ana@prensa.co");
		registro.findViewById(R.id.btnEnviarRegistro2).performClick();
		esperar(() -> "ana@prensa.co ya está registrado".equals(ShadowToast.getTextOfLatestToast()));
		// A mismatched confirmation is caught on the device before any request, so the toast is
		// checked without waiting.
		escribir(registro, R.id.eTxtPassConfirm, "otra");
		registro.findViewById(R.id.btnEnviarRegistro2).performClick();
		assertEquals(app.getString(R.string.reg_pass_conf_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reopenedCategoriesShowWhatIsSelected() {
		Registro registro = abrir(Registro.class);
		elegirCategoria(registro, 0);
		// After position 0 and then position 1 are picked, only position 1 stays checked.
		AlertDialog otra = elegirCategoria(registro, 1);
		assertEquals(1, otra.getListView().getCheckedItemCount());
		assertTrue(otra.getListView().isItemChecked(1));
		// strIdsCat ends each id with a comma, so the single category with id 2 gives "2,".
		assertEquals("2,", registro.strIdsCat);
	}

	@Test
	public void registrationNeedsEveryFieldAndACategory() {
		// The passwords and a category are left empty, which gives the required-fields toast
		// before any request.
		Registro registro = abrir(Registro.class);
		escribir(registro, R.id.eTxtNombre, "Luis Pardo");
		escribir(registro, R.id.eTxtMail, "luis@prensa.co");
		registro.findViewById(R.id.btnEnviarRegistro2).performClick();
		assertEquals(app.getString(R.string.reg_obligatorios), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutEndsTheTokenAndTheMenuOffersLoginAgain() {
		logear();
		MainActivity main = abrir(MainActivity.class);
		// The login button sits in the sliding menu held in ConfigSlider's static slider, so the
		// menu is opened first.
		ConfigSlider.slider.toggle();
		// For a logged-in user this button logs out. The local token is cleared at once and main
		// is started again, and the backend drops the token only later, hence the wait.
		main.findViewById(R.id.btnMenuIniciar).performClick();
		assertNull(Ajustes.getTokenUsuario(app));
		assertEquals(MainActivity.class.getName(), siguiente(main).getComponent().getClassName());
		esperar(() -> backend.tokens.isEmpty());
		MainActivity despues = abrir(MainActivity.class);
		// After logout the same button offers login again and the register entry is visible.
		assertEquals(app.getString(R.string.iniciar_sesion), texto(despues, R.id.btnMenuIniciar));
		assertEquals(View.VISIBLE, despues.findViewById(R.id.lytMenuRegistrate).getVisibility());
	}

	@Test
	public void introSendsThePushIdOfALoggedInUser() {
		logear();
		preferencias().edit().putString(Ajustes.ID_PUSH, "push-intro").commit();
		// With a saved session and push id, opening Intro sends the id to the backend in the
		// background.
		abrir(Intro.class);
		esperar(() -> backend.usuario("ana@prensa.co").has("push"));
		assertEquals("push-intro", backend.usuario("ana@prensa.co").get("push").getAsString());
	}

	/** The GCM broadcast as the app's receiver passes it on, handled by the app's service. */
	private void gcm(Intent broadcast) {
		// The broadcast gets the app's package as its category before sending, which the app's
		// receiver requires to pick it up.
		app.sendBroadcast(broadcast.addCategory(app.getPackageName()));
		Intent servicio;
		// Other services may be started first, so started services are drained until one aimed at
		// GCMIntentService appears.
		do {
			esperar(() -> shadowOf((Application) app).peekNextStartedService() != null);
			servicio = shadowOf((Application) app).getNextStartedService();
		} while (servicio.getComponent() == null || !GCMIntentService.class.getName().equals(servicio.getComponent().getClassName()));
		// Robolectric records started services without running them, so the service is built and
		// its handler is called directly.
		Robolectric.buildIntentService(GCMIntentService.class, servicio).create().handleIntent();
	}

	@Test
	public void pushRegistrationIsStoredAndAMessageOpensItsArticle() {
		// Installing this package lets login request a push registration without the warning
		// toast.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		Login login = entrar("ana@prensa.co", "clave123");
		siguiente(login);
		assertEquals(0, ShadowToast.shownToastCount());
		// Login asks for a push id by starting a service with the REGISTER action.
		Intent pedido = shadowOf((Application) app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", pedido.getAction());

		// The registration broadcast's "registration_id" becomes the stored push id.
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", Ajustes.getPushUsuario(app));

		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mensaje", "Nueva noticia")
				.putExtra("titulo", "Sala de prensa").putExtra("contenido", "Sismo leve").putExtra("idNoticia", "3"));
		// The message is posted under the fixed notification id 3213, with "titulo" as title and
		// "contenido" as text.
		Notification aviso = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3213);
		assertEquals("Sala de prensa", aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Sismo leve", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's saved intent is replayed into a real Noticia, which loads news item 3
		// behind a progress dialog.
		Noticia noticia = abrir(Noticia.class, shadowOf(aviso.contentIntent).getSavedIntent());
		esperar(() -> !noticia.dialog.isShowing());
		assertEquals("Última hora: sismo leve en el Huila", texto(noticia, R.id.txtNoticiaTitulo));
	}
}
