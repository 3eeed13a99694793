/*
 * Mirrors the fields of an order item in a Realm table, with static helpers that keep that table
 * in step with ItemPedido objects. converter builds an unmanaged row whose key comes from
 * gerarUniqueId, and the save and replace helpers write such rows inside write transactions. The
 * remaining helpers patch the extra-fields JSON of every row of a product, read a product's
 * quantity and total the taxed values. criarItemPedidoSqlite goes the other way, building an
 * ItemPedido from a row. Helpers that take a Realm use the caller's instance; the others open
 * their own through RealmUtils and close it before returning.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Working copy in Realm of the items of the order being edited on the quick order and product
 * screens: one row per product of the order (uniqueId = order uniqueId + ";" + product code). The
 * fields are those of ItemPedido; criarItemPedidoSqlite and the converters move them between the
 * two.
 */
public class ItemPedidoRealmModel extends RealmObject {

    /**
     * Always built by gerarUniqueId from order and product, so one order holds at most one row per
     * product; saving the same product again replaces its row.
     */
    @PrimaryKey
    private String uniqueId;
    private String codigo;
    private String uniqueIDPedido;
    private String codProduto;
    private String codListaPreco;
    private double quantidade;
    private double qtdeEmbalagem;
    private double valorUnitarioDeTabela;
    private double valorUnitarioDeVenda;
    private double valorUnitarioSemRateioDesconto;
    private double valorUnitarioSemDescontoSobreDesconto;
    private double valorUnitarioComImpostos;
    private double valorUnitarioRedespacho;
    /**
     * Holds the name of the ItemPedido.TipoDescontoAcrescimo constant as text;
     * criarItemPedidoSqlite turns it back into the enum.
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
    /**
     * The field that valorTotalComImpostos() sums across the table.
     */
    private double valorTotalComImpostos;
    private double percComissao;
    private double valorTotalComissao;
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
     * Both JSON fields are stored and returned as strings without parsing.
     */
    private String jsonDescontosAcrescimos;
    private String jsonCamposAuxiliares;
    private boolean precisaExportar;

    /**
     * Example: order "P1" and product "123" give "P1;123"; string concatenation turns a null part
     * into the text "null".
     */
    public static String gerarUniqueId(String uniqueIdPedido, String codProduto) {
        return uniqueIdPedido + ";" + codProduto;
    }

    /**
     * The item's row for its order and product, filled from the item.
     */
    public static ItemPedidoRealmModel converter(ItemPedido item) {
        // A new, unmanaged object: it is not in any Realm until one of the save helpers inserts
        // it.
        ItemPedidoRealmModel modelo = new ItemPedidoRealmModel();
        // The key is derived from the item's order and product rather than copied from the item,
        // so qtdeDeVenda can rebuild it to find the row.
        modelo.uniqueId = gerarUniqueId(item.getUniqueIDPedido(), item.getCodProduto());
        modelo.codigo = item.getCodigo();
        modelo.uniqueIDPedido = item.getUniqueIDPedido();
        modelo.codProduto = item.getCodProduto();
        modelo.codListaPreco = item.getCodListaPreco();
        modelo.quantidade = item.getQuantidade();
        modelo.qtdeEmbalagem = item.getQtdeEmbalagem();
        modelo.valorUnitarioDeTabela = item.getValorUnitarioDeTabela();
        modelo.valorUnitarioDeVenda = item.getValorUnitarioDeVenda();
        modelo.valorUnitarioSemRateioDesconto = item.getValorUnitarioSemRateioDesconto();
        modelo.valorUnitarioSemDescontoSobreDesconto = item.getValorUnitarioSemDescontoSobreDesconto();
        modelo.valorUnitarioComImpostos = item.getValorUnitarioComImpostos();
        modelo.valorUnitarioRedespacho = item.getValorUnitarioRedespacho();
        // Stores the enum name, so the item's discount or increase type must not be null here, or
        // calling name() throws a NullPointerException.
        modelo.tipoAcrescimoDesconto = item.getAcrescimoDesconto().name();
        modelo.percentualDesconto = item.getPercentualDesconto();
        modelo.valorDescontoUnitario = item.getValorDescontoUnitario();
        modelo.percentualAcrescimo = item.getPercentualAcrescimo();
        modelo.valorAcrescimoUnitario = item.getValorAcrescimoUnitario();
        modelo.percDescontoDigitado = item.getPercDescontoDigitado();
        modelo.descontoManual = item.getDescontoManual();
        modelo.valorTotalProdutosComDesconto = item.getValorTotalProdutosComDesconto();
        modelo.valorTotalProdutosSemPercCondPag = item.getValorTotalProdutosSemPercCondPag();
        modelo.valorTotalDescontoRateado = item.getValorTotalDescontoRateado();
        modelo.valorProdutosSemRateioDesconto = item.getValorProdutosSemRateioDesconto();
        modelo.valorFlexMovimentado = item.getValorFlexMovimentado();
        modelo.valorTaxaAdicional = item.getValorTaxaAdicional();
        modelo.aliquotaIPI = item.getAliquotaIPI();
        modelo.aliquotaICMS = item.getAliquotaICMS();
        modelo.aliquotaICMSST = item.getAliquotaICMSST();
        modelo.valorTotalIPI = item.getValorTotalIPI();
        modelo.valorTotalICMSProprio = item.getValorTotalICMSProprio();
        modelo.valorTotalICMSST = item.getValorTotalICMSST();
        modelo.valorTotalComImpostos = item.getValorTotalComImpostos();
        modelo.percComissao = item.getPercComissao();
        modelo.valorTotalComissao = item.getValorTotalComissao();
        modelo.valorAbaterBCComissao = item.getValorAbaterBCComissao();
        modelo.pesoBruto = item.getPesoBruto();
        modelo.pesoLiquido = item.getPesoLiquido();
        modelo.cubagem = item.getCubagem();
        modelo.numOpcaoPrecoPreFixado = item.getNumOpcaoPrecoPreFixado();
        modelo.tipoTelaEmissao = item.getTipoTelaEmissao();
        modelo.usouTabelaDesconto = item.getUsouTabelaDesconto();
        modelo.motivoBloqueio = item.getMotivoBloqueio();
        modelo.observacao = item.getObservacao();
        modelo.jsonDescontosAcrescimos = item.getJsonDescontosAcrescimos();
        modelo.jsonCamposAuxiliares = item.getJsonCamposAuxiliares();
        modelo.precisaExportar = item.getPrecisaExportar();
        return modelo;
    }

    /**
     * Saves (inserts or replaces) the item's row.
     */
    public static void converterESalvarItemPedidoNoRealmDB(ItemPedido item) {
        // Converted before the Realm is opened, so the transaction only writes.
        ItemPedidoRealmModel modelo = converter(item);
        try (Realm realm = RealmUtils.getRealm()) {
            // insertOrUpdate replaces an existing row with the same key, leaving one row per order
            // and product with the latest values.
            realm.executeTransaction(r -> r.insertOrUpdate(modelo));
        }
    }

    /**
     * Replaces every row with the items of the list.
     */
    public static void atualizarListaDePedido(List<ItemPedido> itens) {
        // A null list is treated as empty, which leaves the table with no rows.
        List<ItemPedidoRealmModel> modelos = new ArrayList<>();
        if (itens != null) {
            for (ItemPedido item : itens) {
                modelos.add(converter(item));
            }
        }
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> {
                // Clears the whole table, rows of every order, not only those of the orders in the
                // list; doing the delete and insert in one transaction means other readers see
                // either the old rows or the new ones, never an empty table in between.
                r.delete(ItemPedidoRealmModel.class);
                r.insertOrUpdate(modelos);
            });
        }
    }

    /**
     * Stores the extra fields' JSON on the rows of the product.
     */
    public static void atualizarJsonCamposAuxiliares(String codProduto, String jsonCamposAuxiliares) {
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> {
                // Matches by product code alone, so rows of that product in every order stored
                // here are changed; when no row matches, nothing is written.
                for (ItemPedidoRealmModel modelo : r.where(ItemPedidoRealmModel.class).equalTo("codProduto", codProduto).findAll()) {
                    modelo.setJsonCamposAuxiliares(jsonCamposAuxiliares);
                }
            });
        }
    }

    /**
     * Copies are detached, so they stay usable after the caller closes its Realm.
     */
    public static List<ItemPedidoRealmModel> copiarTodos(Realm realm) {
        return realm.copyFromRealm(realm.where(ItemPedidoRealmModel.class).findAll());
    }

    /**
     * The quantity of the product in the order, 0 when it has no row.
     */
    public static double qtdeDeVenda(Realm realm, Produto produto, String uniqueIdPedido) {
        // produto.getCodigo() must be the same code that was stored as codProduto when the row was
        // saved, or the key won't match.
        ItemPedidoRealmModel modelo = realm.where(ItemPedidoRealmModel.class)
                .equalTo("uniqueId", gerarUniqueId(uniqueIdPedido, produto.getCodigo()))
                .findFirst();
        // Returns 0 both when the product has no row and when its row holds a quantity of 0;
        // callers can't tell the two apart from this value.
        return modelo == null ? 0 : modelo.getQuantidade();
    }

    /**
     * Sum of the rows' totals with taxes.
     */
    public static double valorTotalComImpostos() {
        try (Realm realm = RealmUtils.getRealm()) {
            // Sums every row in the table, whatever its order; an empty table gives 0.
            return realm.where(ItemPedidoRealmModel.class).sum("valorTotalComImpostos").doubleValue();
        }
    }

    /**
     * A new ItemPedido (no SQLite id yet) with this row's fields.
     */
    public ItemPedido criarItemPedidoSqlite() {
        // uniqueId is not carried over; the composite key is rebuilt by converter whenever the
        // item is saved back.
        ItemPedido item = new ItemPedido();
        item.setCodigo(codigo);
        item.setUniqueIDPedido(uniqueIDPedido);
        item.setCodProduto(codProduto);
        item.setCodListaPreco(codListaPreco);
        item.setQuantidade(quantidade);
        item.setQtdeEmbalagem(qtdeEmbalagem);
        item.setValorUnitarioDeTabela(valorUnitarioDeTabela);
        item.setValorUnitarioDeVenda(valorUnitarioDeVenda);
        item.setValorUnitarioSemRateioDesconto(valorUnitarioSemRateioDesconto);
        item.setValorUnitarioSemDescontoSobreDesconto(valorUnitarioSemDescontoSobreDesconto);
        item.setValorUnitarioComImpostos(valorUnitarioComImpostos);
        item.setValorUnitarioRedespacho(valorUnitarioRedespacho);
        // Only the exact text "Acrescimo" maps to Acrescimo; anything else, including null or an
        // unknown name, becomes Desconto.
        item.setAcrescimoDesconto(ItemPedido.TipoDescontoAcrescimo.Acrescimo.name().equals(tipoAcrescimoDesconto)
                ? ItemPedido.TipoDescontoAcrescimo.Acrescimo : ItemPedido.TipoDescontoAcrescimo.Desconto);
        item.setPercentualDesconto(percentualDesconto);
        item.setValorDescontoUnitario(valorDescontoUnitario);
        item.setPercentualAcrescimo(percentualAcrescimo);
        item.setValorAcrescimoUnitario(valorAcrescimoUnitario);
        item.setPercDescontoDigitado(percDescontoDigitado);
        item.setDescontoManual(descontoManual);
        item.setValorTotalProdutosComDesconto(valorTotalProdutosComDesconto);
        item.setValorTotalProdutosSemPercCondPag(valorTotalProdutosSemPercCondPag);
        item.setValorTotalDescontoRateado(valorTotalDescontoRateado);
        item.setValorProdutosSemRateioDesconto(valorProdutosSemRateioDesconto);
        item.setValorFlexMovimentado(valorFlexMovimentado);
        item.setValorTaxaAdicional(valorTaxaAdicional);
        item.setAliquotaIPI(aliquotaIPI);
        item.setAliquotaICMS(aliquotaICMS);
        item.setAliquotaICMSST(aliquotaICMSST);
        item.setValorTotalIPI(valorTotalIPI);
        item.setValorTotalICMSProprio(valorTotalICMSProprio);
        item.setValorTotalICMSST(valorTotalICMSST);
        item.setValorTotalComImpostos(valorTotalComImpostos);
        item.setPercComissao(percComissao);
        item.setValorTotalComissao(valorTotalComissao);
        item.setValorAbaterBCComissao(valorAbaterBCComissao);
        item.setPesoBruto(pesoBruto);
        item.setPesoLiquido(pesoLiquido);
        item.setCubagem(cubagem);
        item.setNumOpcaoPrecoPreFixado(numOpcaoPrecoPreFixado);
        item.setTipoTelaEmissao(tipoTelaEmissao);
        item.setUsouTabelaDesconto(usouTabelaDesconto);
        item.setMotivoBloqueio(motivoBloqueio);
        item.setObservacao(observacao);
        item.setJsonDescontosAcrescimos(jsonDescontosAcrescimos);
        item.setJsonCamposAuxiliares(jsonCamposAuxiliares);
        // The export flag travels with the item both ways, so a round trip through this table
        // keeps it.
        item.setPrecisaExportar(precisaExportar);
        return item;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * For converter and qtdeDeVenda to agree, the value must be what gerarUniqueId gives for this
     * row's order and product; Realm refuses to change the primary key of an object already
     * stored.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getUniqueIDPedido() {
        return uniqueIDPedido;
    }

    /**
     * Changing the order here without resetting uniqueId leaves the key pointing at the old order.
     */
    public void setUniqueIDPedido(String uniqueIDPedido) {
        this.uniqueIDPedido = uniqueIDPedido;
    }

    public String getCodProduto() {
        return codProduto;
    }

    /**
     * Same rule as the order: the key is not recomputed when the product changes.
     */
    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getCodListaPreco() {
        return codListaPreco;
    }

    public void setCodListaPreco(String codListaPreco) {
        this.codListaPreco = codListaPreco;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public double getQtdeEmbalagem() {
        return qtdeEmbalagem;
    }

    public void setQtdeEmbalagem(double qtdeEmbalagem) {
        this.qtdeEmbalagem = qtdeEmbalagem;
    }

    public double getValorUnitarioDeTabela() {
        return valorUnitarioDeTabela;
    }

    public void setValorUnitarioDeTabela(double valorUnitarioDeTabela) {
        this.valorUnitarioDeTabela = valorUnitarioDeTabela;
    }

    public double getValorUnitarioDeVenda() {
        return valorUnitarioDeVenda;
    }

    public void setValorUnitarioDeVenda(double valorUnitarioDeVenda) {
        this.valorUnitarioDeVenda = valorUnitarioDeVenda;
    }

    public double getValorUnitarioSemRateioDesconto() {
        return valorUnitarioSemRateioDesconto;
    }

    public void setValorUnitarioSemRateioDesconto(double valorUnitarioSemRateioDesconto) {
        this.valorUnitarioSemRateioDesconto = valorUnitarioSemRateioDesconto;
    }

    public double getValorUnitarioSemDescontoSobreDesconto() {
        return valorUnitarioSemDescontoSobreDesconto;
    }

    public void setValorUnitarioSemDescontoSobreDesconto(double valorUnitarioSemDescontoSobreDesconto) {
        this.valorUnitarioSemDescontoSobreDesconto = valorUnitarioSemDescontoSobreDesconto;
    }

    public double getValorUnitarioComImpostos() {
        return valorUnitarioComImpostos;
    }

    public void setValorUnitarioComImpostos(double valorUnitarioComImpostos) {
        this.valorUnitarioComImpostos = valorUnitarioComImpostos;
    }

    public double getValorUnitarioRedespacho() {
        return valorUnitarioRedespacho;
    }

    public void setValorUnitarioRedespacho(double valorUnitarioRedespacho) {
        this.valorUnitarioRedespacho = valorUnitarioRedespacho;
    }

    public String getTipoAcrescimoDesconto() {
        return tipoAcrescimoDesconto;
    }

    /**
     * Should receive a TipoDescontoAcrescimo constant name; any other text is read back as
     * Desconto.
     */
    public void setTipoAcrescimoDesconto(String tipoAcrescimoDesconto) {
        this.tipoAcrescimoDesconto = tipoAcrescimoDesconto;
    }

    public double getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(double percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
    }

    public double getValorDescontoUnitario() {
        return valorDescontoUnitario;
    }

    public void setValorDescontoUnitario(double valorDescontoUnitario) {
        this.valorDescontoUnitario = valorDescontoUnitario;
    }

    public double getPercentualAcrescimo() {
        return percentualAcrescimo;
    }

    public void setPercentualAcrescimo(double percentualAcrescimo) {
        this.percentualAcrescimo = percentualAcrescimo;
    }

    public double getValorAcrescimoUnitario() {
        return valorAcrescimoUnitario;
    }

    public void setValorAcrescimoUnitario(double valorAcrescimoUnitario) {
        this.valorAcrescimoUnitario = valorAcrescimoUnitario;
    }

    public double getPercDescontoDigitado() {
        return percDescontoDigitado;
    }

    public void setPercDescontoDigitado(double percDescontoDigitado) {
        this.percDescontoDigitado = percDescontoDigitado;
    }

    public int getDescontoManual() {
        return descontoManual;
    }

    public void setDescontoManual(int descontoManual) {
        this.descontoManual = descontoManual;
    }

    public double getValorTotalProdutosComDesconto() {
        return valorTotalProdutosComDesconto;
    }

    public void setValorTotalProdutosComDesconto(double valorTotalProdutosComDesconto) {
        this.valorTotalProdutosComDesconto = valorTotalProdutosComDesconto;
    }

    public double getValorTotalProdutosSemPercCondPag() {
        return valorTotalProdutosSemPercCondPag;
    }

    public void setValorTotalProdutosSemPercCondPag(double valorTotalProdutosSemPercCondPag) {
        this.valorTotalProdutosSemPercCondPag = valorTotalProdutosSemPercCondPag;
    }

    public double getValorTotalDescontoRateado() {
        return valorTotalDescontoRateado;
    }

    public void setValorTotalDescontoRateado(double valorTotalDescontoRateado) {
        this.valorTotalDescontoRateado = valorTotalDescontoRateado;
    }

    public double getValorProdutosSemRateioDesconto() {
        return valorProdutosSemRateioDesconto;
    }

    public void setValorProdutosSemRateioDesconto(double valorProdutosSemRateioDesconto) {
        this.valorProdutosSemRateioDesconto = valorProdutosSemRateioDesconto;
    }

    public double getValorFlexMovimentado() {
        return valorFlexMovimentado;
    }

    public void setValorFlexMovimentado(double valorFlexMovimentado) {
        this.valorFlexMovimentado = valorFlexMovimentado;
    }

    public double getValorTaxaAdicional() {
        return valorTaxaAdicional;
    }

    public void setValorTaxaAdicional(double valorTaxaAdicional) {
        this.valorTaxaAdicional = valorTaxaAdicional;
    }

    public double getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(double aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public double getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(double aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public double getAliquotaICMSST() {
        return aliquotaICMSST;
    }

    public void setAliquotaICMSST(double aliquotaICMSST) {
        this.aliquotaICMSST = aliquotaICMSST;
    }

    public double getValorTotalIPI() {
        return valorTotalIPI;
    }

    public void setValorTotalIPI(double valorTotalIPI) {
        this.valorTotalIPI = valorTotalIPI;
    }

    public double getValorTotalICMSProprio() {
        return valorTotalICMSProprio;
    }

    public void setValorTotalICMSProprio(double valorTotalICMSProprio) {
        this.valorTotalICMSProprio = valorTotalICMSProprio;
    }

    public double getValorTotalICMSST() {
        return valorTotalICMSST;
    }

    public void setValorTotalICMSST(double valorTotalICMSST) {
        this.valorTotalICMSST = valorTotalICMSST;
    }

    public double getValorTotalComImpostos() {
        return valorTotalComImpostos;
    }

    /**
     * Feeds the sum in valorTotalComImpostos(), so the order total changes as soon as a stored
     * row's value is updated.
     */
    public void setValorTotalComImpostos(double valorTotalComImpostos) {
        this.valorTotalComImpostos = valorTotalComImpostos;
    }

    public double getPercComissao() {
        return percComissao;
    }

    public void setPercComissao(double percComissao) {
        this.percComissao = percComissao;
    }

    public double getValorTotalComissao() {
        return valorTotalComissao;
    }

    public void setValorTotalComissao(double valorTotalComissao) {
        this.valorTotalComissao = valorTotalComissao;
    }

    public double getValorAbaterBCComissao() {
        return valorAbaterBCComissao;
    }

    public void setValorAbaterBCComissao(double valorAbaterBCComissao) {
        this.valorAbaterBCComissao = valorAbaterBCComissao;
    }

    public double getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(double pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public double getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(double pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    public double getCubagem() {
        return cubagem;
    }

    public void setCubagem(double cubagem) {
        this.cubagem = cubagem;
    }

    public int getNumOpcaoPrecoPreFixado() {
        return numOpcaoPrecoPreFixado;
    }

    public void setNumOpcaoPrecoPreFixado(int numOpcaoPrecoPreFixado) {
        this.numOpcaoPrecoPreFixado = numOpcaoPrecoPreFixado;
    }

    public int getTipoTelaEmissao() {
        return tipoTelaEmissao;
    }

    public void setTipoTelaEmissao(int tipoTelaEmissao) {
        this.tipoTelaEmissao = tipoTelaEmissao;
    }

    public boolean getUsouTabelaDesconto() {
        return usouTabelaDesconto;
    }

    public void setUsouTabelaDesconto(boolean usouTabelaDesconto) {
        this.usouTabelaDesconto = usouTabelaDesconto;
    }

    public String getMotivoBloqueio() {
        return motivoBloqueio;
    }

    public void setMotivoBloqueio(String motivoBloqueio) {
        this.motivoBloqueio = motivoBloqueio;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getJsonDescontosAcrescimos() {
        return jsonDescontosAcrescimos;
    }

    public void setJsonDescontosAcrescimos(String jsonDescontosAcrescimos) {
        this.jsonDescontosAcrescimos = jsonDescontosAcrescimos;
    }

    public String getJsonCamposAuxiliares() {
        return jsonCamposAuxiliares;
    }

    /**
     * atualizarJsonCamposAuxiliares calls this on stored rows inside its write transaction, which
     * Realm requires for managed objects.
     */
    public void setJsonCamposAuxiliares(String jsonCamposAuxiliares) {
        this.jsonCamposAuxiliares = jsonCamposAuxiliares;
    }

    /**
     * Read by criarItemPedidoSqlite through the field itself, not through this getter.
     */
    public boolean getPrecisaExportar() {
        return precisaExportar;
    }

    public void setPrecisaExportar(boolean precisaExportar) {
        this.precisaExportar = precisaExportar;
    }
}
