/*
 * Shows a paged list of materials read as JSON from a server, filtered by type through a row of
 * buttons, with pull-to-refresh and load-on-scroll. Every load goes through GetData: its
 * constructor runs on the UI thread, resets paging on a refresh and shows a loader footer;
 * doInBackground fetches one page at offset inicioPag for type tipoMat; onPostExecute appends the
 * rows, advances the offset and clears loading. Every trigger checks loading first, so a new load
 * starts only after the last one has finished. cargarMas stops scroll loads once a load returns no
 * result.
 */
package com.zalvifen.colombia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvifen.colombia.adapters.MaterialesAdapter;
import com.zalvifen.colombia.models.ModelMateriales;
import com.zalvifen.colombia.models.ModelNoticiaFichero;
import com.zalvifen.colombia.utils.Ajustes;
import com.zalvifen.colombia.utils.ConfigSlider;
import com.zalvifen.colombia.utils.U;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Materiales extends SlidingFragmentActivity  {

	/**
	 * Static, so one value is shared by all instances; it is cleared in onCreate and appended to
	 * the e-mail body by the send button.
	 */
	public static String checks="";
	ListView lista;
	MaterialesAdapter dataItemsAdapter;
	PullToRefreshListView mPullRefreshListView;
	Boolean btnTodasEnable=true,btnParatiEnable=false;
	View footer,footerFin;
	/**
	 * botones and idTipos are parallel: the button at index i filters by the type at index i, so
	 * btnListMatFotos selects type 4, which is appended to the request URL.
	 */
	int [] botones={R.id.btnListMatTodos,R.id.btnListMatFotos,R.id.btnListMatVideos,R.id.btnListMatDoc,R.id.btnListMatAudio};
	int [] idTipos={0,4,1,3,2};
	ArrayList<ModelNoticiaFichero> data = new ArrayList<ModelNoticiaFichero>();
	/**
	 * loading is set before a task is created and cleared in its onPostExecute; cargarMas turns
	 * false when a load ends with a null result.
	 */
	Boolean loading = false,primeraCarga=true,cargarMas=true;
	/**
	 * inicioPag is the offset sent as iDisplayStart; contadorItems counts rows accepted across all
	 * pages, to compare with the server's total.
	 */
	int inicioPag=0,contadorItems=0,tipoMat=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materiales);
	
		checks="";
		((TextView)findViewById(R.id.txtCabeceraPrincipal)).setText(getResources().getString(R.string.menu_materiales));
		ConfigSlider.slider=ConfigSlider.pintaSlider(Materiales.this, R.layout.menu, getSlidingMenu(),true);

		lista =(ListView)findViewById(R.id.lstMateriales);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The inner ListView of the pull-to-refresh view replaces the first lookup; the listeners,
		// adapter and footers all go on this one.
		lista = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {	
				if(!loading){
					loading=true;
					new GetData(true).execute();	
				}
			}
		});
		lista.setOnScrollListener(new AbsListView.OnScrollListener() {
				        					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
						// True when the last row, footer included, is on screen, e.g. first
						// visible 10 plus 5 visible equals 15 in total.
						boolean loadMore =   (firstVisibleItem + visibleItemCount == totalItemCount);						 
						if(!loading && loadMore && cargarMas)
					     {
						      loading = true;					    
						      new GetData(false).execute();
					     }
					}
		 });
		
		dataItemsAdapter=new MaterialesAdapter(this,R.layout.row_materiales,data);
		lista.setAdapter(dataItemsAdapter);
		
		findViewById(R.id.btnEnviarMateriales).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i = new Intent(Intent.ACTION_SEND);    
				// The e-mail MIME type, so the chooser offers mail apps.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_SUBJECT,"Sala prensa Colombia");
				i.putExtra(Intent.EXTRA_TEXT, "Materiales - Sala prensa de Colombia: \n"+checks);
				startActivity(Intent.createChooser(i, "Selecciona una aplicación para enviarlos"));
				
			}
		});
		
		for(int i=0;i<botones.length;i++){
			setButton(botones[i], idTipos[i]);
		}
		
	}

	@Override
	protected void onResume(){
		super.onResume();
		ConfigSlider.slider=ConfigSlider.pintaSlider(Materiales.this, R.layout.menu, getSlidingMenu(),true);

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
		// Coming back to the activity reloads the list from the first page unless a load is
		// running.
		if(!loading){
			new GetData(true).execute();
			loading = true;						
		}
	}	
	
	/**
	 * Returns paging to the first page; the caller must notify the adapter.
	 */
	public void resetLista(){
		data.clear();
		inicioPag=0;
		contadorItems=0;
		cargarMas=true;
	}
	
	public  void setButton(int ref, final int tipo){
		final Button boton =  (Button) findViewById(ref);
		boton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// All buttons go to the off style before this one is lit, so only the chosen
				// filter shows as active.
				if(!loading){
					loading=true;
					setOffButons();
					boton.setBackgroundResource(R.drawable.boton_mat_on);
					boton.setTextColor(getResources().getColor(R.color.blanco));

					tipoMat=tipo;
					new GetData(true).execute();
				}
			}
		});
	}
	public void setOffButons(){
		for(int item:botones)
			setOffButton(item);
	}
	public void setOffButton(int ref){
		Button boton =  (Button) findViewById(ref);
		boton.setBackgroundResource(R.drawable.boton_mat_off);
		boton.setTextColor(getResources().getColor(R.color.rojo));
	}
	 class GetData extends AsyncTask<Void,Void,List<ModelNoticiaFichero>> {
		Boolean refresh=false;
		String url_get;
		// The page's rows join data in onPostExecute: the list is changed on the UI thread only.
		List<ModelNoticiaFichero> nuevos = new ArrayList<ModelNoticiaFichero>();
		public GetData(Boolean reset){
			refresh=reset;
			// Reset before the URL is built, so a refresh always asks for offset 0.
			if(refresh){
				resetLista();
				dataItemsAdapter.notifyDataSetChanged();
			}
			url_get=getResources().getString(R.string.url_materiales);
			lista.removeFooterView(footerFin);
			footer= getLayoutInflater().inflate(R.layout.row_loader, null);
			lista.addFooterView(footer);		
		}
		 @Override
		 protected List<ModelNoticiaFichero> doInBackground(Void... unused) {
		       try {
		    	 
		    	   Gson miGson = new Gson();
	       	 
		     		// With a page size of 20 and offset 40, type 4 gives
		     		// "4?iDisplayLength=20&iDisplayStart=40".
		     		url_get+=tipoMat+"?iDisplayLength="+Ajustes.SIZE_PAGINA+"&iDisplayStart="+inicioPag;
		     		U.log(url_get);
		            BufferedReader readerFeed = new BufferedReader(new InputStreamReader(
		                        new URL(url_get).openStream(),Charset.forName("UTF-8")));
		            
		            ModelMateriales datos=miGson.fromJson(readerFeed, ModelMateriales.class);
		            readerFeed.close();
		            List<ModelNoticiaFichero> materiales=datos.getMateriales();
		            
		            if(materiales.size()!=0){
		            	for(int i=0; i<materiales.size();i++){
		            		// Once the running count reaches the server's total, null is returned;
		            		// rows already added to nuevos are still appended. With a total of 25
		            		// and 20 counted, a page of 10 adds 5 rows, then ends.
		            		if(contadorItems==datos.getTotalRecords())
		            			return null;	            		
	    	    			contadorItems++;
	    	    			nuevos.add(materiales.get(i));
	    	    		}	            			       	
	    	    		return materiales;
	    	    	}
	    	    	else
	    	    		return null;
		    
		       } catch (Exception t) {

		    	   t.printStackTrace();
		       }
		       return null;
		    } 
		
		 @Override
	    protected void onPostExecute(final List<ModelNoticiaFichero> result) {
		        super.onPostExecute(result);
	
		        lista.removeFooterView(footer);
		       
		        // A null result shows the end footer with the no-materials text and stops further
		        // scroll loads until a refresh resets cargarMas.
		        if(result==null){
		        	
		        	footerFin= getLayoutInflater().inflate(R.layout.row_loader_end, null);
		        	((TextView)footerFin.findViewById(R.id.txtSmsEnd)).setText(getResources().getString(R.string.error_nomat));
		        	lista.addFooterView(footerFin);	 		        	
		        	cargarMas=false;
		        }
		      
	
		        // The offset advances even on a null result; a refresh sets it back to 0.
		        inicioPag+=Ajustes.SIZE_PAGINA;	
		        loading = false;
		        data.addAll(nuevos);
		        dataItemsAdapter.notifyDataSetChanged();
		        // Ends the pull indicator whether or not this load came from a pull.
		        mPullRefreshListView.onRefreshComplete();
		   }
	 	}
	
}
