/*
 * Shows and saves a water meter reading for one unit, month and client through a SOAP service,
 * with an optional photo of the meter. onCreate reads the values passed in the Intent, fills the
 * reading field and starts Soap_CarregaImagem, which fetches the stored record and shows its
 * image. The gallery and camera buttons set the GALERIA_IMAGENS and TIRAR_FOTO fields before
 * launching. onActivityResult uses those fields to decode, rotate, JPEG-compress and Base64-encode
 * the picture into sImagemString. GravaLeitura then runs Soap_Medicao with the reading and that
 * string, and the screen closes once the service confirms the save.
 */
package br.com.midavan.prgmedicao.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Adapters.UnidadesLeituraListAdapter;
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Extras.Soap;
import br.com.midavan.prgmedicao.Model.Unidade;
import br.com.midavan.prgmedicao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class MedicoesLeituraActivity extends AppCompatActivity implements UnidadesLeituraListAdapter.OnDataSelected {

    /**
     * Progress dialog shared by both SOAP tasks; each task's onPostExecute dismisses whichever
     * dialog this field holds at that moment.
     */
    ProgressDialog load;
    /**
     * Reading as text: first the value passed in the Intent, then whatever GravaLeitura last read
     * from the field, with commas turned into dots.
     */
    private String sLeitura;

    private ImageView imagem;
    private Uri uri;
    /**
     * Mode value sent when saving, fixed in onCreate; loading the image sends a different mode
     * value.
     */
    private String sModo;
    private String sMesano;
    private String sId_cliente;
    private String sTipoMedicao;
    private String sMesanoFormatado;
    private String sId_leituraAgua;
    private String sId_apto;
    private String sDescricao;
    private String sEdificio;

    NumberPicker n1;
    NumberPicker n2;
    NumberPicker n3;
    NumberPicker n4;
    NumberPicker n5;
    NumberPicker n6;
    NumberPicker n7;
    NumberPicker n8;
    NumberPicker n9;
    NumberPicker n10;

    EditText edtRelogioLeitura;

    private ArrayList<Unidade> unidades = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String[] numeros = new String[10];

    /**
     * Request code passed with the camera permission request made in onCreate.
     */
    private int PERMISSAO_REQUEST = 1;
    /**
     * Both fields start at 0, and the two picker buttons set them to 1/0 or 0/1. They serve both
     * as the request code and as the switch that onActivityResult reads.
     */
    private int GALERIA_IMAGENS = 0;
    private int TIRAR_FOTO = 0;
    /**
     * Base64 JPEG of the picked or captured picture, empty until one is chosen; sent as the image
     * on every save.
     */
    private String sImagemString;
    private int qualidade;
    private int largura;

    private double w;
    private double h;
    private ProgressDialog progressDialog;
    private String fotoDocumento;
    private byte[] imagemData;
    /**
     * File URI the camera writes into. It is kept in the instance state because grabImage reads it
     * after the camera returns.
     */
    private Uri photoURI;

    ImageView ic_logo_omp_menu;

    TextView tvSubtitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicoes_leitura);
        // Restores the picker state after recreation; this runs before the pending result reaches
        // onActivityResult.
        if (savedInstanceState != null) {
            GALERIA_IMAGENS = savedInstanceState.getInt("GALERIA_IMAGENS");
            TIRAR_FOTO = savedInstanceState.getInt("TIRAR_FOTO");
            photoURI = savedInstanceState.getParcelable("photoURI");
        }

        Bundle extras = getIntent().getExtras();
        sModo = "11";

        sTipoMedicao = extras.getString("tipoMedicao");
        sMesanoFormatado = extras.getString("mesanoFormatado");
        sDescricao = extras.getString("descricao");
        sId_cliente = extras.getString("id_cliente");
        sMesano = extras.getString("mesano");
        sId_leituraAgua = extras.getString("id_leituraAgua");
        sId_apto = extras.getString("id_apto");
        sLeitura = extras.getString("leitura");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Relógio de Água");
        toolbar.setSubtitle(sMesanoFormatado + " - " + "Unid. " + sDescricao.trim());
        toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imagem = (ImageView) findViewById(R.id.ivImagem);

        // Asks for the camera only when no rationale is due; otherwise nothing is asked here, and
        // TirarFoto checks the grant again before each use.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                ActivityCompat.requestPermissions(this, new String [] {Manifest.permission.CAMERA}, PERMISSAO_REQUEST);
            }
        }

        largura = 800;
        qualidade = 70;

        sImagemString = "";

        edtRelogioLeitura = (EditText) findViewById(R.id.edtRelogioLeitura);

        // A stored reading of zero or less leaves the field empty. Otherwise commas are read and
        // shown as dots.
        if(Double.valueOf(sLeitura.replace(",",".")) > 0){
            edtRelogioLeitura.setText(sLeitura.trim().replace(",","."));
        }

        // Argument order must match the indexes Soap_CarregaImagem reads: code, login,
        // credentials, client id, mode, reading id.
        new Soap_CarregaImagem().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_cliente,"12",sId_leituraAgua);

    }

    // Keeps which picker was launched, and the camera's output file, so the result is still
    // recognised if the screen is recreated while the camera or gallery is in front.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("GALERIA_IMAGENS", GALERIA_IMAGENS);
        outState.putInt("TIRAR_FOTO", TIRAR_FOTO);
        outState.putParcelable("photoURI", photoURI);
    }

    /**
     * Returns true for every item, so no menu item reaches the superclass; Up closes through the
     * overridden finish and its slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:break;

        }
        return true;
    }

    public void MedicaoEdificios(View view){

    }

    /**
     * Saves the typed reading, sending "3,5" as "3.5" and an empty field as "0.00". The image sent
     * is sImagemString, which stays empty unless a picture was chosen on this screen.
     */
    public void GravaLeitura(View view){

        sLeitura = edtRelogioLeitura.getText().toString().replace(",",".");

        if(sLeitura.equals("")){
            sLeitura = "0.00";
        }

        // Ten arguments in the order Soap_Medicao reads by index; any shift would send values
        // under the wrong property names.
        new Soap_Medicao().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_cliente,sMesano,sModo,sId_leituraAgua,sId_apto,sLeitura,sImagemString);

    }

    @Override
    public void onDataSelected(View view, int position) {

        // Looks up the tapped row by position in unidades and toasts its block and apartment.
        Unidade unidade = unidades.get(position);

        String sBloco = unidade.getBloco().toString();
        String sApto = unidade.getApto().toString();
        unidade.getLeitura().toString();

        Toast.makeText(this, sBloco.trim() + " " + sApto.trim(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Sends a reading and image in the background. It returns "OK" only on a confirmed save, and
     * an empty string in every other handled case.
     */
    public class Soap_Medicao extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesLeituraActivity.this,
                    "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String str = "";
            final String METHOD_NAME = "appLeituraAgua";
            final String TARGET_NAMESPACE = "http://www.condominio.example/app/WS";
            final String SOAP_ACTION = "http://www.condominio.example/app/WS/"+METHOD_NAME;
            final String URL = Soap.URL;

            String sCodigo = strings[0].toString();

            String sLogin = strings[1].toString();

            String sSenha = strings[2].toString();

            String sId_cliente = strings[3].toString();

            String smesano = strings[4].toString();

            String sModo = strings[5].toString();

            String sId_leituraAgua = strings[6].toString();

            String sId_apto = strings[7].toString();

            String sLeitura = strings[8].toString();

            String sImagem = strings[9].toString();

            // Each property name must match a parameter of the remote operation; the ten are added
            // in a fixed order.
            SoapObject Request = new SoapObject(TARGET_NAMESPACE,METHOD_NAME);

            PropertyInfo propCodigo = new PropertyInfo();
            propCodigo.setName("sCodigo");
            propCodigo.setValue(sCodigo);
            propCodigo.setType(String.class);
            Request.addProperty(propCodigo);

            PropertyInfo propLogin = new PropertyInfo();
            propLogin.setName("sLogin");
            propLogin.setValue(sLogin);
            propLogin.setType(String.class);
            Request.addProperty(propLogin);

            PropertyInfo propSenha = new PropertyInfo();
            propSenha.setName("sSenha");
            propSenha.setValue(sSenha);
            propSenha.setType(String.class);
            Request.addProperty(propSenha);

            PropertyInfo propId_cliente = new PropertyInfo();
            propId_cliente.setName("sId_cliente");
            propId_cliente.setValue(sId_cliente);
            propId_cliente.setType(String.class);
            Request.addProperty(propId_cliente);

            PropertyInfo propMesano = new PropertyInfo();
            propMesano.setName("sMesano");
            propMesano.setValue(smesano);
            propMesano.setType(String.class);
            Request.addProperty(propMesano);

            PropertyInfo propModo = new PropertyInfo();
            propModo.setName("sModo");
            propModo.setValue(sModo);
            propModo.setType(String.class);
            Request.addProperty(propModo);

            PropertyInfo propId_leituraAgua = new PropertyInfo();
            propId_leituraAgua.setName("sId_leituraAgua");
            propId_leituraAgua.setValue(sId_leituraAgua);
            propId_leituraAgua.setType(String.class);
            Request.addProperty(propId_leituraAgua);

            PropertyInfo propId_apto = new PropertyInfo();
            propId_apto.setName("sId_apto");
            propId_apto.setValue(sId_apto);
            propId_apto.setType(String.class);
            Request.addProperty(propId_apto);

            PropertyInfo propLeitura = new PropertyInfo();
            propLeitura.setName("sLeitura");
            propLeitura.setValue(sLeitura);
            propLeitura.setType(String.class);
            Request.addProperty(propLeitura);

            PropertyInfo propImagem = new PropertyInfo();
            propImagem.setName("sImagem");
            propImagem.setValue(sImagem);
            propImagem.setType(String.class);
            Request.addProperty(propImagem);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 serializes the request in the style that .NET web services
            // expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transportSE = new HttpTransportSE(URL);

            try {
                transportSE.call(SOAP_ACTION, soapEnvelope);

                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

                str = response.toString();

                try {

                    // The service answers with one string holding an XML document, which org.json
                    // converts into nested JSONObjects under "retorno".
                    JSONObject xmlJSONObj = XML.toJSONObject(str);

                    // Success requires that "retorno" holds no leituraAgua array and that its
                    // id_leituraAgua value is non-empty. XML.toJSONObject turns numeric text into
                    // numbers, so String.valueOf gives e.g. "57", while an empty element gives "".
                    // A missing element makes get throw, and the catch turns that into a failure.
                    if(xmlJSONObj.getJSONObject("retorno").optJSONArray("leituraAgua") == null){

                        String valorverificarstring = String.valueOf(xmlJSONObj.getJSONObject("retorno").get("id_leituraAgua"));

                        if(!valorverificarstring.equals("")){

                            str = "OK";

                        }else{

                            str = "";

                        }

                    }else{

                        str = "";

                    }

                } catch (Exception e) {
                    str = "";
                }

            } catch ( IOException e ) {
                // A network or XML parse failure leaves str empty, so onPostExecute shows the
                // retry toast.
                e.printStackTrace();
            } catch ( XmlPullParserException e ) {
                e.printStackTrace();
            }

            return str;
        }

        @Override
        protected void onPostExecute(String str) {

            // On success the screen closes; otherwise it stays open with the typed values so the
            // user can save again.
            if(str.equals("OK")){
                finish();
            }else{
                Toast.makeText(MedicoesLeituraActivity.this, "Não foi possível incluir a leitura, tente novamente!.", Toast.LENGTH_SHORT).show();

            }

            load.dismiss();
        }

    }

    /**
     * Fetches the stored record for the reading id and decodes its Base64 image. It returns null
     * when there is no image or the call fails, which leaves the ImageView as it was.
     */
    public class Soap_CarregaImagem extends AsyncTask<String,Void,Bitmap>{

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesLeituraActivity.this,
                    "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            final String METHOD_NAME = "appLeituraAgua";
            final String TARGET_NAMESPACE = "http://www.condominio.example/app/WS";
            final String SOAP_ACTION = "http://www.condominio.example/app/WS/"+METHOD_NAME;
            final String URL = Soap.URL;

            String sCodigo = strings[0].toString();

            String sLogin = strings[1].toString();

            String sSenha = strings[2].toString();

            String sId_cliente = strings[3].toString();

            String sModo = strings[4].toString();

            String sId_leituraAgua = strings[5].toString();

            String str = "";

            SoapObject Request = new SoapObject(TARGET_NAMESPACE,METHOD_NAME);

            PropertyInfo propCodigo = new PropertyInfo();
            propCodigo.setName("sCodigo");
            propCodigo.setValue(sCodigo);
            propCodigo.setType(String.class);
            Request.addProperty(propCodigo);

            PropertyInfo propLogin = new PropertyInfo();
            propLogin.setName("sLogin");
            propLogin.setValue(sLogin);
            propLogin.setType(String.class);
            Request.addProperty(propLogin);

            PropertyInfo propSenha = new PropertyInfo();
            propSenha.setName("sSenha");
            propSenha.setValue(sSenha);
            propSenha.setType(String.class);
            Request.addProperty(propSenha);

            PropertyInfo propId_cliente = new PropertyInfo();
            propId_cliente.setName("sId_cliente");
            propId_cliente.setValue(sId_cliente);
            propId_cliente.setType(String.class);
            Request.addProperty(propId_cliente);

            PropertyInfo propModo = new PropertyInfo();
            propModo.setName("sModo");
            propModo.setValue(sModo);
            propModo.setType(String.class);
            Request.addProperty(propModo);

            PropertyInfo propId_leituraAgua = new PropertyInfo();
            propId_leituraAgua.setName("sId_leituraAgua");
            propId_leituraAgua.setValue(sId_leituraAgua);
            propId_leituraAgua.setType(String.class);
            Request.addProperty(propId_leituraAgua);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transportSE = new HttpTransportSE(URL);

            Bitmap bitmap = null;

            try {
                transportSE.call(SOAP_ACTION, soapEnvelope);

                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

                str = response.toString();

                try {

                    JSONObject xmlJSONObj = XML.toJSONObject(str);

                    // um único registro vem como objeto, vários vêm como array
                    if(xmlJSONObj.getJSONObject("retorno").optJSONArray("leituraAgua") == null){

                        String imagemString = ((JSONObject) xmlJSONObj.getJSONObject("retorno").get("leituraAgua")).get("imagem").toString();

                        if(!imagemString.equals("")){
                            // Base64 text that fails to decode throws, and the outer catch keeps
                            // whatever bitmap was set before; bytes that are not an image make
                            // decodeByteArray return null.
                            byte[] imagemBytes = Base64.decode(imagemString, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(imagemBytes, 0, imagemBytes.length);
                        }

                    }else{

                        JSONArray jsonArray = xmlJSONObj.getJSONObject("retorno").getJSONArray("leituraAgua");

                        // Each record with a non-empty image overwrites bitmap, so the last one
                        // wins: with images in the first and third of three records, the third is
                        // shown.
                        for(int cnt = 0; cnt < jsonArray.length(); cnt++) {

                            String imagemString = jsonArray.getJSONObject(cnt).get("imagem").toString();

                            if(!imagemString.equals("")){
                                byte[] imagemBytes = Base64.decode(imagemString, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(imagemBytes, 0, imagemBytes.length);
                            }

                        }

                    }

                } catch (Exception e) {
                    str = "";
                }

            } catch ( IOException e ) {
                e.printStackTrace();
            } catch ( XmlPullParserException e ) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if(bitmap != null){
                imagem.setImageBitmap(bitmap);
            }

            load.dismiss();
        }

    }

    /**
     * Repeats the save with the current fields without re-reading the text box, so it sends
     * sLeitura as GravaLeitura or onCreate last set it.
     */
    public void recarrega(){

        new Soap_Medicao().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_cliente,sMesano,sModo,sId_leituraAgua,sId_apto,sLeitura,sImagemString);

    }

    /**
     * Helpers for fixed-pattern input masks in which '#' marks a slot for a typed character and
     * every other mask character is a literal.
     */
    public abstract static class Mask {

        /**
         * Strips only dots, dashes, slashes and parentheses, so "(11) 9876-5432" becomes "11
         * 98765432" with the space kept.
         */
        public static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "")
                    .replaceAll("[/]", "").replaceAll("[(]", "")
                    .replaceAll("[)]", "");
        }

        /**
         * Returns a watcher that rebuilds ediTxt's text from its unmasked characters on each
         * change and then moves the cursor to the end.
         */
        public static TextWatcher insert(final String mask,
                                         final EditText ediTxt) {
            return new TextWatcher() {

                boolean isUpdating;
                String old = "";

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    String str = Mask.unmask(s.toString());
                    String maskCurrent = "";

                    // Skips the callback caused by the setText below and records the unmasked text
                    // as the baseline for the next edit; without it, each rebuild would trigger
                    // another.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    // Literals are inserted only while the text grows; when deleting, a literal
                    // slot takes the next character, so separators drop out. With mask "##.###",
                    // going from "12" to "123" gives "12.3", while deleting from "12.345" gives
                    // "1234". The loop ends when str runs out, through the charAt exception.
                    for (char m : mask.toCharArray()) {
                        if (m != '#' && str.length() > old.length()) {
                            maskCurrent += m;
                            continue;
                        }
                        try {
                            maskCurrent += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }

                    isUpdating = true;

                    ediTxt.setText(maskCurrent);
                    ediTxt.setSelection(maskCurrent.length());
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            };
        }
    }

    @Override
    public void onResume(){
        // Runs on every return to the screen, including after the camera or gallery. It closes the
        // screen with the session message when Funcoes.Session reports false.
        super.onResume();

        Funcoes funcoes = new Funcoes();

        if(!funcoes.Session(getApplicationContext(),false)){
            Toast.makeText(MedicoesLeituraActivity.this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish() {

        // Every close path, including a successful save and an ended session, goes through this
        // override.
        super.finish();

        //This will add animation to finishing activity
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

    }

    public void carregarGaleria(View view){

        // Only an explicit denial blocks the picker; no permission is requested here, and the user
        // is pointed to the device settings instead.
        int PermissaoCheckSelf = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if(PermissaoCheckSelf == PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        }else{
            // Launches with request code 1 and marks the gallery as the pending picker.
            GALERIA_IMAGENS = 1;
            TIRAR_FOTO = 0;
            Intent chooseFromgaleria = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(chooseFromgaleria, GALERIA_IMAGENS);
        }

    }

    public void TirarFoto(View view){

        // The target file is created first, and the camera starts only if that worked; if no app
        // handles the capture intent, nothing happens.
        int PermissaoCheckSelf = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if(PermissaoCheckSelf == PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "Aplicativo sem acesso a CAMERA, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        }else{

            // Request code 1 again; TIRAR_FOTO = 1 with GALERIA_IMAGENS = 0 is what routes the
            // result to the camera branch.
            GALERIA_IMAGENS = 0;
            TIRAR_FOTO = 1;
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if(takePhotoIntent.resolveActivity(getPackageManager()) != null){
                File file = null;

                try{
                    file = createImageFile();
                }catch (IOException e){
                    Toast.makeText(this,"Erro",Toast.LENGTH_SHORT).show();
                }

                if(file != null){
                    photoURI = Uri.fromFile(file);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePhotoIntent, TIRAR_FOTO);
                }
            }

       }

    }

    private File createImageFile() throws IOException {
        //cria imagem nomeada para não colidir outras
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File file = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Registers the file for deletion when the VM exits.
        file.deleteOnExit();

        return file;
    }

    /**
     * Decodes the camera file downsampled by decodeUri, then applies the EXIF rotation. Upright
     * photos keep the decoded size, while rotated ones pass through rotateImage and come out
     * 900x700 or 700x900. A decode failure shows a toast, and the caller checks for null.
     */
    public Bitmap grabImage() {
        this.getContentResolver().notifyChange(photoURI, null);
        Bitmap bitmap = null;

        try {
            bitmap = decodeUri(photoURI);

        } catch (Exception e) {
            Toast.makeText(this,"Erro ao carregar o arquivo",Toast.LENGTH_SHORT).show();
        }

        try{
            // photoURI is a file URI, so getPath yields the path ExifInterface reads; the default
            // 0 means no rotation.
            ExifInterface exif = new ExifInterface(photoURI.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;

            }

        }catch(IOException e){
        }

        return bitmap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pickers launch with request code 1, so the current fields choose the branch. After
        // the gallery, 1 == GALERIA_IMAGENS and 1 != TIRAR_FOTO; after the camera it is the
        // reverse. A cancelled pick gives a non-OK result and changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();
            // The file path from the DATA column is needed later to read the picture's EXIF
            // orientation.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halves each side, so a 4000x3000 photo decodes as 2000x1500.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath,options);
            // A picked item without a readable file path gives no bitmap.
            if (bitmap == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap resizeBitmap = rotateBitmap(bitmap,picturePath);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Gallery pictures are stored at JPEG quality 60, camera ones at 70.
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            this.imagemData = baos.toByteArray();

            // Base64.DEFAULT wraps its output with line breaks; the string is sent as-is on the
            // next save.
            this.fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);

            sImagemString = fotoDocumento;

            imagem.setImageBitmap(resizeBitmap);

            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);

        }

        if(requestCode == TIRAR_FOTO && resultCode == RESULT_OK){

            Bitmap bm = grabImage();
            // The photo could not be read or decoded.
            if (bm == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            imagem.setImageBitmap(bm);

            // Only the last scale type set takes effect, so the photo is stretched to fill the
            // view.
            imagem.setScaleType( ImageView.ScaleType.FIT_CENTER);
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, baos); //bm is the bitmap object

            this.imagemData = baos.toByteArray();

            this.fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);

            sImagemString = fotoDocumento;

        }

    }

    /**
     * Rotates a bitmap by the EXIF orientation of the file at picture. Unreadable EXIF or an
     * upright orientation returns the input unchanged, and only rotated images get rotateImage's
     * fixed resize.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String picture) {
        File finalFile = new File(picture);

        try{
            ExifInterface exif = new ExifInterface(finalFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;

            }

        }catch(IOException e){
        }

        return bitmap;

    }

    /**
     * Scales the source to a fixed 900x700 and then rotates it, whatever its aspect ratio. For
     * example, 1800x1400 scales by 0.5 on both axes. After a 90 or 270 degree rotation the result
     * is 700 wide and 900 tall.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        int width = source.getWidth();
        int height = source.getHeight();

        float scaleWidth = (float) 900 / source.getWidth();
        float scaleHeight = (float) 700 / source.getHeight();

        Matrix matrix = new Matrix();

        matrix.setScale(scaleWidth, scaleHeight);
        matrix.postRotate(angle);

        // The matrix scales first and then rotates; filter false samples without smoothing.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
    }

    // recuperando o caminho da imagem
    public String getImagePath(Uri uri){
        // getColumnIndexOrThrow throws when the provider lacks the DATA column, whereas
        // getRealPathFromURI looks the column up with getColumnIndex.
        String[] file = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, file, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String imagePath = cursor.getString(columnIndex);
        cursor.close();

        return imagePath;
    }

    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String caminho = cursor.getString(idx);
        cursor.close();
        return caminho;
    }

    /**
     * Saves the bitmap into the shared MediaStore images under the title "Title" and parses the
     * URI string that insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Scales the picture to width x height. The decoded source is recycled, so only the returned
     * bitmap is usable.
     */
    public static Bitmap setResizedBitmap(File path, int width, int height){
        Bitmap bitmap = BitmapFactory.decodeFile(path.getPath());

        int x = bitmap.getWidth();
        int y = bitmap.getHeight();

        float scaleWidth = (float) width / bitmap.getWidth();
        float scaleHeight = (float) height / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        // For example, a 1600x1200 file with an 800x600 target scales by 0.5 on both axes.
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, x, y, matrix, false);
        bitmap.recycle();

        return resizeBitmap;

    }

    /**
     * Decodes in two passes: first only the bounds, then the pixels with a power-of-two
     * inSampleSize. The stream is opened again because the first pass consumes it.
     */
    private Bitmap decodeUri(Uri contentUri) throws IOException {
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream entrada = getContentResolver().openInputStream(contentUri)) {
            BitmapFactory.decodeStream(entrada, null, options);
        }

        // The new size we want to scale to
        final int images = 1040;

        // Find the correct scale value. It should be the power of 2.
        int scale = 1;
        while (true) {
            // Halves while both halves stay at least 1040. A 4160x3120 image halves once to
            // 2080x1560 and then stops, since 1560/2 is 780, giving scale 2. A 2000x3000 image
            // stays at scale 1. Unknown bounds of -1 halve to 0 and also stop at scale 1.
            if (options.outWidth / 2 < images || options.outHeight / 2 < images) {
                break;
            }
            options.outWidth /= 2;
            options.outHeight /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try (InputStream entrada = getContentResolver().openInputStream(contentUri)) {
            return BitmapFactory.decodeStream(entrada, null, o2);
        }
    }

    /*
        ___________________________________________________________
       |                                                           |
       |                      daq pra baix                         |
       |                funções para mascara em campos             |
       |___________________________________________________________|
    */

    private class MascaraMonetaria implements TextWatcher {

        final EditText campo;
        private boolean isUpdating = false;
        /**
         * Currency format of the device's default locale; typed digits are read as cents.
         */
        private NumberFormat nf = NumberFormat.getCurrencyInstance();

        public MascaraMonetaria(EditText campo) {
            this.campo = campo;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Ignores the change made by this watcher's own setText below.
            if (isUpdating) {
                isUpdating = false;
                return;
            }

            isUpdating = true;

            String str = s.toString();
            // Text is treated as already formatted only when it holds a $ and a separator. In that
            // case the letter R, $, commas and dots are stripped, leaving the digits.
            boolean hasMask = ((str.indexOf("R$") > -1 || str.indexOf("$") > -1) &&
                    (str.indexOf(".") > -1 || str.indexOf(",") > -1));

            if (hasMask) {
                str = str.replaceAll("[R$]", "").replaceAll("[,]", "")
                        .replaceAll("[.]", "");
            }
            try {

                // Divides by 100 so the digits are cents. Where the formatted text holds $ and a
                // separator, typing 1, 2, 3 yields 0.01, then 0.12, then 1.23. Text that still
                // fails to parse is left as typed.
                str = nf.format(Double.parseDouble(str) / 100);
                campo.setText(str);
                campo.setSelection(campo.getText().length());
            } catch (NumberFormatException e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
