/*
 * Lists a client's contacts through one lazily created, shared instance over the contact table.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ClienteContato;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class ClienteContatoDAO extends BaseDAO<ClienteContato> {

    private static ClienteContatoDAO instance;

    private ClienteContatoDAO() {
        super(Consts.TBL_CLIENTE_CONTATO, ClienteContato.class);
    }

    public static synchronized ClienteContatoDAO getInstance() {
        if (instance == null) instance = new ClienteContatoDAO();
        return instance;
    }

    public List<ClienteContato> listarAtivosDoCliente(String uniqueIdCliente) {
        // Keeps only rows of this client with ativo = 1, ordered by nome. The id is bound as a
        // parameter.
        return listarOnde("uniqueIdCliente = ? AND ativo = 1", "nome", uniqueIdCliente);
    }
}
