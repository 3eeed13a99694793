/*
 * Realm lookup table of freight types. obterPeloCodigo finds a type by its int code and returns a
 * detached copy. toString shows "code - description".
 */
package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Freight type of the order (CIF, FOB...), downloaded by the sync.
 */
public class TipoFrete extends RealmObject {

    @PrimaryKey
    private int idTipoFrete;
    /**
     * This business code is separate from the primary key idTipoFrete, and it is the field that
     * lookups match on.
     */
    private int codigo;
    private String descricao;
    private boolean ativo = true;

    /**
     * Unmanaged copy of the freight type with this code, or null.
     */
    public static TipoFrete obterPeloCodigo(int codigo) {
        // There is no blank check for an int, so 0 is searched like any other code. The result is
        // null when nothing matches.
        try (Realm realm = RealmUtils.getRealm()) {
            // Inactive types are also returned.
            TipoFrete tipoFrete = realm.where(TipoFrete.class).equalTo("codigo", codigo).findFirst();
            return tipoFrete == null ? null : realm.copyFromRealm(tipoFrete);
        }
    }

    public int getIdTipoFrete() {
        return idTipoFrete;
    }

    public void setIdTipoFrete(int idTipoFrete) {
        this.idTipoFrete = idTipoFrete;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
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

    public String getCodigoAndDescricao() {
        // %s prints the int as decimal text, for example "1 - CIF".
        return String.format("%s - %s", codigo, descricao);
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }
}
