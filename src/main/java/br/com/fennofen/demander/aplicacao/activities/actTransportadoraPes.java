/*
 * Supplies the carrier list to a generic simple-choice screen. listar loads active carriers
 * ordered by description through TransportadoraDAO and filters them in memory. codigo and
 * descricao give the values the base screen shows and returns.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.TransportadoraDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Transportadora;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of the active carriers whose type is in the extra "codigosTiposTransportadoras" (all
 * when absent); callers read "codigo" and "descricao".
 */
public class actTransportadoraPes extends actEscolhaSimples<Transportadora> {

    @Override
    protected List<Transportadora> listar(String texto) {
        // Read as List<?> so contains compares against whatever element type the caller sent; a
        // missing extra makes tipos null and disables the type filter.
        List<?> tipos = (List<?>) getIntent().getSerializableExtra("codigosTiposTransportadoras");
        List<Transportadora> transportadoras = new ArrayList<>();
        for (Transportadora t : TransportadoraDAO.getInstance().listarOnde("ativo = 1", "descricao")) {
            // A carrier is kept when its type is allowed and contem finds the search text in its
            // description or code.
            if ((tipos == null || tipos.contains(t.getCodTipoTransportadora())) && contem(texto, t.getDescricao(), t.getCodigo())) {
                transportadoras.add(t);
            }
        }
        return transportadoras;
    }

    @Override
    protected String codigo(Transportadora transportadora) {
        return transportadora.getCodigo();
    }

    @Override
    protected String descricao(Transportadora transportadora) {
        return transportadora.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Transportadora);
    }
}
