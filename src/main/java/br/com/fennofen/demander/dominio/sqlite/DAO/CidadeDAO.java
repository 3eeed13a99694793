/*
 * Looks up cities through one lazily created, shared instance. A code is trimmed and matched
 * exactly first, and only then compared numerically, so zero-padded codes still find their row.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class CidadeDAO extends BaseDAO<Cidade> {

    private static CidadeDAO instance;

    private CidadeDAO() {
        super(Consts.TBL_CIDADE, Cidade.class);
    }

    public static synchronized CidadeDAO getInstance() {
        if (instance == null) instance = new CidadeDAO();
        return instance;
    }

    public Cidade obterPorCodigo(Integer codigo) {
        return codigo == null ? null : obterPorCodigo(String.valueOf(codigo));
    }

    /** The city of a code that may come with leading zeros or spaces (as from a document lookup). */
    public Cidade obterPorCodigo(String codigo) {
        if (codigo == null || codigo.trim().isEmpty()) return null;
        Cidade cidade = FindOneByCodigo(codigo.trim());
        if (cidade == null) {
            // SQLite casts both sides to integer here. Input " 007" trims to "007", misses the
            // exact lookup, and then matches a row whose code is "7".
            cidade = obterUmOnde("CAST(codigo AS INTEGER) = CAST(? AS INTEGER)", codigo.trim());
        }
        return cidade;
    }
}
