package br.com.fennofen.demander.domain.tipo_pedido;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.infraestrutura.exception.EListaPrecoNaoLiberadaPeloTipoPedido;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Quando o tipo de pedido lista as listas de preço liberadas (códigos separados por vírgula), a
 * lista do pedido precisa ser uma delas. Tipo sem lista libera todas; sem tipo ou sem lista não
 * há o que validar.
 */
public class UcValidarListaPrecoPeloTipoPedido {

    private ConfigTipoPedido tipoPedido;
    private ListaPreco listaPreco;

    public UcValidarListaPrecoPeloTipoPedido setTipoPedido(ConfigTipoPedido tipoPedido) {
        this.tipoPedido = tipoPedido;
        return this;
    }

    public UcValidarListaPrecoPeloTipoPedido setListaPreco(ListaPreco listaPreco) {
        this.listaPreco = listaPreco;
        return this;
    }

    public void executar() throws EListaPrecoNaoLiberadaPeloTipoPedido {
        if (tipoPedido == null || listaPreco == null) return;

        String listasLiberadas = tipoPedido.getListasPrecoLiberadas();
        if (Util.isEmpty(listasLiberadas)) return;

        for (String codigo : listasLiberadas.split(",")) {
            if (codigo.trim().equals(listaPreco.getCodigo())) return;
        }

        throw new EListaPrecoNaoLiberadaPeloTipoPedido(RString.obter(R.string.lista_preco_x_nao_liberada_para_tipo_pedido_x,
                listaPreco.getCodigoAndDescricao(), tipoPedido.getCodigoAndDescricao()));
    }
}
