/*
 * Shows a contact form inside the shared sliding menu. On creation it starts getDatos, which
 * downloads the contact JSON and has Gson parse it into a ModelContacto. When the result arrives,
 * getDatos fills the interviewee spinner and adds one inflated row per office address. The spinner
 * listener stores the chosen key in entrevistable. The send button reads that key, builds a query
 * string from the date, time and encoded comment, and hands it to sendDatos, which requests the
 * contact URL with the string appended.
 */
package com.zalvifen.colombia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvifen.colombia.models.ModelContacto;
import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Contact screen. It loads interviewee options and office addresses from the contact URL, then
 * builds a query string from the picked date, time, comment and interviewee and sends it there.
 */
public class Contacto extends SlidingFragmentActivity {
	
	ArrayAdapter<String> dataEntrevistables;
	Spinner spinEntrevistables;
	LayoutInflater inflador;
	LinearLayout lytDirecciones;	
	/**
	 * Key of the selected interviewee, copied from the parallel ids array on each selection and
	 * sent as the departamento parameter. Until a selection event fires it holds Java's default 0.
	 */
	int entrevistable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacto);
		ConfigSlider.slider = ConfigSlider.pintaSlider(this,R.layout.menu,getSlidingMenu(),true);
		
		inflador = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lytDirecciones = (LinearLayout) findViewById(R.id.lytContactoDirecciones);
		spinEntrevistables = (Spinner) findViewById(R.id.spinEntrevistables);
		
		//Datos
		new getDatos().execute();
		
		findViewById(R.id.btnEnviarContacto).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			
				TimePicker hora = (TimePicker) findViewById(R.id.timePicker1);
				DatePicker fecha = (DatePicker) findViewById(R.id.datePicker1);
				
				// DatePicker months are zero-based, so one is added, and no parts are zero-padded:
				// month index 2 and day 5 give year-3-5.
				String strFecha = fecha.getYear()+"-"+(fecha.getMonth()+1)+"-"+fecha.getDayOfMonth();
				// Hour and minute are also unpadded, so 9 and 5 give "9:5".
				String strHora = hora.getCurrentHour()+":"+hora.getCurrentMinute();
				
				// Kept only if encoding throws. An empty comment field encodes to an empty string,
				// not to this text.
				String strText = "Sin comentarios";
				try {
					strText = URLEncoder.encode(((EditText) findViewById(R.id.editTxtComentario)).getText().toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Only the comment is URL-encoded, since the other values are digits and
				// separators. The string begins with "comentario=" and has no leading "?" or "&",
				// so the contact URL resource must supply the separator before it.
				String datos = "comentario="+strText+"&fecha="+ strFecha+"&hora="+strHora+"&departamento="+entrevistable;
				U.log(datos);
				new sendDatos().execute(datos);
			}
		});
		
	}
	
	public class getDatos extends AsyncTask<Void,Void,ModelContacto>{

		/**
		 * Any failure, whether network, reading or parsing, is swallowed and leaves m null.
		 * onPostExecute then shows the error toast.
		 */
		@Override protected ModelContacto doInBackground(Void... params) {
			ModelContacto m = null;
			try{	
								        
			    Gson miGson = new Gson();
			    URL url = new URL(getResources().getString(R.string.urlContacto));
			    BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), Charset.forName("UTF-8")));	    
			    m = miGson.fromJson(reader, ModelContacto.class);
			    reader.close();
				
			}catch(Exception e){
			}
			return m;
		}
		

		@Override protected void onPostExecute(ModelContacto datos) {
			super.onPostExecute(datos);
			if (datos!= null){
				
				// Parallel arrays let a spinner position index both the shown label and its key.
				int[] idsEntrevista = new int[datos.getEntrevistables().size()];
				String[] strEntrevista = new String[datos.getEntrevistables().size()];
				for (int i=0;i<datos.getEntrevistables().size(); i++){
					
					idsEntrevista[i] = datos.getEntrevistables().get(i).getKey();
					strEntrevista[i] = datos.getEntrevistables().get(i).getValue();
				}
				
				dataEntrevistables = new ArrayAdapter<String>(Contacto.this,android.R.layout.simple_spinner_item,strEntrevista);
				dataEntrevistables.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinEntrevistables.setAdapter(dataEntrevistables);
				dataEntrevistables.notifyDataSetChanged();

				// Set once, before the addresses, so the chosen interviewee is recorded even with
				// no addresses.
				spinEntrevistables.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						entrevistable = idsEntrevista[position];
					}
					@Override public void onNothingSelected(AdapterView<?> arg0) {}
				});
				
				if (datos.getDirecciones().size() > 0){
					for (int i=0; i < datos.getDirecciones().size();i++){
						
						// Each row is inflated without a parent and appended to lytDirecciones, so
						// addresses appear in list order.
						View vista_row = inflador.inflate(R.layout.row_contacto_direcciones, null);
						TextView titular = (TextView) vista_row.findViewById(R.id.txtDelegacionNombre);
						titular.setText(datos.getDirecciones().get(i).getDelegacion());
						
						TextView descripcion = (TextView) vista_row.findViewById(R.id.txtDelegacionDescripcion);
						// Fields are concatenated into HTML unescaped: delegate name in bold, then
						// address and phone, each in small text on its own line.
						Spanned txtDescripcion = Html.fromHtml("<b>"+datos.getDirecciones().get(i).getNombreDelegado()+
								"</b><br><small>"+datos.getDirecciones().get(i).getDireccion()+"</small><br><small>"+datos.getDirecciones().get(i).getTelefono()+"</small><br>");
						descripcion.setText(txtDescripcion);
						
						lytDirecciones.addView(vista_row);
					}
				}
				
			}else{
				Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
			}			
		}
	}
	
	/**
	 * Sends the form's query string, appended to the contact URL.
	 */
	public class sendDatos extends AsyncTask<String,Void,Void>{

		@Override protected Void doInBackground(String... params) {
			try{					        
			    // The params[0] query string is appended directly to the resource URL. Opening the
			    // stream sends the request; the response is closed without being read, and
			    // failures are ignored silently.
			    URL url = new URL(getResources().getString(R.string.urlContacto)+params[0]);
			    BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), Charset.forName("UTF-8")));				
			    reader.close();
			}catch(Exception e){
			}
			return null;
		}
		

		@Override protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

}
