/*
 * Supplies the list for the shared simple-choice screen, which calls listar with the typed text
 * and shows each customer type through codigo and descricao. Each call opens its own Realm,
 * filters and sorts there, and returns detached copies made before the Realm is closed.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.realm.model.TipoCliente;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Picker of the active customer types. actClienteCad reads the extra "codigo" from the result.
 */
public class actPesquisaTipoDeCliente extends actEscolhaSimples<TipoCliente> {

    @Override
    protected List<TipoCliente> listar(String texto) {
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<TipoCliente> query = realm.where(TipoCliente.class).equalTo("ativo", true);
            // Empty text lists every active type; otherwise "descricao" must contain the text,
            // ignoring case.
            if (!texto.isEmpty()) query.contains("descricao", texto, Case.INSENSITIVE);
            // The copies stay readable after the try-with-resources closes the Realm.
            return realm.copyFromRealm(query.sort("descricao").findAll());
        }
    }

    @Override
    protected String codigo(TipoCliente tipoCliente) {
        return tipoCliente.getCodigo();
    }

    @Override
    protected String descricao(TipoCliente tipoCliente) {
        return tipoCliente.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.tipo_de_cliente);
    }
}
