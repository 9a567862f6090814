/*
 * Registration screen: the user enters name, mail, password and confirmation, picks a user type
 * from a spinner, and loads categories from the server into a multi-choice dialog before
 * submitting. GetCategorias fills the parallel arrays categoriasLabel, categoriasChecks and
 * categoriasValue, and dialog 0 reads them. Its accept button turns the ticks into the
 * comma-separated strIdsCat, which the submit button requires. ThreadRegistro then sends name,
 * mail, type, language and categories in the URL and the password in the request body, and on
 * success offers a way to Login.
 */
package com.zalvifen.colombia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvifen.colombia.models.ModelCategoriasItem;
import com.zalvifen.colombia.models.ModelLogin;
import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Registro extends SlidingFragmentActivity {

	/**
	 * Each holds a ready "key=encoded value" fragment from setParam, or null when the field was
	 * empty, which is how the submit handler spots missing fields.
	 */
	String nombre, mail, pass;
	Spinner tipoUsuario;
	List<ModelCategoriasItem> categorias = new ArrayList<ModelCategoriasItem>();
	/**
	 * Comma-separated category ids with a trailing comma, e.g. "4,9,". It stays empty until the
	 * category dialog is accepted and is left as it was when the dialog is cancelled.
	 */
	String strIdsCat = "";
	Dialog carga;
	Dialog pDialog;
	/**
	 * Message shown by ThreadRegistro when registration does not succeed: either the server's
	 * message or the connection error text.
	 */
	String smsError = "";
	/**
	 * Sent as tipoUsuario. It is the spinner position plus one, so the first entry gives 1, the
	 * same as this default before any selection.
	 */
	int tipoUser = 1;
	/**
	 * These three arrays share indexes: entry i is the label, tick state and id of the i-th
	 * category loaded by GetCategorias.
	 */
	boolean[] categoriasChecks;
	CharSequence[] categoriasLabel;
	int[] categoriasValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);

		((TextView) findViewById(R.id.txtCabeceraPrincipal))
				.setText(getResources().getString(R.string.registrate));

		tipoUsuario = (Spinner) findViewById(R.id.spinTipo);
		ArrayAdapter<CharSequence> adapterSpin = ArrayAdapter
				.createFromResource(this, R.array.tipo_usuario,
						R.layout.row_spinner);
		tipoUsuario.setAdapter(adapterSpin);
		tipoUsuario
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Position 0 maps to type 1, position 2 to type 3.
						tipoUser = (position + 1);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		ConfigSlider.slider = ConfigSlider.pintaSlider(Registro.this,
				R.layout.menu, getSlidingMenu(), true);

		findViewById(R.id.btnEnviarRegistro2)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The fragments are appended directly after urlRegistro, so only mail
						// carries a leading ampersand. The password fragment is not put in the
						// URL; it is written to the request body.
						nombre = setParam(((EditText) findViewById(R.id.eTxtNombre))
								.getText().toString(), "nombre", true);
						mail = setParam(((EditText) findViewById(R.id.eTxtMail))
								.getText().toString(), "&mail", true);
						pass = setParam(((EditText) findViewById(R.id.eTxtPass))
								.getText().toString(), "password", true);

						// This compares the raw text, not the encoded params, so two empty fields
						// count as matching and fall through to the required-field check.
						if (!((EditText) findViewById(R.id.eTxtPass)).getText()
								.toString()
								.equals(((EditText) findViewById(R.id.eTxtPassConfirm)).getText().toString())) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.reg_pass_conf_error),
									Toast.LENGTH_SHORT).show();
						} else {

							// strIdsCat only becomes non-empty after categories are loaded and at
							// least one is ticked and accepted.
							if (nombre == null || mail == null || pass == null
									|| strIdsCat.equals("")
									|| strIdsCat == null) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.reg_obligatorios),
										Toast.LENGTH_SHORT).show();
							} else {
								new ThreadRegistro()
										.execute();
							}
						}
					}
				});

		findViewById(R.id.btnCategoriasRegistro)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// A fresh non-cancellable loading dialog is created on each tap, and
						// GetCategorias dismisses it whatever the outcome.
						carga = new Dialog(Registro.this);
						carga.setContentView(R.layout.dialog_loading);
						carga.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						carga.setCancelable(false);

						((TextView) carga.findViewById(R.id.txtDialogLoad))
								.setText(getResources().getString(R.string.cargando));

						carga.show();
						new GetCategorias()
								.execute();
					}
				});
	}

	/**
	 * Returns title=value with the value URL-encoded as UTF-8 when codificar is true, e.g. ("Ana
	 * María", "nombre") gives "nombre=Ana+Mar%C3%ADa". It returns null for a null or empty value,
	 * and also if encoding throws.
	 */
	public String setParam(String value, String title, Boolean codificar) {
		String temp = null;
		if (value != null && !value.equals("")) {
			try {
				temp = codificar ? (title + "=" + URLEncoder
						.encode(value, "UTF-8")) : title
						+ "=" + value;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return temp;
	}

	/**
	 * Reached through showDialog(0) from GetCategorias; the list and its initial ticks come from
	 * the arrays as they are when the dialog is created.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
					.setPositiveButton(
							getResources().getString(R.string.aceptar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Rebuilt from scratch on every accept, e.g. ticks
									// {true,false,true} with values {4,7,9} give "4,9,".
									strIdsCat = "";
									if (categorias.size() > 0) {
										for (int i = 0; i < categoriasChecks.length; i++) {
											if (categoriasChecks[i])
												strIdsCat += categoriasValue[i]
														+ ",";
										}
									}

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancelar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setMultiChoiceItems(categoriasLabel, categoriasChecks,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked) {
									// Ticks land in the shared array and only turn into strIdsCat
									// when accept is pressed.
									categoriasChecks[whichButton] = isChecked;
								}
							}).create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	class ThreadRegistro extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new Dialog(Registro.this);
			pDialog.setContentView(R.layout.dialog_loading);
			pDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);

			((TextView) pDialog.findViewById(R.id.txtDialogLoad))
					.setText(getResources().getString(
							R.string.cargandoRegistro));
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// There are three outcomes: true on success, false when the server returns a non-empty
			// message, and null on any exception. onPostExecute treats false and null alike.
			Boolean exito = false;
			try {

				Gson miGson = new Gson();
				// The trailing comma of strIdsCat is cut off here, so "4,9," is sent as
				// "&categorias=4,9".
				URL url = new URL(getResources().getString(
						R.string.urlRegistro)
						+ nombre
						+ mail
						+ "&tipoUsuario="
						+ tipoUser
						+ "&idioma="
						+ U.getIdioma()
						+ (strIdsCat != null && strIdsCat != "" ? "&categorias="
								+ strIdsCat.substring(0,
										strIdsCat.length() - 1)
								: ""));
				
				// The password goes in the POST body, so neither the URL nor this log holds it
				U.log(getResources().getString(R.string.urlRegistro)
						+ nombre
						+ mail
						+ "&tipoUsuario="
						+ tipoUser
						+ "&idioma="
						+ U.getIdioma()
						+ (strIdsCat != null && strIdsCat != "" ? "&categorias="
								+ strIdsCat.substring(0,
										strIdsCat.length() - 1)
								: ""));

				HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
				conexion.setDoOutput(true);
				// Calling setDoOutput and writing a body makes this a POST; the body is the
				// encoded "password=..." fragment.
				conexion.getOutputStream().write(pass.getBytes("UTF-8"));
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						conexion.getInputStream(), Charset.forName("UTF-8")));
				// The response is parsed as a ModelLogin, and a null or empty message counts as
				// success.
				ModelLogin dataRegistro = miGson.fromJson(reader,
						ModelLogin.class);
				reader.close();

				if (dataRegistro.getMessage() != null
						&& !dataRegistro.getMessage().equals("")) {
					smsError = dataRegistro.getMessage();
				} else {
					exito = true;
				}
			} catch (Exception e) {
				U.log("Ha ocurrido un error en ThreadRegistro");
				smsError = getResources().getString(R.string.error_conexion);
				exito = null;
			}
			return exito;
		}

		@Override
		protected void onPostExecute(Boolean correcto) {
			super.onPostExecute(correcto);
			pDialog.dismiss();
			// The null check must come before unboxing, since an exception makes doInBackground
			// return null.
			if (correcto != null && correcto) {
				pDialog = new Dialog(Registro.this);
				pDialog.setContentView(R.layout.dialog_reg);
				pDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				pDialog.setCancelable(false);

				// Textos
				((TextView) pDialog.findViewById(R.id.txtDialogInfo))
						.setText(getResources().getString(R.string.regSuccess));
				pDialog.show();

				pDialog.findViewById(R.id.btnDialogVolver)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								// Login is started on top of this screen; this activity is not
								// finished here.
								startActivity(new Intent(Registro.this, Login.class));
							}
						});
			} else {
				// smsError may carry HTML from the server, so it is converted to plain text before
				// display.
				Toast.makeText(getApplicationContext(),
						U.html2text(smsError),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class GetCategorias extends
			AsyncTask<Void, Void, List<ModelCategoriasItem>> {

		@Override
		protected List<ModelCategoriasItem> doInBackground(Void... params) {
			List<ModelCategoriasItem> listResult = null;
			try {
				// Waits 300 ms before opening the connection.
				Thread.sleep(300);

				Gson miGson = new Gson();
				URL url = new URL(getResources().getString(
						R.string.urlGetCategorias));
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						url.openStream(), Charset.forName("UTF-8")));
				U.log("dentro de categorias");
				U.log(getResources().getString(R.string.urlGetCategorias));
				listResult = miGson.fromJson(reader,
						new TypeToken<List<ModelCategoriasItem>>() {
						}.getType());
				reader.close();

				// The arrays are sized to the response and filled before returning, so dialog 0,
				// built in onPostExecute, sees the new list. All ticks start false, so earlier
				// choices are not shown again, though strIdsCat keeps its last accepted value.
				categoriasLabel = new CharSequence[listResult.size()];
				categoriasChecks = new boolean[listResult.size()];
				categoriasValue = new int[listResult.size()];

				categorias.clear();
				for (int i = 0; i < listResult.size(); i++) {
					categorias.add(listResult.get(i));
					categoriasChecks[i] = false;
					categoriasValue[i] = listResult.get(i).getValue();
					categoriasLabel[i] = listResult.get(i).getLabel();
				}
			} catch (Exception e) {
				U.log("Ha ocurrido un error en GetCategorias.");
				// On failure only the loading dialog is closed and no category dialog is shown.
				listResult = null;
			}
			return listResult;
		}

		@Override
		protected void onPostExecute(List<ModelCategoriasItem> listResult) {
			super.onPostExecute(listResult);
			carga.dismiss();
			if (listResult != null) {
				// A new dialog each time, built on the arrays just loaded
				removeDialog(0);
				showDialog(0);
			}
		}
	}

}
