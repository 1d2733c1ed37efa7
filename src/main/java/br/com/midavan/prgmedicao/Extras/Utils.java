/*
 * Fetches JSON from the API through NetworkUtils.getJSONFromAPI and turns it into model objects:
 * getLista yields a list of Menu and getInformacao a single Pessoa. Each public fetch makes the
 * network call first, then hands the reply text to a private parser. Parse errors are caught and
 * printed, never thrown. The list form returns whatever was parsed before the error, and the
 * Pessoa form returns null. alertaMensagem shows a one-button dialog.
 */
package br.com.midavan.prgmedicao.Extras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.midavan.prgmedicao.Model.Menu;
import br.com.midavan.prgmedicao.Model.Pessoa;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {



    /**
     * Passes dado straight to getJSONFromAPI and parses the reply; listaMenu hands back a list
     * object rather than null when parsing fails.
     */
    public ArrayList<Menu> getLista(String dado) {
        String resultado = NetworkUtils.getJSONFromAPI(dado);

        return this.listaMenu(resultado);
    }

    /**
     * Each element must be an object with Id and Nome. A missing key, a non-object element, or
     * text that is not a JSON array throws JSONException, and the list keeps the Menus added
     * before the failure. For [{"Id":1,"Nome":"A"}] the result is one Menu with id "1" and menu
     * "A".
     */
    private ArrayList<Menu> listaMenu(String json) {
        ArrayList<Menu> lista = new ArrayList<>();
        try {
            // separar o JSON que retornou da API
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                String idTexto = obj.get("Id").toString();
                String stringMenu = obj.get("Nome").toString();


                // The two-argument constructor fills menu_id_menu and menu_titulo, so those end up
                // as empty strings while id and menu come from the JSON.
                Menu menu = new Menu("", "");
                menu.setId(idTexto);
                menu.setMenu(stringMenu);

                // adicionar o menu na posição i
                lista.add(i, menu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lista;
    }


    /**
     * Logs the raw reply under the tag Resultado before parsing; returns null when the reply
     * cannot be parsed.
     */
    public Pessoa getInformacao(String dado) {
        String resultado = NetworkUtils.getJSONFromAPI(dado);
        Log.i("Resultado", resultado);
        Pessoa p = this.parseJson(resultado);
        return p;
    }

    private Pessoa parseJson(String json) {
        try {
            // separar o JSON que retornou da API
            Pessoa pessoa = new Pessoa();

            JSONArray jArray = new JSONArray(json);
            // This loop keeps nothing; it only makes the Id and Nome lookups throw when an element
            // lacks one, so a bad element anywhere gives null.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                // pegar dados no formato Chave-Valor
                String idTexto = obj.get("Id").toString();
                String stringMenu = obj.get("Nome").toString();

            }

            // Only element 0 becomes the Pessoa, and an empty array makes getString(0) throw, so
            // the result is null.
            JSONObject jsonObject = new JSONObject(jArray.getString(0));

                String nome = jsonObject.get("Nome").toString();
                String id = jsonObject.get("Id").toString();
                pessoa.setNome(nome);
                // The Id value goes into sobrenome: {"Id":7,"Nome":"A"} gives nome "A" and
                // sobrenome "7".
                pessoa.setSobrenome(id);

            return pessoa;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns null if opening or reading the link fails, or if BitmapFactory cannot decode the
     * bytes.
     */
    private Bitmap baixarImagem(String link) {
        Bitmap img = null;
        try {
            URL url = new URL(link);
            InputStream in = url.openStream();
            img = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }


    /**
     * The Ok listener is empty, so the button only dismisses the dialog; ctx must be able to host
     * a dialog, such as an Activity.
     */
    public void alertaMensagem(String mensagem, String titulo, Context ctx) {
        new AlertDialog.Builder(ctx).setTitle(titulo).setMessage(mensagem)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

}
