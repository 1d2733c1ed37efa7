/*
 * Plain holder with a getter and setter per field and no logic, Serializable so a row can be put
 * in an Intent or Bundle; as nothing declares serialVersionUID, changing the fields changes the
 * computed default.
 */
package br.com.midavan.prgmedicao.Model;

import java.io.Serializable;

/**
 * One unit's reading row of a month reference; id_leitura holds id_leituraAgua or id_leituraGas.
 */
public class Unidade implements Serializable {

    private String id_apto;
    private String bloco;
    private String apto;
    private String id_leitura;
    /**
     * The reading is kept as the text received, with a dot decimal such as "1520.5", so no
     * rounding happens here.
     */
    private String leitura;
    /**
     * A text flag, not a boolean, so callers compare its string value.
     */
    private String temFoto;
    private String descricao;

    public String getId_apto() {
        return id_apto;
    }

    public void setId_apto(String id_apto) {
        this.id_apto = id_apto;
    }

    public String getBloco() {
        return bloco;
    }

    public void setBloco(String bloco) {
        this.bloco = bloco;
    }

    public String getApto() {
        return apto;
    }

    public void setApto(String apto) {
        this.apto = apto;
    }

    public String getId_leitura() {
        return id_leitura;
    }

    public void setId_leitura(String id_leitura) {
        this.id_leitura = id_leitura;
    }

    public String getLeitura() {
        return leitura;
    }

    public void setLeitura(String leitura) {
        this.leitura = leitura;
    }

    public String getTemFoto() {
        return temFoto;
    }

    public void setTemFoto(String temFoto) {
        this.temFoto = temFoto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
