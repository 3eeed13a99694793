/*
 * Realm lookup table of event types. listarAtivos returns the active types sorted by description,
 * optionally narrowed by a text filter, as detached copies. toString shows only the description.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.List;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

/**
 * Type of a timeline event (visit, call, check-in...), downloaded by the sync.
 */
public class TipoEvento extends RealmObject {

    /**
     * Here the String code itself is the primary key, unlike the int ids of the other lookup
     * tables.
     */
    @PrimaryKey
    private String codigo;
    private String descricao;
    private boolean ativo = true;

    /**
     * Active types whose description contains the text (any case), by description; unmanaged
     * copies.
     */
    public static List<TipoEvento> listarAtivos(String filtro) {
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<TipoEvento> query = realm.where(TipoEvento.class).equalTo("ativo", true);
            // A null or blank filter adds no condition, so every active type is listed.
            if (filtro != null && !filtro.trim().isEmpty()) {
                // The filter is trimmed and matched anywhere in the description, ignoring case, so
                // "lig" finds "Ligação".
                query.contains("descricao", filtro.trim(), Case.INSENSITIVE);
            }
            // The whole sorted result is copied before the Realm closes; an empty result gives an
            // empty list.
            return realm.copyFromRealm(query.sort("descricao").findAll());
        }
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public String toString() {
        // toString returns the description alone, which may be null.
        return descricao;
    }
}
