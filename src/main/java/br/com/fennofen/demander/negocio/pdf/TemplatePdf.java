package br.com.fennofen.demander.negocio.pdf;

import java.io.Serializable;

/**
 * A model of the order PDF that the seller may choose; identificador goes to the PDF server.
 */
public class TemplatePdf implements Serializable {

    private String identificador;
    private String descricao;
    private String explicacao;

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getExplicacao() {
        return explicacao;
    }

    public void setExplicacao(String explicacao) {
        this.explicacao = explicacao;
    }
}
