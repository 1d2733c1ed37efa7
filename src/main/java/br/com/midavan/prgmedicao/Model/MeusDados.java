/*
 * Serializable bean of twenty String fields for one user's record, which lets it travel between
 * screens in an Intent or Bundle. It has only the implicit no-argument constructor, so every field
 * starts null and is filled one setter at a time. Getters return exactly what was stored, with no
 * parsing, trimming or validation. Values such as vcto_df and vcto_du therefore keep whatever text
 * form the caller supplied.
 */
package br.com.midavan.prgmedicao.Model;

import java.io.Serializable;

public class MeusDados implements Serializable {


    /**
     * Menu also has an id_usuario field, but nothing links the two classes, so keeping them equal
     * is up to the caller.
     */
    private String id_usuario;
    private String tipo;
    private String apto;
    private String bloco;
    private String nome;
    /**
     * The mora_ fields form one group, yet each is independent, so setting one never clears or
     * changes another.
     */
    private String mora_ende;
    private String mora_cida;
    private String mora_cep;
    private String mora_uf;
    private String mora_bair;
    private String mora_ac;
    private String mora_fonec;
    private String mora_celu;
    private String mora_foner;
    private String mora_mail;
    private String mora_doc;
    private String mora_rg;
    private String login;
    private String vcto_df;
    /**
     * Setters accept null and empty text alike, and a later set simply overwrites the earlier
     * value.
     */
    private String vcto_du;

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getApto() {
        return apto;
    }

    public void setApto(String apto) {
        this.apto = apto;
    }

    public String getBloco() {
        return bloco;
    }

    public void setBloco(String bloco) {
        this.bloco = bloco;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getMora_ende() {
        return mora_ende;
    }

    public void setMora_ende(String mora_ende) {
        this.mora_ende = mora_ende;
    }

    public String getMora_cida() {
        return mora_cida;
    }

    public void setMora_cida(String mora_cida) {
        this.mora_cida = mora_cida;
    }

    public String getMora_cep() {
        return mora_cep;
    }

    public void setMora_cep(String mora_cep) {
        this.mora_cep = mora_cep;
    }

    public String getMora_uf() {
        return mora_uf;
    }

    public void setMora_uf(String mora_uf) {
        this.mora_uf = mora_uf;
    }

    public String getMora_bair() {
        return mora_bair;
    }

    public void setMora_bair(String mora_bair) {
        this.mora_bair = mora_bair;
    }

    public String getMora_ac() {
        return mora_ac;
    }

    public void setMora_ac(String mora_ac) {
        this.mora_ac = mora_ac;
    }

    public String getMora_fonec() {
        return mora_fonec;
    }

    public void setMora_fonec(String mora_fonec) {
        this.mora_fonec = mora_fonec;
    }

    public String getMora_celu() {
        return mora_celu;
    }

    public void setMora_celu(String mora_celu) {
        this.mora_celu = mora_celu;
    }

    public String getMora_foner() {
        return mora_foner;
    }

    public void setMora_foner(String mora_foner) {
        this.mora_foner = mora_foner;
    }

    public String getMora_mail() {
        return mora_mail;
    }

    public void setMora_mail(String mora_mail) {
        this.mora_mail = mora_mail;
    }

    public String getMora_doc() {
        return mora_doc;
    }

    public void setMora_doc(String mora_doc) {
        this.mora_doc = mora_doc;
    }

    public String getMora_rg() {
        return mora_rg;
    }

    public void setMora_rg(String mora_rg) {
        this.mora_rg = mora_rg;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getVcto_df() {
        return vcto_df;
    }

    public void setVcto_df(String vcto_df) {
        this.vcto_df = vcto_df;
    }

    public String getVcto_du() {
        return vcto_du;
    }

    public void setVcto_du(String vcto_du) {
        this.vcto_du = vcto_du;
    }
}
