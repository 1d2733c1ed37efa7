package br.com.midavan.prgmedicao.Model;

/**
 * The person that Utils.getInformacao reads: nome from "Nome" and sobrenome from "Id".
 */
public class Pessoa {

    private String nome;
    private String sobrenome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }
}
