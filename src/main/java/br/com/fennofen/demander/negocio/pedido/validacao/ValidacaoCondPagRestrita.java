/*
 * Checks that the chosen payment condition is one of those the condition DAO lists for the current
 * order type, client, price list and payment form. If it is not, it throws
 * ETryedExceptionSemSentry with a formatted message. The setters can be called in any order before
 * executar. Any scenario field left unset becomes a neutral value in the query.
 */
package br.com.fennofen.demander.negocio.pedido.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.CondicaoPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * A condição de pagamento escolhida precisa estar entre as que a pesquisa de condições oferece
 * para o tipo de pedido, cliente, lista de preço e forma de pagamento atuais. Sem condição não
 * há o que validar.
 */
public class ValidacaoCondPagRestrita {

    private Cliente cliente;
    private CondicaoPagamento condicaoPagamento;
    private FormaPagamento formaPagamento;
    private ConfigTipoPedido configTipoPedido;
    private ListaPreco listaPreco;

    public ValidacaoCondPagRestrita setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public ValidacaoCondPagRestrita setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
        return this;
    }

    public ValidacaoCondPagRestrita setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
        return this;
    }

    public ValidacaoCondPagRestrita setConfigTipoPedido(ConfigTipoPedido configTipoPedido) {
        this.configTipoPedido = configTipoPedido;
        return this;
    }

    public ValidacaoCondPagRestrita setListaPreco(ListaPreco listaPreco) {
        this.listaPreco = listaPreco;
        return this;
    }

    public void executar() throws ETryedExceptionSemSentry {
        if (condicaoPagamento == null) return;

        boolean disponivel = false;
        // A missing order type is sent as 0, a missing client as an empty id, and a missing price
        // list or payment form as null.
        for (CondicaoPagamento condicao : CondicaoPagamentoDAO.getInstance().listarDisponiveis(
                configTipoPedido == null ? 0 : configTipoPedido.getCodTipoPedido(),
                cliente == null ? "" : cliente.getUniqueId(),
                listaPreco == null ? null : listaPreco.getCodigo(),
                formaPagamento == null ? null : formaPagamento.getCodigo())) {
            // Matching is by code, not by object identity, and stops at the first hit. For
            // example, if "30DD" is chosen and the DAO lists "28DD" and "30DD", the loop breaks on
            // the second entry.
            if (condicao.getCodigo().equals(condicaoPagamento.getCodigo())) {
                disponivel = true;
                break;
            }
        }

        // Reached when no listed condition has the chosen code, including when the DAO returns an
        // empty list. The message names the condition by code and description.
        if (!disponivel) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.condicao_pagamento_x_nao_disponivel, condicaoPagamento.getCodigoAndDescricao()));
        }
    }
}
