/*
 * Checks that the chosen payment form is one of those the form DAO lists for the current order
 * type, client and payment condition. If it is not, it throws ETryedExceptionSemSentry with a
 * formatted message. The setters can be called in any order before executar. Unset scenario fields
 * become neutral query values.
 */
package br.com.fennofen.demander.negocio.pedido.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.FormaPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * A forma de pagamento escolhida precisa estar entre as que a pesquisa de formas oferece para o
 * tipo de pedido, cliente e condição de pagamento atuais. Sem forma não há o que validar.
 */
public class ValidacaoFormaPagRestrita {

    private ConfigTipoPedido configTipoPedido;
    private Cliente cliente;
    private CondicaoPagamento condicaoPagamento;
    private FormaPagamento formaPagamento;

    public ValidacaoFormaPagRestrita setConfigTipoPedido(ConfigTipoPedido configTipoPedido) {
        this.configTipoPedido = configTipoPedido;
        return this;
    }

    public ValidacaoFormaPagRestrita setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public ValidacaoFormaPagRestrita setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
        return this;
    }

    public ValidacaoFormaPagRestrita setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
        return this;
    }

    public void executar() throws ETryedExceptionSemSentry {
        if (formaPagamento == null) return;

        boolean disponivel = false;
        // A missing order type is sent as 0, a missing client as an empty id, and a missing
        // condition as null. This mirrors the payment condition check, but without a price list.
        for (FormaPagamento forma : FormaPagamentoDAO.getInstance().listarDisponiveis(
                configTipoPedido == null ? 0 : configTipoPedido.getCodTipoPedido(),
                cliente == null ? "" : cliente.getUniqueId(),
                condicaoPagamento == null ? null : condicaoPagamento.getCodigo())) {
            // Compares codes with equals and stops at the first match. For example, chosen "BOL"
            // against listed "DIN" and "BOL" sets disponivel on the second entry.
            if (forma.getCodigo().equals(formaPagamento.getCodigo())) {
                disponivel = true;
                break;
            }
        }

        // Reached when nothing matched, including when the DAO returns no forms. The message names
        // the form by code and description.
        if (!disponivel) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.forma_pagamento_x_nao_disponivel, formaPagamento.getCodigoAndDescricao()));
        }
    }
}
