/*
 * Realm lookup table of customer types. obterPeloCodigo finds a type by its code and returns a
 * detached copy. toString and obterDecricaoExibicao both return the same "code - description"
 * text.
 */
package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Customer type picked on the customer form (Cliente.codTipoCliente).
 */
public class TipoCliente extends RealmObject {

    @PrimaryKey
    private int idTipoCliente;
    private String codigo;
    private String descricao;
    private boolean ativo = true;

    /**
     * The TipoCliente with this code, as an unmanaged copy; null for an empty or unknown code.
     */
    public static TipoCliente obterPeloCodigo(String codigo) {
        // A blank code returns null without opening a Realm. Any other code is trimmed before
        // matching against codigo.
        if (codigo == null || codigo.trim().isEmpty()) {
            return null;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            // Inactive types are returned as well, because ativo is not part of the query. The
            // copy stays readable after the Realm closes.
            TipoCliente objeto = realm.where(TipoCliente.class).equalTo("codigo", codigo.trim()).findFirst();
            return objeto == null ? null : realm.copyFromRealm(objeto);
        }
    }

    public int getIdTipoCliente() {
        return idTipoCliente;
    }

    public void setIdTipoCliente(int idTipoCliente) {
        this.idTipoCliente = idTipoCliente;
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

    public String getCodigoAndDescricao() {
        // A null part prints as "null" here, for example "3 - null".
        return String.format("%s - %s", codigo, descricao);
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }

    /**
     * Gives exactly the text that toString gives.
     */
    public String obterDecricaoExibicao() {
        return getCodigoAndDescricao();
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
