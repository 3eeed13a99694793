package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Rota;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;

/** Visit routes. The route in use is kept by its uniqueId in the preference CodRotaDefault. */
public class RotaDAO extends BaseDAO<Rota> {

    private static RotaDAO instance;

    private RotaDAO() {
        super(Consts.TBL_ROTA, Rota.class);
    }

    public static synchronized RotaDAO getInstance() {
        if (instance == null) instance = new RotaDAO();
        return instance;
    }

    public Rota FindOneByUniqueId(String uniqueId) {
        if (uniqueId == null || uniqueId.isEmpty()) return null;
        return obterUmOnde("uniqueId = ?", uniqueId);
    }

    /** The route of CodRotaDefault when it is active and belongs to the selected seller (any, for "TODOS"). */
    public Rota obterRotaDefaultSePermitida() {
        Rota rota = FindOneByUniqueId(Preferences.getPreference(Preferences.Config.CodRotaDefault));
        if (rota == null || !rota.getAtivo()) return null;
        Vendedor vendedor = Util.getVendedorSelecionado();
        if (vendedor == null || vendedor.isVendedorTODOS() || Util.isEmpty(rota.getCodVendedor())) return rota;
        return rota.getCodVendedor().equals(vendedor.getCodigo()) ? rota : null;
    }

    /** Active routes of the seller (all for "TODOS" or none given) whose code or description holds the text. */
    public List<Rota> listarAtivas(Vendedor vendedor, String texto) {
        List<Object> args = new ArrayList<>();
        String where = "ativo = 1";
        if (vendedor != null && !vendedor.isVendedorTODOS()) {
            where += " AND (IFNULL(codVendedor, '') = '' OR codVendedor = ?)";
            args.add(vendedor.getCodigo());
        }
        if (!vazio(texto)) {
            where += " AND (descricao LIKE ? OR codigo LIKE ?)";
            args.add("%" + texto.trim() + "%");
            args.add("%" + texto.trim() + "%");
        }
        return listarOnde(where, "descricao", args.toArray());
    }

    /**
     * Active routes where the client is active. Without incluirRotaAtual the route in use
     * (CodRotaDefault) is left out.
     */
    public List<Rota> obterRotasQueClienteEsta(Cliente cliente, boolean incluirRotaAtual) {
        if (cliente == null) return new ArrayList<>();
        List<Object> args = new ArrayList<>();
        args.add(cliente.getUniqueId());
        String sql = "SELECT R.* FROM " + tabela + " R INNER JOIN " + Consts.TBL_ROTA_CLIENTES + " RC ON RC.uniqueIdRota = R.uniqueId"
                + " WHERE RC.uniqueIdCliente = ? AND RC.ativo = 1 AND R.ativo = 1";
        if (!incluirRotaAtual) {
            sql += " AND R.uniqueId <> ?";
            args.add(Preferences.getPreference(Preferences.Config.CodRotaDefault));
        }
        return listar(sql + " GROUP BY R." + COLUNA_ID + " ORDER BY R.descricao", args.toArray());
    }
}
