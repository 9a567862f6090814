/*
 * Shows a paged news list with pull-to-refresh, loading more pages as the user scrolls, plus two
 * filter tabs and a login prompt box. Each load is a GetData task. Its constructor runs on the UI
 * thread and can reset the list, doInBackground fetches one page from the offset in inicioPag, and
 * onPostExecute appends the rows and advances the offset. The shared loading flag is set before
 * each task starts and cleared when it ends, so the listeners start at most one task at a time.
 * cargarMas turns off once a page ends the list. ToggleCuadroLogin decides whether the login box
 * or the filter tabs are shown.
 */
package com.zalvifen.colombia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvifen.colombia.adapters.NoticiasAdapter;
import com.zalvifen.colombia.models.ModelNoticias;
import com.zalvifen.colombia.models.ModelNoticiasItems;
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

public class MainActivity extends SlidingFragmentActivity {
	ArrayList<ModelNoticiasItems> data = new ArrayList<ModelNoticiasItems>();
	ListView lista;
	PullToRefreshListView mPullRefreshListView;
	NoticiasAdapter dataItemsAdapter;
	/**
	 * Every place that starts a GetData task checks this flag and then sets it; onPostExecute
	 * clears it.
	 */
	Boolean loading = false;
	Boolean primeraCarga = true;
	/**
	 * Set false when a page returns null, whether the end was reached or an error occurred, which
	 * stops scroll loading; resetLista sets it back to true.
	 */
	Boolean cargarMas = true;
	Boolean isUltimaHora = false;	
	/**
	 * Offset sent as iDisplayStart. It grows by Ajustes.SIZE_PAGINA after every page, so with a
	 * page size of 10 the third request starts at 20.
	 */
	int inicioPag = 0;
	/**
	 * Running count of rows taken from the server, compared with its total record count to detect
	 * the end.
	 */
	int contadorItems = 0;	
	
	View footer;
	View footerFin;
	
	/**
	 * Filter value, 0 for all news and 1 for the user's own; it becomes a path segment of the
	 * non-"ultima" URL.
	 */
	int isParati = 0;
	Boolean btnTodasEnable = true;
	Boolean btnParatiEnable = false;
	
	Button btnInicioSesion;
	Button btnRegistro;
	Button btnTodas;
	Button btnParati;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The "ultima" extra switches the screen to the latest-news feed and header.
		if(getIntent().hasExtra("ultima")){
			isUltimaHora = getIntent().getExtras().getBoolean("ultima",false);
		}
		
		ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(),true);	 
		
		((TextView)findViewById(R.id.txtCabeceraPrincipal)).setText(getResources().getString(R.string.menu_noticias));
		/*************************** TOOGLE LOGIN****************************/
		setToggleLogin();
		
		/*******************SET ADAPTER & LECTURA DE LA URL *****************/
		 lista = (ListView) findViewById(R.id.lstNoticias);
		 
		 mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		 // The list used from here on is the pull-to-refresh view's inner ListView, and the
		 // adapter and scroll listener attach to it.
		 lista = mPullRefreshListView.getRefreshableView();
		 mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {				
				if(!loading){
					loading = true;					
					new GetData(true, null).execute();
				}
			}
		});
		 		 
		 lista.setOnScrollListener(new AbsListView.OnScrollListener() {			
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {	}
				@Override
				public void onScroll(AbsListView view, int first, int visibleItem, int totalItem) {
					// True when the last row, footer views included, is on screen: for example
					// first=5, visible=5, total=10.
					boolean lastItem = first + visibleItem == totalItem;
					if (!loading && lastItem && cargarMas) {						
						loading = true;
						new GetData(false, null).execute();
					}
				}
			});
			
			dataItemsAdapter = new NoticiasAdapter(MainActivity.this, R.layout.row_noticias, data);
			lista.setAdapter(dataItemsAdapter);
		
		
		/*********************** SETONCLICKLISTENER CUSTOM TAB ***********************/
			btnTodas = (Button)findViewById(R.id.btnListTodas);
			btnParati	= (Button)findViewById(R.id.btnListParati);
			
			btnTodas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// The tab styles are swapped only when the other tab was active; the reload below
				// happens on every tap.
				if(btnParatiEnable){
					btnTodasEnable = true;
					btnTodas.setBackgroundResource(R.drawable.boton_list_right_off);
					btnTodas.setTextColor(getResources().getColor(R.color.blanco));
					btnParatiEnable = false;
					btnParati.setBackgroundResource(R.drawable.boton_list_left);
					btnParati.setTextColor(getResources().getColor(R.color.rojo));
				}
				
				
				// While a page loads, that load reloads with this filter when it ends.
				isParati = 0;
				if(!loading){
					loading = true;
					new GetData(true, null).execute();		
				}
			}
		});
		
		btnParati.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btnTodasEnable){
					btnTodasEnable = false;
					btnTodas.setBackgroundResource(R.drawable.boton_list_right);
					btnTodas.setTextColor(getResources().getColor(R.color.rojo));
					btnParatiEnable = true;
					btnParati.setBackgroundResource(R.drawable.boton_list_left_off);
					btnParati.setTextColor(getResources().getColor(R.color.blanco));
				}
				
				
				isParati = 1;
				if(!loading){
					loading = true;					
					// The page URL is built in the GetData constructor, which reads the token from
					// Ajustes itself.
					new GetData(true, Ajustes.getTokenUsuario(MainActivity.this)).execute();		
				}
			}
		});
		 
		/***************************** SETONCLICKLISTENER INICIO SESION ***************************/
		btnInicioSesion = (Button) findViewById(R.id.btnLogin);
		btnInicioSesion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				
				startActivity(new Intent(MainActivity.this, Login.class));
			}
		});
		
		/***************************** SETONCLICKLISTENER REGISTRO ***************************/
		btnRegistro = (Button) findViewById(R.id.btnRegistro);
		btnRegistro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Registro.class));
			}
		});
		
		/********************************SI ES ÚLTIMAS HORAS *****************************/
		if(isUltimaHora){
			
			Fragment fragCabecera = getSupportFragmentManager().findFragmentById(R.id.fragCabecera);		
			((TextView)fragCabecera.getView().findViewById(R.id.txtCabeceraPrincipal)).setText(getResources().getString(R.string.ultimas_noticias));
			
		}
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		U.log("in resume");
		ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(),true);	
		// onCreate starts no load, so the first page comes from this click, which Android triggers
		// right after onCreate. Each resume also switches the filter back to all news and reloads
		// from the start.
		if(!loading && cargarMas){
			btnTodas.performClick();	
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		U.log("in restart");
	}
	
	/**
	 * The adapter is not notified here; the GetData constructor does it right after calling this
	 * method.
	 */
	public void resetLista(){
		data.clear();
		inicioPag = 0;
		contadorItems = 0;
		cargarMas = true;
	}
	
	/**************************************** TOOGLE LOGIN ***************************************/
	public void setToggleLogin(){
		// Tapping the login box hides it and shows the arrow, tapping the arrow does the reverse,
		// and both use the same fade animation. ToggleCuadroLogin then sets the starting
		// visibility.
		RelativeLayout lytFlecha = (RelativeLayout) findViewById(R.id.lytFlechaHide);
		final RelativeLayout lytLogin = (RelativeLayout) findViewById(R.id.lytLogin);			
		Animation anima = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);	
			
		lytLogin.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View vista) {
				vista.setVisibility(View.GONE);
				lytFlecha.setVisibility(View.VISIBLE);
				lytFlecha.startAnimation(anima);
		 }
		});
			
		lytFlecha.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View vista) {
				vista.setVisibility(View.GONE);
				lytLogin.setVisibility(View.VISIBLE);
				lytLogin.startAnimation(anima);
				
		 }
		});	
		new ToggleCuadroLogin().execute();	
	}
	
	
	/**
	 * Field initializers run before the constructor body, so filtro holds the same isParati value
	 * that the URL is built with.
	 */
	class GetData extends AsyncTask<Void, Void, List<ModelNoticiasItems>> {
		String url_get;
		Boolean refresh = false;
		// The page's rows join data in onPostExecute: the list is changed on the UI thread only.
		List<ModelNoticiasItems> nuevos = new ArrayList<ModelNoticiasItems>();
		// The filter this page was asked with
		int filtro = isParati;
		
		/**
		 * Runs on the UI thread where the task is created. With reset true it empties the list
		 * before the request is built, so doInBackground starts from offset 0.
		 */
		public GetData(Boolean reset,String token){
			refresh = reset;
			if(refresh){
				resetLista();
				dataItemsAdapter.notifyDataSetChanged();
			}
			if(isUltimaHora){
				url_get = getResources().getString(R.string.url_noticias_ultima);
				if(Ajustes.getTokenUsuario(MainActivity.this)!=null){
					this.url_get=this.url_get+"?token="+Ajustes.getTokenUsuario(MainActivity.this)+"&";	
				}else{
					this.url_get=this.url_get+"?";
				}				
			}else{
				url_get = getResources().getString(R.string.url_noticias);
				if(Ajustes.getTokenUsuario(MainActivity.this)!=null){
				// For example, with filter 1 and token "abc" this gives url_noticias +
				// "1?token=abc&", and doInBackground appends the paging and language parameters.
				this.url_get=this.url_get+isParati+"?token="+Ajustes.getTokenUsuario(MainActivity.this)+"&";	
				}else{
					this.url_get=this.url_get+isParati+"?";
				}
				
			}		
				// The end-of-list footer is replaced by a loading row for the length of the
				// request.
				lista.removeFooterView(footerFin);
				footer = getLayoutInflater().inflate(R.layout.row_loader,null);
				lista.addFooterView(footer);

		}
		
		@Override
		protected List<ModelNoticiasItems> doInBackground(Void... params) {
			try {
				Gson miGson = new Gson();
				
			url_get += "iDisplayStart=" + inicioPag + "&iDisplayLength=" + Ajustes.SIZE_PAGINA+"&idioma="+U.getIdioma()+"";
			U.log(url_get);
			URL url = new URL(url_get);			
			
			BufferedReader readerFeed = new BufferedReader(new InputStreamReader(url.openStream(), Charset.forName("UTF-8")));
			ModelNoticias datos = miGson.fromJson(readerFeed, ModelNoticias.class);
			readerFeed.close();
			
			List<ModelNoticiasItems> noticias = datos.getNoticias();
			
			// An empty page returns null, which marks the end of the list.
			if (noticias.size() != 0) {

				for (int i = 0; i < noticias.size(); i++) {
					// The check runs before each row is added. If the total is 25 and 20 rows are
					// already counted, a 5-row page is fully added and returned, and the next
					// request then returns null.
					if (contadorItems == datos.getTotalRecords()) {
						// todos los registros ya están cargados: finalizar la carga
						return null;
					}
					
					contadorItems++;
					
					nuevos.add(noticias.get(i));
				}
				
				
				
				// Rows are taken from nuevos in onPostExecute, so the returned list only signals
				// null or not.
				return noticias;
			} else {

				return null;
			}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ModelNoticiasItems> noticias) {
			super.onPostExecute(noticias);
			
			lista.removeFooterView(footer);
			// Null means end of list or a failed request; the end footer is shown and scroll
			// loading stops.
			if (noticias == null) {
				footerFin = getLayoutInflater().inflate(R.layout.row_loader_end, null);
				lista.addFooterView(footerFin);
				cargarMas = false;
			}
			// The offset advances even when the page returned null.
			inicioPag = inicioPag+Ajustes.SIZE_PAGINA;
			loading = false;			
			// nuevos is appended whatever was returned, so rows gathered before an early null
			// still appear.
			data.addAll(nuevos);
			dataItemsAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			// A filter tapped while this page loaded
			if(filtro != isParati){
				// The reload resets the list and takes the filter value now in isParati.
				loading = true;
				new GetData(true, null).execute();
			}
		}
	}
	
	
	class ToggleCuadroLogin extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns true, meaning show the login box, when the user is not logged in.
			if(Ajustes.isLogeado(MainActivity.this)){
				return false;
			}else{
				return true;
			}
		}
		@Override
		protected void onPostExecute(Boolean mostrar) {
			super.onPostExecute(mostrar);
			RelativeLayout lytLogin = (RelativeLayout) findViewById(R.id.lytLogin);
			RelativeLayout lytNoticias = (RelativeLayout) findViewById(R.id.lytNoticias);
			LinearLayout lytFiltrar = (LinearLayout) findViewById(R.id.lytBotonesFiltraNews);	
			
			// When the login box is shown, or on the latest-news screen, the filter tabs are
			// hidden and the list gets a 45dp top margin, for example 90px at density 2.0.
			if(mostrar || isUltimaHora){
				Animation anima1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in_login);
				
				if(mostrar){
				lytLogin.startAnimation(anima1);
				lytLogin.setVisibility(View.VISIBLE);
				}else{
					lytLogin.setVisibility(View.INVISIBLE);
				}
				lytFiltrar.setVisibility(View.GONE);
				int dpValue = 45; // margin in dips
				float d = MainActivity.this.getResources().getDisplayMetrics().density;
				int margin = (int)(dpValue * d); // margin in pixels
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lytNoticias.getLayoutParams();
				params.setMargins(0, margin, 0, 0);
				lytNoticias.setLayoutParams(params);
				
			}else{
				
				// A logged-in user on the normal feed sees the filter tabs and no login box.
				lytFiltrar.setVisibility(View.VISIBLE);
				lytLogin.setVisibility(View.INVISIBLE);
			}
			
		}		
	}	

	
	
}
