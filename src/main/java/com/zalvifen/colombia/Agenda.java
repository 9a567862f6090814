/*
 * Shows a paged list of agenda events fetched as JSON over HTTP, with pull-to-refresh, infinite
 * scroll and a switch between two filters, all events or events for the user. Each load is a
 * GetData task. Its constructor runs on the UI thread, may clear the list, and builds the URL from
 * isParati and the user token. doInBackground appends the paging offset and parses one page, and
 * onPostExecute appends the rows, advances inicioPag and clears loading. The loading flag keeps
 * the handlers from starting a second page request while one runs, and EventosParati decides
 * whether the filter buttons appear.
 */
package com.zalvifen.colombia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvifen.colombia.adapters.AgendaAdapter;
import com.zalvifen.colombia.models.ModelAgenda;
import com.zalvifen.colombia.models.ModelAgendaItems;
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

public class Agenda extends SlidingFragmentActivity {

    ListView lista;
    PullToRefreshListView mPullRefreshListView;
    /**
     * Rows backing the adapter; they change only on the UI thread, in resetLista and
     * GetData.onPostExecute.
     */
    ArrayList<ModelAgendaItems> data = new ArrayList<ModelAgendaItems>();
    AgendaAdapter dataItemsAdapter;
    /**
     * loading is true from the moment a GetData is started until its onPostExecute; cargarMas
     * turns false once a page comes back empty, reaches the server total, or fails.
     */
    Boolean loading = false, primeraCarga=true, cargarMas=true;
    /**
     * inicioPag is the offset of the next page to request, contadorItems counts rows received
     * against the server's total, and isParati is the filter value put in the URL (0 from
     * btnTodas, 1 from btnParati).
     */
    int inicioPag=0, contadorItems = 0, isParati = 0;
    View footer, footerFin;
    Button btnInicioSesion, btnRegistro, btnParati, btnTodas;
    /**
     * Which filter button is drawn as selected; the click handlers keep exactly one of the two
     * true.
     */
    Boolean btnTodasEnable = true, btnParatiEnable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
        ((TextView)findViewById(R.id.txtCabeceraPrincipal)).setText(getResources().getString(R.string.menu_agenda));

        ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(), true);

        // Checks login off the UI thread, then shows or hides the filter row and shifts the list
        // to match.
        new EventosParati().execute();

        lista = (ListView)findViewById(R.id.lstAgenda);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        lista = mPullRefreshListView.getRefreshableView();

        ///**Pull refresh management*///
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during a load starts nothing; the running task's onPostExecute still
                // calls onRefreshComplete and ends the indicator.
                if(!loading){
                    loading=true;
                    new GetData(true).execute();
                }
            }
        });

        ///**List Scroll detection for load (inf. scroll)*///
        lista.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
                // True when the last visible row is the last row the list holds; for example, rows
                // 10 to 19 visible out of 20 gives 10 + 10 == 20, which asks for the next page.
                boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;

                // cargarMas stops the bottom of the list from requesting again once the end footer
                // is showing.
                if (!loading && loadMore && cargarMas) {
                    loading = true;
                    new GetData(false).execute();
                }
            }
        });

        dataItemsAdapter = new AgendaAdapter(this, R.layout.row_noticias, data);
        lista.setAdapter(dataItemsAdapter);

        btnTodas = (Button)findViewById(R.id.btnListEventos);
        btnParati = (Button)findViewById(R.id.btnListEventosTu);

        btnTodas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Restyles only when switching away from the other filter; tapping the already
                // active button still reloads from the first page.
                if(btnParatiEnable) {
                    btnTodasEnable = true;
                    btnTodas.setBackgroundResource(R.drawable.boton_list_right_off);
                    btnTodas.setTextColor(getResources().getColor(R.color.blanco));
                    btnParatiEnable = false;
                    btnParati.setBackgroundResource(R.drawable.boton_list_left);
                    btnParati.setTextColor(getResources().getColor(R.color.rojo));
                }
                // Set before building GetData, because its constructor reads isParati into the
                // URL. While a page loads, that load reloads with it when it ends.
                isParati = 0;
                if(!loading){
                    loading=true;
                    new GetData(true).execute();
                }
            }
        });

        btnParati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirror of the btnTodas handler, selecting the user filter and sending isParati
                // 1.
                if(btnTodasEnable) {
                    btnTodasEnable = false;
                    btnTodas.setBackgroundResource(R.drawable.boton_list_right);
                    btnTodas.setTextColor(getResources().getColor(R.color.rojo));
                    btnParatiEnable = true;
                    btnParati.setBackgroundResource(R.drawable.boton_list_left_off);
                    btnParati.setTextColor(getResources().getColor(R.color.blanco));
                }
                isParati = 1;
                if(!loading){
                    loading=true;
                    new GetData(true).execute();
                }
            }
        });
    }

    ///** Restart (resume but no onCreate()) *///
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads from the first page, but only while more pages were
        // still expected.
        if(!loading && cargarMas) {
            new GetData(true).execute();
            loading=true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the sliding menu on every resume, so on first start it is built in onCreate and
        // again here.
        ConfigSlider.slider = ConfigSlider.pintaSlider(this, R.layout.menu, getSlidingMenu(), true);
    }

    /**
     * Rewinds paging to the first page; the caller must notify the adapter afterwards, as the
     * GetData constructor does.
     */
    public void resetLista() {
        data.clear();
        inicioPag = 0;
        contadorItems = 0;
        cargarMas = true;
    }

    class EventosParati extends AsyncTask<Void, Void, Boolean> {

        public EventosParati() {
        }
        @Override protected Boolean doInBackground(Void... noticias) {
            // True means not logged in, which hides the filter buttons in onPostExecute.
            if(Ajustes.isLogeado(Agenda.this)) {
                return false;
            }
            else {
                return true;
            }
        }
        @Override protected void onPostExecute(Boolean mostrar) {
            super.onPostExecute(mostrar);
            RelativeLayout lytNoticias = (RelativeLayout)findViewById(R.id.lytNoticias);
            LinearLayout lytFiltrar = (LinearLayout)findViewById(R.id.lytBotonesFiltraNews);
            if(mostrar) {
                lytFiltrar.setVisibility(View.GONE);
                // With the filter row gone, the list is pushed down 45 dp; at density 2.0 that
                // gives a 90 px top margin.
                int dp = 45;
                float d = getResources().getDisplayMetrics().density;
                int margin = (int)(dp * d);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lytNoticias.getLayoutParams();
                params.setMargins(0, margin , 0, 0);
                lytNoticias.setLayoutParams(params);
            }
            else {
                lytFiltrar.setVisibility(View.VISIBLE);
            }
        }
    }

    class GetData extends AsyncTask<Void, Void, List<ModelAgendaItems>> {

        Boolean refresh = false;
        String url_get;
        // The page's rows join data in onPostExecute: the list is changed on the UI thread only.
        List<ModelAgendaItems> nuevos = new ArrayList<ModelAgendaItems>();
        // The filter this page was asked with
        int filtro = isParati;

        public GetData(Boolean reset) {
            refresh = reset;
            // A refresh resets paging here, before inicioPag is read in doInBackground.
            if (refresh) {
                resetLista();
                dataItemsAdapter.notifyDataSetChanged();
            }
            url_get = getResources().getString(R.string.urlAgenda);
            // The path ends in the filter value and then the query string opens; with a token, the
            // token comes first and ends in & so the paging parameters can follow.
            if(Ajustes.getTokenUsuario(Agenda.this) != null) {
                url_get += isParati+"?token="+Ajustes.getTokenUsuario(Agenda.this)+"&";
            }
            else {
                url_get += isParati+"?";
            }
            // Replaces the end footer, if any, with a loading row, so a refresh after the end
            // shows the loader again.
            lista.removeFooterView(footerFin);
            footer = getLayoutInflater().inflate(R.layout.row_loader, null);
            lista.addFooterView(footer);
        }

        @Override protected List<ModelAgendaItems> doInBackground(Void... params) {
            try {
                List<ModelAgendaItems> items;
                ModelAgenda datos;
                Gson miGson = new Gson();

                // With inicioPag 20, this asks for Ajustes.SIZE_PAGINA rows starting at row 20, in
                // the language U.getIdioma returns.
                url_get += "iDisplayStart="+inicioPag+"&iDisplayLength="+Ajustes.SIZE_PAGINA+"&idioma="+U.getIdioma();
                BufferedReader readerFeed = new BufferedReader(new InputStreamReader(new URL(url_get).openStream(), Charset.forName("UTF-8")));
                datos = miGson.fromJson(readerFeed, ModelAgenda.class);
                readerFeed.close();
                items = datos.getItems();

                // An empty page counts as the end: null makes onPostExecute show the end footer
                // and stop further loads.
                if (items.size() == 0) {
                    return null;
                }
                else {
                    for (int i = 0; i < items.size(); i++) {
                        // The check comes before each increment; with a total of 25 and
                        // contadorItems 20, a page of 10 adds 5 rows and then returns null on the
                        // sixth.
                        if (contadorItems == datos.getTotalRecords()) return null;
                        contadorItems++;
                        nuevos.add(items.get(i));
                    }
                    return items;
                }

            } catch (Exception e) {
                // Any network or parse failure falls through to null and is shown the same way as
                // the end of the list.
                e.printStackTrace();
            }

            return null;
        }

        @Override protected void onPostExecute(List<ModelAgendaItems> result) {
            super.onPostExecute(result);
            lista.removeFooterView(footer);
            if(result == null) {
                footerFin = getLayoutInflater().inflate(R.layout.row_loader_end, null);
                ((TextView)footerFin.findViewById(R.id.txtSmsEnd)).setText(getResources().getString(R.string.error_noevents));
                lista.addFooterView(footerFin);
                cargarMas = false;
            }
            // Advanced even on a null result; the next refresh sets it back to zero through
            // resetLista.
            inicioPag += Ajustes.SIZE_PAGINA;
            loading=false;
            // nuevos can hold rows even when result is null, for example when the total was
            // reached mid-page, so they are appended either way.
            data.addAll(nuevos);
            dataItemsAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();
            // A filter tapped while this page loaded
            if(filtro != isParati) {
                loading=true;
                new GetData(true).execute();
            }
        }
    }
}
