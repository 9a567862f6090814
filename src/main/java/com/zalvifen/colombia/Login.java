/*
 * Signs a user in and stores the returned session. Tapping the login button first runs getIdPush,
 * which tries to register the device for push messages in the background. Its onPostExecute then
 * reads the two text fields and starts ThreadLogin. ThreadLogin shows a loading dialog and sends
 * the request with the user name and push id in the URL and the password in the body. On a
 * non-empty token it saves the token and id_user through setPreferenciasUser and opens
 * MainActivity; otherwise it shows one of two error toasts.
 */
package com.zalvifen.colombia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.zalvifen.colombia.models.ModelLogin;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.zalvifen.colombia.utils.UpdatePush;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class Login extends SlidingFragmentActivity{
	EditText eUsuario;
	EditText ePass;
	Dialog pDialog;
	/**
	 * User id from the last successful login response, written in ThreadLogin.doInBackground and
	 * read in setPreferenciasUser; it stays 0 until a login succeeds.
	 */
	int id_user = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_in_slow2);
		
		// The built menu goes into the static ConfigSlider.slider, which MainActivity also
		// reassigns in onCreate and onResume.
		ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(),true); 
		
		findViewById(R.id.btnEnviarLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login request is not sent here: it starts only when push registration
				// finishes, from getIdPush.onPostExecute.
				setEnviFormularioAndRegisterPush();					
			}
		});
		findViewById(R.id.btnEnviarRegistro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, Registro.class));				
			}
		});
		
		findViewById(R.id.txtOlvidoPass).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// If no installed app can open the forgot-password URL, the exception is caught
				// and only logged, so the tap does nothing visible.
				try {
					 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.urlForgotPass)));
					 startActivity(myIntent);						
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}						
			}
		});
		
		LinearLayout layoutLogin = (LinearLayout) findViewById(R.id.layoutLoginPantalla);
		layoutLogin.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Ajustes.ocultarTeclado(Login.this);
				// Returning false leaves the touch unconsumed, so views inside the layout still
				// get it; only the keyboard is hidden.
				return false;
			}
		});
		
	}
	
	public void setEnviFormularioAndRegisterPush(){
		new getIdPush().execute();
	}
	
	
	/**
	 * Writes the token and id_user to the private "MisPreferencias" file with commit, which writes
	 * before returning, so UpdatePush is built only after both values are stored.
	 */
	public void setPreferenciasUser(String token){		
		//UPDATE SHARED PREFERENCES
		SharedPreferences settings = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		U.log("el id es : "+id_user);
		SharedPreferences.Editor editor = settings.edit();			
		  editor.putString(Ajustes.ID_TOKEN, token); // value to store
		  editor.putInt(Ajustes.ID_USER, id_user); // value to store
		  editor.commit();
		  
		  //////UPDATE PUSH
		  new UpdatePush(getApplicationContext());		  
	}
	/**
	 * Logs every key and value currently stored in "MisPreferencias".
	 */
	public void printPreferencias(){
		SharedPreferences settingsActivity = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		Map<String, ?> keys = settingsActivity.getAll();
		
		for(Map.Entry<String, ?> entry : keys.entrySet()) {
		    U.log(entry.getKey() + ": " + entry.getValue().toString());
		}
	}
	
	
	/**
	 * Any exception from the device check, the manifest check or the register call makes
	 * doInBackground return false.
	 */
	public class getIdPush extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				GCMRegistrar.checkDevice(Login.this);
				GCMRegistrar.checkManifest(Login.this);
				GCMRegistrar.register(Login.this, GCMIntentService.SENDER_ID);
			} catch (Exception e) {						
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean correcto) {		
			super.onPostExecute(correcto);
			// A failed registration only shows a warning; the login request below is still sent.
			if(!correcto){
				 Toast.makeText(getApplicationContext(), "Debes instalar los paquetes de Google Play para usar las notificaciones", Toast.LENGTH_LONG).show();
			}
			
			// The fields are read after registration ends, so anything typed while it ran is
			// included.
			eUsuario = (EditText)findViewById(R.id.etxtUser);
			ePass = (EditText)findViewById(R.id.etxtPass);		
			 new ThreadLogin(getApplicationContext(), eUsuario.getText().toString(), ePass.getText().toString(),null).execute();			
		}		
	}
	
	
	class ThreadLogin extends AsyncTask<Void, Void, String>{
		
		String usuario = null;
		String password = null;
		String urlLogin = null;
		Context context; 
		Boolean fallo = false;
		
		/**
		 * Keeps the application context rather than the activity, and takes the base login URL
		 * from resources.
		 */
		public ThreadLogin(Context contexto, String user, String pass, String isFacebook){
			usuario = user;
			password = pass;
			context = contexto.getApplicationContext();
			urlLogin = getResources().getString(R.string.urlLoginGet);
		}
        
        @Override
    	protected String doInBackground(Void... params) {
        	String token = null;
        	try {
        		Gson miGson = new Gson();        		
        		// Only the user name is URL-encoded; the query is appended straight to
        		// urlLoginGet, so that resource must end where a parameter can begin.
        		URL url = new URL(urlLogin+"usuario="+URLEncoder.encode(usuario, "UTF-8")+"&push="+Ajustes.getPushUsuario(Login.this));
        		U.log("Login => "+urlLogin+"usuario="+usuario+"&push="+Ajustes.getPushUsuario(Login.this));
        		// the password goes in the POST body, never in the URL
        		HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
        		// setDoOutput(true) makes HttpURLConnection send a POST, which carries the body
        		// written on the next line.
        		conexion.setDoOutput(true);
        		conexion.getOutputStream().write(("clave="+URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        		BufferedReader readerLogin = 
      			      new BufferedReader(new InputStreamReader(conexion.getInputStream(), Charset.forName("UTF-8")));
        		// Gson parses the JSON response directly from the stream into ModelLogin.
        		ModelLogin dataLogin = miGson.fromJson(readerLogin, ModelLogin.class);  		
        		readerLogin.close();
        		// A null or empty token means the server rejected the credentials: the method
        		// falls through and returns null while fallo stays false.
        		if(dataLogin.getToken()!=null && !dataLogin.getToken().isEmpty()){
        			id_user = dataLogin.getUid();
        			token = dataLogin.getToken();         			
        			return token;
        		}
			} catch (Exception e) {
				U.log("Ha ocurrido un error en el loggin.");
				fallo = true;
			}  
        	
			return null;		
    	}
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	pDialog = new Dialog(Login.this);
        	pDialog.setContentView(R.layout.dialog_loading);
        	pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        	// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
        	pDialog.setCancelable(false);
        	((TextView) pDialog.findViewById(R.id.txtDialogLoad)).setText(getResources().getString(R.string.cargandoLogin));
        	pDialog.show();
        };
                
        @Override
		protected void onPostExecute(String token) {
			super.onPostExecute(token);	
			pDialog.dismiss();
			if(token==null){
				 // fallo decides the message: true gives the connection error, false gives the
				 // wrong-credentials text.
				 Toast.makeText(getApplicationContext(), fallo ? getResources().getString(R.string.error_conexion) : "El usuario y/o clave proporcionadas no son correctas", Toast.LENGTH_LONG).show();
			}else{
				// The session is stored before MainActivity is started.
				setPreferenciasUser(token);
				startActivity(new Intent(Login.this, MainActivity.class));
			}
		};
    	
    }
	
}
