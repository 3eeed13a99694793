package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.TipoValidacaoItemPedido;

/**
 * Runs the order rules over an item before it is kept (maximum discount and surcharge, price
 * policies, package break, stock, minimum price...). The first rule broken throws; rules that only
 * warn set the item's block reason. SOMENTE_ALTERACAO_VALOR_UNITARIO runs only the rules about the
 * unit value.
 */
public class FluxoValidacaoRegrasItemPedido {
    private ItemPedido itemPedido;
    private TipoValidacaoItemPedido tipoValidacaoItemPedido = TipoValidacaoItemPedido.COMPLETA;

    public FluxoValidacaoRegrasItemPedido setItemPedido(ItemPedido itemPedido) {
        this.itemPedido = itemPedido;
        return this;
    }

    public FluxoValidacaoRegrasItemPedido setTipoValidacaoItemPedido(TipoValidacaoItemPedido tipoValidacaoItemPedido) {
        this.tipoValidacaoItemPedido = tipoValidacaoItemPedido;
        return this;
    }

    public ItemPedido getItemPedido() {
        return itemPedido;
    }

    public TipoValidacaoItemPedido getTipoValidacaoItemPedido() {
        return tipoValidacaoItemPedido;
    }

    public void executar() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
