/*
 * Groups helpers used across the app: greetings, zero padding, masks, phone and money formatting,
 * date checks, a payment request built either as bare XML or as an HTML page that posts it, and a
 * login session kept in SharedPreferences. Most methods stand alone. The two payment builders read
 * the static LoginActivity.codigoCliente, so login must set it before they run. Session relies on
 * registraSession and DiferencaHora and compares against LoginActivity.TempoSessao. Session and
 * token values persist between launches in the private preference files sessionOMP and tokenOMP.
 */
package br.com.midavan.prgmedicao.Extras;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.midavan.prgmedicao.Activities.LoginActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Funcoes
{
    /**
     * Picks the greeting from the device's current hour: hours 0 through 12 give morning, 13
     * through 17 give afternoon, and 18 through 23 give evening. For example, 12:40 still reads as
     * hour 12 and returns "Bom dia, ". The trailing comma and space expect a name to be appended.
     */
    public String Welcome ()
    {
        Calendar c = new GregorianCalendar();
        int hora = c.get(Calendar.HOUR_OF_DAY);

        return hora >= 0 && hora <= 12 ? "Bom dia, " : hora > 12 && hora < 18 ? "Boa tarde, " : "Boa noite, ";
    }

    /**
     * Trims the value and appends zeros on the right until it reaches tamanho, so ("7", 3) gives
     * "700". If the trimmed value is already at or beyond tamanho, cont is zero or negative and
     * the value comes back unpadded, never truncated. A null value throws.
     */
    public static String StrZeroDireita(String valor, int tamanho) {

        String resultado = valor.trim();

        StringBuffer s = new StringBuffer();
        int cont = tamanho - resultado.length();
        for (int i = 0; i < cont; i++) {
            s.append('0');
        }
        return resultado + s;
    }

    /**
     * Left-pads with zeros the same way, so (" 5", 2) gives "05". RetornaReferencia relies on this
     * to turn one-digit months into the two-digit keys of its switch.
     */
    public static String StrZeroEsquerda(String valor, int tamanho) {

        String resultado = valor.trim();

        StringBuffer s = new StringBuffer();
        int cont = tamanho - resultado.length();
        for (int i = 0; i < cont; i++) {
            s.append('0');
        }
        return s + resultado;
    }

    /**
     * Returns a full HTML page whose form carries the payment XML in a hidden field; a script
     * clicks the hidden submit button, so the page posts the request as soon as it loads, with no
     * user action. Each field passes through escapaAtributo because it sits inside a single-quoted
     * attribute. The fixed tags around the fields are written raw.
     */
    public String WorkPayHTML(String Chave, String Edificio, String Unidade, String Bloco, String TipoUnidade, String DocumentoCedente, String NomeCedente,
                                    String EnderecoCedente, String BairroCedente, String CepCedente, String CidadeCedente, String EstadoCedente, String DocumentoSacado,
                                    String NomeSacado, String EnderecoSacado, String BairroSacado, String CepSacado, String CidadeSacado, String EstadoSacado,
                                    String Email, String Vencimento, String Valor, String LinhaDigitavel, String CodigoBarras)

    {
        // Strips both separators, then reinserts a comma before the last two digits, so the input
        // must carry exactly two decimal digits: "1.234,56" becomes "123456" and then "1234,56".
        // If fewer than two characters remain after stripping, substring throws.
        String Valor1 = Valor.replace(",", "");
        String Valor2 = Valor1.replace(".", "");
        String Valor3 = Valor2.substring(0, Valor2.length()-2) + "," + Valor2.substring(Valor2.length() - 2, Valor2.length());
        // Read from a static field at call time; if login has not set it, escaping turns null into
        // the text "null".
        String Cliente_ID = LoginActivity.codigoCliente;


        String XMLRecebido;

            XMLRecebido = "<!DOCTYPE html> ";
            XMLRecebido = XMLRecebido + "<html xmlns='http://www.w3.org/1999/xhtml'> ";
            XMLRecebido = XMLRecebido + "<head> ";
            XMLRecebido = XMLRecebido + "   <title></title> ";
            XMLRecebido = XMLRecebido + "</head> ";

            XMLRecebido = XMLRecebido + "<body> ";
            XMLRecebido = XMLRecebido + "   <form id='pagamento' action='https://workpay.azurewebsites.net/Pay/byWorkPayTransacao.aspx' method='post' name='pagamento'>";
            // The XML that follows is the text of this attribute, which closes only after
            // </pagamento>. Double escaping keeps any raw single quote in a field from ending the
            // attribute early.
            XMLRecebido = XMLRecebido + "      <input type='hidden' name='_XML' value='";
            XMLRecebido = XMLRecebido + "      <pagamento> ";
            XMLRecebido = XMLRecebido + "         <chave>" + escapaAtributo(Chave) + "</chave> ";
            XMLRecebido = XMLRecebido + "         <servico>CONDOMINIO</servico> ";
            XMLRecebido = XMLRecebido + "         <workoffice>0</workoffice> ";
            XMLRecebido = XMLRecebido + "         <acrescentarCustos>1</acrescentarCustos> ";
            XMLRecebido = XMLRecebido + "         <identificacao> ";
            XMLRecebido = XMLRecebido + "            <software>PRG</software> ";
            XMLRecebido = XMLRecebido + "            <cliente>" + escapaAtributo(Cliente_ID) + "</cliente> ";
            XMLRecebido = XMLRecebido + "            <edificio>" + escapaAtributo(Edificio) + "</edificio> ";
            XMLRecebido = XMLRecebido + "            <unidade>" + escapaAtributo(Unidade) + "</unidade> ";
            XMLRecebido = XMLRecebido + "            <bloco>" + escapaAtributo(Bloco) + "</bloco> ";
            XMLRecebido = XMLRecebido + "            <tipoUnidade>" + escapaAtributo(TipoUnidade) + "</tipoUnidade> ";
            XMLRecebido = XMLRecebido + "            <tipoPagamento>C</tipoPagamento> ";
            XMLRecebido = XMLRecebido + "            <referencia>CONDOMINIO</referencia> ";
            XMLRecebido = XMLRecebido + "         </identificacao> ";
            XMLRecebido = XMLRecebido + "         <cedente> ";
            XMLRecebido = XMLRecebido + "            <documento>" + escapaAtributo(DocumentoCedente) + "</documento> ";
            XMLRecebido = XMLRecebido + "            <nome>" + escapaAtributo(NomeCedente) + "</nome> ";
            XMLRecebido = XMLRecebido + "            <endereco>" + escapaAtributo(EnderecoCedente) + "</endereco> ";
            XMLRecebido = XMLRecebido + "            <numero></numero> ";
            XMLRecebido = XMLRecebido + "            <complemento></complemento> ";
            XMLRecebido = XMLRecebido + "            <bairro>" + escapaAtributo(BairroCedente) + "</bairro> ";
            XMLRecebido = XMLRecebido + "            <cep>" + escapaAtributo(CepCedente) + "</cep>";
            XMLRecebido = XMLRecebido + "            <cidade>" + escapaAtributo(CidadeCedente) + "</cidade> ";
            XMLRecebido = XMLRecebido + "            <estado>" + escapaAtributo(EstadoCedente) + "</estado> ";
            XMLRecebido = XMLRecebido + "         </cedente> ";
            XMLRecebido = XMLRecebido + "         <sacado> ";
            XMLRecebido = XMLRecebido + "            <documento>" + escapaAtributo(DocumentoSacado) + "</documento> ";
            XMLRecebido = XMLRecebido + "            <nome>" + escapaAtributo(NomeSacado) + "</nome> ";
            XMLRecebido = XMLRecebido + "            <endereco>" + escapaAtributo(EnderecoSacado) + "</endereco> ";
            XMLRecebido = XMLRecebido + "            <numero></numero> ";
            XMLRecebido = XMLRecebido + "            <complemento></complemento> ";
            XMLRecebido = XMLRecebido + "            <bairro>" + escapaAtributo(BairroSacado) + "</bairro> ";
            XMLRecebido = XMLRecebido + "            <cep>" + escapaAtributo(CepSacado) + "</cep> ";
            XMLRecebido = XMLRecebido + "            <cidade>" + escapaAtributo(CidadeSacado) + "</cidade> ";
            XMLRecebido = XMLRecebido + "            <estado>" + escapaAtributo(EstadoSacado) + "</estado> ";
            XMLRecebido = XMLRecebido + "            <ddd></ddd> ";
            XMLRecebido = XMLRecebido + "            <telefone></telefone> ";
            XMLRecebido = XMLRecebido + "            <email>" + escapaAtributo(Email) + "</email> ";
            XMLRecebido = XMLRecebido + "         </sacado> ";
            XMLRecebido = XMLRecebido + "         <cobranca> ";
            XMLRecebido = XMLRecebido + "            <vencimento>" + escapaAtributo(Vencimento) + "</vencimento> ";
            XMLRecebido = XMLRecebido + "            <valor>" + escapaAtributo(Valor3) + "</valor> ";
            XMLRecebido = XMLRecebido + "            <linhaDigitavel>" + escapaAtributo(LinhaDigitavel) + "</linhaDigitavel> ";
            XMLRecebido = XMLRecebido + "            <codigoBarras>" + escapaAtributo(CodigoBarras) + "</codigoBarras> ";
            XMLRecebido = XMLRecebido + "         </cobranca> ";
            XMLRecebido = XMLRecebido + "      </pagamento> ";
            XMLRecebido = XMLRecebido + "      ' /> ";

            XMLRecebido = XMLRecebido + "      <div style='display: none; visibility: hidden;'> ";
            XMLRecebido = XMLRecebido + "        <input type='submit' id='cmdEnviar' value='Enviar'>";
            XMLRecebido = XMLRecebido + "      </div> ";
            XMLRecebido = XMLRecebido + "   </form> ";
            // window.onload waits until the whole page, including cmdEnviar, exists before
            // clicking; a click run earlier would find no element.
            XMLRecebido = XMLRecebido + "   <script type='text/javascript'> ";
            XMLRecebido = XMLRecebido + "      window.onload = function () { ";
            XMLRecebido = XMLRecebido + "         document.getElementById('cmdEnviar').click(); ";
            XMLRecebido = XMLRecebido + "      } ";
            XMLRecebido = XMLRecebido + "   </script> ";

            XMLRecebido = XMLRecebido + "</body> ";
            XMLRecebido = XMLRecebido + "</html>";


        return XMLRecebido;
    }

    /**
     * Builds the same payment document as WorkPayHTML but without the HTML wrapper. Each field is
     * escaped once with escapaXml because the text is used as XML directly. Fixed values such as
     * servico and tipoPagamento, and the empty numero, complemento, ddd and telefone elements, are
     * identical in both builders, so any layout change has to be made in both.
     */
    public String WorkPayXML(String Chave, String Edificio, String Unidade, String Bloco, String TipoUnidade, String DocumentoCedente, String NomeCedente,
                                   String EnderecoCedente, String BairroCedente, String CepCedente, String CidadeCedente, String EstadoCedente, String DocumentoSacado,
                                   String NomeSacado, String EnderecoSacado, String BairroSacado, String CepSacado, String CidadeSacado, String EstadoSacado,
                                   String Email, String Vencimento, String Valor, String LinhaDigitavel, String CodigoBarras)

    {
        String Valor1 = Valor.replace(",", "");
        String Valor2 = Valor1.replace(".", "");
        // Same normalisation as WorkPayHTML: "45,00" becomes "4500" and then "45,00".
        String Valor3 = Valor2.substring(0, Valor2.length()-2) + "," + Valor2.substring(Valor2.length() - 2, Valor2.length());
        String Cliente_ID = LoginActivity.codigoCliente;


        String XMLRecebido = "";

        XMLRecebido = XMLRecebido + "      <pagamento> ";
        XMLRecebido = XMLRecebido + "         <chave>" + escapaXml(Chave) + "</chave> ";
        XMLRecebido = XMLRecebido + "         <servico>CONDOMINIO</servico> ";
        XMLRecebido = XMLRecebido + "         <workoffice>0</workoffice> ";
        XMLRecebido = XMLRecebido + "         <acrescentarCustos>1</acrescentarCustos> ";
        XMLRecebido = XMLRecebido + "         <identificacao> ";
        XMLRecebido = XMLRecebido + "            <software>PRG</software> ";
        XMLRecebido = XMLRecebido + "            <cliente>" + escapaXml(Cliente_ID) + "</cliente> ";
        XMLRecebido = XMLRecebido + "            <edificio>" + escapaXml(Edificio) + "</edificio> ";
        XMLRecebido = XMLRecebido + "            <unidade>" + escapaXml(Unidade) + "</unidade> ";
        XMLRecebido = XMLRecebido + "            <bloco>" + escapaXml(Bloco) + "</bloco> ";
        XMLRecebido = XMLRecebido + "            <tipoUnidade>" + escapaXml(TipoUnidade) + "</tipoUnidade> ";
        XMLRecebido = XMLRecebido + "            <tipoPagamento>C</tipoPagamento> ";
        XMLRecebido = XMLRecebido + "            <referencia>CONDOMINIO</referencia> ";
        XMLRecebido = XMLRecebido + "         </identificacao> ";
        XMLRecebido = XMLRecebido + "         <cedente> ";
        XMLRecebido = XMLRecebido + "            <documento>" + escapaXml(DocumentoCedente) + "</documento> ";
        XMLRecebido = XMLRecebido + "            <nome>" + escapaXml(NomeCedente) + "</nome> ";
        XMLRecebido = XMLRecebido + "            <endereco>" + escapaXml(EnderecoCedente) + "</endereco> ";
        XMLRecebido = XMLRecebido + "            <numero></numero> ";
        XMLRecebido = XMLRecebido + "            <complemento></complemento> ";
        XMLRecebido = XMLRecebido + "            <bairro>" + escapaXml(BairroCedente) + "</bairro> ";
        XMLRecebido = XMLRecebido + "            <cep>" + escapaXml(CepCedente) + "</cep>";
        XMLRecebido = XMLRecebido + "            <cidade>" + escapaXml(CidadeCedente) + "</cidade> ";
        XMLRecebido = XMLRecebido + "            <estado>" + escapaXml(EstadoCedente) + "</estado> ";
        XMLRecebido = XMLRecebido + "         </cedente> ";
        XMLRecebido = XMLRecebido + "         <sacado> ";
        XMLRecebido = XMLRecebido + "            <documento>" + escapaXml(DocumentoSacado) + "</documento> ";
        XMLRecebido = XMLRecebido + "            <nome>" + escapaXml(NomeSacado) + "</nome> ";
        XMLRecebido = XMLRecebido + "            <endereco>" + escapaXml(EnderecoSacado) + "</endereco> ";
        XMLRecebido = XMLRecebido + "            <numero></numero> ";
        XMLRecebido = XMLRecebido + "            <complemento></complemento> ";
        XMLRecebido = XMLRecebido + "            <bairro>" + escapaXml(BairroSacado) + "</bairro> ";
        XMLRecebido = XMLRecebido + "            <cep>" + escapaXml(CepSacado) + "</cep> ";
        XMLRecebido = XMLRecebido + "            <cidade>" + escapaXml(CidadeSacado) + "</cidade> ";
        XMLRecebido = XMLRecebido + "            <estado>" + escapaXml(EstadoSacado) + "</estado> ";
        XMLRecebido = XMLRecebido + "            <ddd></ddd> ";
        XMLRecebido = XMLRecebido + "            <telefone></telefone> ";
        XMLRecebido = XMLRecebido + "            <email>" + escapaXml(Email) + "</email> ";
        XMLRecebido = XMLRecebido + "         </sacado> ";
        XMLRecebido = XMLRecebido + "         <cobranca> ";
        XMLRecebido = XMLRecebido + "            <vencimento>" + escapaXml(Vencimento) + "</vencimento> ";
        XMLRecebido = XMLRecebido + "            <valor>" + escapaXml(Valor3) + "</valor> ";
        XMLRecebido = XMLRecebido + "            <linhaDigitavel>" + escapaXml(LinhaDigitavel) + "</linhaDigitavel> ";
        XMLRecebido = XMLRecebido + "            <codigoBarras>" + escapaXml(CodigoBarras) + "</codigoBarras> ";
        XMLRecebido = XMLRecebido + "         </cobranca> ";
        XMLRecebido = XMLRecebido + "      </pagamento> ";

        return XMLRecebido;
    }

    // Texto de um campo do XML de pagamento: & < > ' " viram entidades
    private static String escapaXml(String texto) {
        // & is replaced first; if it were replaced later, it would also rewrite the & of the
        // entities just produced. For example, A&B<C gives A&amp;B&lt;C. String.valueOf turns a
        // null field into the four letters null instead of throwing.
        return String.valueOf(texto).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    // No HTML o XML vai dentro do atributo value='...', que o navegador desescapa antes de enviar
    private static String escapaAtributo(String texto) {
        // For example, & becomes &amp; and then &amp;amp;. After the one level of unescaping, the
        // posted text holds &amp;, the same as WorkPayXML's single escaping.
        return escapaXml(escapaXml(texto));
    }

    /**
     * Returns a style block to embed in generated HTML: four small font classes from 6pt to 9pt,
     * plus showOn and showOff. These last two set both visibility and display, so switching
     * between them shows an element, or hides it and frees its space.
     */
    public String cssStyle()
    {
        String retorno = "";

        retorno = retorno + "        <style type='text/css'>";
        retorno = retorno + "           .rel_titulo6pt";
        retorno = retorno + "            {";
        retorno = retorno + "            font-size: 6pt;";
        retorno = retorno + "            font-family: Tahoma, Verdana, Arial;";
        retorno = retorno + "            }";
        retorno = retorno + "           .rel_titulo7pt";
        retorno = retorno + "            {";
        retorno = retorno + "            font-size: 7pt;";
        retorno = retorno + "            font-family: Tahoma, Verdana, Arial;";
        retorno = retorno + "            }";
        retorno = retorno + "           .rel_titulo8pt";
        retorno = retorno + "            {";
        retorno = retorno + "            font-size: 8pt;";
        retorno = retorno + "            font-family: Tahoma, Verdana, Arial;";
        retorno = retorno + "            }";
        retorno = retorno + "           .rel_titulo9pt";
        retorno = retorno + "            {";
        retorno = retorno + "            font-size: 9pt;";
        retorno = retorno + "            font-family: Tahoma, Verdana, Arial;";
        retorno = retorno + "            }";
        retorno = retorno + "            ";
        retorno = retorno + "            .showOn{visibility:visible;display:block;}";
        retorno = retorno + "            .showOff{visibility:hidden;display:none;}";
        retorno = retorno + "        </style>";


        return retorno;
    }

    /**
     * Takes a Brazilian-style amount, drops the thousands dots and turns the decimal comma into a
     * point so Double.parseDouble accepts it, then formats with grouping and two fixed decimals:
     * "1.234,5" becomes 1234.5. The output separators come from the device's default locale,
     * giving "1.234,50" under Portuguese (Brazil) and "1,234.50" under US English. Non-numeric
     * text throws NumberFormatException.
     */
    public String FormataStringValor(String ValorRecebido)
    {
        ValorRecebido = ValorRecebido.replace(".", "");
        ValorRecebido = ValorRecebido.replace(",", ".");
        Double ValorNovo = Double.parseDouble(ValorRecebido);
        DecimalFormat formataValor = new DecimalFormat("###,###,##0.00");
        ValorRecebido = formataValor.format(ValorNovo);

        return ValorRecebido;
    }

    public static final String maskCNPJ = "##.###.###/####-##";
    public static final String maskCPF = "###.###.###-##";
    /**
     * Fills the mask from left to right: each character of str replaces the first placeholder
     * still left, and any placeholders not reached are deleted. With maskCPF and "12345678901" the
     * result is "123.456.789-01"; with only "123" it is "123..-". Characters beyond the last
     * placeholder are dropped.
     */
    public static String getValueMaskFormat(String mask, String str, boolean full) {
        // Only when full is true do null and blank input return an empty string; when full is
        // false, a null str throws at str.length().
        if (full) {
            if (str == null || str.trim().equals("")) {
                return "";
            }
        }
        // Replacing 9 before upper-casing and X after it means a lower-case x also becomes a
        // placeholder. Any other letter in the mask is upper-cased and kept as a literal.
        String mascara = mask.replaceAll("9", "#").toUpperCase();

        mascara = mascara.replaceAll("X", "#");


        int i = 0;
        for (int x = 0; x < str.length(); x++) {
            i = x + 1;
            mascara = mascara.replaceFirst("#", str.substring(x, i));
        }

        mascara = mascara.replaceAll("#", "");

        return mascara;
    }

    /**
     * Either starts a session or checks and renews the existing one. If registrar is true, or no
     * timestamp is stored, it stores the current time and returns true. Otherwise it returns true
     * and refreshes the timestamp only when the stored value is from today and the minutes between
     * its HH:mm and now are at most LoginActivity.TempoSessao. An expired session returns false
     * and its timestamp is left as it was.
     */
    public boolean Session(Context contexto, Boolean registrar)
    {
        boolean Retorno = false;
        SharedPreferences preferences = contexto.getSharedPreferences("sessionOMP", Context.MODE_PRIVATE);

        // The yyyy-MM-dd prefix lets the first ten characters of two timestamps be compared as a
        // day. registraSession stores text in this same format, which keeps substring(0, 10)
        // within range.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = dateFormat.format(new Date(System.currentTimeMillis()));

        String sessaoAtual = preferences.getString("sessionOMP_data", "");

        if(!sessaoAtual.isEmpty() && !registrar)
        {
            Date dataAtual = new Date();
            Date dataSessao = new Date();

            // Reparsing the freshly formatted text drops milliseconds. If a parse fails, the error
            // is printed and the Date from new Date() is kept.
            try {
                dataAtual = dateFormat.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                dataSessao = dateFormat.parse(sessaoAtual);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Sessão de um dia anterior é considerada expirada
            if(data.substring(0, 10).equals(sessaoAtual.substring(0, 10)))
            {
                // Only hours and minutes reach the comparison; seconds are discarded. A stored
                // 10:05:59 and a current 10:35:00 compare as 10:05 and 10:35, a difference of 30.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String dataSessaoHora = format.format(dataSessao);
                String dataAtualHora = format.format(dataAtual);

                // Confere se o tempo da sessão foi ultrapassado
                if(DiferencaHora(dataSessaoHora,dataAtualHora) <= LoginActivity.TempoSessao)
                {
                    // Sessão ainda válida, o registro é renovado
                    Retorno = registraSession(contexto, data);
                }
            }
        }
        else{
            // Sessioan vazia, nova sessão será registrada
            Retorno = registraSession(contexto, data);
        }

        return Retorno;
    }

    /**
     * Parses both HH:mm strings onto the same base day, so the millisecond difference divided by
     * 1000 and then 60 is in minutes: ("10:05", "11:20") gives 75. If hora2 is earlier, the result
     * is negative. Text that fails to parse prints the error and returns 0.
     */
    public static long DiferencaHora (String hora1, String hora2)
    {
        long horas = 0;
        SimpleDateFormat formato = new SimpleDateFormat("HH:mm");

        Calendar hora1Calendar = Calendar.getInstance();
        Calendar hora2calendar = Calendar.getInstance();

        try {
            hora1Calendar.setTime(formato.parse(hora1));
            hora2calendar.setTime(formato.parse(hora2));

            long diff = hora2calendar.getTimeInMillis() - hora1Calendar.getTimeInMillis();
            horas = diff/1000/60;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return horas;
    }

    /**
     * Overwrites the single sessionOMP_data entry with the given timestamp. commit writes
     * synchronously, and the method returns true without looking at commit's result.
     */
    public static boolean registraSession(Context contexto, String data)
    {
        SharedPreferences preferences =
                contexto.getSharedPreferences("sessionOMP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("sessionOMP_data", String.valueOf(data));
        editor.commit();

        return true;
    }

    /**
     * Stores the token in its own tokenOMP preference file, kept apart from the session data;
     * recuperaToken reads it back.
     */
    public static boolean registraToken(Context contexto, String token)
    {
        SharedPreferences preferences =
                contexto.getSharedPreferences("tokenOMP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("tokenOMP", String.valueOf(token));
        editor.commit();

        return true;
    }

    /**
     * Returns the stored token, or the empty string when none has been saved.
     */
    public static String recuperaToken(Context contexto)
    {
        SharedPreferences preferences =
                contexto.getSharedPreferences("tokenOMP", Context.MODE_PRIVATE);

        String token = preferences.getString("tokenOMP", "");

        return token;
    }

    /**
     * Accepts a birth date only if it is strictly before today. Today is formatted as dd/MM/yyyy
     * and parsed back so both dates sit at midnight, which makes the comparison by whole day:
     * today gives false, yesterday gives true. Unparsable text returns false. The formatter is
     * lenient by default, so an out-of-range day rolls into the next month instead of failing.
     */
    public boolean ValidaDataNascimento(String Nascimento)
    {
        Boolean Retorno = false;

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String data = dateFormat.format(new Date(System.currentTimeMillis()));

        Date dataNascimento = new Date();
        Date dataAtual = new Date();

        try {
            dataNascimento = dateFormat.parse(Nascimento);
            dataAtual = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (dataNascimento.compareTo(dataAtual) < 0)
            Retorno = true;
        else
            Retorno = false;

        return Retorno;
    }

    /**
     * Mirrors ValidaDataNascimento with the opposite test: a limit of today or any later day
     * returns true, while an earlier day or unparsable text returns false.
     */
    public boolean ValidaDataLimite(String Limite)
    {
        Boolean Retorno = false;

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String data = dateFormat.format(new Date(System.currentTimeMillis()));

        Date dataLimite = new Date();
        Date dataAtual = new Date();

        try {
            dataLimite = dateFormat.parse(Limite);
            dataAtual = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (dataLimite.compareTo(dataAtual) >= 0)
            Retorno = true;
        else
            Retorno = false;

        return Retorno;
    }

    /**
     * Chooses a layout by character count alone, without checking that the text holds digits. 5 to
     * 8 characters are split after the fourth, so 12345678 gives 1234-5678; 9 characters are split
     * after the fifth; 10 give (11) 3333-4444 from 1133334444. For 11 to 13 characters, a leading
     * 0 widens the first group to three, so 01133334444 gives (011) 3333-4444 while 11933334444
     * gives (11) 93333-4444. Lengths under 5 or over 14 come back unchanged, and null throws.
     */
    public static String formataTelefone(String Fone)
    {
        StringBuilder textoCompleto = new StringBuilder();

        if(Fone.length() >= 5 && Fone.length() < 9){
            textoCompleto.append(Fone.subSequence(0,4));
            textoCompleto.append('-');
            textoCompleto.append(Fone.subSequence(4,Fone.length()));
        }else if(Fone.length() == 9){
            textoCompleto.append(Fone.subSequence(0,5));
            textoCompleto.append('-');
            textoCompleto.append(Fone.subSequence(5,Fone.length()));
        }else if(Fone.length() == 10){
            textoCompleto.append("(");
            textoCompleto.append(Fone.subSequence(0,2));
            textoCompleto.append(") ");
            textoCompleto.append(Fone.subSequence(2,6));
            textoCompleto.append("-");
            textoCompleto.append(Fone.subSequence(6,Fone.length()));
        }else if(Fone.length() == 11){
            if(Fone.startsWith("0")){
                textoCompleto.append("(");
                textoCompleto.append(Fone.subSequence(0,3));
                textoCompleto.append(") ");
                textoCompleto.append(Fone.subSequence(3,7));
                textoCompleto.append("-");
                textoCompleto.append(Fone.subSequence(7,Fone.length()));
            }else{
                textoCompleto.append("(");
                textoCompleto.append(Fone.subSequence(0,2));
                textoCompleto.append(") ");
                textoCompleto.append(Fone.subSequence(2,7));
                textoCompleto.append("-");
                textoCompleto.append(Fone.subSequence(7,Fone.length()));
            }
        }else if(Fone.length() == 12){
            if(Fone.startsWith("0")){
                textoCompleto.append("(");
                textoCompleto.append(Fone.subSequence(0,3));
                textoCompleto.append(") ");
                textoCompleto.append(Fone.subSequence(3,8));
                textoCompleto.append("-");
                textoCompleto.append(Fone.subSequence(8,Fone.length()));
            }else{
                textoCompleto.append("(");
                textoCompleto.append(Fone.subSequence(0,2));
                textoCompleto.append(" ");
                textoCompleto.append(Fone.subSequence(2,4));
                textoCompleto.append(") ");
                textoCompleto.append(Fone.subSequence(4,8));
                textoCompleto.append("-");
                textoCompleto.append(Fone.subSequence(8,Fone.length()));
            }
        }else if(Fone.length() == 13){
            if(Fone.startsWith("0")){
                textoCompleto.append("(");
                textoCompleto.append(Fone.subSequence(0,3));
                textoCompleto.append(" ");
                textoCompleto.append(Fone.subSequence(3,5));
                textoCompleto.append(") ");
                textoCompleto.append(Fone.subSequence(5,9));
                textoCompleto.append("-");
                textoCompleto.append(Fone.subSequence(9,Fone.length()));
            }else{
                textoCompleto.append("(");
                textoCompleto.append(Fone.subSequence(0,2));
                textoCompleto.append(" ");
                textoCompleto.append(Fone.subSequence(2,4));
                textoCompleto.append(") ");
                textoCompleto.append(Fone.subSequence(4,9));
                textoCompleto.append("-");
                textoCompleto.append(Fone.subSequence(9,Fone.length()));
            }
        }else if(Fone.length() == 14){
            textoCompleto.append("(");
            textoCompleto.append(Fone.subSequence(0,3));
            textoCompleto.append(" ");
            textoCompleto.append(Fone.subSequence(3,5));
            textoCompleto.append(") ");
            textoCompleto.append(Fone.subSequence(5,10));
            textoCompleto.append("-");
            textoCompleto.append(Fone.subSequence(10,Fone.length()));
        }else{
            textoCompleto.append(Fone);
        }

        return textoCompleto.toString();
    }

    /**
     * Maps a month number to its three-letter Portuguese abbreviation. The value is left-padded to
     * two digits and trimmed, so "3" and "03" both give "Mar". Anything outside 01 to 12,
     * including "13", "00" or an empty string padded to "00", returns the empty string.
     */
    public static String RetornaReferencia(String Mes)
    {
        String Referencia = "";

        Mes = StrZeroEsquerda(Mes, 2);

        switch (Mes.trim()) {
            case "01": Referencia = "Jan";
                break;
            case "02": Referencia = "Fev";
                break;
            case "03": Referencia = "Mar";
                break;
            case "04": Referencia = "Abr";
                break;
            case "05": Referencia = "Mai";
                break;
            case "06": Referencia = "Jun";
                break;
            case "07": Referencia = "Jul";
                break;
            case "08": Referencia = "Ago";
                break;
            case "09": Referencia = "Set";
                break;
            case "10": Referencia = "Out";
                break;
            case "11": Referencia = "Nov";
                break;
            case "12": Referencia = "Dez";
                break;
            default:
                break;
        }

        return Referencia;
    }

}
