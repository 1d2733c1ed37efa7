/*
 * Lists the buildings of the logged-in client for the current measurement type and opens the
 * month/year screen for the one tapped. Each onResume checks the session, then recarrega starts
 * Soap_EdificiosMedicao with the client code, login and password held in LoginActivity's static
 * fields. The task calls the SOAP service off the UI thread and turns the XML reply into Edificio
 * objects. onPostExecute copies them into edificios and attaches the adapter. The search box fills
 * EdificioPesquisa and swaps the adapter, and onDataSelected picks from whichever of the two lists
 * the adapter is showing.
 */
package br.com.midavan.prgmedicao.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Adapters.EdificiosListAdapter;
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Extras.Soap;
import br.com.midavan.prgmedicao.Model.Edificio;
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

public class MedicoesEdificiosActivity extends AppCompatActivity implements EdificiosListAdapter.OnDataSelected{

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Full list from the last load; the adapter shows it when no filter matches.
     */
    private ArrayList<Edificio> edificios = new ArrayList<Edificio>();
    /**
     * Matches of the current search text. While it is non-empty, the adapter shows this list, and
     * positions from onDataSelected refer to it.
     */
    private ArrayList<Edificio> EdificioPesquisa = new ArrayList<Edificio>();

    /**
     * Shown in onPreExecute and dismissed at the end of onPostExecute.
     */
    ProgressDialog load;
    private ProgressDialog progressDialog;
    private String sTipoMedicao;
    private String sId_cliente;
    private String sEdificio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicoes_edificios);

        // Forwarded unchanged as the "tipoMedicao" extra when a building is chosen.
        sTipoMedicao = LoginActivity.M_TipoMedicao;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        myToolbar.setTitle("Medição de " + LoginActivity.M_DescricaoTipoMedicao);
        myToolbar.setSubtitle("Selecione o edifício");

        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Type "1" keeps the morador_tema colour set above; any other type switches the bar to
        // laranja.
        if (LoginActivity.M_TipoMedicao.equals("1")) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.laranja));
        }

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_edificios_view);
        recyclerView.setHasFixedSize(true);

        // Created here but attached to the RecyclerView only in onPostExecute, when at least one
        // building was loaded.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    // Indica que o usuário está menu Seleionar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // App icon
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen through the overridden finish, so the slide-back
            // animation plays.
            finish();
        }

        // Reports every item as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_view, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.menusearch);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);

        searchView.setDrawingCacheBackgroundColor(Color.BLUE);
        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>Pesquisar...</font>"));
        searchView.setIconified(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Case-insensitive substring match on the name: the query "tor" matches "Torre A".
                // An empty query matches every name, so EdificioPesquisa becomes a copy of the
                // full list.
                EdificioPesquisa.clear();
                for(int i=0;i<edificios.size();i++){
                    if(edificios.get(i).getNome().toString().toUpperCase().contains(s.toUpperCase()))
                    {
                        EdificioPesquisa.add(edificios.get(i));
                    }
                }

                // With no match, the full list is shown and EdificioPesquisa stays empty, so
                // onDataSelected reads from edificios and the positions still line up.
                if(EdificioPesquisa.size()>0) {
                    adapter = new EdificiosListAdapter(MedicoesEdificiosActivity.this,MedicoesEdificiosActivity.this,EdificioPesquisa);
                }
                else
                {
                    adapter = new EdificiosListAdapter(MedicoesEdificiosActivity.this,MedicoesEdificiosActivity.this, edificios);
                }

                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onDataSelected(View v, int position) {
        Edificio edificio;
        // Must mirror the choice made in onQueryTextChange, or the position would index a list the
        // user is not seeing.
        if (EdificioPesquisa.size() > 0 ) {
            edificio = EdificioPesquisa.get(position);
        } else {
            edificio = edificios.get(position);
        }

        sId_cliente = edificio.getId_cliente().toString();
        // Codigo and nome are trimmed and joined by a hyphen: " 12 " and "Torre A " give "12-Torre
        // A".
        sEdificio   = edificio.getCodigo().trim()  + "-" + edificio.getNome().trim();

        Toast.makeText(this, "" + sEdificio.trim(), Toast.LENGTH_SHORT).show();
        // The next screen receives the type, the client id and the label built above as string
        // extras.
        Intent irMedicoesMesano = new Intent(MedicoesEdificiosActivity.this, MedicoesMesanoActivity.class);
        irMedicoesMesano.putExtra("tipoMedicao", sTipoMedicao);
        irMedicoesMesano.putExtra("id_cliente", sId_cliente);
        irMedicoesMesano.putExtra("edificio", sEdificio);
        startActivity(irMedicoesMesano);
        // Forward slide; finish plays the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Expects three parameters in the order code, login, password, as recarrega passes them. It
     * returns the buildings read, possibly none.
     */
    public class Soap_EdificiosMedicao extends AsyncTask<String, Void, ArrayList<Edificio>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesEdificiosActivity.this,
                    "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Edificio> doInBackground(String... params) {
            String METHOD_NAME = "appCarregaEdificios";

            // The namespace here must match the prefix of SOAP_ACTION below for the call to match
            // the service method.
            SoapObject request = new SoapObject("http://ws.medicao.example/app/WS", METHOD_NAME);
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(params[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(params[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(params[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            // SOAP 1.1 envelope with dotNet set, so the parameters are serialized in the form a
            // .NET service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE(Soap.URL);
            String resultado = null;
            // A local list that shadows the activity field, so the background thread never touches
            // the list bound to the adapter. The results reach the UI only through onPostExecute.
            ArrayList<Edificio> edificios = new ArrayList<Edificio>();

            try {
                String SOAP_ACTION = "http://ws.medicao.example/app/WS/" + METHOD_NAME;
                transporte.call(SOAP_ACTION, envelope);

                // The reply is one string holding XML, which XML.toJSONObject turns into nested
                // objects under "retorno".
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();
                resultado = resposta.toString();

                try
                {
                    JSONObject jsonObject = XML.toJSONObject(resultado);

                    // Um único edifício vem como objeto, vários como array
                    if (jsonObject.getJSONObject("retorno").optJSONArray("edificios") == null) {
                        // XML.toJSONObject gives a lone "edificios" element as an object rather
                        // than an array, so optJSONArray returns null for it. A missing field
                        // makes get throw, and the catch below keeps whatever was added before the
                        // failure.
                        JSONObject jsonEdificio = (JSONObject)jsonObject.getJSONObject("retorno").get("edificios");

                        Edificio edificio = new Edificio();
                        edificio.setId_cliente(jsonEdificio.get("id_cliente").toString());
                        edificio.setCodigo(jsonEdificio.get("codigo").toString());
                        edificio.setNome(jsonEdificio.get("nome").toString());
                        edificio.setEndereco(jsonEdificio.get("endereco").toString());
                        edificio.setCidade(jsonEdificio.get("cidade").toString());
                        edificio.setEstado(jsonEdificio.get("estado").toString());
                        edificio.setStatus(jsonEdificio.get("status").toString());
                        edificio.setQtd(jsonEdificio.get("qtd").toString());

                        // The list is still empty here, so index 0 just adds the single building.
                        edificios.add(0, edificio);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONObject("retorno").getJSONArray("edificios");

                        for (int i = 0; i < jsonArray.length(); i++){
                            Edificio edificio = new Edificio();
                            edificio.setId_cliente(jsonArray.getJSONObject(i).get("id_cliente").toString());
                            edificio.setCodigo(jsonArray.getJSONObject(i).get("codigo").toString());
                            edificio.setNome(jsonArray.getJSONObject(i).get("nome").toString());
                            edificio.setEndereco(jsonArray.getJSONObject(i).get("endereco").toString());
                            edificio.setCidade(jsonArray.getJSONObject(i).get("cidade").toString());
                            edificio.setEstado(jsonArray.getJSONObject(i).get("estado").toString());
                            edificio.setStatus(jsonArray.getJSONObject(i).get("status").toString());
                            edificio.setQtd(jsonArray.getJSONObject(i).get("qtd").toString());

                            // The list grows by one on each pass, so index i appends in the
                            // server's order.
                            edificios.add(i, edificio);
                        }
                    }
                } catch (Exception e) {
                    // Resposta inválida: devolve o que foi lido até aqui
                }


            } catch (IOException e) {
                // A transport or XML pull error leaves the list empty, which onPostExecute reports
                // with a toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return edificios;
        }

        @Override
        protected void onPostExecute(ArrayList<Edificio> array) {
            // Runs on the UI thread. Clearing both lists drops any earlier search, so the adapter
            // and onDataSelected both fall back to the full list.
            edificios.clear();
            EdificioPesquisa.clear();
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    Edificio meuEdificio = new Edificio();
                    meuEdificio.setId_cliente(array.get(i).getId_cliente().toString());
                    meuEdificio.setCodigo(array.get(i).getCodigo().toString());
                    meuEdificio.setNome(array.get(i).getNome().toString());
                    meuEdificio.setEndereco(array.get(i).getEndereco().toString());
                    meuEdificio.setCidade(array.get(i).getCidade().toString());
                    meuEdificio.setEstado(array.get(i).getEstado().toString());
                    meuEdificio.setStatus(array.get(i).getStatus().toString());
                    meuEdificio.setQtd(array.get(i).getQtd().toString());

                    edificios.add(meuEdificio);
                }
                // Attached only when results exist; an empty load leaves the RecyclerView's
                // adapter untouched.
                recyclerView.setLayoutManager(linearLayoutManager);

                adapter = new EdificiosListAdapter(MedicoesEdificiosActivity.this, MedicoesEdificiosActivity.this, edificios);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            } else {
                // Reached on a network error, a parse error before the first building, or an empty
                // reply.
                Toast.makeText(MedicoesEdificiosActivity.this, "Não foi possível localizar os edificios, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Dismissed on both branches, so the dialog never outlives the load.
            load.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Funcoes fun = new Funcoes();
        // The session is checked on every resume. A failure shows LoginActivity.sMensagemSession
        // and closes the screen before any request is sent.
        if (!fun.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reloads each time the screen returns to the foreground, including after coming back from
        // the month/year screen.
        recarrega();
    }

    public void MedicaoEdificios(View view){
    }

    public void recarrega() {
        Soap_EdificiosMedicao consultaEdificios = new Soap_EdificiosMedicao();
        // Credentials come from LoginActivity's static fields; the order must match params[0..2]
        // in doInBackground.
        consultaEdificios.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente
        );
    }


    @Override
    public void finish(){
        super.finish();
        // Plays the reverse of the slide used when opening the month/year screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
