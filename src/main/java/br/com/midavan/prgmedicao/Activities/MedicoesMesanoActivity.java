/*
 * Lists the months ("referências") that have water or gas readings for one client, and lets the
 * user open, create or delete a month through a SOAP web service. onResume checks the session and
 * calls recarrega, which starts either Soap_MesanoMedicaoAgua or Soap_MesanoMedicaoGas, chosen by
 * LoginActivity.M_TipoMedicao "1" or any other value. Each task sends seven string parameters,
 * turns the XML reply into JSON and fills the shared mesano list, which a new
 * MedicoesMesanoListAdapter then shows. A tap opens MedicoesUnidadesActivity for the month; a long
 * press deletes it, and the date picker dialog creates one. Both of those call the same task with
 * mode "1" or "2" and reload the list after a success.
 */
package br.com.midavan.prgmedicao.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Adapters.MedicoesMesanoListAdapter;
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Extras.Soap;
import br.com.midavan.prgmedicao.Interfaces.OnReturnInterface;
import br.com.midavan.prgmedicao.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.midavan.prgmedicao.Model.Mesano;
import br.com.midavan.prgmedicao.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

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
 * The activity is also registered as the adapter's OnDataSelected, RecyclerViewOnClickListenerHack
 * and OnReturnInterface, but taps and long presses on rows are handled by the
 * RecyclerTouchListener added in onCreate.
 */
public class MedicoesMesanoActivity extends AppCompatActivity implements MedicoesMesanoListAdapter.OnDataSelected, RecyclerViewOnClickListenerHack, OnReturnInterface {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared by the adapter and the touch handlers. A touched row's adapter position
     * is used directly as an index into this list, so the adapter must always be built on this
     * same instance. onPostExecute clears and refills it rather than replacing it.
     */
    private ArrayList<Mesano> mesano = new ArrayList<Mesano>();
    /**
     * Dialog opened by each SOAP task in onPreExecute and closed in onPostExecute; each new task
     * replaces the reference.
     */
    ProgressDialog load;
    /**
     * sModoInclusao is shared between threads: recarrega resets it to "0", doInBackground sets it
     * to "1" or "2" after a create or delete the server accepted, and onPostExecute reads it to
     * choose between listing and a success message.
     */
    private String sTipoMedicao, sEdificio, sId_cliente, sModo, sId_leituraAgua, sId_leituraGas, sMesano, sMesanoFormatado, sModoInclusao;
    private AlertDialog.Builder builder;
    /**
     * Thirteen slots are filled with "1" to "13", but the month picker only spans values 1 to 12.
     */
    private String[] numsMes = new String[13];
    /**
     * Years shown by the year picker, filled in criaDatePicker starting at 2017; the picker range
     * 1 to 39 uses only the first 39 entries.
     */
    private String[] numsAno = new String[40];
    /**
     * Zero-based month from Calendar.MONTH, so January is 0 and the month picker is set to mes +
     * 1.
     */
    private int mes;
    private int ano;
    /**
     * Separate from load; it is shown and dismissed around calls that start a task, while the task
     * keeps load up for the actual wait.
     */
    private ProgressDialog progressDialog;

    /**
     * Only reads the extras and builds the views; the first data load happens in onResume, which
     * the lifecycle runs right after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medicoes_mesano);
        Bundle extras = getIntent().getExtras();

        sTipoMedicao        = extras.getString("tipoMedicao");
        // The value taken from the extra on the line above is replaced, so the measurement type
        // always comes from LoginActivity.M_TipoMedicao.
        sTipoMedicao        = LoginActivity.M_TipoMedicao; //Usa o tipo de Medição definido na Activity Login
        sId_cliente         = extras.getString("id_cliente");
        sEdificio           = extras.getString("edificio");
        // Starting values; sMesano and the reading ids are overwritten when a row is touched or a
        // month is created.
        sMesano             = "000000";
        sModo               = "0";
        sId_leituraAgua     = "0";
        sId_leituraGas      = "0";

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Selecione a Referência");
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.morador_tema));

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_edificios_view);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Pega o mes e ano atual do aparelho
        Calendar calendario = Calendar.getInstance(TimeZone.getDefault());
        // mes and ano preselect the current month and year in the create dialog.
        mes = calendario.get(Calendar.MONTH);
        ano = calendario.get(Calendar.YEAR);

        //Trata o evento de clique na lista dos meses de referencias
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new MedicoesMesanoActivity.ClickListener() {
            // A single tap stores the row's data in the fields and opens the unit list for that
            // month with a slide animation.
            @Override
            public void onClick(View view, final int position) {
                // position comes from getChildAdapterPosition on the touched child view and
                // indexes the same list the adapter was built from.
                Mesano data = mesano.get(position);

                // Only the id matching the current measurement type is read, because each task
                // fills only the id field of its own type.
                if (LoginActivity.M_TipoMedicao.equals("1")){
                    sId_leituraAgua = data.getId_leituraAgua().toString();
                    } else {
                        sId_leituraGas = data.getId_leituraGas().toString();
                }

                sMesano       = data.getMesano().toString();
                Funcoes funcoes = new Funcoes();

                // sMesano is read as four year characters followed by two month characters. For a
                // row "201703", sMes is "03" and sAno is "2017", and the label becomes
                // RetornaReferencia's text for "03" followed by "/2017".
                String sMes     = sMesano.substring(4, 6);
                String sAno     = sMesano.substring(0, 4);
                sMes            = funcoes.RetornaReferencia(funcoes.StrZeroEsquerda(sMes,2));
                sMesanoFormatado= sMes + "/" +sAno;

                Toast.makeText(MedicoesMesanoActivity.this, "Selecionou o mês: "+ sMesanoFormatado, Toast.LENGTH_SHORT).show();
                // The extras carry the client, building and month of the selected row; modo is
                // fixed at "3" and both reading ids are passed as "0" rather than the row's ids.
                Intent intent1 = new Intent(MedicoesMesanoActivity.this, MedicoesUnidadesActivity.class);
                intent1.putExtra("tipoMedicao", sTipoMedicao);
                intent1.putExtra("id_cliente", sId_cliente);
                intent1.putExtra("edificio", sEdificio);
                intent1.putExtra("mesano", sMesano);
                intent1.putExtra("modo", "3");
                intent1.putExtra("id_leituraAgua", "0");
                intent1.putExtra("id_leituraGas", "0");
                intent1.putExtra("mesanoFormatado", sMesanoFormatado);
                startActivity(intent1);
                // Slide-in from the right; finish uses the mirrored animation when this screen
                // closes.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            // A long press fills the same fields as a tap, including sMesanoFormatado, which the
            // delete dialog needs for its message, and then asks for confirmation.
            @Override
            public void onLongClick(View view, int position) {
                Mesano data = mesano.get(position);

                if (LoginActivity.M_TipoMedicao.equals("1")){
                    sId_leituraAgua = data.getId_leituraAgua().toString();
                } else {
                    sId_leituraGas = data.getId_leituraGas().toString();
                }

                sMesano       = data.getMesano().toString();
                Funcoes funcoes = new Funcoes();

                String sMes     = sMesano.substring(4, 6);
                String sAno     = sMesano.substring(0, 4);
                sMes            = funcoes.RetornaReferencia(funcoes.StrZeroEsquerda(sMes,2));
                sMesanoFormatado= sMes + "/" + sAno;

                ExcluirReferencia(MedicoesMesanoActivity.this);
            }

        }));

    }

    /**
     * Confirms and then deletes the selected month by calling the task for the current type with
     * mode "2" and the id stored by the long press handler. The activity parameter is not used in
     * the body.
     */
    private void ExcluirReferencia(final MedicoesMesanoActivity activity) {

        android.support.v7.app.AlertDialog alerta;

        // Cria o gerador do AlertDialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Excluir");
        // sMesanoFormatado must already be set, which the long press handler does before calling
        // this method.
        builder.setMessage("Deseja excluir a ref.: " +sMesanoFormatado.trim()+ " ?");

        //define um botão como positivo
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // execute only starts the task and returns at once, so progressDialog is dismissed
                // almost right away; the task's own load dialog covers the network wait.
                progressDialog.show();

                try {
                    if (LoginActivity.M_TipoMedicao.equals("1")){
                        // Parameter order matches doInBackground: code, login, password, client
                        // id, month, mode, reading id.
                        new MedicoesMesanoActivity.Soap_MesanoMedicaoAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, "2", sId_leituraAgua);
                    } else {
                        new MedicoesMesanoActivity.Soap_MesanoMedicaoGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, "2", sId_leituraGas);
                    }
                } catch (Exception e) {

                }
                // Any exception thrown while starting the task is swallowed here, and the spinner
                // is closed either way.
                progressDialog.dismiss();
            }
            });

        //define um botão como negativo.
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        //cria o AlertDialog
        alerta = builder.create();
        alerta.show(); // apresenta a mensagem

    }

    /**
     * Returns true for every menu item, but only the toolbar home arrow does anything: it closes
     * the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Empty implementation required by MedicoesMesanoListAdapter.OnDataSelected.
     */
    @Override
    public void onDataSelected(View view, int position) {
    }

    /**
     * Entry point for creating a month; its (View) signature suits a layout onClick attribute.
     */
    public void CriarReferencia(View view){
        criaDatePicker();
    }

    /**
     * Builds a dialog with a month picker and a year picker preset to the current month and year.
     * On "Criar" it composes sMesano from the two choices and sends a create request with mode "1"
     * and reading id "0".
     */
    public void criaDatePicker() {
        //Layout de nosso AlertDialog
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_datepicker_dialog, null);

        final NumberPicker npMes = (NumberPicker) view.findViewById(R.id.npMes);
        final NumberPicker npAno = (NumberPicker) view.findViewById(R.id.npAno);

        // The arrays are refilled on every call with the same values, so opening the dialog again
        // is harmless.
        for (int i = 0; i < numsMes.length; i++) {
            numsMes[i] = Integer.toString(i + 1);
        }

        int indiceAno = 0;
        // Finds the index of the current year in the list that starts at 2017. If the current year
        // is not among the 40 entries, indiceAno stays 0 and the picker preselects 2017.
        for (int i = 0; i < numsAno.length; i++) {
            int anoProximo = i + 2017;
            if (anoProximo == ano) {
                indiceAno = i;
            }
            numsAno[i] = Integer.toString(anoProximo);
        }

        //Cria a Numberpicker
        npMes.setMinValue(1);
        npMes.setMaxValue(12);
        npMes.setWrapSelectorWheel(false);
        // Picker values 1 to 12 map to displayed labels numsMes[0] to numsMes[11], so value v
        // shows the text "v".
        npMes.setDisplayedValues(numsMes);
        npMes.setValue(mes+1);

        npAno.setMinValue(1);
        npAno.setMaxValue(39);
        npAno.setWrapSelectorWheel(false);
        npAno.setDisplayedValues(numsAno);
        // Picker values are one-based while numsAno is zero-based. With the current year three
        // above 2017, indiceAno is 3, the picker value is 4, and numsAno[3] is that year.
        npAno.setValue(indiceAno + 1);


        // Uses the framework AlertDialog.Builder, stored in the field, unlike the support-library
        // builders used for the delete dialogs.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione Mês e Ano");

        //Cria o botão criar
        builder.setPositiveButton("Criar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Converts the one-based picker value back to an array index. The month text is
                // passed through StrZeroEsquerda with width 2 before the year is placed in front
                // of it, giving the year-then-month layout that the tap handlers slice with
                // substring.
                String sMesLocalizado = numsMes[npMes.getValue()- 1];
                Funcoes funcoes = new Funcoes();
                sMesLocalizado  =funcoes.StrZeroEsquerda(sMesLocalizado, 2);

                String sAnoLocalizado = numsAno[npAno.getValue() - 1];
                sMesano          = sAnoLocalizado +sMesLocalizado;

                // The id for the current type is reset to "0" because a new month has no reading
                // yet. The task reports success through sModoInclusao = "1", and its onPostExecute
                // then reloads the list.
                if(LoginActivity.M_TipoMedicao.equals("1")){
                    sId_leituraAgua = "0";
                    new MedicoesMesanoActivity.Soap_MesanoMedicaoAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, "1", sId_leituraAgua);
                } else {
                    sId_leituraGas = "0";
                    new MedicoesMesanoActivity.Soap_MesanoMedicaoGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, "1", sId_leituraGas);
                }

            } //onClick positivo
        });

        // Cancel does nothing beyond the default dismissal of the dialog.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The inflated picker layout becomes the dialog's content; show builds and displays the
        // dialog from this builder.
        builder.setView(view); //Adiciona o LayoutInflater ao AlertDialog

        builder.create();
        builder.show();

    } //criaDatePicker


    /**
     * Gas variant of the request task; it mirrors Soap_MesanoMedicaoAgua except for the operation
     * name, the list element leituraGas and the id field id_leituraGas. It expects seven string
     * parameters in the order code, login, password, client id, month, mode, reading id.
     */
    public class Soap_MesanoMedicaoGas extends AsyncTask<String, Void, ArrayList<Mesano>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread when execute is called, so load is replaced before execute
            // returns to the caller.
            load = ProgressDialog.show(MedicoesMesanoActivity.this,"Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Runs off the UI thread. It builds a SOAP 1.1 request with seven named string properties,
         * sends it and parses the reply. It always returns a list, which is empty for create,
         * delete or any failure.
         */
        @Override
        protected ArrayList<Mesano> doInBackground(String... parameter) {

            // criando a chamada
            SoapObject request = new SoapObject("http://ws.medicao.example/app/WS", "appLeituraGas");

            //Definindo a Propriedade sCodigo Codigo
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(parameter[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(parameter[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(parameter[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            PropertyInfo sId_cliente = new PropertyInfo();
            sId_cliente.setName("sId_cliente");
            sId_cliente.setValue(parameter[3].toString());
            sId_cliente.setType(String.class);
            request.addProperty(sId_cliente);

            PropertyInfo sMesano = new PropertyInfo();
            sMesano.setName("sMesano");
            sMesano.setValue(parameter[4].toString());
            sMesano.setType(String.class);
            request.addProperty(sMesano);

            PropertyInfo sModo = new PropertyInfo();
            sModo.setName("sModo");
            sModo.setValue(parameter[5].toString());
            sModo.setType(String.class);
            request.addProperty(sModo);

            PropertyInfo sId_leituraGas = new PropertyInfo();
            sId_leituraGas.setName("sId_leituraGas");
            sId_leituraGas.setValue(parameter[6].toString());
            sId_leituraGas.setType(String.class);
            request.addProperty(sId_leituraGas);

            // cria o envelope soap (cabeçalho)
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet = true makes ksoap2 encode the request in the form .NET services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            // Inicia o objeto de transporte
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Soap.URL);
            // lista starts empty, so a network error, a parse failure or a reply without
            // leituraGas all return an empty list.
            String response = "";
            ArrayList<Mesano> lista = new ArrayList<Mesano>();

            try {
                // Chama o WebService
                androidHttpTransport.call("http://ws.medicao.example/app/WS/appLeituraGas", soapEnvelope);

                // Faz o parser da resposta do WebService
                response = ((SoapPrimitive) soapEnvelope.getResponse()).toString();

                // Only IOException and XmlPullParserException from the call are caught outside.
                // Other failures during the call or the cast, and all JSON errors inside this
                // block, are caught and ignored, which also yields an empty list.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = XML.toJSONObject(response);
                    // Mode "1" (create) or "2" (delete): only the erro field of retorno is
                    // checked. An empty erro records the mode in sModoInclusao; any other erro
                    // leaves it at "0", so onPostExecute shows the "no readings" toast.
                    if ((parameter[5].toString() == "1") || (parameter[5].toString() == "2")) {
                        if (jsonObject.getJSONObject("retorno").get("erro").toString().equals("")) {
                            sModoInclusao = parameter[5].toString();

                        }
                    } else {

                        // XML.toJSONObject turns repeated leituraGas elements into a JSONArray but
                        // a single element into a JSONObject, so optJSONArray returns null for a
                        // one-month reply and the object branch below handles it.
                        JSONArray jsonArray = jsonObject.getJSONObject("retorno").optJSONArray("leituraGas");
                        if (jsonArray == null) {
                            // Retorno com uma unica leitura vem como objeto
                            jsonObject = (JSONObject) jsonObject.getJSONObject("retorno").get("leituraGas");

                            Mesano mesano = new Mesano();
                            mesano.setId_leituraGas(jsonObject.get("id_leituraGas").toString());
                            mesano.setMesano(jsonObject.get("mesano").toString());
                            // Only the id and month are copied into each Mesano; the water id of
                            // these items stays unset.
                            lista.add(0, mesano);

                        } else {

                            //Vamos então buscar o Array de "leituraGas"
                            jsonArray = jsonObject.getJSONObject("retorno").getJSONArray("leituraGas");

                            // Items are added at index i, so the list keeps the server's order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Mesano mesano = new Mesano();
                                mesano.setId_leituraGas(jsonArray.getJSONObject(i).get("id_leituraGas").toString());
                                mesano.setMesano(jsonArray.getJSONObject(i).get("mesano").toString());
                                lista.add(i, mesano);
                            }
                        }
                    }
                } catch (Exception e){

                }

            } catch (IOException e) {
                // Transport and XML errors are only logged; the empty or partial list is still
                // returned.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return lista;         // retorna a lista da tarefa
        }


        /**
         * Runs on the UI thread. It clears the shared list and then either copies the rows in when
         * listing (sModoInclusao "0") or reacts to a create or delete. Either way it attaches a
         * new adapter to the list, which may be empty.
         */
        @Override
        protected void onPostExecute(ArrayList<Mesano> response) {

            // Clearing first means a create, a delete or an empty reply shows an empty list until
            // the reload that follows finishes.
            mesano.clear();

            // Rows are shown only when the reply had items and the task was a listing. A listing
            // with no items falls through to the default branch and its toast.
            if ((response.size() > 0) &&(sModoInclusao.equals("0"))) {
                for (int i = 0; i < response.size(); i++) {
                    Mesano mesano = new Mesano();
                    mesano.setId_leituraGas(response.get(i).getId_leituraGas().toString());
                    mesano.setMesano(response.get(i).getMesano().toString());

                    MedicoesMesanoActivity.this.mesano.add(mesano);
                }

            } else {
                // Example: after a create the server accepted, sModoInclusao is "1", so the toast
                // is shown and recarrega resets it to "0" and starts a listing request that
                // refills the list.
                switch (sModoInclusao.trim()) {
                    case "1":
                        load.dismiss();
                        Toast.makeText(MedicoesMesanoActivity.this, "Referência criada com sucesso.", Toast.LENGTH_SHORT).show();
                        // recarrega starts a new task, whose onPreExecute runs right away on this
                        // thread and assigns a new dialog to load.
                        recarrega();
                        break;

                    case "2":
                        load.dismiss();
                        Toast.makeText(MedicoesMesanoActivity.this, "Referência excluída com sucesso.", Toast.LENGTH_SHORT).show();
                        recarrega();
                        break;

                    // Reached for an empty listing, and for a create or delete whose erro was not
                    // empty, since sModoInclusao is then still "0".
                    default:
                        Toast.makeText(MedicoesMesanoActivity.this, "Não localizamos leituras de momento.", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            //Configura o recyclerview
            recyclerView.setLayoutManager(linearLayoutManager);
            // A new adapter is built on every completion, always around the same mesano instance.
            adapter = new MedicoesMesanoListAdapter(MedicoesMesanoActivity.this, MedicoesMesanoActivity.this, mesano);
            recyclerView.setAdapter(adapter);
            recyclerView.refreshDrawableState();
            // Closes whatever dialog load refers to at this point.
            load.dismiss();

        }

    }

    /**
     * Water variant of the request task, used when LoginActivity.M_TipoMedicao is "1"; its flow is
     * the same as Soap_MesanoMedicaoGas.
     */
    public class Soap_MesanoMedicaoAgua extends AsyncTask<String, Void, ArrayList<Mesano>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesMesanoActivity.this,"Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Same request layout as the gas task, but it calls appLeituraAgua and sends the seventh
         * parameter as sId_leituraAgua.
         */
        @Override
        protected ArrayList<Mesano> doInBackground(String... parameter) {

            // criando a chamada
            SoapObject request = new SoapObject("http://ws.medicao.example/app/WS", "appLeituraAgua");

            //Definindo a Propriedade sCodigo Codigo
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(parameter[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(parameter[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(parameter[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            PropertyInfo sId_cliente = new PropertyInfo();
            sId_cliente.setName("sId_cliente");
            sId_cliente.setValue(parameter[3].toString());
            sId_cliente.setType(String.class);
            request.addProperty(sId_cliente);

            PropertyInfo sMesano = new PropertyInfo();
            sMesano.setName("sMesano");
            sMesano.setValue(parameter[4].toString());
            sMesano.setType(String.class);
            request.addProperty(sMesano);

            PropertyInfo sModo = new PropertyInfo();
            sModo.setName("sModo");
            sModo.setValue(parameter[5].toString());
            sModo.setType(String.class);
            request.addProperty(sModo);

            PropertyInfo sId_leituraAgua = new PropertyInfo();
            sId_leituraAgua.setName("sId_leituraAgua");
            sId_leituraAgua.setValue(parameter[6].toString());
            sId_leituraAgua.setType(String.class);
            request.addProperty(sId_leituraAgua);

            // cria o envelope soap (cabeçalho)
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            // Inicia o objeto de transporte
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Soap.URL);
            String response = "";
            ArrayList<Mesano> lista = new ArrayList<Mesano>();

            try {
                // Chama o WebService
                androidHttpTransport.call("http://ws.medicao.example/app/WS/appLeituraAgua", soapEnvelope);

                // Faz o parser da resposta do WebService
                response = ((SoapPrimitive) soapEnvelope.getResponse()).toString();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = XML.toJSONObject(response);

                    // Create and delete replies are only checked for an empty erro; a listing
                    // reply is read from leituraAgua below.
                    if ((parameter[5].toString() == "1") || (parameter[5].toString() == "2")) {
                        if (jsonObject.getJSONObject("retorno").get("erro").toString().equals("")) {
                            sModoInclusao = parameter[5].toString();
                        }

                    } else {

                        // As in the gas task, a single leituraAgua element comes back as an object
                        // rather than an array, and optJSONArray returns null for it.
                        JSONArray jsonArray = jsonObject.getJSONObject("retorno").optJSONArray("leituraAgua");
                        if (jsonArray == null) {
                            // Retorno com uma unica leitura vem como objeto
                            jsonObject = (JSONObject) jsonObject.getJSONObject("retorno").get("leituraAgua");

                            Mesano mesano = new Mesano();
                            mesano.setId_leituraAgua(jsonObject.get("id_leituraAgua").toString());
                            mesano.setMesano(jsonObject.get("mesano").toString());
                            lista.add(0, mesano);

                        } else {

                            //Vamos então buscar o Array de "leituraAgua"
                            jsonArray = jsonObject.getJSONObject("retorno").getJSONArray("leituraAgua");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                Mesano mesano = new Mesano();
                                mesano.setId_leituraAgua(jsonArray.getJSONObject(i).get("id_leituraAgua").toString());
                                mesano.setMesano(jsonArray.getJSONObject(i).get("mesano").toString());
                                lista.add(i, mesano);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return lista;         // retorna a lista da tarefa
        }


        /**
         * Same flow as the gas onPostExecute, but only id_leituraAgua is copied into the displayed
         * items.
         */
        @Override
        protected void onPostExecute(ArrayList<Mesano> response) {

            mesano.clear();

            // The list is rebuilt only for a non-empty listing; the other cases go to the mode
            // switch below.
            if ((response.size() > 0) &&(sModoInclusao.equals("0"))) {
                for (int i = 0; i < response.size(); i++) {
                    Mesano mesano = new Mesano();
                    mesano.setId_leituraAgua(response.get(i).getId_leituraAgua().toString());
                    mesano.setMesano(response.get(i).getMesano().toString());

                    MedicoesMesanoActivity.this.mesano.add(mesano);
                }


            } else {
                // "1" and "2" confirm a create or delete and reload the list; any other value
                // means nothing was found or the server reported an error.
                switch (sModoInclusao.trim()) {
                    case "1":
                        load.dismiss();
                        Toast.makeText(MedicoesMesanoActivity.this, "Referência criada com sucesso.", Toast.LENGTH_SHORT).show();
                        recarrega();
                        break;

                    case "2":
                        load.dismiss();
                        Toast.makeText(MedicoesMesanoActivity.this, "Referência excluída com sucesso.", Toast.LENGTH_SHORT).show();
                        recarrega();
                        break;

                    default:
                        Toast.makeText(MedicoesMesanoActivity.this, "Não localizamos leituras de momento.", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            //Configura o recyclerview
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter is rebuilt around the cleared or refilled list, as in the gas task.
            adapter = new MedicoesMesanoListAdapter(MedicoesMesanoActivity.this, MedicoesMesanoActivity.this, mesano);
            recyclerView.setAdapter(adapter);
            recyclerView.refreshDrawableState();
            load.dismiss();

        }

    }

    /**
     * Callback used by RecyclerTouchListener to report a tap or a long press together with the
     * row's adapter position.
     */
    public static interface ClickListener {

        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }


    /**
     * Runs on first display and on every return to this screen, for example back from
     * MedicoesUnidadesActivity, so the list is always fetched again.
     */
    @Override
    public void onResume(){
        super.onResume();
        Funcoes funcoes = new Funcoes();
        // If Funcoes.Session returns false, the session message from LoginActivity is shown and
        // the screen closes without loading.
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" +LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The reload also makes changes done on other screens visible here.
        recarrega();
    }

    /**
     * Resets both mode fields to "0" and requests the month list for the current type with an
     * empty month, mode "0" and the last stored reading id. It must reset sModoInclusao before the
     * task runs, because onPostExecute reads that field to decide between listing and a
     * confirmation.
     */
    public void recarrega() {
        sModo            = "0";
        sModoInclusao    = "0";

        // The same type check as the tap handlers, so the task fills exactly the id field the
        // click code reads.
        if (LoginActivity.M_TipoMedicao.equals("1")) {
            new MedicoesMesanoActivity.Soap_MesanoMedicaoAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, "", sModo, sId_leituraAgua);
        } else {
            new MedicoesMesanoActivity.Soap_MesanoMedicaoGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, "", sModo, sId_leituraGas);
        }
        // Only closes progressDialog if it is showing; the task shows its own load dialog.
        progressDialog.dismiss();
    }

    /**
     * Every exit path (home arrow, session failure, back) runs through here and gets the reverse
     * of the slide used when opening the unit list.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Empty implementation of RecyclerViewOnClickListenerHack; taps are handled by
     * RecyclerTouchListener.
     */
    @Override
    public void onClickListenerRecycler(View view, int position) {

    }


    /**
     * Empty implementations of OnReturnInterface; this screen uses its own AsyncTasks for network
     * calls instead.
     */
    @Override
    public void onReturnGet(String result, int requestCode) {

    }

    @Override
    public void onReturnPost(String result, int requestCode) {

    }

    /**
     * Long click callback of RecyclerViewOnClickListenerHack; it shows a support-library
     * confirmation dialog, and "Não" only closes it.
     */
    @Override
    public void onLongClickListener(View view, int position) {

        android.support.v7.app.AlertDialog alerta;

        // Cria o gerador do AlertDialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Excluir Item");
        builder.setMessage("Deseja excluir o item: ?");

        //define um botão como positivo
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // The spinner is shown and dismissed immediately, because no work runs between the
                // two calls.
                progressDialog.show();
                progressDialog.dismiss();
            }
        });

        //define um botão como negativo.
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        //cria o AlertDialog
        alerta = builder.create();
        alerta.show(); // apresenta a mensagem

    }

    @Override
    public void onTouchClickListener(View view, MotionEvent event) {

    }


    /**
     * Turns raw touch events on the RecyclerView into tap and long press calls on a ClickListener
     * by finding the child view under the touch point.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // The detector sees only events passed to it from onInterceptTouchEvent; long presses
            // come from its own timer and call back through onLongPress.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the
                    // finger-up event that ends a tap, and that is what triggers onClick.
                    return true;
                }

                // Looks up the row under the press point itself, because the detector callback
                // does not receive the child view.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    // A press on empty space between or below rows gives a null child and is
                    // ignored.
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        /**
         * Each event goes to the gesture detector only when a row is under the touch point and a
         * listener is set, because the check short-circuits before onTouchEvent. The row's adapter
         * position is then passed on.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and child views still receive
            // the touch events.
            return false;
        }

        /**
         * Empty because events are never intercepted, so RecyclerView does not route them here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
