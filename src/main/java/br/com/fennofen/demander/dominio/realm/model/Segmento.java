/*
 * Realm lookup table of segments. obterPeloCodigo finds a segment by its code and returns a
 * detached copy. toString returns the "code - description" text, so an adapter that displays
 * objects through toString shows both parts.
 */
package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Product/customer segment. Customers and sellers keep their segment codes in segmentosRelacionados.
 */
public class Segmento extends RealmObject {

    @PrimaryKey
    private int idSegmento;
    private String codSegmento;
    private String descricao;
    private boolean ativo = true;

    /**
     * The Segmento with this code, as an unmanaged copy; null for an empty or unknown code.
     */
    public static Segmento obterPeloCodigo(String codigo) {
        // A blank code returns null without opening a Realm. Any other code is trimmed before
        // matching, so " 10 " finds "10".
        if (codigo == null || codigo.trim().isEmpty()) {
            return null;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            // ativo is not checked, so an inactive segment is returned as well. If codes repeat,
            // findFirst returns one of the matches.
            Segmento objeto = realm.where(Segmento.class).equalTo("codSegmento", codigo.trim()).findFirst();
            return objeto == null ? null : realm.copyFromRealm(objeto);
        }
    }

    public int getIdSegmento() {
        return idSegmento;
    }

    public void setIdSegmento(int idSegmento) {
        this.idSegmento = idSegmento;
    }

    public String getCodSegmento() {
        return codSegmento;
    }

    public void setCodSegmento(String codSegmento) {
        this.codSegmento = codSegmento;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigoAndDescricao() {
        // String.format prints a null as "null", so code "10" with no description gives "10 -
        // null".
        return String.format("%s - %s", codSegmento, descricao);
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
