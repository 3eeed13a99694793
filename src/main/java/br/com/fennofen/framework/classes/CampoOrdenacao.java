package br.com.fennofen.framework.classes;

/**
 * Opcao de ordenacao de uma listagem: o texto exibido e a clausula ORDER BY correspondente.
 */
public class CampoOrdenacao {

    private final String descricao;
    private final String campo;

    public CampoOrdenacao(String descricao, String campo) {
        this.descricao = descricao;
        this.campo = campo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCampo() {
        return campo;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
