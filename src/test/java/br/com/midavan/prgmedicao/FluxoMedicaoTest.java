/*
 * Robolectric walkthrough of the reading flow against the test service from TesteComServico:
 * login, menu, buildings, month references, units and the reading screen. Each test first logs in
 * for water (false) or gas (true), which sets LoginActivity's static measurement type and
 * registers the session the list screens check, then opens the screen under test with a hand-built
 * Intent. Lists load in the background, so assertions wait with espera; proxima gives the Intent
 * an activity started for the expected class. Building 10 is the water fixture and 20 the gas one,
 * both with reference 202611.
 */
package br.com.midavan.prgmedicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Activities.MedicoesEdificiosActivity;
import br.com.midavan.prgmedicao.Activities.MedicoesLeitura2Activity;
import br.com.midavan.prgmedicao.Activities.MedicoesMesanoActivity;
import br.com.midavan.prgmedicao.Activities.MedicoesUnidadesActivity;
import br.com.midavan.prgmedicao.Activities.MenuActivity;
import br.com.midavan.prgmedicao.Extras.Funcoes;

@RunWith(RobolectricTestRunner.class)
public class FluxoMedicaoTest extends TesteComServico {

    @Test
    public void loginOpensMenuWithTheUserOrRefusesAWrongPassword() {
        // A wrong password yields no next screen, and the toast carries the service's error text.
        assertNull(entra("errada", false));
        assertEquals("Usuário ou senha inválidos.", ShadowToast.getTextOfLatestToast());

        // true picks gas, so the statics must read "2" and "Gás" afterwards.
        Intent menu = entra("senha123", true);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("Maria Souza", menu.getStringExtra("nomeMorador"));
        assertEquals("Residencial Aurora", menu.getStringExtra("nomeEdificio"));
        assertEquals("2", LoginActivity.M_TipoMedicao);
        assertEquals("Gás", LoginActivity.M_DescricaoTipoMedicao);
    }

    @Test
    public void menuShowsTheMoradorEntriesAndMedicoesOpensTheBuildings() {
        MenuActivity menu = menuDoLogin(false);
        // The toolbar title comes from the nomeEdificio extra the login passed.
        assertEquals("Residencial Aurora", ((Toolbar) menu.findViewById(R.id.my_toolbar)).getTitle().toString());
        RecyclerView grade = menu.findViewById(R.id.my_recycler_view);
        assertEquals(4, grade.getAdapter().getItemCount()); // 21, 255, 8881 and Enquetes; 999 is left out

        // Row 2 is 8881, Medições; the tap shows a toast naming the entry and opens the building
        // list.
        linha(grade, 2).itemView.performClick();
        assertEquals("Selecionou o menu: Medições", ShadowToast.getTextOfLatestToast());
        proxima(menu, MedicoesEdificiosActivity.class);
    }

    @Test
    public void buildingsAreListedFilteredAndOpenTheirReferences() {
        menuDoLogin(true);
        // The building list takes no extras; it reads the login's statics.
        ActivityController<MedicoesEdificiosActivity> tela = abre(MedicoesEdificiosActivity.class, new Intent());
        // The title is "Medição de " followed by M_DescricaoTipoMedicao, here "Gás".
        assertEquals("Medição de Gás", ((Toolbar) tela.get().findViewById(R.id.my_toolbar)).getTitle().toString());
        RecyclerView lista = tela.get().findViewById(R.id.my_recycler_edificios_view);
        // The adapter is only set once the background load ends, so the test waits for it before
        // counting rows.
        espera(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(tela.get().getResources().getColor(R.color.laranja),
                ((ColorDrawable) linha(lista, 0).itemView.getBackground()).getColor());

        SearchView busca = (SearchView) shadowOf(tela.get()).getOptionsMenu().findItem(R.id.menusearch).getActionView();
        busca.setQuery("bela", false);
        // "bela" matches "Edificio Bela Vista", so filtering ignores case.
        assertEquals(1, lista.getAdapter().getItemCount());

        linha(lista, 0).itemView.performClick();
        Intent referencias = proxima(tela.get(), MedicoesMesanoActivity.class);
        // The extras carry the client id, the code and name joined by a dash, and the measurement
        // type from the login.
        assertEquals("20", referencias.getStringExtra("id_cliente"));
        assertEquals("202-Edificio Bela Vista", referencias.getStringExtra("edificio"));
        assertEquals("2", referencias.getStringExtra("tipoMedicao"));

        tela.pause().resume(); // back from the references: the whole list is loaded again
        espera(() -> lista.getAdapter().getItemCount() == 2);
        linha(lista, 0).itemView.performClick();
        // After the reload row 0 is building 10 again, so the filter no longer applies.
        assertEquals("10", proxima(tela.get(), MedicoesMesanoActivity.class).getStringExtra("id_cliente"));
    }

    private static Intent referenciasDe(String idCliente) {
        return new Intent().putExtra("id_cliente", idCliente).putExtra("edificio", "101-Residencial Aurora");
    }

    /**
     * Sends a raw down and up 10 pixels inside the row; with segura > 0 it waits for the dialog
     * before lifting, making a long press, while 0 makes a 50 ms tap.
     */
    private static void toca(RecyclerView lista, int posicao, long segura) {
        View item = linha(lista, posicao).itemView;
        float x = item.getLeft() + 10, y = item.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (segura > 0) {
            espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 + segura, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void referencesAreCreatedDeletedAndOpenTheirUnits() {
        menuDoLogin(false);
        // Water building 10 starts with the single reference 202611.
        MedicoesMesanoActivity tela = abre(MedicoesMesanoActivity.class, referenciasDe("10")).get();
        RecyclerView lista = tela.findViewById(R.id.my_recycler_edificios_view);
        espera(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);

        tela.findViewById(R.id.btnCriarReferencia).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialogo.findViewById(R.id.npMes)).setValue(3);
        ((NumberPicker) dialogo.findViewById(R.id.npAno)).setValue(9); // 2025
        // Confirming creates March 2025; the month picker value 3 is the month itself.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> lista.getAdapter().getItemCount() == 2);
        // The service list keeps the new 202503 after the existing 202611.
        assertEquals(Arrays.asList("202611", "202503"), servico.referencias("Agua", "10"));
        // 202503 is shown as month abbreviation and year: 03 gives "Mar", so "Mar/2025".
        assertEquals("Mar/2025", ((TextView) linha(lista, 1).itemView.findViewById(R.id.info)).getText().toString());

        // A long press on the new row asks to delete it; this dialog is the support AlertDialog,
        // unlike the create one.
        toca(lista, 1, 1000);
        Dialog excluir = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) excluir).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("202611"), servico.referencias("Agua", "10"));

        // A plain tap on 202611 opens its units with the raw and formatted reference.
        toca(lista, 0, 0);
        Intent unidades = proxima(tela, MedicoesUnidadesActivity.class);
        assertEquals("202611", unidades.getStringExtra("mesano"));
        assertEquals("Nov/2026", unidades.getStringExtra("mesanoFormatado"));
    }

    @Test
    public void gasReferencesAreListedApartFromWater() {
        menuDoLogin(true);
        MedicoesMesanoActivity tela = abre(MedicoesMesanoActivity.class, referenciasDe("20")).get();
        RecyclerView lista = tela.findViewById(R.id.my_recycler_edificios_view);
        // Gas references come from their own list: building 20 has one, Nov/2026.
        espera(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);
        assertEquals("Nov/2026", ((TextView) linha(lista, 0).itemView.findViewById(R.id.info)).getText().toString());
    }

    /**
     * Every extra the units screen reads, with both reading ids set to "0".
     */
    static Intent unidadesDe(String idCliente) {
        return new Intent().putExtra("id_cliente", idCliente).putExtra("edificio", "Edifício")
                .putExtra("mesano", "202611").putExtra("id_leituraAgua", "0").putExtra("id_leituraGas", "0")
                .putExtra("mesanoFormatado", "Nov/2026");
    }

    private static String textoDe(RecyclerView lista, int posicao) {
        return ((TextView) linha(lista, posicao).itemView.findViewById(R.id.info1)).getText().toString();
    }

    private static int corDe(RecyclerView lista, int posicao) {
        return ((ColorDrawable) linha(lista, posicao).itemView.findViewById(R.id.rl).getBackground()).getColor();
    }

    @Test
    public void unitsShowTheirReadingInGreenOrSemLeituraInRedAndOpenTheReading() {
        menuDoLogin(false);
        ActivityController<MedicoesUnidadesActivity> controle = abre(MedicoesUnidadesActivity.class, unidadesDe("10"));
        MedicoesUnidadesActivity tela = controle.get();
        RecyclerView lista = tela.findViewById(R.id.my_recycler_unidades_view);
        espera(() -> lista.getAdapter() != null);
        // Water building 10 has three units; row 0 has a reading, row 1 has none.
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("1520.5", textoDe(lista, 0));
        // A unit with a reading shows it in green; one without shows SEM LEITURA in red.
        assertEquals(tela.getResources().getColor(R.color.verde), corDe(lista, 0));
        assertEquals("SEM LEITURA", textoDe(lista, 1));
        assertEquals(tela.getResources().getColor(R.color.vermelho), corDe(lista, 1));

        linha(lista, 1).itemView.performClick();
        Intent leitura = proxima(tela, MedicoesLeitura2Activity.class);
        assertEquals("2", leitura.getStringExtra("id_apto"));
        assertEquals("A 102", leitura.getStringExtra("descricao"));
        // The reading id passed on is the one the service holds for that unit's row in 202611.
        assertEquals(String.valueOf(servico.linhaDaUnidade("Agua", "10", "202611", "2").id),
                leitura.getStringExtra("id_leituraAgua"));

        SearchView busca = (SearchView) shadowOf(tela).getOptionsMenu().findItem(R.id.menusearch).getActionView();
        // "201" leaves one row, which opens unit 3.
        busca.setQuery("201", false);
        assertEquals(1, lista.getAdapter().getItemCount());
        linha(lista, 0).itemView.performClick();
        assertEquals("3", proxima(tela, MedicoesLeitura2Activity.class).getStringExtra("id_apto"));
        controle.pause().resume(); // back from the reading: the whole list is loaded again
        espera(() -> lista.getAdapter().getItemCount() == 3);
        linha(lista, 0).itemView.performClick();
        // After the reload row 0 is unit 1 again, so the filter is gone.
        assertEquals("1", proxima(tela, MedicoesLeitura2Activity.class).getStringExtra("id_apto"));
    }

    @Test
    public void aLapsedSessionClosesTheListScreensBeforeTheyLoad() {
        menuDoLogin(false);
        // A stored time far in the past makes every later session check fail.
        Funcoes.registraSession(RuntimeEnvironment.getApplication(), "2000-01-01 08:00:00");
        int dialogos = ShadowDialog.getShownDialogs().size();
        assertTrue(abre(MedicoesEdificiosActivity.class, new Intent()).get().isFinishing());
        assertTrue(abre(MedicoesMesanoActivity.class, referenciasDe("10")).get().isFinishing());
        assertTrue(abre(MedicoesUnidadesActivity.class, unidadesDe("10")).get().isFinishing());
        assertEquals(LoginActivity.sMensagemSession, ShadowToast.getTextOfLatestToast());
        // No new dialog means each screen checked the session before showing its loading dialog.
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size()); // no "Carregando..." was shown
    }

    @Test
    public void gasUnitsAreListedFromTheGasReadings() {
        menuDoLogin(true);
        MedicoesUnidadesActivity tela = abre(MedicoesUnidadesActivity.class, unidadesDe("20")).get();
        RecyclerView lista = tela.findViewById(R.id.my_recycler_unidades_view);
        espera(() -> lista.getAdapter() != null);
        // Gas building 20 lists its units from the gas readings: none for the first row, 88.25 for
        // the second.
        assertEquals("SEM LEITURA", textoDe(lista, 0));
        assertEquals("88.25", textoDe(lista, 1));
    }

    /** Opens the units of building 10 (or 20 for gas) and taps the unit at that position. */
    static ActivityController<MedicoesLeitura2Activity> leituraDaUnidade(ActivityController<MedicoesUnidadesActivity> unidades, int posicao) {
        // The reading screen is opened with exactly the Intent the units list produced, so it
        // receives the real extras.
        RecyclerView lista = unidades.get().findViewById(R.id.my_recycler_unidades_view);
        espera(() -> lista.getAdapter() != null);
        linha(lista, posicao).itemView.performClick();
        return abre(MedicoesLeitura2Activity.class, proxima(unidades.get(), MedicoesLeitura2Activity.class));
    }

    @Test
    public void aSavedReadingClosesTheScreenAndShowsInTheUnits() {
        menuDoLogin(false);
        ActivityController<MedicoesUnidadesActivity> unidades = abre(MedicoesUnidadesActivity.class, unidadesDe("10"));
        MedicoesLeitura2Activity leitura = leituraDaUnidade(unidades, 1).get();
        // Waits for the reading screen's dialog to close before typing.
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The units screen goes to the background as it would under the reading screen.
        unidades.pause().stop();

        ((EditText) leitura.findViewById(R.id.edtRelogioLeitura)).setText("734,5");
        // The typed value uses a comma decimal; after the click the service must hold "734.5".
        leitura.findViewById(R.id.btnGravar).performClick();
        // A successful save finishes the reading screen.
        espera(leitura::isFinishing);
        assertEquals("734.5", servico.linhaDaUnidade("Agua", "10", "202611", "2").leitura);

        unidades.restart().resume();
        RecyclerView lista = unidades.get().findViewById(R.id.my_recycler_unidades_view);
        // Restarting the units screen reloads it, and row 1 then shows the new reading.
        espera(() -> textoDe(lista, 1).equals("734.5"));
    }

    @Test
    public void aGasReadingTheServiceRefusesKeepsTheScreenWithAToast() {
        menuDoLogin(true);
        MedicoesLeitura2Activity leitura = leituraDaUnidade(abre(MedicoesUnidadesActivity.class, unidadesDe("20")), 1).get();
        // The stored gas reading 88.25 for unit 5 is filled in when the screen opens.
        assertEquals("88.25", ((EditText) leitura.findViewById(R.id.edtRelogioLeitura)).getText().toString());

        ((EditText) leitura.findViewById(R.id.edtRelogioLeitura)).setText("-3");
        // A negative value the service refuses keeps the screen open with a toast and leaves 88.25
        // stored.
        leitura.findViewById(R.id.btnGravar).performClick();
        espera(() -> "Não foi possível incluir a leitura, tente novamente!.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!leitura.isFinishing());
        assertEquals("88.25", servico.linhaDaUnidade("Gas", "20", "202611", "5").leitura);
    }
}
