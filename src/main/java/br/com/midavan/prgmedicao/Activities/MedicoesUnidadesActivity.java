/*
 * Lists the apartment units of one building for a monthly water or gas reading, lets the user
 * filter them by apartment text, and opens the reading screen for the unit picked. The screen
 * starts from intent extras, and each onResume checks the session and then calls recarrega, which
 * starts one of two SOAP AsyncTasks based on LoginActivity.M_TipoMedicao. Each task parses the XML
 * reply into Unidade objects off the UI thread, then refills unidades and installs a fresh adapter
 * on the main thread. The unidades and UnidadePesquisa lists are shared by the search listener,
 * the tasks and onDataSelected, which reads positions against whichever list is being shown.
 */
package br.com.midavan.prgmedicao.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Adapters.UnidadesLeituraListAdapter;
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Extras.Soap;
import br.com.midavan.prgmedicao.Model.Unidade;
import br.com.midavan.prgmedicao.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registers itself as the adapter's OnDataSelected callback, so a tap on a grid cell arrives in
 * onDataSelected with the adapter position.
 */
public class MedicoesUnidadesActivity extends AppCompatActivity implements UnidadesLeituraListAdapter.OnDataSelected {

    /**
     * Filled from the launching intent in onCreate and later sent to the SOAP call and passed on
     * to the reading screen; sModo alone is fixed in code rather than read from the intent.
     */
    private String sMesano, sMesanoFormatado, sModo, sId_cliente, sEdificio, sId_leituraAgua, sId_leituraGas, sTipoMedicao;

    /**
     * Progress dialog shared by both SOAP tasks: onPreExecute assigns it and onPostExecute
     * dismisses the same instance, so one task must finish before the next replaces it.
     */
    ProgressDialog load;

    TextView tvSubtitulo1, tvSubtitulo2;

    /**
     * Full unit list from the last successful load; onPostExecute clears and refills it, so it
     * only changes on the main thread.
     */
    private ArrayList<Unidade> unidades = new ArrayList<>();
    /**
     * Search matches; when it is non-empty, the adapter shows it and onDataSelected indexes into
     * it instead of unidades, so the two must stay in step.
     */
    private ArrayList<Unidade> UnidadePesquisa = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicoes_unidades);
        // getExtras is used without a null check, and sEdificio is trimmed below, so the caller
        // must supply the extras bundle and the edificio extra.
        Bundle extras = getIntent().getExtras();
        sTipoMedicao = extras.getString("tipoMedicao");
        sId_cliente = extras.getString("id_cliente");
        sEdificio = extras.getString("edificio");
        sMesano = extras.getString("mesano");
        // Constant mode value forwarded as the sModo SOAP parameter for both water and gas
        // requests.
        sModo = "10";
        sId_leituraAgua = extras.getString("id_leituraAgua");
        sId_leituraGas = extras.getString("id_leituraGas");
        sMesanoFormatado = extras.getString("mesanoFormatado");
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Selecione a Unidade");
        toolbar.setSubtitle("" +  sEdificio.trim());
        toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Colour follows the measurement type chosen at login: "1" gets the resident theme colour
        // and any other value gets orange, overriding the colour set a few lines above.
        if (LoginActivity.M_TipoMedicao.equals("1")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }
        else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.laranja));
        }
        tvSubtitulo1 = (TextView) findViewById(R.id.tvSubtitulo1);
        tvSubtitulo2 = (TextView) findViewById(R.id.tvSubtitulo2);
        tvSubtitulo1.setText("Medição: " + LoginActivity.M_DescricaoTipoMedicao.trim());
        tvSubtitulo2.setText("Ref. " + sMesanoFormatado);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_unidades_view);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two-column grid that onPostExecute installs once data arrives; until then the
        // RecyclerView has no layout manager or adapter.
        gridLayoutManager = new GridLayoutManager(this, 2);
    }

    /**
     * Only the toolbar's up arrow is acted on (it closes the screen), but true is returned for
     * every item, marking all of them as handled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_view, menu);
        // The search action view is taken from the inflated search_view menu, so that menu must
        // contain the menusearch item with a support SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menusearch));
        searchView.setDrawingCacheBackgroundColor(Color.BLUE);
        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>Pesquisar...</font>"));
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the matches on each keystroke with a case-insensitive substring test on
                // apto; for example, typing "1" keeps units "101" and "12" but not "203", and an
                // empty query matches every unit.
                UnidadePesquisa.clear();
                for (int i = 0; i < unidades.size(); i++) {
                    if (unidades.get(i).getApto().toString().toUpperCase().contains(newText.toUpperCase())) {
                        UnidadePesquisa.add(unidades.get(i));
                    }
                }
                // When nothing matches, the full list is shown again rather than an empty grid,
                // and because UnidadePesquisa is then empty, onDataSelected also falls back to
                // unidades, keeping positions consistent.
                if (UnidadePesquisa.size() > 0) {
                    adapter = new UnidadesLeituraListAdapter(MedicoesUnidadesActivity.this, MedicoesUnidadesActivity.this, UnidadePesquisa);
                }
                else {
                    adapter = new UnidadesLeituraListAdapter(MedicoesUnidadesActivity.this, MedicoesUnidadesActivity.this, unidades);
                }
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
                // Returning false leaves the SearchView free to apply its own default handling
                // after the filter runs.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Chooses the same list the adapter currently shows, so the tapped position maps to the right
     * unit after a search.
     */
    @Override
    public void onDataSelected(View view, int position) {
        Unidade selected;
        if (UnidadePesquisa.size() > 0) {
            selected = UnidadePesquisa.get(position);
        }
        else {
            selected = unidades.get(position);
        }
        String id_apto, bloco, apto, leitura, id_leituraAgua, id_leituraGas, descricao;
        id_apto = selected.getId_apto().toString();
        bloco = selected.getBloco().toString();
        apto = selected.getApto().toString();
        leitura = selected.getLeitura().toString();
        // Turns a decimal comma into a dot before passing the reading on; for example, "123,45"
        // becomes "123.45".
        leitura = leitura.replace(",", ".");
        descricao = selected.getDescricao().toString();
        // Both the water and the gas id extras get the unit's single id_leitura, which the loading
        // task filled from either id_leituraAgua or id_leituraGas.
        id_leituraAgua = selected.getId_leitura().toString();
        id_leituraGas = selected.getId_leitura().toString();
        Toast.makeText(this, bloco.trim() + " " + apto.trim(), Toast.LENGTH_SHORT).show();
        // The reading screen receives the session values of this screen plus the selected unit's
        // id, description and current reading; it is started with a slide-left animation.
        Intent callmedicoesleitura = new Intent(this, MedicoesLeitura2Activity.class);
        callmedicoesleitura.putExtra("tipoMedicao", sTipoMedicao);
        callmedicoesleitura.putExtra("mesanoFormatado", sMesanoFormatado);
        callmedicoesleitura.putExtra("descricao", descricao);
        callmedicoesleitura.putExtra("id_cliente", sId_cliente);
        callmedicoesleitura.putExtra("mesano", sMesano);
        callmedicoesleitura.putExtra("id_leituraAgua", id_leituraAgua);
        callmedicoesleitura.putExtra("id_leituraGas", id_leituraGas);
        callmedicoesleitura.putExtra("id_apto", id_apto);
        callmedicoesleitura.putExtra("leitura", leitura);
        startActivity(callmedicoesleitura);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Plays the reverse slide animation on every close, whether from the up arrow or from a failed
     * session check in onResume.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Runs on first display and on every return from the reading screen, so the list is reloaded
     * each time; a failed session check shows the login message and closes the screen before any
     * request is sent.
     */
    public void onResume() {
        super.onResume();
        Funcoes metodos = new Funcoes();
        if (!metodos.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        recarrega();
    }

    /**
     * The seven arguments are positional and must stay in this order (code, login, password,
     * client id, month-year, mode, reading id) because doInBackground reads them by index 0 to 6;
     * the gas path sends the gas reading id in the last slot.
     */
    public void recarrega() {
        if (LoginActivity.M_TipoMedicao.equals("1")){
            new Soap_UnidadesMedicaoAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, sModo, sId_leituraAgua);
        }
        else {
            new Soap_UnidadesMedicaoGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, sModo, sId_leituraGas);
        }
    }

    public void MedicaoEdificios (View v) {

    }

    /**
     * Loads the water readings: builds a SOAP 1.1 request for appLeituraAgua, converts the XML
     * string reply to JSON and maps each leituraAgua entry to a Unidade.
     */
    public class Soap_UnidadesMedicaoAgua extends AsyncTask<String, Void, ArrayList<Unidade>> {
        @Override
        protected void onPreExecute() {
            // Modal progress dialog stays up until onPostExecute dismisses it, including on
            // failure paths, which return an empty list rather than throwing.
            load = ProgressDialog.show(MedicoesUnidadesActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Unidade> doInBackground(String... strings) {
            String NAMESPACE = "http://service.example/app/WS";
            String URL = Soap.URL;
            String SOAP_ACTION = "http://service.example/app/WS/appLeituraAgua";
            String METHOD_NAME = "appLeituraAgua";
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Each parameter is sent as a named string property; the names must match the
            // service's parameter names, as they are matched by name.
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());
            sCodigo.setType(String.class);
            Request.addProperty(sCodigo);
            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString());
            sLogin.setType(String.class);
            Request.addProperty(sLogin);
            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString());
            sSenha.setType(String.class);
            Request.addProperty(sSenha);
            PropertyInfo sId_cliente = new PropertyInfo();
            sId_cliente.setName("sId_cliente");
            sId_cliente.setValue(strings[3].toString());
            sId_cliente.setType(String.class);
            Request.addProperty(sId_cliente);
            PropertyInfo sMesano = new PropertyInfo();
            sMesano.setName("sMesano");
            sMesano.setValue(strings[4].toString());
            sMesano.setType(String.class);
            Request.addProperty(sMesano);
            PropertyInfo sModo = new PropertyInfo();
            sModo.setName("sModo");
            sModo.setValue(strings[5].toString());
            sModo.setType(String.class);
            Request.addProperty(sModo);
            PropertyInfo sId_leituraAgua = new PropertyInfo();
            sId_leituraAgua.setName("sId_leituraAgua");
            sId_leituraAgua.setValue(strings[6].toString());
            sId_leituraAgua.setType(String.class);
            Request.addProperty(sId_leituraAgua);
            // dotNet mode makes ksoap2 format the request the way .NET ASMX services expect,
            // including namespaced parameter elements.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            ArrayList<Unidade> unidades = new ArrayList<>();
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                // The reply is expected to be a single string containing XML, which is why it is
                // cast to SoapPrimitive and then parsed again below.
                SoapPrimitive sResponse = (SoapPrimitive) envelope.getResponse();
                try {
                    JSONObject jsonObj = XML.toJSONObject(sResponse.toString());
                    // org.json's XML conversion yields a JSONObject when leituraAgua occurs once
                    // and a JSONArray when it repeats, so a missing array means exactly one unit
                    // (or no leituraAgua at all, which throws and is swallowed below).
                    if (jsonObj.getJSONObject("retorno").optJSONArray("leituraAgua") == null){
                        JSONObject jsonObject = (JSONObject) jsonObj.getJSONObject("retorno").get("leituraAgua");
                        Unidade unidade = new Unidade();
                        unidade.setId_apto(jsonObject.get("id_apto").toString());
                        unidade.setBloco(jsonObject.get("bloco").toString());
                        unidade.setApto(jsonObject.get("apto").toString());
                        unidade.setId_leitura(jsonObject.get("id_leituraAgua").toString());
                        unidade.setLeitura(jsonObject.get("leitura").toString());
                        unidade.setTemFoto(jsonObject.get("temFoto").toString());
                        // Description joins block and apartment with a space and trims the ends;
                        // for example, bloco "A" and apto "12" give "A 12".
                        unidade.setDescricao( (jsonObject.get("bloco").toString() + " " + jsonObject.get("apto").toString()).trim() );
                        unidades.add(0,unidade);
                    }
                    else {
                        JSONArray arr = jsonObj.getJSONObject("retorno").getJSONArray("leituraAgua");
                        for (int i = 0; i < arr.length(); i++) {
                            Unidade unidade = new Unidade();
                            unidade.setId_apto(arr.getJSONObject(i).get("id_apto").toString());
                            unidade.setBloco(arr.getJSONObject(i).get("bloco").toString());
                            unidade.setApto(arr.getJSONObject(i).get("apto").toString());
                            unidade.setId_leitura(arr.getJSONObject(i).get("id_leituraAgua").toString());
                            unidade.setLeitura(arr.getJSONObject(i).get("leitura").toString());
                            unidade.setTemFoto(arr.getJSONObject(i).get("temFoto").toString());
                            unidade.setDescricao((arr.getJSONObject(i).get("bloco").toString() + " " + arr.getJSONObject(i).get("apto").toString()).trim());
                            // Inserting at index i on a list that already has i items appends, so
                            // the list keeps the server's order.
                            unidades.add(i,unidade);
                        }
                    }
                } catch (Exception e) {
                    // malformed response: keep whatever was read so far
                }
            } catch (IOException e) {
                // A network or SOAP parsing failure leaves the list empty, which onPostExecute
                // reports with a toast instead of showing the grid.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // May be partial if JSON mapping failed midway, since entries read before the failure
            // are kept.
            return unidades;
        }
        @Override
        protected void onPostExecute(ArrayList<Unidade> unidadesLidas) {
            // Clearing the search matches here makes onDataSelected index into the freshly loaded
            // list; the old search text is not reapplied.
            unidades.clear();
            UnidadePesquisa.clear();
            if (unidadesLidas.size() > 0) {
                for (int i = 0; i < unidadesLidas.size(); i++) {
                    // Copies each field into a new Unidade rather than keeping the background
                    // objects; getters are called with toString, so every field must be non-null,
                    // which the JSON mapping above ensures.
                    Unidade unidade = new Unidade();
                    unidade.setId_apto(unidadesLidas.get(i).getId_apto().toString());
                    unidade.setBloco(unidadesLidas.get(i).getBloco().toString());
                    unidade.setApto(unidadesLidas.get(i).getApto().toString());
                    unidade.setId_leitura(unidadesLidas.get(i).getId_leitura().toString());
                    unidade.setLeitura(unidadesLidas.get(i).getLeitura().toString());
                    unidade.setDescricao(unidadesLidas.get(i).getDescricao().toString());
                    unidade.setTemFoto(unidadesLidas.get(i).getTemFoto().toString());
                    unidades.add(unidade);
                }
                // The grid layout manager and a new adapter are set only when data arrived; on an
                // empty result the previous adapter, if any, stays attached to the now-cleared
                // list.
                recyclerView.setLayoutManager(gridLayoutManager);
                adapter = new UnidadesLeituraListAdapter(MedicoesUnidadesActivity.this, MedicoesUnidadesActivity.this, unidades);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            }
            else {

                Toast.makeText(MedicoesUnidadesActivity.this, "Não foi possível localizar as leituras, verifique!."  , Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches, so the dialog never outlives the task's completion.
            load.dismiss();
        }
    }

    /**
     * Same flow as the water task but calls appLeituraGas and reads leituraGas entries and their
     * id_leituraGas field.
     */
    public class Soap_UnidadesMedicaoGas extends AsyncTask<String, Void, ArrayList<Unidade>> {
        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesUnidadesActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Unidade> doInBackground(String... strings) {
            String NAMESPACE = "http://service.example/app/WS";
            String URL = Soap.URL;
            String SOAP_ACTION = "http://service.example/app/WS/appLeituraGas";
            String METHOD_NAME = "appLeituraGas";
            // Request parameters mirror the water call except the last one, which is named
            // sId_leituraGas and carries the gas reading id from recarrega.
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());
            sCodigo.setType(String.class);
            Request.addProperty(sCodigo);
            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString());
            sLogin.setType(String.class);
            Request.addProperty(sLogin);
            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString());
            sSenha.setType(String.class);
            Request.addProperty(sSenha);
            PropertyInfo sId_cliente = new PropertyInfo();
            sId_cliente.setName("sId_cliente");
            sId_cliente.setValue(strings[3].toString());
            sId_cliente.setType(String.class);
            Request.addProperty(sId_cliente);
            PropertyInfo sMesano = new PropertyInfo();
            sMesano.setName("sMesano");
            sMesano.setValue(strings[4].toString());
            sMesano.setType(String.class);
            Request.addProperty(sMesano);
            PropertyInfo sModo = new PropertyInfo();
            sModo.setName("sModo");
            sModo.setValue(strings[5].toString());
            sModo.setType(String.class);
            Request.addProperty(sModo);
            PropertyInfo sId_leituraGas = new PropertyInfo();
            sId_leituraGas.setName("sId_leituraGas");
            sId_leituraGas.setValue(strings[6].toString());
            sId_leituraGas.setType(String.class);
            Request.addProperty(sId_leituraGas);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            ArrayList<Unidade> unidades = new ArrayList<>();
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                SoapPrimitive sResponse = (SoapPrimitive) envelope.getResponse();
                try {
                    JSONObject jsonObj = XML.toJSONObject(sResponse.toString());
                    // Same single-object versus array distinction as for water: one leituraGas
                    // element arrives as an object, several as an array.
                    if (jsonObj.getJSONObject("retorno").optJSONArray("leituraGas") == null){
                        JSONObject jsonObject = (JSONObject) jsonObj.getJSONObject("retorno").get("leituraGas");
                        Unidade unidade = new Unidade();
                        unidade.setId_apto(jsonObject.get("id_apto").toString());
                        unidade.setBloco(jsonObject.get("bloco").toString());
                        unidade.setApto(jsonObject.get("apto").toString());
                        unidade.setId_leitura(jsonObject.get("id_leituraGas").toString());
                        unidade.setLeitura(jsonObject.get("leitura").toString());
                        unidade.setTemFoto(jsonObject.get("temFoto").toString());
                        unidade.setDescricao( (jsonObject.get("bloco").toString() + " " + jsonObject.get("apto").toString()).trim() );
                        unidades.add(0,unidade);
                    }
                    else {
                        JSONArray arr = jsonObj.getJSONObject("retorno").getJSONArray("leituraGas");
                        for (int i = 0; i < arr.length(); i++) {
                            Unidade unidade = new Unidade();
                            unidade.setId_apto(arr.getJSONObject(i).get("id_apto").toString());
                            unidade.setBloco(arr.getJSONObject(i).get("bloco").toString());
                            unidade.setApto(arr.getJSONObject(i).get("apto").toString());
                            // The gas id goes into the shared id_leitura field, which
                            // onDataSelected later forwards under both extra names.
                            unidade.setId_leitura(arr.getJSONObject(i).get("id_leituraGas").toString());
                            unidade.setLeitura(arr.getJSONObject(i).get("leitura").toString());
                            unidade.setTemFoto(arr.getJSONObject(i).get("temFoto").toString());
                            unidade.setDescricao((arr.getJSONObject(i).get("bloco").toString() + " " + arr.getJSONObject(i).get("apto").toString()).trim());
                            unidades.add(i,unidade);
                        }
                    }
                } catch (Exception e) {
                    // malformed response: keep whatever was read so far
                }
            } catch (IOException e) {
                // Failures produce an empty list and therefore the "not found" toast in
                // onPostExecute.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return unidades;
        }
        @Override
        protected void onPostExecute(ArrayList<Unidade> unidadesLidas) {
            // Resets both lists before refilling, so a search made before the reload no longer
            // drives selection.
            unidades.clear();
            UnidadePesquisa.clear();
            if (unidadesLidas.size() > 0) {
                for (int i = 0; i < unidadesLidas.size(); i++) {
                    Unidade unidade = new Unidade();
                    unidade.setId_apto(unidadesLidas.get(i).getId_apto().toString());
                    unidade.setBloco(unidadesLidas.get(i).getBloco().toString());
                    unidade.setApto(unidadesLidas.get(i).getApto().toString());
                    unidade.setId_leitura(unidadesLidas.get(i).getId_leitura().toString());
                    unidade.setLeitura(unidadesLidas.get(i).getLeitura().toString());
                    unidade.setDescricao(unidadesLidas.get(i).getDescricao().toString());
                    unidade.setTemFoto(unidadesLidas.get(i).getTemFoto().toString());
                    unidades.add(unidade);
                }
                // Switches to the two-column grid and attaches a fresh adapter over the refilled
                // unit list.
                recyclerView.setLayoutManager(gridLayoutManager);
                adapter = new UnidadesLeituraListAdapter(MedicoesUnidadesActivity.this, MedicoesUnidadesActivity.this, unidades);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            }
            else {
                // Shown when the reply held no units or the request failed; the list stays empty.
                Toast.makeText(MedicoesUnidadesActivity.this, "Não foi possível localizar as leituras, verifique!."  , Toast.LENGTH_SHORT).show();
            }
            // Closes the shared progress dialog opened in onPreExecute.
            load.dismiss();
        }
    }
}
