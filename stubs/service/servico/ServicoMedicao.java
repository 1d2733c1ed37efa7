/*
 * Stand-in for the measurement web service (an .asmx SOAP 1.1 service that can't be had here): it
 * answers appCarregaMenu, appCarregaEdificios, appLeituraAgua and appLeituraGas on loopback, from
 * state kept in memory and seeded from dados.txt beside it. See README.md, "stubs/".
 */
package servico;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServicoMedicao {

    /** A month reference of one building: one reading row per unit. */
    public static class Referencia {
        public int id;
        public String idCliente, mesano;
    }

    /** One unit's reading in a reference. */
    public static class Linha {
        public int id, idReferencia;
        public String idApto, leitura = "0", imagem = "";
    }

    /** Water and gas are kept apart, each with its own ids. */
    static class Medicao {
        final List<Referencia> referencias = new ArrayList<>();
        final List<Linha> linhas = new ArrayList<>();
        int proximoId = 1;
    }

    private static final Pattern METODO = Pattern.compile("Body[^>]*>\\s*<(?:\\w+:)?(\\w+)(?:\\s+xmlns(?::\\w+)?=\"([^\"]*)\")?");
    /**
     * Parameters are picked out by this pattern, not by an XML parser. Only elements whose local
     * name starts with s and whose content holds no '<' are read. A value sent as a CDATA section
     * or with child elements is therefore dropped, whereas a SOAP service that parses its XML
     * would read it.
     */
    private static final Pattern PARAMETRO = Pattern.compile("<(?:\\w+:)?(s\\w+)>([^<]*)</(?:\\w+:)?\\1>");

    private String[] usuario;
    private final List<String[]> menus = new ArrayList<>();
    private final List<String[]> edificios = new ArrayList<>();
    private final List<String[]> unidades = new ArrayList<>();
    private final Map<String, Medicao> medicoes = new HashMap<>();
    private HttpServer servidor;

    public ServicoMedicao() throws IOException {
        medicoes.put("Agua", new Medicao());
        medicoes.put("Gas", new Medicao());
        InputStream dados = ServicoMedicao.class.getResourceAsStream("dados.txt");
        BufferedReader leitor = new BufferedReader(new InputStreamReader(dados, StandardCharsets.UTF_8));
        String linha;
        while ((linha = leitor.readLine()) != null) {
            if (linha.trim().isEmpty() || linha.startsWith("#")) {
                continue;
            }
            String[] c = linha.split("\\|");
            String[] resto = java.util.Arrays.copyOfRange(c, 1, c.length);
            switch (c[0]) {
                case "usuario": usuario = resto; break;
                case "menu": menus.add(resto); break;
                case "edificio": edificios.add(resto); break;
                case "unidade": unidades.add(resto); break;
                case "referencia": criaReferencia(medicoes.get(c[1]), c[2], c[3]); break;
                case "leitura": linhaDaUnidade(c[1], c[2], c[3], c[4]).leitura = c[5]; break;
                default: throw new IOException("Linha inválida em dados.txt: " + linha);
            }
        }
        leitor.close();
    }

    /** Starts on 127.0.0.1 at the port of the system property stub.port (8089 by default). */
    public static ServicoMedicao inicia() throws IOException {
        ServicoMedicao servico = new ServicoMedicao();
        int porta = Integer.parseInt(System.getProperty("stub.port", "8089"));
        servico.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servico.servidor.createContext("/", servico::atende);
        servico.servidor.start();
        return servico;
    }

    public void para() {
        servidor.stop(0);
    }

    /** The mesanos of a building's references, in creation order. */
    public synchronized List<String> referencias(String tipo, String idCliente) {
        List<String> lista = new ArrayList<>();
        for (Referencia r : medicoes.get(tipo).referencias) {
            if (r.idCliente.equals(idCliente)) {
                lista.add(r.mesano);
            }
        }
        return lista;
    }

    /** The reading row of a unit in a building's reference, or null. */
    public synchronized Linha linhaDaUnidade(String tipo, String idCliente, String mesano, String idApto) {
        Medicao m = medicoes.get(tipo);
        Referencia r = referencia(m, idCliente, mesano);
        for (Linha l : m.linhas) {
            if (r != null && l.idReferencia == r.id && l.idApto.equals(idApto)) {
                return l;
            }
        }
        return null;
    }

    private void atende(HttpExchange troca) throws IOException {
        String pedido = le(troca.getRequestBody());
        Matcher metodo = METODO.matcher(pedido);
        String acao = troca.getRequestHeaders().getFirst("SOAPAction");
        int status = 200;
        String corpo;
        if (!"POST".equals(troca.getRequestMethod()) || !metodo.find() || acao == null) {
            status = 500;
            corpo = falha("Pedido SOAP inválido.");
        } else if (!acao.replace("\"", "").equals(metodo.group(2) + "/" + metodo.group(1))) {
            status = 500;
            corpo = falha("O SOAPAction " + acao + " não corresponde ao método " + metodo.group(1) + ".");
        } else {
            Map<String, String> p = new HashMap<>();
            Matcher parametro = PARAMETRO.matcher(pedido);
            while (parametro.find()) {
                p.put(parametro.group(1), desescapa(parametro.group(2)));
            }
            String retorno;
            synchronized (this) {
                retorno = responde(metodo.group(1), p);
            }
            if (retorno == null) {
                status = 500;
                corpo = falha("Método desconhecido: " + metodo.group(1));
            } else {
                String m = metodo.group(1);
                corpo = "<" + m + "Response xmlns=\"" + metodo.group(2) + "\"><" + m + "Result>"
                        + escapa(retorno) + "</" + m + "Result></" + m + "Response>";
            }
        }
        byte[] resposta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + corpo
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        troca.sendResponseHeaders(status, resposta.length);
        OutputStream os = troca.getResponseBody();
        os.write(resposta);
        os.close();
    }

    private String responde(String metodo, Map<String, String> p) {
        boolean conhecido = metodo.equals("appCarregaMenu") || metodo.equals("appCarregaEdificios")
                || metodo.equals("appLeituraAgua") || metodo.equals("appLeituraGas");
        if (!conhecido) {
            return null;
        }
        if (!usuario[0].equals(p.get("sCodigo")) || !usuario[1].equals(p.get("sLogin"))
                || !usuario[2].equals(p.get("sSenha"))) {
            return erro("Usuário ou senha inválidos.");
        }
        if (metodo.equals("appCarregaMenu")) {
            StringBuilder r = new StringBuilder("<retorno>");
            r.append(campos(new String[]{"nomeMorador", "nomeEdificio", "sindico"}, new String[]{usuario[3], usuario[4], usuario[5]}));
            for (String[] menu : menus) {
                r.append("<menus>").append(campos(new String[]{"menu_id_menu", "menu_titulo"}, menu)).append("</menus>");
            }
            return r.append("</retorno>").toString();
        }
        if (metodo.equals("appCarregaEdificios")) {
            StringBuilder r = new StringBuilder("<retorno>");
            String[] nomes = {"id_cliente", "codigo", "nome", "endereco", "cidade", "estado", "status", "qtd"};
            for (String[] edificio : edificios) {
                r.append("<edificios>").append(campos(nomes, edificio)).append("</edificios>");
            }
            return r.append("</retorno>").toString();
        }
        return leitura(metodo.substring("appLeitura".length()), p);
    }

    /** appLeituraAgua and appLeituraGas, by sModo. */
    private String leitura(String tipo, Map<String, String> p) {
        Medicao m = medicoes.get(tipo);
        String elemento = "leitura" + tipo, id = "id_leitura" + tipo;
        String idCliente = p.getOrDefault("sId_cliente", ""), mesano = p.getOrDefault("sMesano", "");
        String idLeitura = p.getOrDefault("sId_leitura" + tipo, "0");
        StringBuilder r = new StringBuilder("<retorno>");
        switch (p.getOrDefault("sModo", "")) {
            case "0":
                for (Referencia ref : m.referencias) {
                    if (ref.idCliente.equals(idCliente)) {
                        r.append('<').append(elemento).append('>')
                                .append(campos(new String[]{id, "mesano"}, new String[]{"" + ref.id, ref.mesano}))
                                .append("</").append(elemento).append('>');
                    }
                }
                return r.append("</retorno>").toString();
            case "1":
                if (!mesano.matches("\\d{4}(0[1-9]|1[0-2])")) {
                    return erro("Referência inválida: " + mesano);
                }
                if (edificio(idCliente) == null) {
                    return erro("Edifício não encontrado.");
                }
                if (referencia(m, idCliente, mesano) != null) {
                    return erro("A referência " + mesano + " já existe.");
                }
                return "<retorno><erro></erro><" + id + ">" + criaReferencia(m, idCliente, mesano).id + "</" + id + "></retorno>";
            case "2":
                Referencia excluir = referenciaPorId(m, idLeitura);
                if (excluir == null) {
                    return erro("Referência não encontrada.");
                }
                m.referencias.remove(excluir);
                m.linhas.removeIf(l -> l.idReferencia == excluir.id);
                return "<retorno><erro></erro></retorno>";
            case "10":
                Referencia ref = referenciaPorId(m, idLeitura);
                if (ref == null) {
                    ref = referencia(m, idCliente, mesano);
                }
                if (ref == null) {
                    return erro("Referência não encontrada.");
                }
                String[] nomes = {"id_apto", "bloco", "apto", id, "leitura", "temFoto"};
                for (Linha l : m.linhas) {
                    if (l.idReferencia == ref.id) {
                        String[] u = unidade(l.idApto);
                        r.append('<').append(elemento).append('>')
                                .append(campos(nomes, new String[]{l.idApto, u[2], u[3], "" + l.id, l.leitura, l.imagem.isEmpty() ? "0" : "1"}))
                                .append("</").append(elemento).append('>');
                    }
                }
                return r.append("</retorno>").toString();
            case "11":
                Linha gravar = linhaPorId(m, idLeitura);
                String valor = p.getOrDefault("sLeitura", "");
                if (gravar == null) {
                    return erro("Leitura não encontrada.");
                }
                if (!valor.matches("\\d+(\\.\\d+)?")) {
                    return erro("Leitura inválida: " + valor);
                }
                gravar.leitura = valor;
                if (!p.getOrDefault("sImagem", "").isEmpty()) {
                    gravar.imagem = p.get("sImagem");
                }
                return "<retorno><" + id + ">" + gravar.id + "</" + id + "></retorno>";
            case "12":
                Linha ler = linhaPorId(m, idLeitura);
                if (ler == null) {
                    return erro("Leitura não encontrada.");
                }
                return r.append('<').append(elemento).append('>')
                        .append(campos(new String[]{id, "leitura", "imagem"}, new String[]{"" + ler.id, ler.leitura, ler.imagem}))
                        .append("</").append(elemento).append("></retorno>").toString();
            default:
                return erro("Modo inválido.");
        }
    }

    private Referencia criaReferencia(Medicao m, String idCliente, String mesano) {
        Referencia ref = new Referencia();
        ref.id = m.proximoId++;
        ref.idCliente = idCliente;
        ref.mesano = mesano;
        m.referencias.add(ref);
        for (String[] u : unidades) {
            if (u[1].equals(idCliente)) {
                Linha l = new Linha();
                l.id = m.proximoId++;
                l.idReferencia = ref.id;
                l.idApto = u[0];
                m.linhas.add(l);
            }
        }
        return ref;
    }

    private static Referencia referencia(Medicao m, String idCliente, String mesano) {
        for (Referencia r : m.referencias) {
            if (r.idCliente.equals(idCliente) && r.mesano.equals(mesano)) {
                return r;
            }
        }
        return null;
    }

    private static Referencia referenciaPorId(Medicao m, String id) {
        for (Referencia r : m.referencias) {
            if (String.valueOf(r.id).equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Linha linhaPorId(Medicao m, String id) {
        for (Linha l : m.linhas) {
            if (String.valueOf(l.id).equals(id)) {
                return l;
            }
        }
        return null;
    }

    private String[] edificio(String idCliente) {
        for (String[] e : edificios) {
            if (e[0].equals(idCliente)) {
                return e;
            }
        }
        return null;
    }

    private String[] unidade(String idApto) {
        for (String[] u : unidades) {
            if (u[0].equals(idApto)) {
                return u;
            }
        }
        return null;
    }

    private static String campos(String[] nomes, String[] valores) {
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < nomes.length; i++) {
            r.append('<').append(nomes[i]).append('>').append(escapa(valores[i])).append("</").append(nomes[i]).append('>');
        }
        return r.toString();
    }

    private static String erro(String mensagem) {
        return "<retorno><erro>" + escapa(mensagem) + "</erro></retorno>";
    }

    private static String falha(String mensagem) {
        return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escapa(mensagem) + "</faultstring></soap:Fault>";
    }

    private static String escapa(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String desescapa(String texto) {
        // Only these four named entities are decoded. The entity &apos; and character references
        // such as &#10; are left as written, whereas an XML parser turns each into its character.
        return texto.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String le(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
