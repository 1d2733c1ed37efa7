/*
 * Serializable holder of strings for one menu entry plus resident and building details, so it can
 * travel in an Intent or Bundle. Every field is a String, set through its setter or, for
 * menu_id_menu and menu_titulo, through the two-argument constructor. Nothing is checked or
 * derived. Utils.listaMenu sets id and menu from the JSON Id and Nome keys and leaves the other
 * fields null, apart from the two constructor fields.
 */
package br.com.midavan.prgmedicao.Model;

import java.io.Serializable;

public class Menu implements Serializable {

    private String id;
    private String menu;
    private String menu_titulo;
    private String menu_id_menu;
    private String moradorNome;
    private String edificioNome;
    /**
     * Held as a String like every field here; the class does not interpret it.
     */
    private String showPgtoCartao;
    private String id_usuario;
    private String moradorUnidade;
    private String contatoWhatsapp;
    private String contato2Whatsapp;


    /**
     * Every field stays null until set.
     */
    public Menu() {
    }

    /**
     * The first argument is the id and the second the title; swapping them still compiles, since
     * both are String.
     */
    public Menu(String menu_id_menu, String menu_titulo) {
        this.menu_id_menu = menu_id_menu;
        this.menu_titulo = menu_titulo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getMenu_id_menu() {
        return menu_id_menu;
    }

    public void setMenu_id_menu(String menu_id_menu) {
        this.menu_id_menu = menu_id_menu;
    }

    public String getMenu_titulo() {
        return menu_titulo;
    }

    public void setMenu_titulo(String menu_titulo) {
        this.menu_titulo = menu_titulo;
    }

    public String getMoradorNome() {
        return moradorNome;
    }

    public void setMoradorNome(String moradorNome) {
        this.moradorNome = moradorNome;
    }

    public String getEdificioNome() {
        return edificioNome;
    }

    public void setEdificioNome(String edificioNome) {
        this.edificioNome = edificioNome;
    }

    public String getShowPgtoCartao() {
        return showPgtoCartao;
    }

    public void setShowPgtoCartao(String showPgtoCartao) {
        this.showPgtoCartao = showPgtoCartao;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getMoradorUnidade() {
        return moradorUnidade;
    }

    public void setMoradorUnidade(String moradorUnidade) {
        this.moradorUnidade = moradorUnidade;
    }

    public String getContatoWhatsapp() {
        return contatoWhatsapp;
    }

    public void setContatoWhatsapp(String contatoWhatsapp) {
        this.contatoWhatsapp = contatoWhatsapp;
    }

    public String getContato2Whatsapp() {
        return contato2Whatsapp;
    }

    public void setContato2Whatsapp(String contato2Whatsapp) {
        this.contato2Whatsapp = contato2Whatsapp;
    }
}
