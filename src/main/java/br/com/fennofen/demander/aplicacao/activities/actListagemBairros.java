/*
 * Builds the picker's neighbourhood list straight from customer rows. The SQL grows by optional
 * conditions: city, the default route's active customers, and the typed text. Each condition adds
 * its argument in placeholder order. The result is distinct trimmed names, sorted.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of the bairros of the customers of the city in the extra "CIDADE" (of every city when
 * it is empty; of the route's customers with "isFiltrarBairrosDeCidadesNaRota"); callers read
 * "descricao".
 */
public class actListagemBairros extends actEscolhaSimples<String> {

    @Override
    protected List<String> listar(String texto) {
        // Arguments are appended in the same order as their "?" placeholders, so the conditions
        // must keep this order.
        List<Object> args = new ArrayList<>();
        // TRIM and DISTINCT merge names that differ only in spacing; null or blank neighbourhoods
        // are left out.
        StringBuilder sql = new StringBuilder("SELECT DISTINCT TRIM(C.bairro) AS b FROM " + Consts.TBL_CLIENTE + " C WHERE IFNULL(TRIM(C.bairro), '') <> ''");
        String cidade = getIntent().getStringExtra("CIDADE");
        // A null or empty CIDADE means no city filter.
        if (cidade != null && !cidade.isEmpty()) {
            sql.append(" AND C.codCidade = ?");
            args.add(cidade);
        }
        if (getIntent().getBooleanExtra("isFiltrarBairrosDeCidadesNaRota", false)) {
            // The route comes from the CodRotaDefault preference, not from an extra.
            sql.append(" AND EXISTS (SELECT 1 FROM " + Consts.TBL_ROTA_CLIENTES + " R WHERE R.uniqueIdCliente = C.uniqueId AND R.ativo = 1 AND R.uniqueIdRota = ?)");
            args.add(Preferences.getPreference(Preferences.Config.CodRotaDefault));
        }
        if (!texto.isEmpty()) {
            // The text is matched against the untrimmed column.
            sql.append(" AND C.bairro LIKE ?");
            args.add("%" + texto + "%");
        }
        return BaseDAO.listarTextos(sql.append(" ORDER BY b").toString(), args.toArray());
    }

    @Override
    protected String codigo(String bairro) {
        // Neighbourhoods have no code; only the description carries the choice.
        return "";
    }

    @Override
    protected String descricao(String bairro) {
        return bairro;
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Bairro);
    }
}
