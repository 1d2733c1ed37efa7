/*
 * Runs the app from SplashScreen to MenuActivity the way a user would. Each screen is built from
 * the intent the previous one started, the login fields are filled and Entrar is clicked, and
 * espera pumps the main looper until the next start appears. Login values come from the system
 * properties codigo, login and senha, with defaults when unset. desenha lays each screen out at a
 * fixed 480x800 and saves it as a PNG.
 */
package br.com.midavan.prgmedicao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Activities.MenuActivity;
import br.com.midavan.prgmedicao.Activities.SplashScreen;

/**
 * The README's start: runs the app in Robolectric from its launcher activity against the service
 * stand-in, logs in with the stand-in's user and stops on the menu. Each screen is drawn to
 * target/tela-*.png. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciaApp extends TesteComServico {

    @Test
    public void inicia() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        desenha(splash, "splash");
        // The start is only peeked here, so getNextStartedActivity on the next line still finds
        // it.
        espera(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity login = abre(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).get();
        ((EditText) login.findViewById(R.id.edtCodigo)).setText(System.getProperty("codigo", "4321"));
        ((EditText) login.findViewById(R.id.edtLogin)).setText(System.getProperty("login", "leiturista"));
        ((EditText) login.findViewById(R.id.edtSenha)).setText(System.getProperty("senha", "senha123"));
        desenha(login, "login");

        login.findViewById(R.id.btnEntrar).performClick();
        espera(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        Activity menu = abre(MenuActivity.class, intent).get();
        Toolbar barra = menu.findViewById(R.id.my_toolbar);
        System.out.println("Menu: " + barra.getTitle() + " / " + barra.getSubtitle());
        desenha(menu, "menu");
    }

    private static void desenha(Activity tela, String nome) throws Exception {
        // Runs pending main-looper work first, so whatever the screen posted is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = tela.getWindow().getDecorView();
        // Measured EXACTLY at 480x800, so the picture size is set here rather than by
        // Robolectric's display.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 800);
        Bitmap imagem = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        // The path is relative to the working directory. With no target folder there, the stream
        // can't be opened and FileNotFoundException ends the run.
        File arquivo = new File("target/tela-" + nome + ".png");
        FileOutputStream saida = new FileOutputStream(arquivo);
        // PNG is lossless, so the quality argument has no effect.
        imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        saida.close();
        System.out.println("Tela " + tela.getClass().getSimpleName() + ": " + arquivo.getAbsolutePath());
    }
}
