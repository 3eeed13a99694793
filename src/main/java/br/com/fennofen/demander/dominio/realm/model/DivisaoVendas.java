/*
 * Realm model of a sales division with a static lookup by code that returns a detached copy. Its
 * display text, used by toString and obterDecricaoExibicao alike, is the code and description
 * joined by " - ".
 */
package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Sales division of customers and orders. ativo is 1 for the divisions that can be picked.
 */
public class DivisaoVendas extends RealmObject {

    @PrimaryKey
    private int idDivisaoVendas;
    private String codigo;
    private String descricao;
    /**
     * An int flag, not a boolean; new objects start at 1.
     */
    private int ativo = 1;

    /**
     * The DivisaoVendas with this code, as an unmanaged copy; null for an empty or unknown code.
     */
    public static DivisaoVendas obterPeloCodigo(String codigo) {
        // Blank codes return null without opening Realm; other codes are trimmed before the exact
        // match, so " 01 " finds "01".
        if (codigo == null || codigo.trim().isEmpty()) {
            return null;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            DivisaoVendas objeto = realm.where(DivisaoVendas.class).equalTo("codigo", codigo.trim()).findFirst();
            // Copied so the caller can use it after the Realm closes.
            return objeto == null ? null : realm.copyFromRealm(objeto);
        }
    }

    public int getIdDivisaoVendas() {
        return idDivisaoVendas;
    }

    public void setIdDivisaoVendas(int idDivisaoVendas) {
        this.idDivisaoVendas = idDivisaoVendas;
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
        // Null parts print as "null", e.g. "null - Norte" for a missing code.
        return String.format("%s - %s", codigo, descricao);
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }

    public String obterDecricaoExibicao() {
        return getCodigoAndDescricao();
    }

    public int getAtivo() {
        return ativo;
    }

    public void setAtivo(int ativo) {
        this.ativo = ativo;
    }
}
