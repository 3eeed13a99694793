/*
 * Serializable sales order row holding header columns, totals, flags and JSON texts, plus behavior
 * that resolves related records on demand. Each related-record getter queries its DAO or lookup
 * with the stored code on every call and caches nothing. Methods such as FormatHtmlForEMail,
 * ListaEmailsCliente, AssuntoEmail and toString therefore each go to the database again. Items are
 * read by uniqueID through PedidoDAO and feed both the HTML body and getJsonComItens, while
 * getJson serializes this object's fields by reflection through JsonModelo.
 * liberarPedidoParaExportacao changes the export flags together, and the PDF block check reads
 * them.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import android.content.Context;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CondicaoPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FormaPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.TransportadoraDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class Pedido implements Serializable {

    /**
     * Local row id; getSQLLiteId and getId both return it, and JsonModelo writes it under the key
     * id.
     */
    private Integer id;
    private int codigo;
    private int numPedido;
    /**
     * Key used to read the items and to name the PDF; while it is null, getItensPedido returns an
     * empty list without a query.
     */
    private String uniqueID;
    private String numPedidoERP;
    private String numPedidoOrigem;
    private String uniqueIDPedidoPrincipal;
    private String numOrdemCompra;
    private int origemPedido;
    private int codTipoPedido;
    private String codCliente;
    /**
     * Tried before codCliente when getCliente looks up the client.
     */
    private String uniqueIdCliente;
    private String cpfCNPJCliente;
    private String codVendedor;
    private String codVendedorEmissor;
    private String codFilialUnidade;
    private String codListaPreco;
    private String codCondicaoPagamento;
    private String codFormaPagamento;
    private String codTransportadora;
    private String codRedespacho;
    private String codDivisaoVenda;
    private String codTipoDesconto;
    private String tipoDesconto;
    private String idSegmento;
    /**
     * An int code resolved into a TipoFrete by getObjTipoFrete.
     */
    private int tipoFrete;
    private Integer codRota;
    /**
     * An Integer, so it may be null, in which case getDescricaoStatus returns null without reading
     * Status.
     */
    private Integer codStatus;
    private Integer codStatusLiberacao;
    /**
     * Printed in the e-mail header when set; JsonModelo writes it as text through
     * BaseDAO.formatarData.
     */
    private Date dataEmissao;
    private Date previsaoEntrega;
    private String observacao;
    /**
     * Of the three observation fields, only this one is shown in the e-mail body.
     */
    private String observacaoCliente;
    private String observacaoIntegracao;
    /**
     * The three address unique ids are resolved by getEnderecoEntrega, getEnderecoFaturamento and
     * getEnderecoCobranca through the same lookup.
     */
    private String uniqueIdEnderecoEntrega;
    private String uniqueIdEnderecoFaturamento;
    private String uniqueIdEnderecoCobranca;
    private String latitude;
    private String longitude;
    private String provider;
    private double qtdeItens;
    private double valorProdutosSemDescAcres;
    /**
     * Shown as the products total in the e-mail and used as the first term of
     * obterValorTotalPedido.
     */
    private double valorProdutosComDescAcres;
    private double valorIPI;
    private double valorICMS_ST;
    private double valorFrete;
    private double valorDespesasAcessorias;
    private double descontoDestacado;
    private double totalTaxaAdicional;
    private double valorDescontoDoPedido;
    private double percentualDescontoANivelDePedido;
    private double percDescontoSobreDesconto;
    private double percJurosCondPag;
    private double percMargemContribuicao;
    private double custoReposicaoNaVenda;
    private double valorAbaterBCComissao;
    private double valorTotalComissao;
    /**
     * Stored total; obterValorTotalPedido does not read it but sums the component fields.
     */
    private double valorTotalPedido;
    private double pesoBruto;
    private double pesoLiquido;
    private double cubagem;
    private boolean pedidoImpresso;
    private boolean cancelado;
    private boolean usouTabelaDesconto;
    /**
     * Set together with precisaExportar by liberarPedidoParaExportacao.
     */
    private boolean sincronizar;
    /**
     * Read by bloquearEmisaoPdfPedidoNaoSincronizado: while it is true, the company setting can
     * forbid the PDF.
     */
    private boolean precisaExportar;
    private boolean precisaReenviar;
    /**
     * Both JSON columns are kept as raw text; nothing in this class parses them, and getJson
     * writes them as string values, not nested objects.
     */
    private String jsonCamposAuxiliares;
    private String jsonDescontosAcrescimos;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getCodigo() { return codigo; }
    public void setCodigo(int codigo) { this.codigo = codigo; }
    public int getNumPedido() { return numPedido; }
    public void setNumPedido(int numPedido) { this.numPedido = numPedido; }
    public String getUniqueID() { return uniqueID; }
    public void setUniqueID(String uniqueID) { this.uniqueID = uniqueID; }
    public String getNumPedidoERP() { return numPedidoERP; }
    public void setNumPedidoERP(String numPedidoERP) { this.numPedidoERP = numPedidoERP; }
    public String getNumPedidoOrigem() { return numPedidoOrigem; }
    public void setNumPedidoOrigem(String numPedidoOrigem) { this.numPedidoOrigem = numPedidoOrigem; }
    public String getUniqueIDPedidoPrincipal() { return uniqueIDPedidoPrincipal; }
    public void setUniqueIDPedidoPrincipal(String uniqueIDPedidoPrincipal) { this.uniqueIDPedidoPrincipal = uniqueIDPedidoPrincipal; }
    public String getNumOrdemCompra() { return numOrdemCompra; }
    public void setNumOrdemCompra(String numOrdemCompra) { this.numOrdemCompra = numOrdemCompra; }
    public int getOrigemPedido() { return origemPedido; }
    public void setOrigemPedido(int origemPedido) { this.origemPedido = origemPedido; }
    public int getCodTipoPedido() { return codTipoPedido; }
    public void setCodTipoPedido(int codTipoPedido) { this.codTipoPedido = codTipoPedido; }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public String getUniqueIdCliente() { return uniqueIdCliente; }
    public void setUniqueIdCliente(String uniqueIdCliente) { this.uniqueIdCliente = uniqueIdCliente; }
    public String getCpfCNPJCliente() { return cpfCNPJCliente; }
    public void setCpfCNPJCliente(String cpfCNPJCliente) { this.cpfCNPJCliente = cpfCNPJCliente; }
    public String getCodVendedor() { return codVendedor; }
    public void setCodVendedor(String codVendedor) { this.codVendedor = codVendedor; }
    public String getCodVendedorEmissor() { return codVendedorEmissor; }
    public void setCodVendedorEmissor(String codVendedorEmissor) { this.codVendedorEmissor = codVendedorEmissor; }
    public String getCodFilialUnidade() { return codFilialUnidade; }
    public void setCodFilialUnidade(String codFilialUnidade) { this.codFilialUnidade = codFilialUnidade; }
    public String getCodListaPreco() { return codListaPreco; }
    public void setCodListaPreco(String codListaPreco) { this.codListaPreco = codListaPreco; }
    public String getCodCondicaoPagamento() { return codCondicaoPagamento; }
    public void setCodCondicaoPagamento(String codCondicaoPagamento) { this.codCondicaoPagamento = codCondicaoPagamento; }
    public String getCodFormaPagamento() { return codFormaPagamento; }
    public void setCodFormaPagamento(String codFormaPagamento) { this.codFormaPagamento = codFormaPagamento; }
    public String getCodTransportadora() { return codTransportadora; }
    public void setCodTransportadora(String codTransportadora) { this.codTransportadora = codTransportadora; }
    public String getCodRedespacho() { return codRedespacho; }
    public void setCodRedespacho(String codRedespacho) { this.codRedespacho = codRedespacho; }
    public String getCodDivisaoVenda() { return codDivisaoVenda; }
    public void setCodDivisaoVenda(String codDivisaoVenda) { this.codDivisaoVenda = codDivisaoVenda; }
    public String getCodTipoDesconto() { return codTipoDesconto; }
    public void setCodTipoDesconto(String codTipoDesconto) { this.codTipoDesconto = codTipoDesconto; }
    public String getTipoDesconto() { return tipoDesconto; }
    public void setTipoDesconto(String tipoDesconto) { this.tipoDesconto = tipoDesconto; }
    public String getIdSegmento() { return idSegmento; }
    public void setIdSegmento(String idSegmento) { this.idSegmento = idSegmento; }
    public int getTipoFrete() { return tipoFrete; }
    public void setTipoFrete(int tipoFrete) { this.tipoFrete = tipoFrete; }
    public Integer getCodRota() { return codRota; }
    public void setCodRota(Integer codRota) { this.codRota = codRota; }
    public Integer getCodStatus() { return codStatus; }
    public void setCodStatus(Integer codStatus) { this.codStatus = codStatus; }
    public Integer getCodStatusLiberacao() { return codStatusLiberacao; }
    public void setCodStatusLiberacao(Integer codStatusLiberacao) { this.codStatusLiberacao = codStatusLiberacao; }
    public Date getDataEmissao() { return dataEmissao; }
    public void setDataEmissao(Date dataEmissao) { this.dataEmissao = dataEmissao; }
    public Date getPrevisaoEntrega() { return previsaoEntrega; }
    public void setPrevisaoEntrega(Date previsaoEntrega) { this.previsaoEntrega = previsaoEntrega; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public String getObservacaoCliente() { return observacaoCliente; }
    public void setObservacaoCliente(String observacaoCliente) { this.observacaoCliente = observacaoCliente; }
    public String getObservacaoIntegracao() { return observacaoIntegracao; }
    public void setObservacaoIntegracao(String observacaoIntegracao) { this.observacaoIntegracao = observacaoIntegracao; }
    public String getUniqueIdEnderecoEntrega() { return uniqueIdEnderecoEntrega; }
    public void setUniqueIdEnderecoEntrega(String uniqueIdEnderecoEntrega) { this.uniqueIdEnderecoEntrega = uniqueIdEnderecoEntrega; }
    public String getUniqueIdEnderecoFaturamento() { return uniqueIdEnderecoFaturamento; }
    public void setUniqueIdEnderecoFaturamento(String uniqueIdEnderecoFaturamento) { this.uniqueIdEnderecoFaturamento = uniqueIdEnderecoFaturamento; }
    public String getUniqueIdEnderecoCobranca() { return uniqueIdEnderecoCobranca; }
    public void setUniqueIdEnderecoCobranca(String uniqueIdEnderecoCobranca) { this.uniqueIdEnderecoCobranca = uniqueIdEnderecoCobranca; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public double getQtdeItens() { return qtdeItens; }
    public void setQtdeItens(double qtdeItens) { this.qtdeItens = qtdeItens; }
    public double getValorProdutosSemDescAcres() { return valorProdutosSemDescAcres; }
    public void setValorProdutosSemDescAcres(double valorProdutosSemDescAcres) { this.valorProdutosSemDescAcres = valorProdutosSemDescAcres; }
    public double getValorProdutosComDescAcres() { return valorProdutosComDescAcres; }
    public void setValorProdutosComDescAcres(double valorProdutosComDescAcres) { this.valorProdutosComDescAcres = valorProdutosComDescAcres; }
    public double getValorIPI() { return valorIPI; }
    public void setValorIPI(double valorIPI) { this.valorIPI = valorIPI; }
    public double getValorICMS_ST() { return valorICMS_ST; }
    public void setValorICMS_ST(double valorICMS_ST) { this.valorICMS_ST = valorICMS_ST; }
    public double getValorFrete() { return valorFrete; }
    public void setValorFrete(double valorFrete) { this.valorFrete = valorFrete; }
    public double getValorDespesasAcessorias() { return valorDespesasAcessorias; }
    public void setValorDespesasAcessorias(double valorDespesasAcessorias) { this.valorDespesasAcessorias = valorDespesasAcessorias; }
    public double getDescontoDestacado() { return descontoDestacado; }
    public void setDescontoDestacado(double descontoDestacado) { this.descontoDestacado = descontoDestacado; }
    public double getTotalTaxaAdicional() { return totalTaxaAdicional; }
    public void setTotalTaxaAdicional(double totalTaxaAdicional) { this.totalTaxaAdicional = totalTaxaAdicional; }
    public double getValorDescontoDoPedido() { return valorDescontoDoPedido; }
    public void setValorDescontoDoPedido(double valorDescontoDoPedido) { this.valorDescontoDoPedido = valorDescontoDoPedido; }
    public double getPercentualDescontoANivelDePedido() { return percentualDescontoANivelDePedido; }
    public void setPercentualDescontoANivelDePedido(double percentualDescontoANivelDePedido) { this.percentualDescontoANivelDePedido = percentualDescontoANivelDePedido; }
    public double getPercDescontoSobreDesconto() { return percDescontoSobreDesconto; }
    public void setPercDescontoSobreDesconto(double percDescontoSobreDesconto) { this.percDescontoSobreDesconto = percDescontoSobreDesconto; }
    public double getPercJurosCondPag() { return percJurosCondPag; }
    public void setPercJurosCondPag(double percJurosCondPag) { this.percJurosCondPag = percJurosCondPag; }
    public double getPercMargemContribuicao() { return percMargemContribuicao; }
    public void setPercMargemContribuicao(double percMargemContribuicao) { this.percMargemContribuicao = percMargemContribuicao; }
    public double getCustoReposicaoNaVenda() { return custoReposicaoNaVenda; }
    public void setCustoReposicaoNaVenda(double custoReposicaoNaVenda) { this.custoReposicaoNaVenda = custoReposicaoNaVenda; }
    public double getValorAbaterBCComissao() { return valorAbaterBCComissao; }
    public void setValorAbaterBCComissao(double valorAbaterBCComissao) { this.valorAbaterBCComissao = valorAbaterBCComissao; }
    public double getValorTotalComissao() { return valorTotalComissao; }
    public void setValorTotalComissao(double valorTotalComissao) { this.valorTotalComissao = valorTotalComissao; }
    public double getValorTotalPedido() { return valorTotalPedido; }
    public void setValorTotalPedido(double valorTotalPedido) { this.valorTotalPedido = valorTotalPedido; }
    public double getPesoBruto() { return pesoBruto; }
    public void setPesoBruto(double pesoBruto) { this.pesoBruto = pesoBruto; }
    public double getPesoLiquido() { return pesoLiquido; }
    public void setPesoLiquido(double pesoLiquido) { this.pesoLiquido = pesoLiquido; }
    public double getCubagem() { return cubagem; }
    public void setCubagem(double cubagem) { this.cubagem = cubagem; }
    public boolean getPedidoImpresso() { return pedidoImpresso; }
    public void setPedidoImpresso(boolean pedidoImpresso) { this.pedidoImpresso = pedidoImpresso; }
    public boolean isCancelado() { return cancelado; }
    public void setCancelado(boolean cancelado) { this.cancelado = cancelado; }
    public boolean getUsouTabelaDesconto() { return usouTabelaDesconto; }
    public void setUsouTabelaDesconto(boolean usouTabelaDesconto) { this.usouTabelaDesconto = usouTabelaDesconto; }
    public boolean isSincronizar() { return sincronizar; }
    public void setSincronizar(boolean sincronizar) { this.sincronizar = sincronizar; }
    public boolean getPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }
    public boolean getPrecisaReenviar() { return precisaReenviar; }
    public void setPrecisaReenviar(boolean precisaReenviar) { this.precisaReenviar = precisaReenviar; }
    public String getJsonCamposAuxiliares() { return jsonCamposAuxiliares; }
    public void setJsonCamposAuxiliares(String jsonCamposAuxiliares) { this.jsonCamposAuxiliares = jsonCamposAuxiliares; }
    public String getJsonDescontosAcrescimos() { return jsonDescontosAcrescimos; }
    public void setJsonDescontosAcrescimos(String jsonDescontosAcrescimos) { this.jsonDescontosAcrescimos = jsonDescontosAcrescimos; }

    /** Order values are: products with discounts and surcharges, IPI, ICMS ST, freight, accessory expenses and the extra fee. */
    public double obterValorTotalPedido() {
        // Example: products 100, IPI 10, ICMS ST 5, freight 20, accessory expenses 0 and extra fee
        // 2 give 137.
        return valorProdutosComDescAcres + valorIPI + valorICMS_ST + valorFrete + valorDespesasAcessorias + totalTaxaAdicional;
    }

    /**
     * Marks the order to go in the next sync (or keeps it on the device only): sincronizar is the
     * seller's choice; precisaExportar follows it.
     */
    public void liberarPedidoParaExportacao(boolean liberar) {
        // Both flags get the same value, so after true both are true and after false both are
        // false.
        this.sincronizar = liberar;
        this.precisaExportar = liberar;
    }

    public String getDescricaoTipoPedido() {
        // Gives an empty string, not null, when the type lookup returns null.
        ConfigTipoPedido tipo = getConfigTipoPedido();
        return tipo == null ? "" : tipo.getDescTipoPedido();
    }

    /** Issued by a seller (a manager, for instance) other than the order's seller. */
    public boolean isPedidoEmitidoPorOutroVendedor() {
        // False when the issuer code is null or empty or the seller code is null; example: seller
        // 10 and issuer 12 give true, while issuer 10 gives false.
        return codVendedorEmissor != null && !codVendedorEmissor.isEmpty() && codVendedor != null
                && !codVendedorEmissor.equals(codVendedor);
    }

    /**
     * Same field as getSQLLiteId, so it may be null.
     */
    public Integer getId() {
        return id;
    }

    public boolean isImpresso() {
        // Reads the same field as getPedidoImpresso.
        return pedidoImpresso;
    }

    /** The description of the order's status (table Status), or null. */
    public String getDescricaoStatus() {
        if (codStatus == null) return null;
        // Loads all statuses on every call and returns the description of the first one whose code
        // matches.
        for (Status status : Status.listarTodos()) {
            if (status.getCodigo() == codStatus) return status.getDescricao();
        }
        return null;
    }

    public boolean temObservacaoIntegracao() {
        // Whitespace-only text counts as no observation.
        return observacaoIntegracao != null && !observacaoIntegracao.trim().isEmpty();
    }

    /** The order type counts as a sale (not a quote, exchange, bonus...). */
    public boolean isTipoPedido() {
        ConfigTipoPedido tipo = getConfigTipoPedido();
        // With no configuration for the type code, the order still counts as a sale.
        return tipo == null || tipo.isConsideraPedido();
    }

    public boolean isEmitirNfe() {
        ConfigTipoPedido tipo = getConfigTipoPedido();
        // Unlike isTipoPedido, a missing configuration here means no NF-e.
        return tipo != null && tipo.isEmissaoNfe();
    }

    /** The company may forbid the PDF of an order that was not synchronized yet. */
    public boolean bloquearEmisaoPdfPedidoNaoSincronizado() {
        ClienteFennofen empresa = br.com.fennofen.demander.infraestrutura.util.Util.getClienteFennofen();
        // Blocks only when the order still needs export, the company record exists and its setting
        // is on; a null company never blocks.
        return precisaExportar && empresa != null && empresa.isBloquearPdfPedidoNaoSincronizado();
    }

    public String obterDescricaoPedido() {
        Cliente cliente = getCliente();
        // Example: order 15 with client Loja A gives "15 - Loja A"; when no client is found it
        // gives just "15".
        return numPedido + (cliente == null ? "" : " - " + cliente.getNomeRazao());
    }

    public Cliente getCliente() {
        // The unique id is tried first; if it is blank or finds nothing, the code is tried, and
        // null comes back when both fail or are blank.
        if (uniqueIdCliente != null && !uniqueIdCliente.isEmpty()) {
            Cliente c = ClienteDAO.getInstance().FindOneByUniqueId(uniqueIdCliente);
            if (c != null) return c;
        }
        return codCliente == null || codCliente.isEmpty() ? null : ClienteDAO.getInstance().FindOneByCodigo(codCliente);
    }

    public Vendedor getVendedor() {
        // Returns null for a null code without a query; an empty code is still looked up, as in
        // the branch, price list, payment condition and payment method getters.
        return codVendedor == null ? null : VendedorDAO.getInstance().FindOneByCodigo(codVendedor);
    }

    public Vendedor getVendedorEmissor() {
        return codVendedorEmissor == null ? null : VendedorDAO.getInstance().FindOneByCodigo(codVendedorEmissor);
    }

    public ConfigTipoPedido getConfigTipoPedido() {
        // codTipoPedido is an int with no null check, so this lookup runs on every call, also for
        // 0.
        return ConfigTipoPedidoDAO.getInstance().obterUmByCodigo(codTipoPedido);
    }

    public FilialUnidade getFilialUnidade() {
        return codFilialUnidade == null ? null : FilialUnidadeDAO.getInstance().FindOneByCodigo(codFilialUnidade);
    }

    public ListaPreco getListaPreco() {
        return codListaPreco == null ? null : ListaPrecoDAO.getInstance().FindOneByCodigo(codListaPreco);
    }

    public CondicaoPagamento getCondicaoPagamento() {
        return codCondicaoPagamento == null ? null : CondicaoPagamentoDAO.getInstance().FindOneByCodigo(codCondicaoPagamento);
    }

    public FormaPagamento getFormaPagamento() {
        return codFormaPagamento == null ? null : FormaPagamentoDAO.getInstance().FindOneByCodigo(codFormaPagamento);
    }

    public Transportadora getTransportadora() {
        // Here, as for reshipment, division, segment and discount type, an empty code also returns
        // null with no lookup.
        return codTransportadora == null || codTransportadora.isEmpty() ? null : TransportadoraDAO.getInstance().FindOneByCodigo(codTransportadora);
    }

    public Transportadora getRedespacho() {
        // The reshipment carrier comes from the same transport DAO, keyed by codRedespacho.
        return codRedespacho == null || codRedespacho.isEmpty() ? null : TransportadoraDAO.getInstance().FindOneByCodigo(codRedespacho);
    }

    public DivisaoVendas getObjDivisaoVendas() {
        // The division and the segment come from the realm model's own lookups, not from a SQLite
        // DAO.
        return codDivisaoVenda == null || codDivisaoVenda.isEmpty() ? null : DivisaoVendas.obterPeloCodigo(codDivisaoVenda);
    }

    public Segmento getSegmento() {
        return idSegmento == null || idSegmento.isEmpty() ? null : Segmento.obterPeloCodigo(idSegmento);
    }

    public TipoFrete getObjTipoFrete() {
        // tipoFrete is an int, so this lookup runs even for 0, the value of a new order.
        return TipoFrete.obterPeloCodigo(tipoFrete);
    }

    public TipoDesconto getObjTipoDesconto(String codTipoDesconto) {
        // Looks up the code passed as the argument; the codTipoDesconto field is not read here.
        return codTipoDesconto == null || codTipoDesconto.isEmpty() ? null : TipoDesconto.obterPeloCodigo(codTipoDesconto);
    }

    public EnderecoEntrega getEnderecoEntrega() {
        // The three address getters pass their unique id straight to the same lookup, with no
        // blank check of their own.
        return EnderecoEntrega.obterPeloUniqueId(uniqueIdEnderecoEntrega);
    }

    public EnderecoEntrega getEnderecoFaturamento() {
        return EnderecoEntrega.obterPeloUniqueId(uniqueIdEnderecoFaturamento);
    }

    public EnderecoEntrega getEnderecoCobranca() {
        return EnderecoEntrega.obterPeloUniqueId(uniqueIdEnderecoCobranca);
    }

    /** The order's items, from the ItemPedido table. */
    public List<ItemPedido> getItensPedido() {
        // Each call reads the items again, so FormatHtmlForEMail and getJsonComItens each make
        // their own read.
        return uniqueID == null ? new ArrayList<>() : PedidoDAO.getInstance().listarItens(uniqueID);
    }

    public String getNomeArquivoPdfPedido() {
        // Characters other than letters, digits, _ and - are dropped from the unique id: order 15
        // with id "ab:12/3" gives Pedido_15_ab123.pdf, and a null id gives Pedido_15_.pdf.
        return "Pedido_" + numPedido + "_" + (uniqueID == null ? "" : uniqueID.replaceAll("[^A-Za-z0-9_-]", "")) + ".pdf";
    }

    /** The client's e-mail addresses that receive the order (NF-e, buyer, general), without blanks and repeats. */
    public String[] ListaEmailsCliente() {
        List<String> emails = new ArrayList<>();
        Cliente cliente = getCliente();
        if (cliente != null) {
            // Sources are read in the order general, buyer, NF-e, which sets the order of the
            // result.
            for (String e : new String[]{cliente.getEmail(), cliente.getEmailComprador(), cliente.getEmailNfe()}) {
                if (e == null) continue;
                // Each source may hold several addresses separated by ; or ,. General "A; B" and
                // buyer "A" give A and B, trimmed. The repeat check is exact, so entries differing
                // only in case both stay.
                for (String parte : e.split("[;,]")) {
                    if (!parte.trim().isEmpty() && !emails.contains(parte.trim())) emails.add(parte.trim());
                }
            }
        }
        // With no client found the array is empty, never null.
        return emails.toArray(new String[0]);
    }

    public String AssuntoEmail() {
        Cliente cliente = getCliente();
        // Shared with CorpoEmailPdfAnexo, so both carry the same number and client name; each call
        // queries the client again.
        return "Pedido nº " + numPedido + (cliente == null ? "" : " - " + cliente.getNomeRazao());
    }

    public String CorpoEmailPdfAnexo() {
        // Ends with two HTML line breaks, so the body is HTML text, for example "Segue em anexo o
        // Pedido nº 15 - Loja A.<br><br>".
        return "Segue em anexo o " + AssuntoEmail() + ".<br><br>";
    }

    /** The order as HTML for the body of an e-mail: header, items and totals. */
    public String FormatHtmlForEMail(Context context) {
        // Currency uses the Brazilian real format, and dates use day/month/year with hours and
        // minutes in the default time zone.
        NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Cliente cliente = getCliente();
        StringBuilder sb = new StringBuilder();
        sb.append("<b>Pedido nº ").append(numPedido).append("</b><br>");
        // The header lines for date, client and payment condition appear only when those values
        // exist.
        if (dataEmissao != null) sb.append("Emissão: ").append(data.format(dataEmissao)).append("<br>");
        if (cliente != null) sb.append("Cliente: ").append(cliente.getCodigoERazaoSocial()).append("<br>");
        CondicaoPagamento condicao = getCondicaoPagamento();
        if (condicao != null) sb.append("Condição de pagamento: ").append(condicao.getCodigoAndDescricao()).append("<br>");
        sb.append("<br><b>Itens</b><br>");
        for (ItemPedido item : getItensPedido()) {
            Produto produto = item.getProduto();
            // Each line shows the product's code and description, or only the stored product code
            // when the product is not found, then quantity x unit price = item total after the
            // prorated discount.
            sb.append(produto != null ? produto.getCodigoEDescricao() : item.getCodProduto())
                    .append(" - ").append(item.getQuantidade()).append(" x ").append(moeda.format(item.getValorUnitarioDeVenda()))
                    .append(" = ").append(moeda.format(item.getValorTotalProdutosComDescontoRateado())).append("<br>");
        }
        // The products total comes from the stored field and freight shows only above 0. The order
        // total from obterValorTotalPedido also includes IPI, ICMS ST, expenses and the extra fee,
        // though these have no line of their own.
        sb.append("<br>Total dos produtos: ").append(moeda.format(valorProdutosComDescAcres)).append("<br>");
        if (valorFrete > 0) sb.append("Frete: ").append(moeda.format(valorFrete)).append("<br>");
        sb.append("<b>Total do pedido: ").append(moeda.format(obterValorTotalPedido())).append("</b><br>");
        // A null or empty client observation adds nothing.
        if (observacaoCliente != null && !observacaoCliente.isEmpty()) sb.append("<br>Observação: ").append(observacaoCliente).append("<br>");
        return sb.toString();
    }

    public JSONObject getJson() {
        // Every instance field here is a primitive, String, wrapper or Date, so JsonModelo writes
        // all of them, with dates as text through BaseDAO.formatarData.
        return JsonModelo.paraJson(this);
    }

    /** The order's JSON with its saved items under "itens". */
    public JSONObject getJsonComItens() throws org.json.JSONException {
        org.json.JSONArray itens = new org.json.JSONArray();
        // Items are serialized by their own getJson, in the order listarItens returns them.
        for (ItemPedido item : getItensPedido()) itens.put(item.getJson());
        // getJson builds a fresh object on each call, so the itens key is never left on a shared
        // JSON; put returns that object, which allows this chain.
        return getJson().put("itens", itens);
    }

    @Override
    public String toString() {
        // Queries the client through obterDescricaoPedido, so showing orders in a list costs one
        // client lookup per order each time it is displayed.
        return obterDescricaoPedido();
    }
}
