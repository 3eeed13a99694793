package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.FormaPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of the payment forms allowed for the order type, customer and payment terms of the
 * extras ("codTipoPedido", "uniqueID", "codCondicaoPagamento"; all when absent). Callers read
 * the extras "codigo" and "descricao" from the result.
 */
public class actFormaPagamentoPes extends actEscolhaSimples<FormaPagamento> {

    @Override
    protected List<FormaPagamento> listar(String texto) {
        List<FormaPagamento> formas = new ArrayList<>();
        for (FormaPagamento forma : FormaPagamentoDAO.getInstance().listarDisponiveis(getIntent().getIntExtra("codTipoPedido", 0),
                extraTexto("uniqueID"), extraTexto("codCondicaoPagamento"))) {
            if (contem(texto, forma.getDescricao(), forma.getCodigo())) formas.add(forma);
        }
        return formas;
    }

    @Override
    protected String codigo(FormaPagamento forma) {
        return forma.getCodigo();
    }

    @Override
    protected String descricao(FormaPagamento forma) {
        return forma.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.FormaPagamento);
    }
}
