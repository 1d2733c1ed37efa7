/*
 * Robolectric tests for the helper classes: Utils reading JSON over HTTP, the session timing in
 * Funcoes, escaping in the WorkPay XML and HTML builders, and the tables CriaBanco creates. The
 * HTTP test starts its own server on a free loopback port and stops it in finally. The session
 * test is a sequence: each Funcoes.Session call reads the stored session time and may renew it,
 * and sessaoDe overwrites that time, so its asserts depend on their order.
 */
package br.com.midavan.prgmedicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.json.XML;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Activities.MenuActivity;
import br.com.midavan.prgmedicao.Extras.CriaBanco;
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Extras.Utils;
import br.com.midavan.prgmedicao.Model.Menu;
import br.com.midavan.prgmedicao.Model.Pessoa;

@RunWith(RobolectricTestRunner.class)
public class AuxiliaresTest {

    @Test
    public void utilsReadsMenusAndAPersonFromAJsonUrl() throws Exception {
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", troca -> {
            // Only /lista answers with an array of two objects; any other path gets a single
            // object, which both readers turn into an empty result.
            String corpo = troca.getRequestURI().getPath().equals("/lista")
                    ? "[{\"Id\":\"21\",\"Nome\":\"Débitos\"},{\"Id\":\"8881\",\"Nome\":\"Medições\"}]" : "{\"Id\":1}";
            byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(200, bytes.length);
            OutputStream os = troca.getResponseBody();
            os.write(bytes);
            os.close();
        });
        servidor.start();
        String base = "http://127.0.0.1:" + servidor.getAddress().getPort();
        try {
            List<Menu> menus = new Utils().getLista(base + "/lista");
            assertEquals(2, menus.size());
            // Each array element becomes one Menu: Id goes to getId and Nome to getMenu.
            assertEquals("8881", menus.get(1).getId());
            assertEquals("Medições", menus.get(1).getMenu());

            Pessoa pessoa = new Utils().getInformacao(base + "/lista");
            // A person comes from element 0, not the last one: Nome "Débitos" and Id "21".
            assertEquals("Débitos", pessoa.getNome());
            assertEquals("21", pessoa.getSobrenome());

            // An object where an array is expected yields an empty list and a null person instead
            // of an exception.
            assertEquals(new ArrayList<Menu>(), new Utils().getLista(base + "/objeto"));
            assertNull(new Utils().getInformacao(base + "/objeto"));
        } finally {
            servidor.stop(0);
        }
    }

    /**
     * Stores a session time shifted back by the given minutes and months, written as yyyy-MM-dd
     * HH:mm:ss text.
     */
    private static void sessaoDe(Context ctx, long minutosAtras, int mesesAtras) {
        java.util.Calendar quando = java.util.Calendar.getInstance();
        quando.add(java.util.Calendar.MINUTE, (int) -minutosAtras);
        quando.add(java.util.Calendar.MONTH, -mesesAtras);
        Funcoes.registraSession(ctx, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(quando.getTime()));
    }

    @Test
    public void sessionRegistersRenewsAndLapses() {
        Context ctx = RuntimeEnvironment.getApplication();
        Funcoes funcoes = new Funcoes();
        assertTrue(funcoes.Session(ctx, false));   // first call registers
        assertTrue(funcoes.Session(ctx, false));   // within TempoSessao: renewed

        // With TempoSessao at 30 this stamps the session 35 minutes back.
        sessaoDe(ctx, LoginActivity.TempoSessao + 5, 0);
        assertFalse(funcoes.Session(ctx, false));  // past TempoSessao
        assertFalse(funcoes.Session(ctx, false));  // a lapsed session is not renewed

        sessaoDe(ctx, 0, 1);                       // same time and day of the month, a month before
        // Failing here shows the check compares the whole date, not only the time of day.
        assertFalse(funcoes.Session(ctx, false));

        Intent extras = new Intent().putExtra("nomeMorador", "M").putExtra("nomeEdificio", "E")
                .putExtra("Menus", new ArrayList<Menu>());
        // MenuActivity gets every extra it reads, so a missing extra is not what closes it.
        MenuActivity tela = Robolectric.buildActivity(MenuActivity.class, extras).setup().get();
        assertTrue(tela.isFinishing());            // a screen then closes with the session message
        assertEquals(LoginActivity.sMensagemSession, ShadowToast.getTextOfLatestToast());

        assertTrue(funcoes.Session(ctx, true));    // login registers a new one
        assertTrue(funcoes.Session(ctx, false));
    }

    @Test
    public void workPayFormKeepsNamesWithApostrophesAmpersandsAndBrackets() throws Exception {
        // An apostrophe, ampersand and angle brackets, each of which would break a quoted HTML
        // attribute or XML text if left raw.
        String nome = "D'Ávila & Filhos <ME>";
        Funcoes funcoes = new Funcoes();
        String xml = funcoes.WorkPayXML("K1", "101", "12", "A", "AP", "11222333000181", "Condomínio", "Rua A", "Centro", "13000000",
                "Campinas", "SP", "12345678909", nome, "Rua \"B\"", "Centro", "13000000", "Campinas", "SP", "d@x.com", "10/12/2026",
                "1.234,56", "123", "456");
        // Parsing the XML back and reading pagamento/sacado shows the name and the quoted street
        // survive unchanged.
        JSONObject sacado = XML.toJSONObject(xml).getJSONObject("pagamento").getJSONObject("sacado");
        assertEquals(nome, sacado.getString("nome"));
        assertEquals("Rua \"B\"", sacado.getString("endereco"));

        String html = funcoes.WorkPayHTML("K1", "101", "12", "A", "AP", "11222333000181", "Condomínio", "Rua A", "Centro", "13000000",
                "Campinas", "SP", "12345678909", nome, "Rua \"B\"", "Centro", "13000000", "Campinas", "SP", "d@x.com", "10/12/2026",
                "1.234,56", "123", "456");
        // Takes the text between value=' (7 characters, hence + 7) and the closing ' />, which is
        // the attribute's value.
        String valor = html.substring(html.indexOf("value='") + 7, html.indexOf("' /> "));
        assertFalse(valor.contains("'"));  // the single-quoted field is not cut short
        // what the browser posts once it has decoded the attribute
        assertEquals(nome, XML.toJSONObject(valor.replace("&amp;", "&")).getJSONObject("pagamento")
                .getJSONObject("sacado").getString("nome"));
    }

    @Test
    public void criaBancoCreatesItsFourTables() {
        // getWritableDatabase makes the helper create the database file, which runs its table
        // creation for version 1.
        SQLiteDatabase db = new CriaBanco(RuntimeEnvironment.getApplication(), "MEDICOES_DB", null, 1).getWritableDatabase();
        Cursor tabelas = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"});
        List<String> nomes = new ArrayList<>();
        while (tabelas.moveToNext()) {
            nomes.add(tabelas.getString(0));
        }
        tabelas.close();
        db.close();
        // android_metadata is added by Android's SQLite layer, not by CriaBanco, so it is removed
        // before comparing.
        nomes.remove("android_metadata");
        assertEquals(java.util.Arrays.asList("tb_cliente", "tb_leituraAgua", "tb_login", "tb_usuario"), nomes);
    }
}
