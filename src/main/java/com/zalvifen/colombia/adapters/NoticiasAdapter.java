/*
 * Lists news items, using the view-holder pattern. A newly inflated row looks up its four views
 * once and stores them in its tag, and a recycled row reads them back from there. Each row gets a
 * title, an entradilla cut to 100 characters and a formatted date. It also gets a thumbnail when
 * an image path exists; otherwise the image area is hidden. A tap opens Noticia with the item's
 * id, and only newly inflated rows play the fade-in animation.
 */
package com.zalvifen.colombia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvifen.colombia.Noticia;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.imageloader.ImageLoader;
import com.zalvifen.colombia.models.ModelNoticiasItems;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.U;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class NoticiasAdapter extends ArrayAdapter<ModelNoticiasItems> {
	 /**
	  * This field is static, so each new adapter replaces the inflater that every instance uses.
	  */
	 private static LayoutInflater inflater=null;
	 Activity contexto;
	 private ArrayList<ModelNoticiasItems> dataNoticias;
	 public ImageLoader imageLoader;
	 String[] meses = Ajustes.meses.clone();
	 /**
	  * The animation is loaded once in the constructor and is started on every new row.
	  */
	 Animation anima1;

	 
	 
	    public NoticiasAdapter(Activity context,int textViewResourceId, ArrayList<ModelNoticiasItems> objects) {
	        super(context,textViewResourceId, objects);
	        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        contexto = context;
			this.dataNoticias=objects;
			imageLoader = new ImageLoader(context);
			anima1 = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast);
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	
	        View vista = convertView;
	        ViewHolder holder;
	        if (convertView == null) {
	        	vista = inflater.inflate(R.layout.row_noticias, null);
	        	holder = new ViewHolder();
	        	holder.titulo = (TextView)vista.findViewById(R.id.txtTitleFeed);
	        	holder.entradilla = (TextView)vista.findViewById(R.id.txtEntradillaFeed);
	        	holder.thumb = (ImageView) vista.findViewById(R.id.imgFeedPublic);
	        	holder.fecha = (TextView)vista.findViewById(R.id.txtFechaFeed);
	        	vista.setTag(holder);
	        } else {
	        	// This works only because every recycled row was created by this method, which set
	        	// a ViewHolder as its tag.
	        	holder = (ViewHolder)convertView.getTag();
	        }

	        // A missing value empties its view, so a recycled row keeps nothing of its last item.
	        if(dataNoticias.get(position).getTitulo()!=null)
	        	holder.titulo.setText(dataNoticias.get(position).getTitulo());
	        else
	        	holder.titulo.setText("");

	        if(dataNoticias.get(position).getEntradilla()!=null)
	        	holder.entradilla.setText(U.ellipsize(dataNoticias.get(position).getEntradilla(), 100));
	        else
	        	holder.entradilla.setText("");

	        if(dataNoticias.get(position).getTimestamp()!=null){
	        	Calendar c = Calendar.getInstance(TimeZone.getDefault());
                // The seconds are turned into milliseconds. A timestamp that is not a number
                // throws NumberFormatException out of getView.
                long fechaLarga = Long.parseLong(dataNoticias.get(position).getTimestamp());
	    		c.setTimeInMillis(1000L * fechaLarga);
                String am_pm;
                if(c.get(Calendar.AM_PM) == Calendar.AM)
                    am_pm = "a.m.";
                else
                    am_pm = "p.m.";
	        	// HOUR runs from 0 to 11; its 0 shows as 12, so 12:05 appears as "12:05 p.m.". MONTH
	        	// is zero-based and indexes meses.
	        	holder.fecha.setText(c.get(Calendar.DATE)+" "+meses[c.get(Calendar.MONTH)]+" "+c.get(Calendar.YEAR)+" - "+ String.format("%02d:%02d ", c.get(Calendar.HOUR)==0?12:c.get(Calendar.HOUR), c.get(Calendar.MINUTE))+am_pm);
	        }else{
	        	holder.fecha.setText("");
	        }
	        // The image area's visibility is set on both branches because a recycled row may
	        // arrive in the other state. A null or empty path hides it with GONE.
	        if(dataNoticias.get(position).getRutaImagen250()!=null && !dataNoticias.get(position).getRutaImagen250().equals("")){
				try{
					vista.findViewById(R.id.lytImagenNoticia).setVisibility(View.VISIBLE);
					imageLoader.DisplayImage(vista.getResources().getString(R.string.url)+dataNoticias.get(position).getRutaImagen250(), holder.thumb);
				}catch(Exception e){U.log("Ha ocurrido un error al cargar la imagen");}
	        }else{
	        	vista.findViewById(R.id.lytImagenNoticia).setVisibility(View.GONE);	        	
	        }
	        
	        // The listener looks up dataNoticias by the captured position when the tap happens, so
	        // it opens whatever item is at that position at that moment.
	        vista.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(contexto, Noticia.class);
	            	// Only the id is passed to Noticia.
	            	intent.putExtra("noticia", dataNoticias.get(position).getId());
	            	contexto.startActivity(intent);
	            }
	        });
	        // A null convertView means the row was just inflated, so recycled rows come into view
	        // without the animation.
	        if(convertView==null)
	        	vista.startAnimation(anima1);

	        return vista;
	    }
	    /**
	     * Keeps the views found once for each inflated row so that filling the row again skips
	     * findViewById. lytImagenNoticia is not kept here and is still looked up on each call.
	     */
	    static class ViewHolder {
	    	TextView titulo;
	    	TextView entradilla;
	    	ImageView thumb;
	    	TextView fecha;
	    }

}
