/*
 * Mutable result of a paginated search: the current page, the total count the query matches, the
 * SQL without paging used to fetch later pages, and the filters applied. Setters return this so a
 * result can be built in one chained expression. Both list setters replace null with an empty list
 * and both lists start empty, so getLista and getFiltrosAplicados never return null.
 */
package br.com.fennofen.demander.aplicacao.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de uma pesquisa paginada: a primeira pagina, o total de registros que a consulta
 * encontra, o SQL (sem LIMIT/OFFSET) usado para buscar as paginas seguintes e os filtros aplicados.
 */
public class RetornoListagem<T> {
    private List<T> lista = new ArrayList<>();
    private int count;
    private String sql;
    private List<FiltroAplicado> filtrosAplicados = new ArrayList<>();

    public RetornoListagem() {
    }

    public RetornoListagem(List<T> lista, int count, String sql) {
        setLista(lista);
        // count is kept as given and may be larger than the page;
        // actPesquisaPadrao.preencherRetornoSql raises it to at least the page size.
        this.count = count;
        this.sql = sql;
    }

    public List<T> getLista() {
        return lista;
    }

    public RetornoListagem<T> setLista(List<T> lista) {
        this.lista = lista != null ? lista : new ArrayList<>();
        return this;
    }

    public int getCount() {
        return count;
    }

    public RetornoListagem<T> setCount(int count) {
        this.count = count;
        return this;
    }

    public String getSql() {
        return sql;
    }

    public RetornoListagem<T> setSql(String sql) {
        this.sql = sql;
        return this;
    }

    public List<FiltroAplicado> getFiltrosAplicados() {
        return filtrosAplicados;
    }

    public RetornoListagem<T> setFiltrosAplicados(List<FiltroAplicado> filtrosAplicados) {
        this.filtrosAplicados = filtrosAplicados != null ? filtrosAplicados : new ArrayList<>();
        return this;
    }

    public RetornoListagem<T> adicionarFiltroAplicado(String descricao, String sqlFiltro) {
        this.filtrosAplicados.add(new FiltroAplicado(descricao, sqlFiltro));
        return this;
    }
}
