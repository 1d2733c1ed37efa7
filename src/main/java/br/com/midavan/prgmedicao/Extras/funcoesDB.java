/*
 * Holds a private Android Context field and declares no methods or constructor.
 */
package br.com.midavan.prgmedicao.Extras;

import android.content.Context;

public class funcoesDB {

	private Context mContexto;

}
