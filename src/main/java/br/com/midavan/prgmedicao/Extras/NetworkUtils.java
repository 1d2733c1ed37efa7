package br.com.midavan.prgmedicao.Extras;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * GETs the URL and returns the body as text. A failed request gives "", which no JSON parser
     * accepts, so Utils then returns its empty result.
     */
    public static String getJSONFromAPI(String url) {
        String retorno = "";
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
            conexao.setRequestMethod("GET");
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(15000);

            InputStream is = conexao.getInputStream();
            ByteArrayOutputStream corpo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = is.read(buffer)) != -1) {
                corpo.write(buffer, 0, lidos);
            }
            is.close();
            conexao.disconnect();
            retorno = corpo.toString("UTF-8");
        } catch (IOException e) {
            Log.e("NetworkUtils", "Falha ao ler " + url, e);
        }
        return retorno;
    }
}
