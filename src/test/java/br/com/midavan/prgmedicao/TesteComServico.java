/*
 * Base for the tests that need the measurement service. Before each test a fresh ServicoMedicao is
 * started on loopback, seeded again from its data, and it is stopped afterwards, so rows changed
 * by one test don't reach the next. The helpers drive screens under Robolectric: abre builds and
 * sets up an activity from an intent, entra and menuDoLogin go through the login screen, and
 * espera pumps the main looper while background work reaches the service.
 */
package br.com.midavan.prgmedicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Activities.MenuActivity;
import servico.ServicoMedicao;

/** Starts the service stand-in for each test and drives screens as the app joins them. */
public abstract class TesteComServico {

    protected ServicoMedicao servico;

    @Before
    public void iniciaServico() throws Exception {
        servico = ServicoMedicao.inicia();
    }

    @After
    public void paraServico() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        servico.para();
    }

    /** Runs the main looper until the condition holds (AsyncTasks answer from the stand-in). */
    protected static void espera(BooleanSupplier condicao) {
        // A 20-second wall-clock limit, checked after each pass.
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper by 20 ms and runs the tasks due in that time,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("A tela não respondeu a tempo");
            }
            try {
                // Gives real time to threads outside the looper, such as those waiting on the
                // service's answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in on the login screen; returns the intent it started, or null. */
    protected static Intent entra(String senha, boolean gas) {
        // The code and login must match the usuario line ServicoMedicao reads, which it compares
        // with sCodigo, sLogin and sSenha.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCodigo)).setText("4321");
        ((EditText) login.findViewById(R.id.edtLogin)).setText("leiturista");
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        ((RadioButton) login.findViewById(gas ? R.id.rbGas : R.id.rbAgua)).setChecked(true);
        // Counting toasts first lets a rejected login also end the wait, since it shows a toast
        // instead of starting a screen.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btnEntrar).performClick();
        espera(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return shadowOf(login).getNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> abre(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup();
    }

    /** The intent the activity started next, checked to be for the given screen. */
    protected static Intent proxima(Activity origem, Class<? extends Activity> destino) {
        // Consumes the next started intent. With none, it is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(destino.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static RecyclerView.ViewHolder linha(RecyclerView lista, int posicao) {
        // Laying the list out at 1080x1920 makes it bind holders for the visible rows. A position
        // outside that area gives null.
        int largura = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        lista.measure(largura, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista.findViewHolderForAdapterPosition(posicao);
    }

    protected static MenuActivity menuDoLogin(boolean gas) {
        Intent menu = entra("senha123", gas);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        return abre(MenuActivity.class, menu).get();
    }
}
