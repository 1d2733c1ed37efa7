/*
 * Lets the user enter one meter reading for water or gas, optionally attach a photo from the
 * gallery or from CameraCustomActivity, and save both through a SOAP web service. onCreate reads
 * the unit and period from the launching Intent, shows any reading already stored and starts a
 * background task that fetches the stored photo. LoginActivity.M_TipoMedicao equal to "1" selects
 * the water tasks; any other value selects the gas ones. Pictures come back through
 * onActivityResult, are rotated by EXIF orientation, compressed to JPEG and kept as Base64 in
 * sImagemString, which GravaLeitura sends along with the reading. A save answered with an id
 * closes the screen, and any other outcome shows a toast; the nested Mask and MascaraMonetaria
 * classes are TextWatchers that reformat text as it is typed.
 */
package br.com.midavan.prgmedicao.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import java.text.NumberFormat;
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
 * Also receives item clicks from UnidadesLeituraListAdapter through onDataSelected, which reads
 * from the unidades list.
 */
public class MedicoesLeitura2Activity extends AppCompatActivity implements UnidadesLeituraListAdapter.OnDataSelected{
    private String sTipoMedicao;
    private String sMesanoFormatado;
    private String sDescricao;
    private String sId_cliente;
    private String sMesano;
    private String sLeitura;
    private String sId_leituraAgua;
    private String sId_leituraGas;
    private String sId_apto;
    private String sEdificio;
    /**
     * Sent as the sModo property on every save; it is fixed to "11" in onCreate, while the photo
     * load passes "12" in that position instead.
     */
    private String sModo;
    /**
     * Shared by all four AsyncTasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog it holds at that moment.
     */
    ProgressDialog load;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Unidade> unidades = new ArrayList<>();
    private ProgressDialog progressDialog;
    TextView tvSubtitulo;
    EditText edtRelogioLeitura;
    NumberPicker n1,n2,n3,n4,n5,n6,n7,n8,n9,n10;
    private double w,h;
    private String[]  numeros = new String[10];
    /**
     * sImagemString is the Base64 JPEG sent with the reading. It starts as "" and is set only when
     * a picture is picked or taken, so the photo downloaded at start is not re-sent unless the
     * user replaces it.
     */
    private String fotoDocumento,sImagemString;
    private byte[]  imagemData;
    private int PERMISSAO_REQUEST = 1;
    /**
     * Both fields double as request codes and as markers of which picker is open: the launcher
     * sets its own field to 1 and the other to 0, so onActivityResult can match the returned code
     * against them.
     */
    private int GALERIA_IMAGENS = 0;
    private int TIRAR_FOTO = 0;
    private ImageView imagem;
    private Uri uri;
    private Uri photoURI;
    private int largura, qualidade;

    /**
     * Requires the extras "leitura" and "descricao" to be non-null, because both are dereferenced
     * below; the other extras are stored as they come.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicoes_leitura);
        // Restores the picker markers so a result that arrives after the Activity was recreated
        // still matches the right branch in onActivityResult.
        if (savedInstanceState != null) {
            GALERIA_IMAGENS = savedInstanceState.getInt("GALERIA_IMAGENS");
            TIRAR_FOTO = savedInstanceState.getInt("TIRAR_FOTO");
        }

        Bundle extras = getIntent().getExtras();
        sModo = "11";
        sTipoMedicao = extras.getString("tipoMedicao");
        sMesanoFormatado = extras.getString("mesanoFormatado");
        sDescricao = extras.getString("descricao");
        sId_cliente = extras.getString("id_cliente");
        sMesano = extras.getString("mesano");
        sId_leituraAgua = extras.getString("id_leituraAgua");
        sId_leituraGas = extras.getString("id_leituraGas");
        sId_apto = extras.getString("id_apto");
        sLeitura = extras.getString("leitura");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Relógio de " + LoginActivity.M_DescricaoTipoMedicao);
        toolbar.setSubtitle(sMesanoFormatado + " - Unid. " + sDescricao.trim());

        toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The background is set twice; this second call, chosen by measurement type, is the one
        // that stays visible.
        if (LoginActivity.M_TipoMedicao.equals("1"))
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        else
            toolbar.setBackgroundColor(getResources().getColor(R.color.laranja));

        imagem = (ImageView) findViewById(R.id.ivImagem);

        // Asks for the camera once at start, but only when it is not granted and Android does not
        // suggest showing a rationale; TirarFoto checks the permission again before opening the
        // camera.
        if (ContextCompat.checkSelfPermission(MedicoesLeitura2Activity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(MedicoesLeitura2Activity.this,
                        Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(MedicoesLeitura2Activity.this
                    , new String[]{Manifest.permission.CAMERA}, PERMISSAO_REQUEST);
        }

        largura = 800;
        qualidade = 70;
        sImagemString = "";

        edtRelogioLeitura = (EditText) this.findViewById(R.id.edtRelogioLeitura);
        // The "leitura" extra must parse with Double.valueOf, so null throws here. A comma decimal
        // is read and shown as a dot. A zero or negative reading leaves the field empty.
        if (Double.valueOf(sLeitura.replace(",","."))>0)
         edtRelogioLeitura.setText(sLeitura.trim().replace(",","."));
        // Both tasks take six arguments: credentials, client id, the literal mode "12" and the
        // reading id of the matching type.
        if (LoginActivity.M_TipoMedicao.equals("1")) {
            new Soap_CarregaImagemAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente,"12", sId_leituraAgua);
        }
        else
            new Soap_CarregaImagemGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente,"12", sId_leituraGas);

    }

    // Keeps which picker was launched, so its result is still recognised if the screen is
    // recreated while the camera or gallery is in front.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("GALERIA_IMAGENS", GALERIA_IMAGENS);
        outState.putInt("TIRAR_FOTO", TIRAR_FOTO);
    }

    /**
     * Any menu item returns true; only the Up button does something, closing the screen with the
     * slide animation from finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case  android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Click handler for the save button. It takes the typed text, with commas turned into dots,
     * and sends it with the current photo string; the screen only closes when the server confirms
     * the save.
     */
    public void GravaLeitura(View view) {
        sLeitura = edtRelogioLeitura.getText().toString().replace(",",".");
        // An empty field is sent as "0.00" rather than as an empty string.
        if (sLeitura.equals(""))
            sLeitura = "0.00";

        if (LoginActivity.M_TipoMedicao.equals("1"))
            new Soap_MedicaoAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, sModo, sId_leituraAgua, sId_apto,sLeitura,sImagemString);
        else
            new Soap_MedicaoGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, sModo, sId_leituraGas, sId_apto,sLeitura,sImagemString);
    }

    /**
     * Looks up the clicked position in unidades, so the position must be within that list's
     * bounds.
     */
    @Override
    public void onDataSelected(View view, int position) {
        Unidade unidade = unidades.get(position);
        String sBloco = unidade.getBloco().toString();
        String sApto = unidade.getApto().toString();
        // This local shadows the sLeitura field, so a click never changes the reading that would
        // be saved.
        String sLeitura = unidade.getLeitura().toString();

        Toast.makeText(this, sBloco.trim()+ " " + sApto.trim(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the session every time the screen comes to the front; when Funcoes.Session returns
     * false the stored message is shown and the screen closes.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (!new Funcoes().Session(getApplicationContext(),false)){
            Toast.makeText(MedicoesLeitura2Activity.this,"" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    /**
     * Repeats the save with the sLeitura field as it stands, without reading the text field first,
     * so it sends whatever GravaLeitura or onCreate last stored.
     */
    public void recarrega() {
        if (LoginActivity.M_TipoMedicao.equals("1"))
            new Soap_MedicaoAgua().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,sId_cliente,sMesano,sModo,sId_leituraAgua,sId_apto,sLeitura,sImagemString);
        else
            new Soap_MedicaoGas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,sId_cliente,sMesano,sModo,sId_leituraGas,sId_apto,sLeitura,sImagemString);
    }


    /**
     * Every close goes through here, including the Up button, a failed session and a successful
     * save, so all of them play the slide-out animation.
     */
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void MedicaoEdificios(View v) {

    }

    /**
     * Only an explicit PERMISSION_DENIED blocks the gallery; otherwise the system image picker
     * opens.
     */
    public void carregarGaleria(View view) {
        if (ContextCompat.checkSelfPermission(MedicoesLeitura2Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(MedicoesLeitura2Activity.this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            // After these two lines the gallery uses request code 1 and TIRAR_FOTO is 0, so only
            // the gallery branch of onActivityResult matches the returned code.
            GALERIA_IMAGENS = 1;
            TIRAR_FOTO = 0;

            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.GALERIA_IMAGENS);
        }
    }

    /**
     * The request code is compared with both marker fields. Example: after TirarFoto,
     * GALERIA_IMAGENS is 0 and TIRAR_FOTO is 1, and the camera returns code 1, so only the second
     * branch runs.
     */
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALERIA_IMAGENS) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                Bitmap bitmap = null;
                String picturePath = "";
                // Resolves the picked content Uri to a file path through the DATA column, because
                // decodeFile and ExifInterface below both need a path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                picturePath = cursor.getString(columnIndex);
                cursor.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height to save memory; for example, a 4000x3000
                // photo becomes a 2000x1500 bitmap.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(picturePath,options);
                // A picked item without a readable file path gives no bitmap.
                if (bitmap == null) {
                    Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rotates only when EXIF marks the file as turned by 90, 180 or 270 degrees; in
                // that case rotateImage also resizes the picture to 900x700 before turning it.
                bitmap = MedicoesLeitura2Activity.rotateBitmap(bitmap, picturePath);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Gallery pictures are stored at JPEG quality 60, and camera photos at 70 further
                // down.
                bitmap.compress(Bitmap.CompressFormat.JPEG,60, baos);
                imagemData = baos.toByteArray();

                // Base64.DEFAULT wraps the output with line breaks; the resulting string is what
                // the next save sends as sImagem.
                fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
                sImagemString = fotoDocumento;

                imagem.setImageBitmap(bitmap);
                imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                imagem.setAdjustViewBounds(true);
            }
        }

        // This branch only runs after TirarFoto has set TIRAR_FOTO to 1; while it is 0 the gallery
        // code 0 cannot match it either, because the gallery launch sets its own marker to 1.
        if (requestCode == TIRAR_FOTO) {
            // CameraCustomActivity signals success with RESULT_FIRST_USER, not RESULT_OK, and
            // returns the saved file path in the extra "pathImg". Both sides must keep that
            // contract for the photo to be picked up.
            if (resultCode == RESULT_FIRST_USER) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = null;
                String caminho = null;

                if (extras != null) {
                    caminho = extras.getString("pathImg");
                    // The path is wrapped in a file Uri, so grabImage2 can use both the content
                    // resolver and a direct EXIF read of the same file.
                    bitmap = grabImage2(Uri.fromFile(new File(caminho)));
                    // The photo could not be read or decoded.
                    if (bitmap == null) {
                        Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    imagem.setImageBitmap(bitmap);
                    imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Only the last scale type applies, so taken photos are stretched to the view
                    // bounds just like gallery pictures.
                    imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                    imagem.setAdjustViewBounds(true);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap that grabImage2 returns, rotated and resized or not, is what gets
                    // compressed and encoded for the save.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    imagemData = baos.toByteArray();

                    fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
                    sImagemString = fotoDocumento;
                }
            }
        }
    }

    /**
     * Returns the input bitmap unchanged when the orientation is normal, unknown or unreadable, or
     * when the file cannot be opened; otherwise it returns a new bitmap from rotateImage.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {

        Bitmap bmRotated = bitmap;
        File f = new File(path);

        try {
            ExifInterface exif = new ExifInterface(f.getPath());
            // A missing orientation tag reads as 0, which matches no case below and leaves the
            // bitmap as it is.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bmRotated = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bmRotated = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bmRotated = rotateImage(bitmap, 270);
                    break;
            }
        } catch (IOException e) {
        }

        return bmRotated;
    }

    // Scales the bitmap to 900x700 and rotates it by the given angle
    public static Bitmap rotateImage(Bitmap source, float angle) {

        int width = source.getWidth();
        int height = source.getHeight();

        int newWidth = 900;
        int newHeight = 700;

        // The two scale factors are independent, so aspect ratio is not kept; for example, a
        // 1800x1400 source gives factors 0.5 and 0.5, and a 1000x1000 source gives 0.9 and 0.7.
        float scaleWidth = ((float) newWidth) / source.getWidth();
        float scaleHeight = ((float) newHeight) / source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        // postRotate applies after the scale, so a 90 or 270 degree turn of the 900x700 result
        // yields a 700x900 bitmap.
        matrix.postRotate(angle);

        // The matrix is applied over the whole source area, from 0,0 to the full width and height,
        // without filtering.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);

    }

    /**
     * Click handler for the photo button. It needs CAMERA and WRITE_EXTERNAL_STORAGE before
     * launching CameraCustomActivity.
     */
    public void TirarFoto(View view) {
        if (ContextCompat.checkSelfPermission(MedicoesLeitura2Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MedicoesLeitura2Activity.this, "Aplicativo sem acesso a CAMERA, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            // requestPermissions returns before the user answers, so the check just below still
            // sees the old state; on a first request the toast appears and the button must be
            // pressed again once access is granted.
            if (ContextCompat.checkSelfPermission(MedicoesLeitura2Activity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(MedicoesLeitura2Activity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MedicoesLeitura2Activity.this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSAO_REQUEST);
            }

            if (ContextCompat.checkSelfPermission(MedicoesLeitura2Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MedicoesLeitura2Activity.this, "Aplicativo sem permissão de GRAVAÇÃO, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
            } else {
                // Marks the camera as the open picker; the returned request code will be 1 and
                // match only TIRAR_FOTO.
                GALERIA_IMAGENS = 0;
                TIRAR_FOTO = 1;

                // CameraCustomActivity gets the measurement type, client id and sEdificio, and
                // must reply with RESULT_FIRST_USER and a "pathImg" extra.
                Intent intent = new Intent(MedicoesLeitura2Activity.this, CameraCustomActivity.class);
                intent.putExtra("tipoMedicao",sTipoMedicao);
                intent.putExtra("id_cliente",sId_cliente);
                intent.putExtra("edificio",sEdificio);

                startActivityForResult(intent, TIRAR_FOTO);
            }
        }
    }

    /**
     * Loads the full-size image through MediaStore and then applies the same EXIF rotation as
     * rotateBitmap; a load failure shows a toast and leaves the bitmap null.
     */
    public Bitmap grabImage(Uri imageUri) {
        Bitmap bitmap = null;
        ContentResolver mContentResolver = this.getContentResolver();
        // Sends a change notification for the Uri before reading it; this is the only difference
        // from grabImage2.
        mContentResolver.notifyChange(imageUri, null);

        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContentResolver, imageUri);
        } catch (Exception exception) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }


        try {
            // imageUri.getPath() is read as a file path, so EXIF data is found only for file Uris;
            // for other Uris the IOException is swallowed and no rotation happens.
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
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
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * Used for camera results: a failed load shows a toast here and returns null, which
     * onActivityResult turns into a second error toast and an early return.
     */
    public Bitmap grabImage2(Uri imageUri) {
        Bitmap bitmap = null;
        ContentResolver mContentResolver = this.getContentResolver();

        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContentResolver, imageUri);
        } catch (Exception exception) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }


        try {
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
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
        } catch (IOException e) {
        }

        return bitmap;
    }


    /**
     * Saves a water reading. It takes ten string arguments in this order: code, login, password,
     * client id, month-year, mode, water reading id, apartment id, reading and Base64 image. It
     * returns "OK" on confirmed success and "" otherwise.
     */
    public class Soap_MedicaoAgua extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shows a blocking progress dialog on the UI thread before the network call starts.
            load = ProgressDialog.show(MedicoesLeitura2Activity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {
            String sRetorno = "";

             String URL = Soap.URL;
            String NAMESPACE = "http://www.medicao-servico.example/app/WS";
            String METHOD_NAME = "appLeituraAgua";
            String SOAP_ACTION = "http://www.medicao-servico.example/app/WS/appLeituraAgua";

            // Each PropertyInfo becomes one named child of the appLeituraAgua request; the server
            // matches values by these names, so renaming one changes the call.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

             PropertyInfo propCodigo = new PropertyInfo();
             propCodigo.setName("sCodigo");
             propCodigo.setValue(params[0].toString());
             propCodigo.setType(String.class);
             request.addProperty(propCodigo);

             PropertyInfo propLogin = new PropertyInfo();
             propLogin.setName("sLogin");
             propLogin.setValue(params[1].toString());
             propLogin.setType(String.class);
             request.addProperty(propLogin);

             PropertyInfo propSenha = new PropertyInfo();
             propSenha.setName("sSenha");
             propSenha.setValue(params[2].toString());
             propSenha.setType(String.class);
             request.addProperty(propSenha);

             PropertyInfo propId_cliente = new PropertyInfo();
             propId_cliente.setName("sId_cliente");
             propId_cliente.setValue(params[3].toString());
             propId_cliente.setType(String.class);
             request.addProperty(propId_cliente);

             PropertyInfo propMesano = new PropertyInfo();
             propMesano.setName("sMesano");
             propMesano.setValue(params[4].toString());
             propMesano.setType(String.class);
             request.addProperty(propMesano);

             PropertyInfo propModo = new PropertyInfo();
             propModo.setName("sModo");
             propModo.setValue(params[5].toString());
             propModo.setType(String.class);
             request.addProperty(propModo);

            PropertyInfo propId_leitura = new PropertyInfo();
            propId_leitura.setName("sId_leituraAgua");
            propId_leitura.setValue(params[6].toString());
            propId_leitura.setType(String.class);
            request.addProperty(propId_leitura);

            PropertyInfo propId_apto = new PropertyInfo();
            propId_apto.setName("sId_apto");
            propId_apto.setValue(params[7].toString());
            propId_apto.setType(String.class);
            request.addProperty(propId_apto);

            PropertyInfo propLeitura = new PropertyInfo();
            propLeitura.setName("sLeitura");
            propLeitura.setValue(params[8].toString());
            propLeitura.setType(String.class);
            request.addProperty(propLeitura);

            // The image can be an empty string when no picture was picked; it is sent as-is.
            PropertyInfo propImagemData = new PropertyInfo();
            propImagemData.setName("sImagem");
            propImagemData.setValue(params[9].toString());
            propImagemData.setType(String.class);
            request.addProperty(propImagemData);

             // SOAP 1.1 with dotNet set to true, which makes ksoap2 serialize the request the way
             // .NET services expect.
             SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             soapEnvelope.dotNet = true;

             soapEnvelope.setOutputSoapObject(request);
             HttpTransportSE transport = new HttpTransportSE(URL);

             try
             {
                 transport.call(SOAP_ACTION, soapEnvelope);
                 // The response is a single string that holds XML; it is then converted to JSON to
                 // read the result.
                 sRetorno = ((SoapPrimitive) soapEnvelope.getResponse()).toString();

                 try
                 {
                     JSONObject jsonObj = XML.toJSONObject(sRetorno);

                     // XML.toJSONObject turns a repeated element into a JSONArray and a single one
                     // into a JSONObject. A save counts as successful only when "retorno" holds no
                     // leituraAgua array and does carry a non-empty id_leituraAgua value. A missing
                     // key throws inside this try, is swallowed, and ends as "" and the failure toast.
                     if (jsonObj.getJSONObject("retorno").optJSONArray("leituraAgua") == null) {
                         String id_leituraAgua = String.valueOf(jsonObj.getJSONObject("retorno").get("id_leituraAgua"));

                        if (!id_leituraAgua.equals(""))
                            return "OK";
                     }

                 } catch (Exception ex) {
                 }

            } catch (IOException e) {
                 e.printStackTrace();
             } catch (XmlPullParserException e) {
                 e.printStackTrace();
             }
            // Reached on network and XML errors and on any answer that fails the success check.
            return "";

        }


        /**
         * On "OK" the screen closes through finish; in every case the shared progress dialog is
         * dismissed.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("OK"))
                 finish();
            else
                Toast.makeText(MedicoesLeitura2Activity.this,"Não foi possível incluir a leitura, tente novamente!.",Toast.LENGTH_SHORT).show();

            load.dismiss();
        }
    }

    /**
     * Same flow as Soap_MedicaoAgua, but it calls appLeituraGas, sends the reading id as
     * sId_leituraGas and checks the gas keys in the answer.
     */
    public class Soap_MedicaoGas extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesLeitura2Activity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {
            String sRetorno = "";

            String URL = Soap.URL;
            String NAMESPACE = "http://www.medicao-servico.example/app/WS";
            String METHOD_NAME = "appLeituraGas";
            String SOAP_ACTION = "http://www.medicao-servico.example/app/WS/appLeituraGas";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo propCodigo = new PropertyInfo();
            propCodigo.setName("sCodigo");
            propCodigo.setValue(params[0].toString());
            propCodigo.setType(String.class);
            request.addProperty(propCodigo);

            PropertyInfo propLogin = new PropertyInfo();
            propLogin.setName("sLogin");
            propLogin.setValue(params[1].toString());
            propLogin.setType(String.class);
            request.addProperty(propLogin);

            PropertyInfo propSenha = new PropertyInfo();
            propSenha.setName("sSenha");
            propSenha.setValue(params[2].toString());
            propSenha.setType(String.class);
            request.addProperty(propSenha);

            PropertyInfo propId_cliente = new PropertyInfo();
            propId_cliente.setName("sId_cliente");
            propId_cliente.setValue(params[3].toString());
            propId_cliente.setType(String.class);
            request.addProperty(propId_cliente);

            PropertyInfo propMesano = new PropertyInfo();
            propMesano.setName("sMesano");
            propMesano.setValue(params[4].toString());
            propMesano.setType(String.class);
            request.addProperty(propMesano);

            PropertyInfo propModo = new PropertyInfo();
            propModo.setName("sModo");
            propModo.setValue(params[5].toString());
            propModo.setType(String.class);
            request.addProperty(propModo);

            PropertyInfo propId_leitura = new PropertyInfo();
            propId_leitura.setName("sId_leituraGas");
            propId_leitura.setValue(params[6].toString());
            propId_leitura.setType(String.class);
            request.addProperty(propId_leitura);

            PropertyInfo propId_apto = new PropertyInfo();
            propId_apto.setName("sId_apto");
            propId_apto.setValue(params[7].toString());
            propId_apto.setType(String.class);
            request.addProperty(propId_apto);

            PropertyInfo propLeitura = new PropertyInfo();
            propLeitura.setName("sLeitura");
            propLeitura.setValue(params[8].toString());
            propLeitura.setType(String.class);
            request.addProperty(propLeitura);


            PropertyInfo propImagemData = new PropertyInfo();
            propImagemData.setName("sImagem");
            propImagemData.setValue(params[9].toString());
            propImagemData.setType(String.class);
            request.addProperty(propImagemData);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;

            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try
            {
                transport.call(SOAP_ACTION, soapEnvelope);
                sRetorno = ((SoapPrimitive) soapEnvelope.getResponse()).toString();

                try
                {
                    JSONObject jsonObj = XML.toJSONObject(sRetorno);

                    // Success requires no leituraGas array under "retorno" and a non-empty
                    // id_leituraGas there; a missing key throws, is swallowed and leads to "".
                    if (jsonObj.getJSONObject("retorno").optJSONArray("leituraGas") == null) {
                        String id_leituraGas = String.valueOf(jsonObj.getJSONObject("retorno").get("id_leituraGas"));

                        if (!id_leituraGas.equals(""))
                            return "OK";
                    }

                } catch (Exception ex) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return "";

        }


        @Override
        protected void onPostExecute(String result) {
            if (result.equals("OK"))
                finish();
            else
                Toast.makeText(MedicoesLeitura2Activity.this,"Não foi possível incluir a leitura, tente novamente!.",Toast.LENGTH_SHORT).show();

            load.dismiss();
        }
    }

    /**
     * Fetches the stored gas photo. It takes six arguments: code, login, password, client id, mode
     * and gas reading id. It returns the decoded bitmap or null.
     */
    public class Soap_CarregaImagemGas extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesLeitura2Activity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap =  null;
            String sRetorno = "";

            String URL = Soap.URL;
            String NAMESPACE = "http://www.medicao-servico.example/app/WS";
            String METHOD_NAME = "appLeituraGas";
            String SOAP_ACTION = "http://www.medicao-servico.example/app/WS/appLeituraGas";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo propCodigo = new PropertyInfo();
            propCodigo.setName("sCodigo");
            propCodigo.setValue(params[0].toString());
            propCodigo.setType(String.class);
            request.addProperty(propCodigo);

            PropertyInfo propLogin = new PropertyInfo();
            propLogin.setName("sLogin");
            propLogin.setValue(params[1].toString());
            propLogin.setType(String.class);
            request.addProperty(propLogin);

            PropertyInfo propSenha = new PropertyInfo();
            propSenha.setName("sSenha");
            propSenha.setValue(params[2].toString());
            propSenha.setType(String.class);
            request.addProperty(propSenha);

            PropertyInfo propId_cliente = new PropertyInfo();
            propId_cliente.setName("sId_cliente");
            propId_cliente.setValue(params[3].toString());
            propId_cliente.setType(String.class);
            request.addProperty(propId_cliente);

            // Unlike the save task, this request has no month-year, apartment, reading or image,
            // so the mode sits at index 4 and the reading id at index 5.
            PropertyInfo propModo = new PropertyInfo();
            propModo.setName("sModo");
            propModo.setValue(params[4].toString());
            propModo.setType(String.class);
            request.addProperty(propModo);

            PropertyInfo propId_leitura = new PropertyInfo();
            propId_leitura.setName("sId_leituraGas");
            propId_leitura.setValue(params[5].toString());
            propId_leitura.setType(String.class);
            request.addProperty(propId_leitura);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;

            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try
            {
                transport.call(SOAP_ACTION, soapEnvelope);
                sRetorno = ((SoapPrimitive) soapEnvelope.getResponse()).toString();

                try
                {
                    JSONObject jsonObj = XML.toJSONObject(sRetorno);

                    // A single leituraGas element comes back as an object; a missing one throws
                    // getJSONObject, which is swallowed and leaves the bitmap null.
                    if (jsonObj.getJSONObject("retorno").optJSONArray("leituraGas") == null) {
                        JSONObject AnswerJson = jsonObj.getJSONObject("retorno").getJSONObject("leituraGas");
                        String imagem = String.valueOf(AnswerJson.get("imagem"));

                        if(!imagem.equals("")) {
                            byte[] data = Base64.decode(imagem, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }

                    } else {
                        JSONArray results = jsonObj.getJSONObject("retorno").getJSONArray("leituraGas");

                        // When several elements come back, each one with a non-empty image is
                        // decoded, so the last such entry wins. An image that cannot be decoded
                        // sets the bitmap back to null.
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject json = results.getJSONObject(i);

                            String imagem = String.valueOf(json.get("imagem"));

                            if (!imagem.equals("")) {
                                byte[] data = Base64.decode(imagem, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            }
                        }
                    }

                } catch (Exception ex) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return bitmap;

        }

        /**
         * A null result keeps whatever the ImageView already shows; the dialog is dismissed either
         * way.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap!=null)
                imagem.setImageBitmap(bitmap);

            load.dismiss();
        }
    }

    /**
     * Water counterpart of Soap_CarregaImagemGas: same arguments and parsing, but it calls
     * appLeituraAgua and reads the leituraAgua entries.
     */
    public class Soap_CarregaImagemAgua extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesLeitura2Activity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap =  null;
            String sRetorno = "";

            String URL = Soap.URL;
            String NAMESPACE = "http://www.medicao-servico.example/app/WS";
            String METHOD_NAME = "appLeituraAgua";
            String SOAP_ACTION = "http://www.medicao-servico.example/app/WS/appLeituraAgua";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo propCodigo = new PropertyInfo();
            propCodigo.setName("sCodigo");
            propCodigo.setValue(params[0].toString());
            propCodigo.setType(String.class);
            request.addProperty(propCodigo);

            PropertyInfo propLogin = new PropertyInfo();
            propLogin.setName("sLogin");
            propLogin.setValue(params[1].toString());
            propLogin.setType(String.class);
            request.addProperty(propLogin);

            PropertyInfo propSenha = new PropertyInfo();
            propSenha.setName("sSenha");
            propSenha.setValue(params[2].toString());
            propSenha.setType(String.class);
            request.addProperty(propSenha);

            PropertyInfo propId_cliente = new PropertyInfo();
            propId_cliente.setName("sId_cliente");
            propId_cliente.setValue(params[3].toString());
            propId_cliente.setType(String.class);
            request.addProperty(propId_cliente);

            PropertyInfo propModo = new PropertyInfo();
            propModo.setName("sModo");
            propModo.setValue(params[4].toString());
            propModo.setType(String.class);
            request.addProperty(propModo);

            PropertyInfo propId_leitura = new PropertyInfo();
            propId_leitura.setName("sId_leituraAgua");
            propId_leitura.setValue(params[5].toString());
            propId_leitura.setType(String.class);
            request.addProperty(propId_leitura);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;

            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try
            {
                transport.call(SOAP_ACTION, soapEnvelope);
                sRetorno = ((SoapPrimitive) soapEnvelope.getResponse()).toString();

                try
                {
                    JSONObject jsonObj = XML.toJSONObject(sRetorno);

                    // Same object-or-array handling as the gas task: one object yields its image,
                    // and with an array the last non-empty image decoded wins.
                    if (jsonObj.getJSONObject("retorno").optJSONArray("leituraAgua") == null) {
                        JSONObject AnswerJson = jsonObj.getJSONObject("retorno").getJSONObject("leituraAgua");
                        String imagem = String.valueOf(AnswerJson.get("imagem"));

                        if(!imagem.equals("")) {
                            byte[] data = Base64.decode(imagem, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }

                    } else {
                        JSONArray results = jsonObj.getJSONObject("retorno").getJSONArray("leituraAgua");

                        for (int i = 0; i < results.length(); i++) {
                            JSONObject json = results.getJSONObject(i);

                            String imagem = String.valueOf(json.get("imagem"));

                            if (!imagem.equals("")) {
                                byte[] data = Base64.decode(imagem, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            }
                        }
                    }

                } catch (Exception ex) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap!=null)
                imagem.setImageBitmap(bitmap);

            load.dismiss();
        }
    }

    /**
     * Static helpers for input masks in which '#' marks a digit slot and every other mask
     * character is a literal.
     */
    public static abstract class Mask {
        /**
         * Removes every '.', '-', '/', '(' and ')', leaving other characters, including spaces, in
         * place.
         */
        public static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "")
                    .replaceAll("[/]", "").replaceAll("[(]", "")
                    .replaceAll("[)]", "");
        }

        /**
         * Returns a watcher that rewrites ediTxt on every change. Example with mask "##-##":
         * typing 1, 2, 3 gives "1", then "12-", then "12-3".
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                boolean isUpdating;
                String old = "";
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    // The setText below fires this callback again; this guard records the unmasked
                    // text as old and skips one pass, so the rewrite does not loop.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }

                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // Literals are inserted only while the text grows. When it shrinks,
                        // literal slots take the next digit instead, so deleting the last digit of
                        // "12-34" leaves "123".
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // The loop stops at the first slot that has no more input characters,
                        // which is how a partial entry ends without trailing literals past the
                        // next digit.
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }

                    // Setting the flag before setText is what makes the next callback, which is
                    // triggered by that setText, return early.
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    ediTxt.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }

    }

    /**
     * Treats the digits typed as cents and shows the value in the device's default-locale currency
     * format.
     */
    private class MascaraMonetaria implements TextWatcher {
        final EditText campo;
        private boolean isUpdating = false;
        /**
         * NumberFormat.getCurrencyInstance uses the default locale, so the symbol and separators
         * depend on the device.
         */
        private NumberFormat nf = NumberFormat.getCurrencyInstance();

        public MascaraMonetaria(EditText campo) {
            this.campo = campo;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Skips the callback caused by this watcher's own setText. isUpdating is set before
            // parsing, so when parsing fails and no setText happens, the next real change is
            // skipped instead.
            if (isUpdating) {
                isUpdating = false;
                return;
            }

            isUpdating = true;

            String str = s.toString();

            // Text is treated as already formatted only if it holds '$' and a '.' or ','; then
            // 'R', '$', ',' and '.' are stripped so only the digits remain to be parsed.
            boolean hasMask = ((str.indexOf("R$") > -1 || str.indexOf("$") > -1) &&
                    (str.indexOf(".") > -1 || str.indexOf(",") > -1));

            if (hasMask) {
                str = str.replaceAll("[R$]", "").replaceAll("[,]", "")
                        .replaceAll("[.]", "");
            }

            try {
                // Example: after "$12.34", typing 5 gives "$12.345", which is stripped to "12345"
                // and shown as 123.45 in currency form. Any text that still fails to parse leaves
                // the field unchanged.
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
