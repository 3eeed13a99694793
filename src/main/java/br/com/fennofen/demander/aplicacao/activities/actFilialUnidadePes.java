/*
 * Feeds the generic picker with branches. It reads the active branches ordered by description and
 * keeps those the seller may use that also match the typed text. It then hands each branch's code
 * and description to the base class.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of the active branches the seller may sell from (all when the seller has no list).
 * Callers read the extras "codigo" and "descricao" from the result.
 */
public class actFilialUnidadePes extends actEscolhaSimples<FilialUnidade> {

    @Override
    protected List<FilialUnidade> listar(String texto) {
        Vendedor vendedor = Util.obterVendedorParaFiltros();
        // With no seller, the allowed list is empty, which the filter below treats as "no
        // restriction".
        List<String> liberadas = vendedor != null ? vendedor.getListaDeFiliaisLiberadas() : new ArrayList<>();
        List<FilialUnidade> filiais = new ArrayList<>();
        for (FilialUnidade filial : FilialUnidadeDAO.getInstance().listarOnde("ativo = 1", "descricao")) {
            // An empty allowed list lets every branch through; otherwise the branch code must be
            // in the list exactly. The text match is checked against both description and code.
            if ((liberadas.isEmpty() || liberadas.contains(filial.getCodigo())) && contem(texto, filial.getDescricao(), filial.getCodigo())) {
                filiais.add(filial);
            }
        }
        return filiais;
    }

    @Override
    protected String codigo(FilialUnidade filial) {
        return filial.getCodigo();
    }

    @Override
    protected String descricao(FilialUnidade filial) {
        return filial.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.FilialUnidade);
    }
}
