/*
 * Shows the images of a gallery from three parallel lists: captions, image urls and original-image
 * addresses. All three are read at the same position, so the url and original lists need at least
 * as many entries as items, which alone sets getCount. Each cell starts loading its url, and a
 * long press opens ImagenView with the three values for that position.
 */
package com.zalvifen.colombia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvifen.colombia.ImagenView;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.imageloader.ImageLoader;
import com.zalvifen.colombia.utils.U;

import java.util.ArrayList;

public class NoticiasGaleriaAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> items;
    private ArrayList<String> itemsUrl;
    private ArrayList<String> itemsUrlOriginal;
    /**
     * This field is static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    /**
     * The three lists are kept by reference, not copied.
     */
    public NoticiasGaleriaAdapter(Activity actividad, ArrayList<String> data, ArrayList<String> dataUrl, ArrayList<String> dataUrlOriginal) {
        items = data;
        itemsUrl = dataUrl;
        itemsUrlOriginal = dataUrlOriginal;
        activity = actividad;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(actividad);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Every position returns null here and 0 from getItemId. getView reads the lists directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vista;
        // A new cell is inflated on every call and convertView is ignored.
        vista = inflater.inflate(R.layout.item_galeria_noticia, null);

        ImageView thumb = (ImageView) vista.findViewById(R.id.itemGaleria);
        try {
            // A failure to start the load is logged and the cell is still returned.
            imageLoader.DisplayImage(itemsUrl.get(position).toString(), thumb);

        } catch (Exception e) {
            U.log("Ha ocurrido un error al cargar la imagen");
        }
        thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(activity, ImagenView.class);
                intent.putExtra("imagen", itemsUrl.get(position).toString());
                intent.putExtra("sms", items.get(position).toString());
                intent.putExtra("imagen_original", itemsUrlOriginal.get(position).toString());
                activity.startActivity(intent);

                // Returning false reports that the long press was not consumed.
                return false;
            }
        });
        return vista;
    }

}
