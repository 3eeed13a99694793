/*
 * Fills the rows of a generic query screen from the database's own object list. For each object it
 * runs a row count, then shows the name, the value at index 0 and the count, and returns a header
 * line with the number of objects listed.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyConsultaActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;

import java.util.List;

/**
 * Lists the tables and views of the local database with their row counts (main screen, for the
 * "mestre" seller).
 */
public class actTabelasDoBancoDeDados extends MyConsultaActivity {

    @Override
    protected String montarLinhas(List<String[]> linhas) {
        for (String[] objeto : DatabaseHelper.listarObjetos(BaseDAO.getDb())) {
            // The name is quoted so that names with spaces or reserved words still form a valid
            // COUNT query.
            int registros = BaseDAO.contar("SELECT COUNT(*) FROM \"" + objeto[1] + "\"");
            linhas.add(new String[]{objeto[1] + " (" + objeto[0] + ")", getString(R.string.main_x_registros, registros)});
        }
        // The total counts listed objects, not rows: three tables with 10 rows each give 3.
        return getString(R.string.Total_de_registros_X, String.valueOf(linhas.size()));
    }

    public String getTituloTela() {
        return getString(R.string.main_banco_de_dados);
    }
}
