/*
 * Realm lookup table of discount types. obterPeloCodigo trims the code, matches it against
 * codTipoDesconto and returns a detached copy. toString shows "code - description".
 */
package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Discount type of the order (its name on screen comes from ConfiguracoesAdicionais), downloaded
 * by the sync.
 */
public class TipoDesconto extends RealmObject {

    @PrimaryKey
    private int idTipoDesconto;
    private String codTipoDesconto;
    private String descricao;
    private boolean ativo = true;

    /**
     * Unmanaged copy of the discount type with this code, or null.
     */
    public static TipoDesconto obterPeloCodigo(String codTipoDesconto) {
        // Null, empty and blank codes return null before any Realm is opened.
        if (codTipoDesconto == null || codTipoDesconto.trim().isEmpty()) {
            return null;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            // The query ignores ativo, so a deactivated discount type is still found. The copy is
            // made before the Realm closes because the managed object dies with it.
            TipoDesconto tipoDesconto = realm.where(TipoDesconto.class).equalTo("codTipoDesconto", codTipoDesconto.trim()).findFirst();
            return tipoDesconto == null ? null : realm.copyFromRealm(tipoDesconto);
        }
    }

    public int getIdTipoDesconto() {
        return idTipoDesconto;
    }

    public void setIdTipoDesconto(int idTipoDesconto) {
        this.idTipoDesconto = idTipoDesconto;
    }

    public String getCodTipoDesconto() {
        return codTipoDesconto;
    }

    public void setCodTipoDesconto(String codTipoDesconto) {
        this.codTipoDesconto = codTipoDesconto;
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
        // A missing code or description shows as "null" in the text.
        return String.format("%s - %s", codTipoDesconto, descricao);
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }
}
