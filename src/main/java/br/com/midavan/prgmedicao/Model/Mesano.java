/*
 * Serializable holder of three Strings: id_leituraAgua, id_leituraGas and mesano. The fields are
 * package-private and declared among the accessors, so classes in the same package can read or
 * write them without the setters.
 */
package br.com.midavan.prgmedicao.Model;

import java.io.Serializable;

public class Mesano implements Serializable {

    String id_leituraAgua;

    public String getId_leituraAgua() {
        return id_leituraAgua;
    }

    public void setId_leituraAgua(String id_leituraAgua) {
        this.id_leituraAgua = id_leituraAgua;
    }

    public String getId_leituraGas() {
        return id_leituraGas;
    }

    public void setId_leituraGas(String id_leituraGas) {
        this.id_leituraGas = id_leituraGas;
    }

    String id_leituraGas;

    public String getMesano() {
        return mesano;
    }

    public void setMesano(String mesano) {
        this.mesano = mesano;
    }

    String mesano;
}
