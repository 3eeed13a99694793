/*
 * Gives one shared data-access object for the branch table, built on first request, and counts the
 * branches whose ativo flag is 1.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class FilialUnidadeDAO extends BaseDAO<FilialUnidade> {

    private static FilialUnidadeDAO instance;

    private FilialUnidadeDAO() {
        super(Consts.TBL_FILIAL_UNIDADE, FilialUnidade.class);
    }

    /**
     * Synchronized so that two threads asking at once cannot each build an instance.
     */
    public static synchronized FilialUnidadeDAO getInstance() {
        if (instance == null) instance = new FilialUnidadeDAO();
        return instance;
    }

    public int getQtdeFiliaisAtivas() {
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE ativo = 1");
    }
}
