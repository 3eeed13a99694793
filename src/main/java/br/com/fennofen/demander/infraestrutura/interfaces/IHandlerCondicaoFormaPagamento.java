package br.com.fennofen.demander.infraestrutura.interfaces;

import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;

/**
 * A tela do pedido limpa ou preenche a condicao e a forma de pagamento quando uma regra as altera.
 */
public interface IHandlerCondicaoFormaPagamento {

    void limparCondicaoPagamento();

    void limparFormaPagamento();

    void preencherFormaPagamento(FormaPagamento formaPagamento);

    void preencherCondicaoPagamento(CondicaoPagamento condicaoPagamento);
}
