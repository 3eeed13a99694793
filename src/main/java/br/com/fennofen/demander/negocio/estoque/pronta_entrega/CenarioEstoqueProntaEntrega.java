package br.com.fennofen.demander.negocio.estoque.pronta_entrega;

import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;

/**
 * What the ready-delivery stock popup shows: one product, for one order type or (null) all of
 * them, leaving out the order uniqueIDPedido from the reserved quantities.
 */
public class CenarioEstoqueProntaEntrega {
    private String uniqueIDPedido;
    private String codProduto;
    private ConfigTipoPedido tipoPedido;

    public CenarioEstoqueProntaEntrega setUniqueIDPedido(String uniqueIDPedido) {
        this.uniqueIDPedido = uniqueIDPedido;
        return this;
    }

    public CenarioEstoqueProntaEntrega setProduto(String codProduto) {
        this.codProduto = codProduto;
        return this;
    }

    public CenarioEstoqueProntaEntrega setTipoPedido(ConfigTipoPedido tipoPedido) {
        this.tipoPedido = tipoPedido;
        return this;
    }

    public String getUniqueIDPedido() {
        return uniqueIDPedido;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public ConfigTipoPedido getTipoPedido() {
        return tipoPedido;
    }

    public boolean isTodosTiposDePedido() {
        return tipoPedido == null;
    }
}
