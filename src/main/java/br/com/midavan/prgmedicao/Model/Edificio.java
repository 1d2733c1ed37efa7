/*
 * Plain holder with a getter and setter per field and no logic. Being Serializable lets an
 * instance travel in an Intent or Bundle; with no serialVersionUID declared, the default one is
 * computed from the class, so adding or renaming a field changes it.
 */
package br.com.midavan.prgmedicao.Model;

import java.io.Serializable;

/**
 * A building as appCarregaEdificios returns it. Every field is text, null until set.
 */
public class Edificio implements Serializable {

    private String id_cliente;
    private String codigo;
    private String nome;
    private String endereco;
    private String cidade;
    private String estado;
    private String status;
    /**
     * qtd is text too, so counting or arithmetic on it needs a parse first, and a null must be
     * handled.
     */
    private String qtd;

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQtd() {
        return qtd;
    }

    public void setQtd(String qtd) {
        this.qtd = qtd;
    }
}
