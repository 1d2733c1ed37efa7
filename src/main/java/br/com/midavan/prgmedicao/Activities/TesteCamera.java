/*
 * Screen for attaching a photo to a meter reading, filled from intent extras with the reading
 * context such as tipo, mês/ano, unidade and ids. It offers two sources, gallery and camera, both
 * started with request code 1, and onActivityResult tells them apart by the GALERIA_IMAGENS and
 * TIRAR_FOTO flags. For a gallery pick, the image is decoded at half size, rotated and rescaled
 * from its EXIF orientation, compressed to JPEG and kept both as bytes and as Base64 text before
 * being shown. A camera result is only displayed. rotateBitmap and rotateImage are static helpers,
 * and grabImage2 does the same orientation fix for a content Uri.
 */
package br.com.midavan.prgmedicao.Activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.midavan.prgmedicao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class TesteCamera extends AppCompatActivity {

    /**
     * Set from intent extras in onCreate; only sMesanoFormatado and sDescricao are read in the
     * shown code, for the toolbar subtitle.
     */
    private String sMesanoFormatado,sTipoMedicao,sDescricao,sId_cliente,sId_leituraAgua, sId_leituraGas,sLeitura,sModo, sEdificio,sId_apto,sMesano;
    /**
     * Launches always use request code 1. GALERIA_IMAGENS and TIRAR_FOTO are set to 1 or 0 before
     * each launch, and the field holding 1 tells onActivityResult which source answered. Both are
     * kept in the saved state, so a result still matches its branch after recreation.
     */
    private int PERMISSAO_REQUEST=1;
    private int GALERIA_IMAGENS=0;
    private int TIRAR_FOTO=0;

    /**
     * Set only by the gallery branch of onActivityResult: the JPEG bytes, and the same bytes as
     * Base64 text, which is held in both fotoDocumento and sImagemString.
     */
    private byte[] imagemData;
    private ImageView imagem;
    private String fotoDocumento;
    private String sImagemString;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicoes_leitura);
        // Restored before anything else so that a result delivered to a recreated activity still
        // finds the flag that was set before launch.
        if (savedInstanceState != null) {
            GALERIA_IMAGENS = savedInstanceState.getInt("GALERIA_IMAGENS");
            TIRAR_FOTO = savedInstanceState.getInt("TIRAR_FOTO");
        }

        Bundle bundle = getIntent().getExtras();

        this.sModo="11";
        this.sTipoMedicao=bundle.getString("tipoMedicao");
        this.sMesanoFormatado=bundle.getString("mesanoFormatado");
        this.sDescricao=bundle.getString("descricao");
        this.sId_cliente=bundle.getString("id_cliente");
        this.sMesano=bundle.getString("mesano");
        this.sId_leituraAgua =bundle.getString("id_leituraAgua");
        this.sId_leituraGas =bundle.getString("id_leituraGas");
        this.sId_apto=bundle.getString("id_apto");
        this.sLeitura=bundle.getString("leitura");

        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        toolbar.setTitle("Relógio de "+LoginActivity.M_DescricaoTipoMedicao);
        // The "descricao" extra must be present, because trim() on a null value throws.
        toolbar.setSubtitle(this.sMesanoFormatado+" - Unid. "+sDescricao.trim());



        // This colour is always replaced below: tipo "1" gives black and any other value gives
        // orange.
        toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (LoginActivity.M_TipoMedicao.equals("1")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.preto));
        }
        else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.laranja));
        }

        this.imagem = (ImageView) findViewById(R.id.ivImagem);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("GALERIA_IMAGENS", GALERIA_IMAGENS);
        outState.putInt("TIRAR_FOTO", TIRAR_FOTO);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home)
            finish();

        return true;
    }


    public void carregarGaleria(View v) {

        // Only checks the storage permission and never requests it; when it is denied, the user
        // has to grant it in the device settings.
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadExternalStoragePermission == PackageManager.PERMISSION_DENIED) {
           Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        }
        else {
                GALERIA_IMAGENS = 1;
                TIRAR_FOTO = 0;
                Intent it = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(it, GALERIA_IMAGENS);


        }

    }

    public void TirarFoto(View v) {


        // The flags are switched before the permission check, so they already point at the camera
        // even when no capture is launched.
        this.GALERIA_IMAGENS = 0;
        this.TIRAR_FOTO = 1;

//      Abrir a camera
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // The permission request is asynchronous, so the check just below still sees the
            // permission missing on the first tap and shows the toast; the user taps again after
            // granting it. When a rationale should be shown, no request is made and only the toast
            // appears.
            ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.CAMERA},PERMISSAO_REQUEST);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Aplicativo sem acesso a camera, favor habilite nas configurações do dispositivo.",Toast.LENGTH_LONG).show();
        }
        else {
              Intent intent= new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle the capture intent, nothing is launched and no message is
                // shown.
                if (intent.resolveActivity(getPackageManager()) !=null){
                    startActivityForResult(intent, TIRAR_FOTO);
                }
                }

    }


    /*Abaixo segura o Resultado do startActivityForResult*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dados) {
        super.onActivityResult(requestCode, resultCode, dados);

        // Cancelled results fail the RESULT_OK test and are ignored. Because only one flag is 1 at
        // a time, at most one of the two branches runs.
        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {

            Uri imagemSelecionada = dados.getData();
            String[] colunas =
                    {android.provider.MediaStore.Images.Media.DATA};

            // Converts the picked content Uri into a file path through the MediaStore DATA column,
            // reading only the first row.
            Cursor cursor = getContentResolver().query(
                    imagemSelecionada, colunas, null, null, null);


            cursor.moveToFirst();

            int indexColuna = cursor.getColumnIndex(colunas[0]);
            String caminhoImagem = cursor.getString(indexColuna);
            cursor.close();


            // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500,
            // a quarter of the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // downsizing image as it throws OutOfMemory Exception for larger images
            options.inSampleSize = 2;
            // bitmap with options
            Bitmap bitmap = BitmapFactory.decodeFile(caminhoImagem, options);
            // A picked item without a readable file path gives no bitmap.
            if (bitmap == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            // Rotate the Bitmap depending on Orientation to store it in correct orientation
            Bitmap orientedBitmap = rotateBitmap(bitmap, caminhoImagem);

            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // JPEG quality 60 out of 100; Base64.DEFAULT also inserts line breaks into the encoded
            // text.
            orientedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
            this.imagemData = bStream.toByteArray();
            this.fotoDocumento = Base64.encodeToString(this.imagemData, Base64.DEFAULT);
            sImagemString = this.fotoDocumento;

            imagem.setImageBitmap(orientedBitmap);
            // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);

        }

        if (requestCode == TIRAR_FOTO && resultCode == RESULT_OK) {


            // The camera's "data" extra holds a small bitmap that is displayed as is, with no
            // rotation, and the byte and Base64 fields are left unchanged.
            Bundle ext = dados.getExtras();
            Bitmap bm = (Bitmap) ext.get("data");

            imagem.setImageBitmap(bm);

        }

    }



    /**
     * Only EXIF orientations 90, 180 and 270 change the image. Any other value, including the 0
     * returned when the tag is absent, returns the input unscaled, and an IOException while
     * reading EXIF also returns the input.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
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

    public static Bitmap rotateImage(Bitmap bitmap, float rotate) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Scale factors that map the source to exactly 900x700 before rotation, ignoring aspect
        // ratio. Example: for 2000x1500, largura = 0.45 and altura ≈ 0.467, giving 900x700;
        // rotating 90 degrees then yields 700x900.
        float largura = ((float) (900)) / bitmap.getWidth();
        float altura = ((float) (700)) / bitmap.getHeight();
        // Setup matrix for scale and rotate
        Matrix matrix = new Matrix();
        matrix.setScale(largura, altura);
        // postRotate applies after the scale, so the image is resized first and then turned about
        // the origin; createBitmap sizes the result to the transformed bounds.
        matrix.postRotate(rotate);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
    }


    /**
     * Loads the full-size bitmap for a content Uri, then applies the same EXIF rotation and
     * 900x700 rescale. EXIF is read from the Uri's path component, and a load failure shows a
     * toast and leaves the bitmap null.
     */
    public Bitmap grabImage2(Uri mCaptureUri) {
        Bitmap bitmap = null;
        ContentResolver contentResolver = getContentResolver();

        try {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, mCaptureUri);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }

        try {
            ExifInterface exif = new ExifInterface(mCaptureUri.getPath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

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
                case ExifInterface.ORIENTATION_NORMAL:
                default:
            }

        } catch (IOException e) {
        }

        return bitmap;
    }



}
