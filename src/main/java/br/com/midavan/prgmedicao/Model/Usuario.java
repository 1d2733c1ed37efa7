/*
 * Plain holder for the codigoUsuario, loginUsuario and senhaUsuario strings. Unlike the other
 * model classes, it is not Serializable, so it cannot be put in an Intent as a Serializable extra.
 */
package br.com.midavan.prgmedicao.Model;

public class Usuario {

    private String codigoUsuario;
    private String loginUsuario;
    private String senhaUsuario;

    /**
     * The argument order is codigoUsuario, loginUsuario, then senhaUsuario; all three are Strings,
     * so a swapped call still compiles.
     */
    public Usuario(String codigoUsuario, String loginUsuario, String senhaUsuario) {
        this.codigoUsuario = codigoUsuario;
        this.loginUsuario = loginUsuario;
        this.senhaUsuario = senhaUsuario;
    }

    public Usuario() {
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public String getLoginUsuario() {
        return loginUsuario;
    }

    public String getSenhaUsuario() {
        return senhaUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public void setLoginUsuario(String loginUsuario) {
        this.loginUsuario = loginUsuario;
    }

    public void setSenhaUsuario(String senhaUsuario) {
        this.senhaUsuario = senhaUsuario;
    }
}
