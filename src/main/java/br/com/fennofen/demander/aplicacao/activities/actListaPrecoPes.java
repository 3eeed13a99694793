package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;

import java.util.List;

/**
 * Picker of the active price lists of the branch "codFilialUnidade" (and of the order type
 * "codTipoPedido" when given). Callers read the extras "codigo" and "descricao" from the result.
 */
public class actListaPrecoPes extends actEscolhaSimples<ListaPreco> {

    @Override
    protected List<ListaPreco> listar(String texto) {
        return ListaPrecoDAO.getInstance().listar(texto, extraTexto("codFilialUnidade"), extraTexto("uniqueIdCliente"),
                getIntent().getIntExtra("codTipoPedido", 0)).getLista();
    }

    @Override
    protected String codigo(ListaPreco listaPreco) {
        return listaPreco.getCodigo();
    }

    @Override
    protected String descricao(ListaPreco listaPreco) {
        return listaPreco.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.ListaPreco);
    }
}
