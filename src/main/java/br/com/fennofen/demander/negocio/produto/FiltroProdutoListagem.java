/*
 * Fluent holder of product-list criteria: each setter returns this, so a filter is built in one
 * chained expression, and the getters read the values back. The text criteria default to empty
 * strings. The filter column and the branch default to null, meaning not chosen.
 */
package br.com.fennofen.demander.negocio.produto;

import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;

/**
 * Criteria of the plain product search (product list outside an order): typed text, price list,
 * group, sort and filter columns, segments and branch.
 */
public class FiltroProdutoListagem {
    private String descricao = "";
    private String codListaPreco = "";
    private String codGrupoProduto = "";
    private String campoOrdenacao = "";
    /**
     * Null when no filter column was chosen; otherwise a position in the OpcoesFiltroProduto list.
     */
    private Integer configuracaoDeFiltro;
    private String segmento = "";
    /**
     * Null when no branch was set.
     */
    private FilialUnidade filialUnidade;

    /**
     * The setters store what they receive, so passing null replaces the empty-string default with
     * null, and readers must then handle null.
     */
    public FiltroProdutoListagem setDescricao(String descricao) {
        this.descricao = descricao;
        return this;
    }

    public FiltroProdutoListagem setCodListaPreco(String codListaPreco) {
        this.codListaPreco = codListaPreco;
        return this;
    }

    public FiltroProdutoListagem setCodGrupoProduto(String codGrupoProduto) {
        this.codGrupoProduto = codGrupoProduto;
        return this;
    }

    public FiltroProdutoListagem setCampoOrdenacao(String campoOrdenacao) {
        this.campoOrdenacao = campoOrdenacao;
        return this;
    }

    public FiltroProdutoListagem setConfiguracaoDefiltro(Integer configuracaoDeFiltro) {
        this.configuracaoDeFiltro = configuracaoDeFiltro;
        return this;
    }

    public FiltroProdutoListagem setSegmento(String segmento) {
        this.segmento = segmento;
        return this;
    }

    public FiltroProdutoListagem setFilialUnidade(FilialUnidade filialUnidade) {
        this.filialUnidade = filialUnidade;
        return this;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodListaPreco() {
        return codListaPreco;
    }

    public String getCodGrupoProduto() {
        return codGrupoProduto;
    }

    public String getCampoOrdenacao() {
        return campoOrdenacao;
    }

    public Integer getConfiguracaoDeFiltro() {
        return configuracaoDeFiltro;
    }

    public String getSegmento() {
        return segmento;
    }

    public FilialUnidade getFilialUnidade() {
        return filialUnidade;
    }
}
