/*
 * Callback for a GET's xml text or a POST's json text, each passed with the caller's request code.
 */
package br.com.midavan.prgmedicao.Interfaces;

public interface OnReturnInterface {

    public void onReturnGet(String xml, int requestCode);

    public void onReturnPost(String json, int requestCode);
}
