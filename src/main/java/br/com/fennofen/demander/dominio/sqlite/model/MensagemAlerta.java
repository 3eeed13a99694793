/*
 * Serializable holder of an alert's title, message and the texts of its positive and negative
 * buttons.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class MensagemAlerta implements Serializable {

    private String titulo;
    private String mensagem;
    private String positiveButtonTexto;
    private String negativeButtonTexto;

    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getMensagem() { return mensagem; }
    public void setMensagem(String mensagem) { this.mensagem = mensagem; }
    public String getPositiveButtonTexto() { return positiveButtonTexto; }
    public String getNegativeButtonTexto() { return negativeButtonTexto; }
    /**
     * Returns void, unlike the positive button setter, so it cannot sit inside a chain.
     */
    public void setNegativeButtonTexto(String negativeButtonTexto) { this.negativeButtonTexto = negativeButtonTexto; }

    /**
     * ComTitulo, ComMensagem and setPositiveButtonTexto return this so calls chain, as in new
     * MensagemAlerta().ComTitulo(t).ComMensagem(m); the negative button text needs a separate
     * statement.
     */
    public MensagemAlerta ComTitulo(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public MensagemAlerta ComMensagem(String mensagem) {
        this.mensagem = mensagem;
        return this;
    }

    public MensagemAlerta setPositiveButtonTexto(String positiveButtonTexto) {
        this.positiveButtonTexto = positiveButtonTexto;
        return this;
    }
}
