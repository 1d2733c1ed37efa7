/*
 * Drives the reading screens' photo paths under Robolectric against the ServicoMedicao that
 * TesteComServico starts for each test, and checks both the screen and what the service stored.
 * Camera runs go through camera(), which opens CameraCustomActivity from the reading screen's
 * pending request, clicks a button and hands the result back with receiveResult.
 * ShadowCameraComFoto, set for the whole class, supplies the picture or refuses the camera.
 * Gallery runs register Galeria under the "media" authority, so the screen's query for the picked
 * content URI returns whatever path Galeria.caminho holds. Each test then saves a reading and
 * decodes the Base64 image the service kept, and its width tells which picture was sent.
 */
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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import br.com.midavan.prgmedicao.Activities.CameraCustomActivity;
import br.com.midavan.prgmedicao.Activities.MedicoesLeitura2Activity;
import br.com.midavan.prgmedicao.Activities.MedicoesLeituraActivity;
import br.com.midavan.prgmedicao.Activities.MedicoesUnidadesActivity;
import br.com.midavan.prgmedicao.Extras.CameraPreview;
import camera.ShadowCameraComFoto;
import servico.ServicoMedicao;

/**
 * NATIVE graphics lets BitmapFactory, compress and getPixel work on real pixels, which the width
 * and color assertions below depend on. The shadow config applies ShadowCameraComFoto to every
 * test of the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraComFoto.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoTest extends TesteComServico {

    /** The device's media store, as the gallery leaves it: one picture whose DATA is a file. */
    public static class Galeria extends ContentProvider {
        /**
         * Static so the test can set it for the instance Robolectric builds. It is not reset
         * between tests, so each gallery step sets it first. A null value yields a row whose DATA
         * is null.
         */
        static String caminho;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] argumentos, String ordem) {
            // Every query, whatever its URI, projection or selection, gets a one-row cursor with
            // only the DATA column, so the media id 7 used in the test has no effect on the
            // answer.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{caminho});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Fixed for any URI, so a caller that checks the MIME type always sees a JPEG.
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
        // JUnit runs the superclass's @Before first, so the service is already up when this grants
        // the app these permissions, and permission checks in the screens find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the reading screen for list row posicao through FluxoMedicaoTest.leituraDaUnidade,
     * then waits until the latest dialog is hidden, which marks the end of the screen's load. A
     * dialog must already have been shown, since getLatestDialog gives null otherwise.
     */
    private static ActivityController<MedicoesLeitura2Activity> abreLeitura(ActivityController<MedicoesUnidadesActivity> unidades, int posicao) {
        ActivityController<MedicoesLeitura2Activity> leitura = FluxoMedicaoTest.leituraDaUnidade(unidades, posicao);
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
        return leitura;
    }

    /**
     * Types the reading, clicks Gravar and pumps the looper until the screen finishes. The service
     * checks after each call rely on the save having been answered by then.
     */
    private static void grava(MedicoesLeitura2Activity leitura, String valor) {
        ((EditText) leitura.findViewById(R.id.edtRelogioLeitura)).setText(valor);
        leitura.findViewById(R.id.btnGravar).performClick();
        espera(leitura::isFinishing);
    }

    /**
     * Gives the ImageView's bitmap, or null when it has no drawable. A drawable that isn't a
     * BitmapDrawable makes the cast throw.
     */
    private static Bitmap imagemDe(Activity tela, int id) {
        BitmapDrawable imagem = (BitmapDrawable) ((ImageView) tela.findViewById(id)).getDrawable();
        return imagem == null ? null : imagem.getBitmap();
    }

    /** Runs the camera screen from the reading screen's request and hands its result back. */
    private static void camera(MedicoesLeitura2Activity leitura, int botao) {
        leitura.findViewById(R.id.btnTirarFoto).performClick();
        // The click must have started an activity for result. Keeping the request lets the result
        // go back under its own request code.
        ShadowActivity.IntentForResult pedido = shadowOf(leitura).getNextStartedActivityForResult();
        assertEquals(CameraCustomActivity.class.getName(), pedido.intent.getComponent().getClassName());
        // setup() runs the camera screen to resumed, by which point its preview frame must hold a
        // CameraPreview as first child.
        CameraCustomActivity camera = abre(CameraCustomActivity.class, pedido.intent).get();
        assertTrue(((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
        camera.findViewById(botao).performClick();
        assertTrue(camera.isFinishing());
        // Both the capture and the back button end with result code 1, not RESULT_OK, and the
        // reading screen is handed that same code.
        assertEquals(1, shadowOf(camera).getResultCode());
        Intent resultado = shadowOf(camera).getResultIntent();
        // Only a result carrying pathImg is checked. That file must decode to 64 pixels wide, the
        // width of the JPEG ShadowCameraComFoto hands over, so the camera screen stored it
        // unscaled.
        if (resultado.hasExtra("pathImg")) {
            assertEquals(64, BitmapFactory.decodeFile(resultado.getStringExtra("pathImg")).getWidth());
        }
        // Delivers code 1 and the intent to the reading screen's onActivityResult under the
        // request code the camera screen was started with.
        shadowOf(leitura).receiveResult(pedido.intent, 1, resultado);
    }

    @Test
    public void aCameraPhotoIsSavedListedAndShownAgain() throws Exception {
        // rbAgua is checked at login, so the list and the service rows below are of type "Agua".
        menuDoLogin(false);
        ActivityController<MedicoesUnidadesActivity> unidades = abre(MedicoesUnidadesActivity.class, FluxoMedicaoTest.unidadesDe("10"));
        // List row 2 of client "10" is the service row of apto "3" in "202611", as the lookup
        // after the save shows.
        MedicoesLeitura2Activity leitura = abreLeitura(unidades, 2).get();

        camera(leitura, R.id.btn_voltar);
        assertNull(imagemDe(leitura, R.id.ivImagem));

        ShadowCameraComFoto.emUso = true; // another app holds the camera: the screen goes back at once
        try {
            leitura.findViewById(R.id.btnTirarFoto).performClick();
            CameraCustomActivity ocupada = abre(CameraCustomActivity.class, shadowOf(leitura).getNextStartedActivityForResult().intent).get();
            assertTrue(ocupada.isFinishing());
            assertEquals(1, shadowOf(ocupada).getResultCode());
            assertNull(shadowOf(ocupada).getResultIntent().getExtras());
            assertEquals("Câmera indisponível no momento.", ShadowToast.getTextOfLatestToast());
        } finally {
            // The flag is static and shared by every test in the JVM, so it is reset even when an
            // assertion above fails.
            ShadowCameraComFoto.emUso = false;
        }

        File pasta = new File(Environment.getExternalStorageDirectory(), "MobiScan");
        assertTrue(pasta.createNewFile()); // a file where the photo folder should be: the photo can't be written
        // The capture still ends with code 1. If pathImg is absent, the width check inside
        // camera() is skipped, and the reading screen shows nothing.
        camera(leitura, R.id.button_capture);
        assertNull(imagemDe(leitura, R.id.ivImagem));
        // The blocking file is removed so the next capture can create the folder and write the
        // photo.
        assertTrue(pasta.delete());

        camera(leitura, R.id.button_capture);
        assertNotNull(imagemDe(leitura, R.id.ivImagem));

        // The list is moved through pause and stop as if the reading screen covered it, so the
        // later restart and resume run its reload.
        unidades.pause().stop();
        grava(leitura, "12");
        // linhaDaUnidade hands back the service's own Linha object, or null if the reference or
        // apto isn't there.
        ServicoMedicao.Linha linha = servico.linhaDaUnidade("Agua", "10", "202611", "3");
        // Robolectric's MediaStore hands the screen its own picture of the file, 100 pixels wide.
        byte[] foto = Base64.decode(linha.imagem, Base64.DEFAULT);
        assertEquals(100, BitmapFactory.decodeByteArray(foto, 0, foto.length).getWidth());

        unidades.restart().resume();
        RecyclerView lista = unidades.get().findViewById(R.id.my_recycler_unidades_view);
        // Waits for the reloaded list to show the saved reading in row 2. linha() lays the list
        // out first so the holder exists.
        espera(() -> ((TextView) linha(lista, 2).itemView.findViewById(R.id.info1)).getText().toString().equals("12"));
        Bitmap icone = ((BitmapDrawable) ((ImageView) linha(lista, 2).itemView.findViewById(R.id.img)).getDrawable()).getBitmap();
        // OR-ing 0xFF000000 sets alpha to opaque, so only the RGB of the icon's pixel at (24, 24)
        // is compared with 0xFF2E7D32.
        assertEquals(Color.rgb(46, 125, 50), icone.getPixel(24, 24) | 0xFF000000); // icon_com_foto

        MedicoesLeitura2Activity deNovo = abreLeitura(unidades, 2).get();
        // A fresh reading screen for the same row shows the same 100-pixel picture that was sent
        // with the save.
        assertEquals(100, imagemDe(deNovo, R.id.ivImagem).getWidth());
    }

    @Test
    public void aGalleryPictureIsShownAndSentWithTheSave() throws Exception {
        // rbGas is checked, so this test works with the "Gas" rows.
        menuDoLogin(true);
        // Row 0 of client "20" is apto "4" in "202611", per the lookup after the save.
        ActivityController<MedicoesLeitura2Activity> tela = abreLeitura(abre(MedicoesUnidadesActivity.class, FluxoMedicaoTest.unidadesDe("20")), 0);
        MedicoesLeitura2Activity leitura = tela.get();

        File arquivo = new File(leitura.getCacheDir(), "medidor.jpg");
        // An 80x60 blue picture is written as a JPEG into the screen's cache dir. Its width later
        // shows whether the screen scaled it.
        Bitmap figura = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        figura.eraseColor(Color.BLUE);
        FileOutputStream saida = new FileOutputStream(arquivo);
        figura.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        saida.close();
        // Registers Galeria under the authority "media", the authority of the URI below, so the
        // screen's resolver reaches it.
        Robolectric.buildContentProvider(Galeria.class).create("media");
        Intent escolhida = new Intent().setData(Uri.parse("content://media/external/images/media/7"));

        Galeria.caminho = null; // an item with no file path
        leitura.findViewById(R.id.btnGaleria).performClick();
        // The result goes back under the request code of the pick just started, with the chosen
        // URI as data.
        shadowOf(leitura).receiveResult(shadowOf(leitura).getNextStartedActivityForResult().intent, Activity.RESULT_OK, escolhida);
        assertEquals("Erro ao carregar o arquivo", ShadowToast.getTextOfLatestToast());
        assertNull(imagemDe(leitura, R.id.ivImagem));

        Galeria.caminho = arquivo.getAbsolutePath();
        leitura.findViewById(R.id.btnGaleria).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(leitura).getNextStartedActivityForResult();
        // The gallery request is a plain ACTION_PICK. Its request code is kept for delivery to the
        // recreated screen.
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        leitura = tela.recreate().get(); // the screen is recreated while the gallery is in front
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
        // callOnActivityResult calls the new instance directly with the old request code, as a
        // result delivered after recreation would arrive.
        shadowOf(leitura).callOnActivityResult(pedido.requestCode, Activity.RESULT_OK, escolhida);
        assertEquals(40, imagemDe(leitura, R.id.ivImagem).getWidth()); // decoded at half size

        grava(leitura, "91");
        ServicoMedicao.Linha linha = servico.linhaDaUnidade("Gas", "20", "202611", "4");
        assertEquals("91", linha.leitura);
        byte[] foto = Base64.decode(linha.imagem, Base64.DEFAULT);
        // The service got the 40-pixel picture the screen shows, not the 80-pixel file, so what is
        // sent is the halved decode.
        assertEquals(40, BitmapFactory.decodeByteArray(foto, 0, foto.length).getWidth());
    }

    @Test
    public void theOlderReadingScreenTakesACommaReadingSurvivesAnEmptyPhotoAndResends() {
        menuDoLogin(false);
        // Its id is passed as id_leituraAgua, so the screen's save reaches this same Linha.
        ServicoMedicao.Linha linha = servico.linhaDaUnidade("Agua", "10", "202611", "2");
        Intent extras = new Intent().putExtra("mesanoFormatado", "Nov/2026").putExtra("descricao", "A 102")
                .putExtra("id_cliente", "10").putExtra("mesano", "202611").putExtra("id_leituraAgua", "" + linha.id)
                .putExtra("id_apto", "2").putExtra("leitura", "734,5");
        MedicoesLeituraActivity tela = abre(MedicoesLeituraActivity.class, extras).get();
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The comma in "734,5" shows as a dot. That is the form the service's save accepts, since
        // it matches only digits with an optional dot and decimals.
        assertEquals("734.5", ((EditText) tela.findViewById(R.id.edtRelogioLeitura)).getText().toString());

        ResolveInfo aplicativo = new ResolveInfo(); // a camera app that leaves its output file empty
        aplicativo.activityInfo = new ActivityInfo();
        aplicativo.activityInfo.packageName = "camera.app";
        aplicativo.activityInfo.name = "camera.app.Fotografa";
        // Registers an app for ACTION_IMAGE_CAPTURE so the screen's capture intent resolves to it.
        shadowOf(tela.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), aplicativo);
        tela.findViewById(R.id.btnTirarFoto).performClick();
        // RESULT_OK comes back with an empty intent: no data, and an output file with nothing in
        // it.
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Erro ao carregar o arquivo", ShadowToast.getTextOfLatestToast());
        assertNull(imagemDe(tela, R.id.ivImagem));

        // putExtra changes the same Intent, so this second screen gets every earlier extra, with
        // leitura replaced by "512.25".
        MedicoesLeituraActivity reenvio = abre(MedicoesLeituraActivity.class, extras.putExtra("leitura", "512.25")).get();
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
        reenvio.recarrega();
        espera(reenvio::isFinishing);
        // linha is the service's live object, so the saved value shows here without a new lookup.
        // "512.25" passes the service's digits-and-dot check, which a comma would fail.
        assertEquals("512.25", linha.leitura);
    }
}
