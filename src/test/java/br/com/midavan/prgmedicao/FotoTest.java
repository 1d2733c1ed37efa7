package br.com.midavan.prgmedicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import br.com.midavan.prgmedicao.Activities.CameraCustomActivity;
import br.com.midavan.prgmedicao.Activities.MedicoesLeitura2Activity;
import br.com.midavan.prgmedicao.Activities.MedicoesUnidadesActivity;
import br.com.midavan.prgmedicao.Extras.CameraPreview;
import camera.ShadowCameraComFoto;
import servico.ServicoMedicao;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraComFoto.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoTest extends TesteComServico {

    /** The device's media store, as the gallery leaves it: one picture whose DATA is a file. */
    public static class Galeria extends ContentProvider {
        static String caminho;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] argumentos, String ordem) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{caminho});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selecao, String[] argumentos) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String selecao, String[] argumentos) {
            return 0;
        }
    }

    @Before
    public void concedePermissoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MedicoesLeitura2Activity abreLeitura(ActivityController<MedicoesUnidadesActivity> unidades, int posicao) {
        MedicoesLeitura2Activity leitura = FluxoMedicaoTest.leituraDaUnidade(unidades, posicao);
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
        return leitura;
    }

    private static void grava(MedicoesLeitura2Activity leitura, String valor) {
        ((EditText) leitura.findViewById(R.id.edtRelogioLeitura)).setText(valor);
        leitura.findViewById(R.id.btnGravar).performClick();
        espera(leitura::isFinishing);
    }

    private static Bitmap imagemDe(Activity tela, int id) {
        BitmapDrawable imagem = (BitmapDrawable) ((ImageView) tela.findViewById(id)).getDrawable();
        return imagem == null ? null : imagem.getBitmap();
    }

    /** Runs the camera screen from the reading screen's request and hands its result back. */
    private static void camera(MedicoesLeitura2Activity leitura, int botao) {
        leitura.findViewById(R.id.btnTirarFoto).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(leitura).getNextStartedActivityForResult();
        assertEquals(CameraCustomActivity.class.getName(), pedido.intent.getComponent().getClassName());
        CameraCustomActivity camera = abre(CameraCustomActivity.class, pedido.intent).get();
        assertTrue(((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
        camera.findViewById(botao).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(1, shadowOf(camera).getResultCode());
        Intent resultado = shadowOf(camera).getResultIntent();
        if (resultado.hasExtra("pathImg")) {
            assertEquals(64, BitmapFactory.decodeFile(resultado.getStringExtra("pathImg")).getWidth());
        }
        shadowOf(leitura).receiveResult(pedido.intent, 1, resultado);
    }

    @Test
    public void aCameraPhotoIsSavedListedAndShownAgain() {
        menuDoLogin(false);
        ActivityController<MedicoesUnidadesActivity> unidades = abre(MedicoesUnidadesActivity.class, FluxoMedicaoTest.unidadesDe("10"));
        MedicoesLeitura2Activity leitura = abreLeitura(unidades, 2);

        camera(leitura, R.id.btn_voltar);
        assertNull(imagemDe(leitura, R.id.ivImagem));

        camera(leitura, R.id.button_capture);
        assertNotNull(imagemDe(leitura, R.id.ivImagem));

        unidades.pause().stop();
        grava(leitura, "12");
        ServicoMedicao.Linha linha = servico.linhaDaUnidade("Agua", "10", "202611", "3");
        // Robolectric's MediaStore hands the screen its own picture of the file, 100 pixels wide.
        byte[] foto = Base64.decode(linha.imagem, Base64.DEFAULT);
        assertEquals(100, BitmapFactory.decodeByteArray(foto, 0, foto.length).getWidth());

        unidades.restart().resume();
        RecyclerView lista = unidades.get().findViewById(R.id.my_recycler_unidades_view);
        espera(() -> ((TextView) linha(lista, 2).itemView.findViewById(R.id.info1)).getText().toString().equals("12"));
        Bitmap icone = ((BitmapDrawable) ((ImageView) linha(lista, 2).itemView.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(46, 125, 50), icone.getPixel(24, 24) | 0xFF000000); // icon_com_foto

        MedicoesLeitura2Activity deNovo = abreLeitura(unidades, 2);
        assertEquals(100, imagemDe(deNovo, R.id.ivImagem).getWidth());
    }

    @Test
    public void aGalleryPictureIsShownAndSentWithTheSave() throws Exception {
        menuDoLogin(true);
        MedicoesLeitura2Activity leitura = abreLeitura(abre(MedicoesUnidadesActivity.class, FluxoMedicaoTest.unidadesDe("20")), 0);

        File arquivo = new File(leitura.getCacheDir(), "medidor.jpg");
        Bitmap figura = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        figura.eraseColor(Color.BLUE);
        FileOutputStream saida = new FileOutputStream(arquivo);
        figura.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        saida.close();
        Galeria.caminho = arquivo.getAbsolutePath();
        Robolectric.buildContentProvider(Galeria.class).create("media");

        leitura.findViewById(R.id.btnGaleria).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(leitura).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        shadowOf(leitura).receiveResult(pedido.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(40, imagemDe(leitura, R.id.ivImagem).getWidth()); // decoded at half size

        grava(leitura, "91");
        ServicoMedicao.Linha linha = servico.linhaDaUnidade("Gas", "20", "202611", "4");
        assertEquals("91", linha.leitura);
        byte[] foto = Base64.decode(linha.imagem, Base64.DEFAULT);
        assertEquals(40, BitmapFactory.decodeByteArray(foto, 0, foto.length).getWidth());
    }
}
