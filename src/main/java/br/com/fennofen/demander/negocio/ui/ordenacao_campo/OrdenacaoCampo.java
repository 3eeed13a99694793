package br.com.fennofen.demander.negocio.ui.ordenacao_campo;

/**
 * One sort option of a list: the label shown, the column and the direction.
 */
public class OrdenacaoCampo {
    private final String descricao;
    private final String campo;
    private final boolean ascendente;

    public OrdenacaoCampo(String descricao, String campo, boolean ascendente) {
        this.descricao = descricao;
        this.campo = campo;
        this.ascendente = ascendente;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCampo() {
        return campo;
    }

    public boolean isAscendente() {
        return ascendente;
    }

    /**
     * E.g. "dataAgendamento ASC".
     */
    public String obterOrderBy() {
        return String.format("%s %s", campo, ascendente ? "ASC" : "DESC");
    }

    @Override
    public String toString() {
        return descricao;
    }
}
