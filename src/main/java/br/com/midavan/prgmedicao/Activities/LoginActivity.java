/*
 * Entrar copies the typed fields and the water-or-gas choice into the static fields and starts
 * Soap_Login, which calls the Soap.METHOD_MENU operation off the main thread. The reply string
 * holds XML, read as JSON under "retorno": either an error text or the resident, building, syndic
 * flag and menus. onPostExecute then toasts sErro, or stores the syndic flag, registers a session
 * and opens MenuActivity with the results as extras. The private result fields pass from the
 * background thread to onPostExecute.
 */
package br.com.midavan.prgmedicao.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Extras.Soap;
import br.com.midavan.prgmedicao.Model.Menu;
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
 * Logs the reader in through appCarregaMenu and keeps, in static fields, the credentials, the
 * profile and the measurement type (water "1" or gas "2") that every other screen reads.
 */
public class LoginActivity extends AppCompatActivity {

    public static String codigoCliente = "";
    public static String loginCliente = "";
    public static String senhaCliente = "";
    public static boolean M_sindico = false;
    /**
     * Overwritten on every Entrar call, before the request is sent, so it holds the last choice
     * even when that login fails.
     */
    public static String M_TipoMedicao = "1";
    public static String M_DescricaoTipoMedicao = "Água";
    public static String sMensagemSession = "Sessão expirada, faça o login novamente.";
    /**
     * Session length in minutes; the tests expect a session registered TempoSessao + 5 minutes ago
     * to be refused.
     */
    public static long TempoSessao = 30; // minutos
    public static String tokenOMP = "";

    ProgressDialog load;
    private EditText edtCodigo, edtLogin, edtSenha;
    private RadioButton rbGas;
    /**
     * Filled by doInBackground and read by onPostExecute; sErro starts as the connection message
     * on each attempt and is replaced only by an error sent by the service.
     */
    private String sNomeMorador, sNomeEdificio, sErro;
    /**
     * Copied into M_sindico only after a successful login, so a failed attempt leaves the previous
     * value.
     */
    private boolean bSindico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtCodigo = (EditText) findViewById(R.id.edtCodigo);
        edtLogin = (EditText) findViewById(R.id.edtLogin);
        edtSenha = (EditText) findViewById(R.id.edtSenha);
        rbGas = (RadioButton) findViewById(R.id.rbGas);
    }

    public void Entrar(View view) {
        // Code and login are trimmed but the password is sent exactly as typed, spaces included.
        codigoCliente = edtCodigo.getText().toString().trim();
        loginCliente = edtLogin.getText().toString().trim();
        senhaCliente = edtSenha.getText().toString();

        if (rbGas.isChecked()) {
            M_TipoMedicao = "2";
            M_DescricaoTipoMedicao = "Gás";
        } else {
            M_TipoMedicao = "1";
            M_DescricaoTipoMedicao = "Água";
        }

        // The argument order must match the names array in doInBackground: code, login, password.
        new Soap_Login().execute(codigoCliente, loginCliente, senhaCliente);
    }

    public class Soap_Login extends AsyncTask<String, Void, ArrayList<Menu>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(LoginActivity.this, "Por favor Aguarde ...", "Entrando...");
        }

        @Override
        protected ArrayList<Menu> doInBackground(String... params) {
            SoapObject request = new SoapObject(Soap.NAMESPACE, Soap.METHOD_MENU);
            String[] nomes = {"sCodigo", "sLogin", "sSenha"};
            for (int i = 0; i < nomes.length; i++) {
                PropertyInfo propriedade = new PropertyInfo();
                propriedade.setName(nomes[i]);
                propriedade.setValue(params[i]);
                propriedade.setType(String.class);
                request.addProperty(propriedade);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE(Soap.URL);
            // Set before the call so every failure path below that does not set its own text ends
            // with this message.
            sErro = "Não foi possível conectar ao servidor, tente novamente.";

            try {
                transporte.call(Soap.SOAP_ACTION_MENU, envelope);
                String resultado = ((SoapPrimitive) envelope.getResponse()).toString();
                JSONObject retorno = XML.toJSONObject(resultado).getJSONObject("retorno");

                // optString gives "" for a missing or empty erro, so only a non-empty error text
                // counts as a refusal, e.g. "Usuário ou senha inválidos." in the tests.
                if (!retorno.optString("erro").equals("")) {
                    sErro = retorno.optString("erro");
                    return null;
                }

                sNomeMorador = retorno.get("nomeMorador").toString();
                sNomeEdificio = retorno.get("nomeEdificio").toString();
                // Only the exact text "1" marks a syndic; any other value, including "0" or "", is
                // false.
                bSindico = retorno.get("sindico").toString().equals("1");

                // Um único menu vem como objeto, vários como array
                JSONArray jsonArray = retorno.optJSONArray("menus");
                if (jsonArray == null) {
                    // If "menus" is absent altogether, getJSONObject throws and the generic catch
                    // returns null with the connection message.
                    jsonArray = new JSONArray().put(retorno.getJSONObject("menus"));
                }

                ArrayList<Menu> menus = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // toString turns whatever the XML conversion produced, text or number, into
                    // the string id and title Menu takes.
                    menus.add(new Menu(jsonArray.getJSONObject(i).get("menu_id_menu").toString(),
                            jsonArray.getJSONObject(i).get("menu_titulo").toString()));
                }
                return menus;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Resposta inválida
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Menu> menus) {
            load.dismiss();

            if (menus == null) {
                Toast.makeText(LoginActivity.this, sErro, Toast.LENGTH_SHORT).show();
                return;
            }

            M_sindico = bSindico;
            // true registers a new session, so the screens opened next pass their session check.
            new Funcoes().Session(getApplicationContext(), true);

            Intent irMenu = new Intent(LoginActivity.this, MenuActivity.class);
            irMenu.putExtra("nomeMorador", sNomeMorador);
            irMenu.putExtra("nomeEdificio", sNomeEdificio);
            // The ArrayList goes in as a Serializable extra, which requires Menu to be
            // serializable too.
            irMenu.putExtra("Menus", menus);
            startActivity(irMenu);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
