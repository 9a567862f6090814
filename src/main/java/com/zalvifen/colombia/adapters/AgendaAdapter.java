/*
 * Builds one list row for each agenda event in a list of ModelAgendaItems. getView reuses a
 * recycled row when it gets one and fills in the name, a description cut to 100 characters and a
 * date built from a timestamp in seconds. For items whose getInvitado is 1 it also shows a status
 * label from getEstado, and for every item it starts loading the thumbnail through the adapter's
 * ImageLoader. Tapping a row opens AgendaEvento with the whole item as the "evento" extra.
 */
package com.zalvifen.colombia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvifen.colombia.AgendaEvento;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.imageloader.ImageLoader;
import com.zalvifen.colombia.models.ModelAgendaItems;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.U;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AgendaAdapter extends ArrayAdapter<ModelAgendaItems> {
	 /**
	  * This field is static, so each new adapter replaces the inflater that every instance uses.
	  * The constructor sets it before any getView call.
	  */
	 private static LayoutInflater inflater=null;
	 Activity contexto;
	 private ArrayList<ModelAgendaItems> dataNoticias;
	 public ImageLoader imageLoader;
	 /**
	  * Each adapter gets its own copy of the array, so changing one of its entries does not change
	  * Ajustes.meses.
	  */
	 String[] meses = Ajustes.meses.clone();


	    /**
	     * The superclass is given the same list, so getCount and getView read one list by
	     * reference and show what it holds when the rows are drawn.
	     */
	    public AgendaAdapter(Activity context,int textViewResourceId, ArrayList<ModelAgendaItems> objects) {
	        super(context,textViewResourceId, objects);
	        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        contexto = context;
			this.dataNoticias=objects;
			imageLoader = new ImageLoader(context);
	    }

	    /**
	     * Turns a confirmation code into its label. 1 gives "Confirmado" and 2 gives "Rechazado".
	     * 0 and any other value, such as -1 or 3, give "Sin confirmar".
	     */
	    public String getEstado(int valor) {
	        String estado = "";
	        switch (valor) {
	            case 0:
	                estado = "Sin confirmar";
	                break;
	            case 1:
	                estado = "Confirmado";
	                break;
	            case 2:
	                estado = "Rechazado";
	                break;
	            default:
	                estado = "Sin confirmar";
	        }
	        return estado;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	        // A new row is inflated only when convertView is null. Otherwise the old row is filled
	        // again, which is why each view below is set on both the present and the missing
	        // branch.
	        View vista = convertView;
	        if(convertView==null)
	        vista = inflater.inflate(R.layout.row_agenda, null);

            // The item is final so the click listener below can capture it. Each call sets a new
            // listener bound to the row's current item.
            final ModelAgendaItems item = dataNoticias.get(position);

            // A missing value empties its view, so a recycled row keeps nothing of its last item.
            if(item.getNombre()!=null)
                ((TextView)vista.findViewById(R.id.txtTitleFeed)).setText(item.getNombre());
            else
                ((TextView)vista.findViewById(R.id.txtTitleFeed)).setText("");

            if(item.getDescripcion()!=null)
                ((TextView)vista.findViewById(R.id.txtEntradillaFeed)).setText(U.ellipsize(item.getDescripcion(), 100));
            else
                ((TextView)vista.findViewById(R.id.txtEntradillaFeed)).setText("");

            if(item.getTimestamp()!=null){
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
            	// The timestamp is a decimal string of seconds and is turned into milliseconds, so
            	// "1700000000" becomes 1700000000000. It is read in the device's default time
            	// zone. A string that is not a number throws NumberFormatException out of getView.
            	long fechaLarga = Long.parseLong(item.getTimestamp());
        		c.setTimeInMillis(1000L * fechaLarga);
                String am_pm;
                // HOUR below runs from 0 to 11; its 0 shows as 12, so 12:05 is "12:05 p.m.". MONTH
                // is zero-based and indexes meses, which needs twelve entries.
                if(c.get(Calendar.AM_PM) == Calendar.AM)
                    am_pm = "a.m.";
                else
                    am_pm = "p.m.";
                ((TextView)vista.findViewById(R.id.txtFechaFeed)).setText(c.get(Calendar.DATE)+" "+meses[c.get(Calendar.MONTH)]+" "+c.get(Calendar.YEAR)+" - "+ String.format("%02d:%02d ", c.get(Calendar.HOUR)==0?12:c.get(Calendar.HOUR), c.get(Calendar.MINUTE))+am_pm);
            }else{
                ((TextView)vista.findViewById(R.id.txtFechaFeed)).setText("");
            }
            // The status label appears only when getInvitado is 1. Any other value hides it with
            // GONE, so it takes no space and a recycled row drops an earlier status.
            if(item.getInvitado()==1){
                ((TextView)vista.findViewById(R.id.txtEstadoEvento)).setText(getEstado(item.getEstado()));
                vista.findViewById(R.id.txtEstadoEvento).setVisibility(View.VISIBLE);
            }else{
                vista.findViewById(R.id.txtEstadoEvento).setVisibility(View.GONE);
            }
            ImageView thumb = (ImageView) vista.findViewById(R.id.imgFeedPublic);
			try{
				// The image path is added to the end of the url string resource. Any exception
				// while starting the load is logged and the row is still returned.
				imageLoader.DisplayImage(vista.getResources().getString(R.string.url)+item.getRutamaterial250(), thumb);
			}catch(Exception e){U.log("Ha ocurrido un error al cargar la imagen");}

            vista.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // putExtra accepts an object only if it is Serializable or Parcelable, so
                    // ModelAgendaItems is one of these.
                    Intent intent = new Intent(contexto, AgendaEvento.class);
                    intent.putExtra("evento", item);
                    contexto.startActivity(intent);
                }
            });

	        return vista;
	    }

}
