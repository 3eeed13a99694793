/*
 * Holds one order line from the local database: product and price-list codes, quantity, unit
 * prices at several pricing stages, discounts and surcharges, taxes, commission, weights and
 * export state. The product and the order are kept in transient fields. getProduto loads the
 * product once from ProdutoDAO and caches it, and the price-list, package, block-message and JSON
 * methods go through that cache. The calculation methods multiply stored unit values by quantity
 * and write no fields. The exception is preencherQtdeEmbalagemItemPedido, which sets qtdeEmbalagem
 * from the price list. getJson serializes the fields through JsonModelo and nests the product's
 * own JSON.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import java.io.Serializable;
import java.util.Date;
import org.json.JSONObject;

public class ItemPedido implements Serializable {

    private Integer id;
    private String codigo;
    private String uniqueIDPedido;
    private String codProduto;
    private String codListaPreco;
    private double quantidade;
    /**
     * Units per package. A value of zero or less counts as "no package" in the per-unit price
     * methods.
     */
    private double qtdeEmbalagem;
    private double valorUnitarioDeTabela;
    private double valorUnitarioDeVenda;
    private double valorUnitarioSemRateioDesconto;
    /**
     * Zero or below means no price was recorded before the second discount, and
     * calcularValorTotalDoDSD then returns 0.
     */
    private double valorUnitarioSemDescontoSobreDesconto;
    private double valorUnitarioComImpostos;
    private double valorUnitarioRedespacho;
    /**
     * Holds a TipoDescontoAcrescimo constant's name. It is reached only through
     * getAcrescimoDesconto and setAcrescimoDesconto.
     */
    private String tipoAcrescimoDesconto;
    private double percentualDesconto;
    private double valorDescontoUnitario;
    private double percentualAcrescimo;
    private double valorAcrescimoUnitario;
    private double percDescontoDigitado;
    private int descontoManual;
    private double valorTotalProdutosComDesconto;
    private double valorTotalProdutosSemPercCondPag;
    private double valorTotalDescontoRateado;
    private double valorProdutosSemRateioDesconto;
    private double valorFlexMovimentado;
    private double valorTaxaAdicional;
    private double aliquotaIPI;
    private double aliquotaICMS;
    private double aliquotaICMSST;
    private double valorTotalIPI;
    private double valorTotalICMSProprio;
    private double valorTotalICMSST;
    private double valorTotalComImpostos;
    private double percComissao;
    private double valorTotalComissao;
    private double valorCustoReposicao;
    private double valorFrete;
    private Date dataHoraCadastro;
    /**
     * A total for the whole line, not a per-unit amount. It is spread over the quantity in
     * obterValorUnitarioDeVendaSubtraidoPeloDescontoBCComissao.
     */
    private double valorAbaterBCComissao;
    private double pesoBruto;
    private double pesoLiquido;
    private double cubagem;
    private int numOpcaoPrecoPreFixado;
    private int tipoTelaEmissao;
    private boolean usouTabelaDesconto;
    private String motivoBloqueio;
    private String observacao;
    /**
     * JSON kept as text; this class only stores it and does not parse it.
     */
    private String jsonDescontosAcrescimos;
    private String jsonCamposAuxiliares;
    private boolean precisaExportar;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getUniqueIDPedido() { return uniqueIDPedido; }
    public void setUniqueIDPedido(String uniqueIDPedido) { this.uniqueIDPedido = uniqueIDPedido; }
    public String getCodProduto() { return codProduto; }
    public void setCodProduto(String codProduto) { this.codProduto = codProduto; }
    public String getCodListaPreco() { return codListaPreco; }
    public void setCodListaPreco(String codListaPreco) { this.codListaPreco = codListaPreco; }
    public double getQuantidade() { return quantidade; }
    public void setQuantidade(double quantidade) { this.quantidade = quantidade; }
    public double getQtdeEmbalagem() { return qtdeEmbalagem; }
    public void setQtdeEmbalagem(double qtdeEmbalagem) { this.qtdeEmbalagem = qtdeEmbalagem; }
    public double getValorUnitarioDeTabela() { return valorUnitarioDeTabela; }
    public void setValorUnitarioDeTabela(double valorUnitarioDeTabela) { this.valorUnitarioDeTabela = valorUnitarioDeTabela; }
    public double getValorUnitarioDeVenda() { return valorUnitarioDeVenda; }
    public void setValorUnitarioDeVenda(double valorUnitarioDeVenda) { this.valorUnitarioDeVenda = valorUnitarioDeVenda; }
    public double getValorUnitarioSemRateioDesconto() { return valorUnitarioSemRateioDesconto; }
    public void setValorUnitarioSemRateioDesconto(double valorUnitarioSemRateioDesconto) { this.valorUnitarioSemRateioDesconto = valorUnitarioSemRateioDesconto; }
    public double getValorUnitarioSemDescontoSobreDesconto() { return valorUnitarioSemDescontoSobreDesconto; }
    public void setValorUnitarioSemDescontoSobreDesconto(double valorUnitarioSemDescontoSobreDesconto) { this.valorUnitarioSemDescontoSobreDesconto = valorUnitarioSemDescontoSobreDesconto; }
    public double getValorUnitarioComImpostos() { return valorUnitarioComImpostos; }
    public void setValorUnitarioComImpostos(double valorUnitarioComImpostos) { this.valorUnitarioComImpostos = valorUnitarioComImpostos; }
    public double getValorUnitarioRedespacho() { return valorUnitarioRedespacho; }
    public void setValorUnitarioRedespacho(double valorUnitarioRedespacho) { this.valorUnitarioRedespacho = valorUnitarioRedespacho; }
    public double getPercentualDesconto() { return percentualDesconto; }
    public void setPercentualDesconto(double percentualDesconto) { this.percentualDesconto = percentualDesconto; }
    public double getValorDescontoUnitario() { return valorDescontoUnitario; }
    public void setValorDescontoUnitario(double valorDescontoUnitario) { this.valorDescontoUnitario = valorDescontoUnitario; }
    public double getPercentualAcrescimo() { return percentualAcrescimo; }
    public void setPercentualAcrescimo(double percentualAcrescimo) { this.percentualAcrescimo = percentualAcrescimo; }
    public double getValorAcrescimoUnitario() { return valorAcrescimoUnitario; }
    public void setValorAcrescimoUnitario(double valorAcrescimoUnitario) { this.valorAcrescimoUnitario = valorAcrescimoUnitario; }
    public double getPercDescontoDigitado() { return percDescontoDigitado; }
    public void setPercDescontoDigitado(double percDescontoDigitado) { this.percDescontoDigitado = percDescontoDigitado; }
    public int getDescontoManual() { return descontoManual; }
    public void setDescontoManual(int descontoManual) { this.descontoManual = descontoManual; }
    public double getValorTotalProdutosComDesconto() { return valorTotalProdutosComDesconto; }
    public void setValorTotalProdutosComDesconto(double valorTotalProdutosComDesconto) { this.valorTotalProdutosComDesconto = valorTotalProdutosComDesconto; }
    public double getValorTotalProdutosSemPercCondPag() { return valorTotalProdutosSemPercCondPag; }
    public void setValorTotalProdutosSemPercCondPag(double valorTotalProdutosSemPercCondPag) { this.valorTotalProdutosSemPercCondPag = valorTotalProdutosSemPercCondPag; }
    public double getValorTotalDescontoRateado() { return valorTotalDescontoRateado; }
    public void setValorTotalDescontoRateado(double valorTotalDescontoRateado) { this.valorTotalDescontoRateado = valorTotalDescontoRateado; }
    public double getValorProdutosSemRateioDesconto() { return valorProdutosSemRateioDesconto; }
    public void setValorProdutosSemRateioDesconto(double valorProdutosSemRateioDesconto) { this.valorProdutosSemRateioDesconto = valorProdutosSemRateioDesconto; }
    public double getValorFlexMovimentado() { return valorFlexMovimentado; }
    public void setValorFlexMovimentado(double valorFlexMovimentado) { this.valorFlexMovimentado = valorFlexMovimentado; }
    public double getValorTaxaAdicional() { return valorTaxaAdicional; }
    public void setValorTaxaAdicional(double valorTaxaAdicional) { this.valorTaxaAdicional = valorTaxaAdicional; }
    public double getAliquotaIPI() { return aliquotaIPI; }
    public void setAliquotaIPI(double aliquotaIPI) { this.aliquotaIPI = aliquotaIPI; }
    public double getAliquotaICMS() { return aliquotaICMS; }
    public void setAliquotaICMS(double aliquotaICMS) { this.aliquotaICMS = aliquotaICMS; }
    public double getAliquotaICMSST() { return aliquotaICMSST; }
    public void setAliquotaICMSST(double aliquotaICMSST) { this.aliquotaICMSST = aliquotaICMSST; }
    public double getValorTotalIPI() { return valorTotalIPI; }
    public void setValorTotalIPI(double valorTotalIPI) { this.valorTotalIPI = valorTotalIPI; }
    public double getValorTotalICMSProprio() { return valorTotalICMSProprio; }
    public void setValorTotalICMSProprio(double valorTotalICMSProprio) { this.valorTotalICMSProprio = valorTotalICMSProprio; }
    public double getValorTotalICMSST() { return valorTotalICMSST; }
    public void setValorTotalICMSST(double valorTotalICMSST) { this.valorTotalICMSST = valorTotalICMSST; }
    public double getValorTotalComImpostos() { return valorTotalComImpostos; }
    public void setValorTotalComImpostos(double valorTotalComImpostos) { this.valorTotalComImpostos = valorTotalComImpostos; }
    public double getPercComissao() { return percComissao; }
    public void setPercComissao(double percComissao) { this.percComissao = percComissao; }
    public double getValorTotalComissao() { return valorTotalComissao; }
    public void setValorTotalComissao(double valorTotalComissao) { this.valorTotalComissao = valorTotalComissao; }
    public double getValorCustoReposicao() { return valorCustoReposicao; }
    public void setValorCustoReposicao(double valorCustoReposicao) { this.valorCustoReposicao = valorCustoReposicao; }
    public double getValorFrete() { return valorFrete; }
    public void setValorFrete(double valorFrete) { this.valorFrete = valorFrete; }
    public Date getDataHoraCadastro() { return dataHoraCadastro; }
    public void setDataHoraCadastro(Date dataHoraCadastro) { this.dataHoraCadastro = dataHoraCadastro; }
    public double getValorAbaterBCComissao() { return valorAbaterBCComissao; }
    public void setValorAbaterBCComissao(double valorAbaterBCComissao) { this.valorAbaterBCComissao = valorAbaterBCComissao; }
    public double getPesoBruto() { return pesoBruto; }
    public void setPesoBruto(double pesoBruto) { this.pesoBruto = pesoBruto; }
    public double getPesoLiquido() { return pesoLiquido; }
    public void setPesoLiquido(double pesoLiquido) { this.pesoLiquido = pesoLiquido; }
    public double getCubagem() { return cubagem; }
    public void setCubagem(double cubagem) { this.cubagem = cubagem; }
    public int getNumOpcaoPrecoPreFixado() { return numOpcaoPrecoPreFixado; }
    public void setNumOpcaoPrecoPreFixado(int numOpcaoPrecoPreFixado) { this.numOpcaoPrecoPreFixado = numOpcaoPrecoPreFixado; }
    public int getTipoTelaEmissao() { return tipoTelaEmissao; }
    public void setTipoTelaEmissao(int tipoTelaEmissao) { this.tipoTelaEmissao = tipoTelaEmissao; }
    public boolean getUsouTabelaDesconto() { return usouTabelaDesconto; }
    public void setUsouTabelaDesconto(boolean usouTabelaDesconto) { this.usouTabelaDesconto = usouTabelaDesconto; }
    public String getMotivoBloqueio() { return motivoBloqueio; }
    public void setMotivoBloqueio(String motivoBloqueio) { this.motivoBloqueio = motivoBloqueio; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public String getJsonDescontosAcrescimos() { return jsonDescontosAcrescimos; }
    public void setJsonDescontosAcrescimos(String jsonDescontosAcrescimos) { this.jsonDescontosAcrescimos = jsonDescontosAcrescimos; }
    public String getJsonCamposAuxiliares() { return jsonCamposAuxiliares; }
    public void setJsonCamposAuxiliares(String jsonCamposAuxiliares) { this.jsonCamposAuxiliares = jsonCamposAuxiliares; }
    public boolean getPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }

    /**
     * Persisted by constant name in tipoAcrescimoDesconto, so renaming a constant changes what is
     * saved and read back.
     */
    public enum TipoDescontoAcrescimo {
        Desconto,
        Acrescimo
    }

    /**
     * Java serialization skips transient fields, so a deserialized item starts with both fields
     * null. getProduto reloads the product, but pedido stays null until setPedido is called.
     */
    private transient Produto produto;
    private transient Pedido pedido;

    public TipoDescontoAcrescimo getAcrescimoDesconto() {
        // Anything other than the exact name "Acrescimo", including null or a different letter
        // case, reads as Desconto.
        return TipoDescontoAcrescimo.Acrescimo.name().equals(tipoAcrescimoDesconto)
                ? TipoDescontoAcrescimo.Acrescimo : TipoDescontoAcrescimo.Desconto;
    }

    public void setAcrescimoDesconto(TipoDescontoAcrescimo tipo) {
        // Passing null clears the stored name, which then reads back as Desconto.
        this.tipoAcrescimoDesconto = tipo == null ? null : tipo.name();
    }

    /** The item's product, in the item's price list, read once from the database. */
    public Produto getProduto() {
        // Loads only when nothing is cached and a code is set. If the DAO finds no product, the
        // field stays null, so the next call queries again.
        if (produto == null && codProduto != null) {
            produto = ProdutoDAO.getInstance().FindOneByCodigo(codProduto);
            // Points the loaded product at the item's own price list. A product handed in through
            // setProduto is kept as it is, without this step.
            if (produto != null) produto.setCodListaPreco(codListaPreco);
        }
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
        // Keeps codProduto in step with the object. Passing null clears the cache but keeps the
        // code, so the next getProduto reloads the product by that code.
        if (produto != null) this.codProduto = produto.getCodigo();
    }

    public ListaPrecoProduto getListaPrecoProduto() {
        // Returns null when the product cannot be found.
        Produto p = getProduto();
        return p == null ? null : p.getListaPrecoProduto();
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public double calcularValorVendaDosProdutos_ComRateio() {
        // Unit sale price times quantity, for example 12.50 × 4 = 50.00.
        return valorUnitarioDeVenda * quantidade;
    }

    public double getValorTotalProdutosComDescontoRateado() {
        // Takes the stored apportioned discount off the stored discounted total, for example
        // 500.00 − 20.00 = 480.00.
        return valorTotalProdutosComDesconto - valorTotalDescontoRateado;
    }

    /** The products' value without the payment terms' interest/discount of the product's factors. */
    public double calcularValorSemPerDescontoDaCondicao(Produto produto) {
        double total = calcularValorVendaDosProdutos_ComRateio();
        // Divides out the product's interest and discount factors: with 2% and 3%, a total of
        // 105.06 comes back to 100.00. With no product or no factors, the total is returned
        // unchanged. remover also returns it unchanged when the combined factor is 0, as with a
        // −100% percentage.
        return produto == null || produto.getFatoresDeJurosDesc() == null ? total : produto.getFatoresDeJurosDesc().remover(total);
    }

    public double calcularValorTotaldeDesconto() {
        // Unit discount times quantity, for example 1.50 × 10 = 15.00.
        // calcularValorTotalDeAcrescimo does the same with the unit surcharge.
        return valorDescontoUnitario * quantidade;
    }

    public double calcularValorTotalDeAcrescimo() {
        return valorAcrescimoUnitario * quantidade;
    }

    /** Total of the discount over discount: what the unit price lost after the first discount. */
    public double calcularValorTotalDoDSD() {
        // Returns 0 when no price before the second discount was recorded.
        if (valorUnitarioSemDescontoSobreDesconto <= 0) return 0;
        // Example: 10.00 before the second discount, a 9.50 sale price and quantity 4 give 2.00.
        // If the sale price is above the recorded price, the result is clamped to 0.
        return Math.max(0, (valorUnitarioSemDescontoSobreDesconto - valorUnitarioDeVenda) * quantidade);
    }

    /** Commission of the item: the rule's percentage over the sale value less the commission base deduction. */
    public double calcularValorComissao(ComissaoConfig comissaoConfig) {
        if (comissaoConfig == null) return 0;
        // Example: sale price 20.00, quantity 5 and a deduction of 10.00 give a unit base of
        // 18.00, so the commission is 18.00 × 5 × 3% = 2.70. With no rule, the commission is 0.
        return obterValorUnitarioDeVendaSubtraidoPeloDescontoBCComissao() * quantidade * comissaoConfig.getPercentualComissao() / 100;
    }

    public double obterValorTotalRedespacho() {
        return valorUnitarioRedespacho * quantidade;
    }

    /** The unit sale price less this item's share of the commission base deduction. */
    public double obterValorUnitarioDeVendaSubtraidoPeloDescontoBCComissao() {
        // With quantity 0, the deduction cannot be spread per unit, so the plain sale price is
        // returned and no division by zero happens.
        if (quantidade == 0) return valorUnitarioDeVenda;
        // Spreads the line's deduction over the units: 10.00 over 5 units takes 2.00 off each.
        return valorUnitarioDeVenda - valorAbaterBCComissao / quantidade;
    }

    /** Price of one unit inside the package (sale price / units per package). */
    public double CalculaValorUnidadeEmbalagem() {
        // A package size of zero or less returns the full price instead of dividing. Example:
        // 24.00 with 12 units per package gives 2.00.
        return qtdeEmbalagem > 0 ? valorUnitarioDeVenda / qtdeEmbalagem : valorUnitarioDeVenda;
    }

    public double CalculaValorUnidadeEmbalagemComImposto() {
        // The same rule, applied to the unit price with taxes.
        return qtdeEmbalagem > 0 ? valorUnitarioComImpostos / qtdeEmbalagem : valorUnitarioComImpostos;
    }

    /** Copies the units per package of the product's price list into the item. */
    public void preencherQtdeEmbalagemItemPedido() {
        ListaPrecoProduto lpp = getListaPrecoProduto();
        // Without a price-list entry, the size is reset to 0, which the per-unit price methods
        // read as "no package".
        qtdeEmbalagem = lpp == null ? 0 : lpp.getQtdeEmbalagem();
    }

    public String obterMensagemDeBloqueioCompleta() {
        Produto p = getProduto();
        // Falls back to the bare product code when the product is not found. A null motivoBloqueio
        // leaves the reason after the colon empty.
        String descricao = p != null ? p.getCodigoEDescricao() : codProduto;
        return "O item " + descricao + " está bloqueado: " + (motivoBloqueio == null ? "" : motivoBloqueio);
    }

    public JSONObject getJson() {
        // JsonModelo builds the object from the fields. Nesting the product under "produto" goes
        // through getProduto, so this call can query the database.
        JSONObject json = JsonModelo.paraJson(this);
        try {
            Produto p = getProduto();
            if (p != null) json.put("produto", p.getJson());
        } catch (org.json.JSONException e) {
            // org.json declares JSONException as checked, so it is rethrown unchecked as
            // IllegalStateException with the cause kept.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
