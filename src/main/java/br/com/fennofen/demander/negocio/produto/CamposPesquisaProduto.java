/*
 * Mutable holder of product-search criteria that screens fill through setters and the search reads
 * back. criarNovoParaGradeVariacoes derives a second search from an existing one. Text criteria
 * start as empty strings, so a criterion that was never set reads as empty rather than null. The
 * customer, the order and configuracaoDeFiltro start as null.
 */
package br.com.fennofen.demander.negocio.produto;

import br.com.fennofen.demander.dominio.realm.model.ConfiguracaoTela;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The criteria of a product search of the order screens (typed text, customer, order, group,
 * price list, segments, filter column, sort column...). It travels to the group picker as the
 * "camposPesquisa" extra, so every field is serializable; the screen configurations are not sent.
 */
public class CamposPesquisaProduto implements Serializable {
    /**
     * Fixed explicitly, so compatible changes to the class do not alter the identifier that Java
     * serialization checks when the extra is read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With matrix grade: search only the main products, or only the variations of the given main
     * products.
     */
    public enum TipoFiltroGradeMatriz {
        /**
         * Default: no restriction to main products or to variations.
         */
        TODOS,
        PRODUTOS_PRINICPAIS,
        VARIACOES_DOS_PRODUTOS_PRINCIPAIS
    }

    private String descricao = "";
    private Cliente cliente;
    private Pedido pedido;
    private String codGrupoProduto = "";
    /**
     * Null when no filter column was chosen; otherwise a position in the OpcoesFiltroProduto list,
     * e.g. 3 for the exact product code.
     */
    private Integer configuracaoDeFiltro;
    private String segmento = "";
    /**
     * Transient fields are skipped by serialization, and field initializers do not run on
     * deserialization, so a copy read back from the extra holds null here; getConfiguracoesTelas
     * covers that case.
     */
    private transient List<ConfiguracaoTela> configuracoesTelas = new ArrayList<>();
    private TipoFiltroGradeMatriz tipoFiltroGradeMatriz = TipoFiltroGradeMatriz.TODOS;
    /**
     * Has no setter, so outside criarNovoParaGradeVariacoes it stays an empty list; it matters
     * only in VARIACOES_DOS_PRODUTOS_PRINCIPAIS mode.
     */
    private List<String> codProdutosPrincipais = new ArrayList<>();
    private String codListaPreco = "";
    private String campoOrdenacao = "";
    private boolean modoEdicaoPedido;
    private boolean estoqueCliente;

    /**
     * A copy of the criteria that searches the variations of the given main products.
     */
    public static CamposPesquisaProduto criarNovoParaGradeVariacoes(CamposPesquisaProduto origem, String descricao, List<String> codProdutosPrincipais) {
        CamposPesquisaProduto campos = new CamposPesquisaProduto();
        // The new search takes the given text instead of the origin's.
        campos.descricao = descricao;
        campos.cliente = origem.cliente;
        campos.pedido = origem.pedido;
        campos.codGrupoProduto = origem.codGrupoProduto;
        campos.configuracaoDeFiltro = origem.configuracaoDeFiltro;
        campos.segmento = origem.segmento;
        // The screen configurations, customer and order are shared with the origin by reference,
        // not copied.
        campos.configuracoesTelas = origem.configuracoesTelas;
        campos.codListaPreco = origem.codListaPreco;
        campos.campoOrdenacao = origem.campoOrdenacao;
        campos.modoEdicaoPedido = origem.modoEdicaoPedido;
        campos.estoqueCliente = origem.estoqueCliente;
        // The variation mode is forced whatever the origin's mode was.
        campos.tipoFiltroGradeMatriz = TipoFiltroGradeMatriz.VARIACOES_DOS_PRODUTOS_PRINCIPAIS;
        // Copied, so later changes to the caller's list do not reach this search; null gives an
        // empty list.
        campos.codProdutosPrincipais = codProdutosPrincipais == null ? new ArrayList<>() : new ArrayList<>(codProdutosPrincipais);
        return campos;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public String getCodGrupoProduto() {
        return codGrupoProduto;
    }

    public void setCodGrupoProduto(String codGrupoProduto) {
        this.codGrupoProduto = codGrupoProduto;
    }

    public Integer getConfiguracaoDeFiltro() {
        return configuracaoDeFiltro;
    }

    public void setConfiguracaoDeFiltro(Integer configuracaoDeFiltro) {
        this.configuracaoDeFiltro = configuracaoDeFiltro;
    }

    public String getSegmento() {
        return segmento;
    }

    public void setSegmento(String segmento) {
        this.segmento = segmento;
    }

    public List<ConfiguracaoTela> getConfiguracoesTelas() {
        // Callers never receive null, but the fallback is a new list on each call, so anything
        // added to it is lost.
        return configuracoesTelas == null ? new ArrayList<>() : configuracoesTelas;
    }

    public void setConfiguracoesTelas(List<ConfiguracaoTela> configuracoesTelas) {
        this.configuracoesTelas = configuracoesTelas;
    }

    public TipoFiltroGradeMatriz getTipoFiltroGradeMatriz() {
        return tipoFiltroGradeMatriz;
    }

    public void setTipoFiltroGradeMatriz(TipoFiltroGradeMatriz tipoFiltroGradeMatriz) {
        this.tipoFiltroGradeMatriz = tipoFiltroGradeMatriz;
    }

    public List<String> getCodProdutosPrincipais() {
        // Returns the stored list itself, so a caller can change the criteria in place.
        return codProdutosPrincipais;
    }

    public String getCodListaPreco() {
        return codListaPreco;
    }

    public void setCodListaPreco(String codListaPreco) {
        this.codListaPreco = codListaPreco;
    }

    public String getCampoOrdenacao() {
        return campoOrdenacao;
    }

    public void setCampoOrdenacao(String campoOrdenacao) {
        this.campoOrdenacao = campoOrdenacao;
    }

    public boolean isModoEdicaoPedido() {
        return modoEdicaoPedido;
    }

    public void setModoEdicaoPedido(boolean modoEdicaoPedido) {
        this.modoEdicaoPedido = modoEdicaoPedido;
    }

    public boolean isEstoqueCliente() {
        return estoqueCliente;
    }

    public void setEstoqueCliente(boolean estoqueCliente) {
        this.estoqueCliente = estoqueCliente;
    }
}
