package br.com.fennofen.framework.classes;

/**
 * Opcao de filtro de uma listagem: o texto exibido e a coluna pesquisada.
 */
public class CampoFiltro {

    private final String descricao;
    private final String campo;

    public CampoFiltro(String descricao, String campo) {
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
