package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.CondicaoPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of the payment terms allowed for the order type, customer, price list and payment form
 * of the extras ("codTipoPedido", "uniqueID", "codListaPreco", "codFormaPagamento"; all when
 * absent). Callers read the extras "codigo" and "descricao" from the result.
 */
public class actCondicaoPagamentoPes extends actEscolhaSimples<CondicaoPagamento> {

    @Override
    protected List<CondicaoPagamento> listar(String texto) {
        List<CondicaoPagamento> condicoes = new ArrayList<>();
        for (CondicaoPagamento condicao : CondicaoPagamentoDAO.getInstance().listarDisponiveis(getIntent().getIntExtra("codTipoPedido", 0),
                extraTexto("uniqueID"), extraTexto("codListaPreco"), extraTexto("codFormaPagamento"))) {
            if (contem(texto, condicao.getDescricao(), condicao.getCodigo())) condicoes.add(condicao);
        }
        return condicoes;
    }

    @Override
    protected String codigo(CondicaoPagamento condicao) {
        return condicao.getCodigo();
    }

    @Override
    protected String descricao(CondicaoPagamento condicao) {
        return condicao.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.CondicaoPagamento);
    }
}
