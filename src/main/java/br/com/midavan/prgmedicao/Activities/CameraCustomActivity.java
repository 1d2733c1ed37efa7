package br.com.midavan.prgmedicao.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Extras.CameraPreview;
import br.com.midavan.prgmedicao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCustomActivity extends Activity {
    private Camera mCamera;
    private CameraPreview mPreview;

    private Button botaoVoltar;

    private String pathImg;

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            File pictureFile = getOutputMediaFile(1);
            camera.release();

            if (pictureFile == null) {
                Log.d("ContentValues", "Error creating media file, check storage permissions");
                clickVoltar(null);
                return;
            }
            pathImg = pictureFile.getAbsolutePath();

            // Only a photo that was written goes back with its path; otherwise the result has no
            // path, as when the user goes back.
            Intent resultIntent = new Intent();
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                fos.write(data);
                resultIntent.putExtra("pathImg", pathImg);
            } catch (FileNotFoundException e) {
                Log.d("ContentValues", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("ContentValues", "Error accessing file: " + e.getMessage());
            }

            setResult(RESULT_FIRST_USER, resultIntent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_custom_activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRotationAnimation();
        botaoVoltar = (Button) findViewById(R.id.btn_voltar);
        botaoVoltar.setBackgroundResource(R.drawable.ic_voltar);

        // Criar uma instancia da câmera
        mCamera = getCameraInstance();
        if (mCamera == null) {
            // Câmera em uso ou inexistente: volta sem foto
            Toast.makeText(this, "Câmera indisponível no momento.", Toast.LENGTH_SHORT).show();
            clickVoltar(null);
            return;
        }

        // criar a pré-visualização da câmera
        mPreview = new CameraPreview(this, mCamera);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);

        // Adicionar um ouvinte ao botão Capturar
        Button captureButton = (Button) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Solicitação | obter uma foto da câmera
                        mCamera.takePicture(null, null, mPicture);
                    }
                }
        );
    }

    private void setRotationAnimation() {

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        win.setAttributes(winParams);
    }

    /**
     * Um método seguro para obter uma instância do objeto {@link Camera}.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // tentar obter uma instância de câmera
        } catch (Exception e) {
            // A câmera não está disponível (em uso ou não existe)
        }
        return c; // retorna null se a câmera não estiver disponível
    }

    // Verificar se este dispositivo tem uma câmera.
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // este dispositivo tem uma câmera
            return true;
        } else {
            // else não tem câmera no dispositivo
            return false;
        }
    }

    /**
     * Cria uma mídia de arquivo para salvar a imagem ou vídeo
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "MobiScan");

        // Crie o diretório de armazenamento, se ele não existe
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Crie um nome de arquivo de mídia
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");

        } else {
            return null;
        }

        return mediaFile;
    }

    public void clickVoltar(View v){
        Intent resultIntent = new Intent();
        setResult(RESULT_FIRST_USER, resultIntent);
        finish();
    }

}
