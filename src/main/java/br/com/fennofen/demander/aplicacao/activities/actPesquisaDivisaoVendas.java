/*
 * Supplies the list for the shared simple-choice screen: actEscolhaSimples calls listar with the
 * typed text and shows each returned item through codigo and descricao. Each call opens its own
 * Realm and copies the matching rows out before the try block closes it, so the returned objects
 * can still be read after the Realm is gone.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Picker of the active sales divisions. actClienteCad reads the extra "codigo" from the result.
 */
public class actPesquisaDivisaoVendas extends actEscolhaSimples<DivisaoVendas> {

    @Override
    protected List<DivisaoVendas> listar(String texto) {
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<DivisaoVendas> query = realm.where(DivisaoVendas.class).equalTo("ativo", 1);
            // Empty text skips the description filter, so every active division is listed;
            // otherwise the match is a case-insensitive substring of "descricao".
            if (!texto.isEmpty()) query.contains("descricao", texto, Case.INSENSITIVE);
            // Sorted by code, not by description as the customer-type picker is.
            return realm.copyFromRealm(query.sort("codigo").findAll());
        }
    }

    @Override
    protected String codigo(DivisaoVendas divisaoVendas) {
        return divisaoVendas.getCodigo();
    }

    @Override
    protected String descricao(DivisaoVendas divisaoVendas) {
        return divisaoVendas.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.divisao_de_vendas);
    }
}
