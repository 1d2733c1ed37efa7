/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package br.com.midavan.prgmedicao;

public final class Manifest  {
    public static final class permission  {
        public static final java.lang.String C2D_MESSAGE = "br.com.midavan.prgmedicao.permission.C2D_MESSAGE";
    }
}
