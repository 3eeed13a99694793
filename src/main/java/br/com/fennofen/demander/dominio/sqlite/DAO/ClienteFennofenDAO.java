package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class ClienteFennofenDAO extends BaseDAO<ClienteFennofen> {

    private static ClienteFennofenDAO instance;

    private ClienteFennofenDAO() {
        super(Consts.TBL_CLIENTE_FENNOFEN, ClienteFennofen.class);
    }

    public static synchronized ClienteFennofenDAO getInstance() {
        if (instance == null) instance = new ClienteFennofenDAO();
        return instance;
    }

    /** The company of this installation (the table holds one row after the first sync), or null. */
    public ClienteFennofen getClienteFennofen() {
        return obterUm("SELECT * FROM " + tabela + " ORDER BY " + COLUNA_ID + " LIMIT 1");
    }
}
