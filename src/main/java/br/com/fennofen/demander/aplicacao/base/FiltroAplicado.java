package br.com.fennofen.demander.aplicacao.base;

/**
 * Um filtro usado numa listagem: a descricao mostrada ao usuario e o trecho de SQL que ele gerou.
 */
public class FiltroAplicado {
    private String descricao;
    private String sqlFiltro;

    public FiltroAplicado() {
    }

    public FiltroAplicado(String descricao, String sqlFiltro) {
        this.descricao = descricao;
        this.sqlFiltro = sqlFiltro;
    }

    public String getDescricao() {
        return descricao;
    }

    public FiltroAplicado setDescricao(String descricao) {
        this.descricao = descricao;
        return this;
    }

    public String getSqlFiltro() {
        return sqlFiltro;
    }

    public FiltroAplicado setSqlFiltro(String sqlFiltro) {
        this.sqlFiltro = sqlFiltro;
        return this;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
