/*
 * Shows one agenda event passed as a Serializable extra named "evento": its cover image, title,
 * formatted date, invitation text, and a description that can be expanded and collapsed. The
 * confirmation area appears when getInvitado is 1, and getEstado picks the initial look of the
 * confirm and reject buttons (1 confirmed, 2 rejected). A tap on either button restyles both at
 * once through the setEstado task's constructor. The task then sends the choice with the user
 * token as a GET request and shows a toast if the reply reports an error. Pressing back opens
 * Agenda again.
 */
package com.zalvifen.colombia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvifen.colombia.adapters.ModelError;
import com.zalvifen.colombia.imageloader.ImageLoader;
import com.zalvifen.colombia.models.ModelAgendaItems;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

public class AgendaEvento extends SlidingFragmentActivity {

    ModelAgendaItems data;
    public ImageLoader imageLoader;
    Boolean leerMasFlag = true;
    Button btnLeerMas, btnConfirmar, btnRechazar;
    /**
     * Month names indexed by Calendar.MONTH, which runs from 0 to 11, so the array needs at least
     * twelve entries.
     */
    String[] meses = Ajustes.meses.clone();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento);
        ((TextView)findViewById(R.id.txtCabeceraPrincipal)).setText(getResources().getString(R.string.menu_evento));
        overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);

        imageLoader = new ImageLoader(this);

        ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(), true);

        // Every later step reads from data, so the Intent that starts this screen must carry this
        // extra.
        data = (ModelAgendaItems)this.getIntent().getSerializableExtra("evento");

        ImageView imagenPortada = (ImageView) findViewById(R.id.imgEvento);
        // The image URL is the url string resource followed by the item's material path.
        imageLoader.DisplayImage(getResources().getString(R.string.url)+data.getRutamaterial(), imagenPortada);

        if(data.getNombre() != null) {
            ((TextView) findViewById(R.id.txtEventoTitulo)).setText(data.getNombre());
        }

        if(data.getTimestamp() != null && !data.getTimestamp().equals("")) {
            // The label reads the day, the month name, the year, a dash, then hh:mm and a.m. or
            // p.m., in the device time zone.
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            // The timestamp is whole seconds since the epoch stored as text; multiplying by 1000
            // gives the milliseconds that Calendar expects.
            c.setTimeInMillis(Long.parseLong(data.getTimestamp())*1000L);

            // Calendar.HOUR gives the 12-hour value, so 14:05 prints as "02:05 p.m."; its 0
            // (noon, midnight) prints as 12.
            String am_pm = "";
            if (c.get(Calendar.AM_PM) == Calendar.AM) am_pm = "a.m.";
            else am_pm = "p.m.";

            ((TextView) findViewById(R.id.txtEventoFecha)).setText(c.get(Calendar.DAY_OF_MONTH)+" "+meses[c.get(Calendar.MONTH)]+" "+c.get(Calendar.YEAR)+" - "+String.format ("%02d:%02d ", c.get(Calendar.HOUR)==0?12:c.get(Calendar.HOUR), c.get(Calendar.MINUTE))+am_pm );
            ((TextView) findViewById(R.id.txtEventoLugar)).setText("");
        }

        // The invitation text is rendered as HTML only when present; otherwise its layout keeps
        // the visibility set in XML.
        if(data.getTextoConvocatoria() != null && !data.getTextoConvocatoria().equals("")) {
            findViewById(R.id.lytConvocatoria).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtEventoConvocatoria)).setText(Html.fromHtml(data.getTextoConvocatoria()));
        }

        if(data.getInvitado() == 1) {
            findViewById(R.id.lytConvocatoriaConfirmar).setVisibility(View.VISIBLE);
        }


        btnLeerMas = (Button)findViewById(R.id.btnLeerMas);
        // When U.textWidth of the description exceeds 400, the text starts shortened with
        // U.ellipsize, and the button toggles between that and the full text; leerMasFlag true
        // means the short form is on screen.
        if(U.textWidth(data.getDescripcion()) > 400) {
            final String cuerpoShort = U.ellipsize(data.getDescripcion(), 400);
            final String cuerpoLong = Noticia.convertHtml(data.getDescripcion());
            final TextView cuerpoNoticia = (TextView) findViewById(R.id.txtNoticiaTexto);
            cuerpoNoticia.setText(Html.fromHtml(cuerpoShort));
            cuerpoNoticia.setMovementMethod(LinkMovementMethod.getInstance());
            cuerpoNoticia.setLinkTextColor(getResources().getColor(R.color.rojo));

            btnLeerMas.setVisibility(View.VISIBLE);
            btnLeerMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(leerMasFlag) {
                        cuerpoNoticia.setText(Html.fromHtml(cuerpoLong));
                        leerMasFlag = false;
                        btnLeerMas.setText("leer menos");
                    }
                    else {
                        cuerpoNoticia.setText(Html.fromHtml(cuerpoShort));
                        leerMasFlag = true;
                        btnLeerMas.setText("leer más");
                    }
                }
            });
        }
        else {
            // Short descriptions are rendered once from the raw HTML, with no toggle and no link
            // movement method.
            TextView cuerpoNoticia = (TextView) findViewById(R.id.txtNoticiaTexto);
            cuerpoNoticia.setText(Html.fromHtml(data.getDescripcion()));
            btnLeerMas.setVisibility(View.GONE);
        }

        btnConfirmar = (Button)findViewById(R.id.btnConfirmarConvocatoria);
        btnRechazar = (Button)findViewById(R.id.btnRechazarConvocatoria);

///**Determinamos el estado inicial que podría tener el usuario*///
        if(data.getEstado() == 1) setConfirmar();
        if(data.getEstado() == 2) setRechazar();

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructor argument 1 paints the confirmed look, and the server is sent
                // estado=1.
                new setEstado(1).execute("idEvento="+data.getId()+"&estado=1&token="+Ajustes.getTokenUsuario(AgendaEvento.this));
            }
        });

        btnRechazar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructor argument 0 paints the rejected look, while the server receives
                // estado=2, the same code that getEstado uses for rejected.
                new setEstado(0).execute("idEvento="+data.getId()+"&estado=2&token="+Ajustes.getTokenUsuario(AgendaEvento.this));
            }
        });
    }

///**Sobrecarga del método para volver a la seccion padre, en este caso Agenda*///
    @Override
    public void onBackPressed() {
        // Finishes this screen, then starts Agenda with no transition animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Agenda.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }


    public class setEstado extends AsyncTask<String, Void, Boolean> {

        /**
         * Created while the task is constructed on the UI thread, so the dialog appears before the
         * request starts; onPostExecute dismisses it on both success and failure.
         */
        ProgressDialog dialog = ProgressDialog.show(AgendaEvento.this, "", "Cargando...", true);

        /**
         * Any argument other than 0 or 1 leaves the buttons unchanged.
         */
        public setEstado(int boton) {
            switch (boton) {
                case 0:
                    setRechazar();
                    break;
                case 1:
                    setConfirmar();
                    break;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String urlGet = getResources().getString(R.string.urlAgendaEventoEstado) + params[0];

            try {
                Thread.sleep(300);
                Gson miGson = new Gson();
                URL url = new URL(urlGet);
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), Charset.forName("UTF-8")));
                ModelError dataJson = miGson.fromJson(reader, ModelError.class);
                reader.close();

                // Success only when the reply's message is empty; a null message throws here and
                // is caught below as a failure.
                if (dataJson.getMessage().equals("")) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The buttons keep the look set in the constructor; a failed request is reported only
            // by this toast.
            if (result == false) {
                Toast.makeText(getApplicationContext(), "Ha ocurrido un error al enviar la petición", Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }

    /**
     * Draws confirm as the filled, selected button and reject as red text on a transparent
     * background; setRechazar is its mirror image.
     */
    public void setConfirmar() {
        btnRechazar.setTextColor(getResources().getColor(R.color.rojo));
        btnRechazar.setBackgroundColor(getResources().getColor(R.color.transparente));

        btnConfirmar.setTextColor(getResources().getColor(R.color.blanco));
        btnConfirmar.setBackgroundColor(getResources().getColor(R.color.rojo));

        btnRechazar.setText("Rechazar");
        btnConfirmar.setText("Confirmado");
    }

    public void setRechazar() {
        btnConfirmar.setTextColor(getResources().getColor(R.color.rojo));
        btnConfirmar.setBackgroundColor(getResources().getColor(R.color.transparente));

        btnRechazar.setTextColor(getResources().getColor(R.color.blanco));
        btnRechazar.setBackgroundColor(getResources().getColor(R.color.rojo));

        btnRechazar.setText("Rechazado");
        btnConfirmar.setText("Confirmar");
    }
}
