/*
 * Fills the customer tab from Realm with the active events whose uniqueIdCliente equals
 * actClienteCad.UNIQUE_ID_CLIENTE_EDICAO, narrowed by the search text, and shows each through the
 * codigo and descricao lines of actEscolhaSimples.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.util.Data;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.List;

/**
 * Customer form tab: the events of the customer being edited, the latest first.
 */
public class actClienteAbaEventos extends actEscolhaSimples<Evento> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener the list is read-only.
        getListView().setOnItemClickListener(null);
    }

    @Override
    protected List<Evento> listar(String texto) {
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<Evento> query = realm.where(Evento.class).equalTo("uniqueIdCliente", actClienteCad.UNIQUE_ID_CLIENTE_EDICAO)
                    .equalTo("ativo", true);
            // Empty text leaves the filter off; otherwise descricao is matched as a
            // case-insensitive substring.
            if (!texto.isEmpty()) query.contains("descricao", texto, Case.INSENSITIVE);
            // copyFromRealm detaches the results, so they stay usable after try-with-resources
            // closes the Realm.
            return realm.copyFromRealm(query.sort("dataInclusao", Sort.DESCENDING).findAll());
        }
    }

    @Override
    protected String codigo(Evento evento) {
        // Missing parts are dropped, e.g. an event without an observation shows only its date.
        return (evento.getDataInclusao() == null ? "" : Data.DateTimeToStr(evento.getDataInclusao()))
                + (evento.getObservacao() == null ? "" : " - " + evento.getObservacao());
    }

    @Override
    protected String descricao(Evento evento) {
        return evento.getDescTipoEvento() + (evento.getDescricao() == null ? "" : ": " + evento.getDescricao());
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.evento);
    }
}
