/*
 * Reads order-field policies through a shared singleton and turns the variable names of the active
 * policies into CampoPedido constants.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.PoliticaCamposPedido;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;

/** Policies that rule order fields depending on other fields' values (the variables). */
public class PoliticaCamposPedidoDAO extends BaseDAO<PoliticaCamposPedido> {

    private static PoliticaCamposPedidoDAO instance;

    private PoliticaCamposPedidoDAO() {
        super(Consts.TBL_POLITICA_CAMPOS_PEDIDO, PoliticaCamposPedido.class);
    }

    public static synchronized PoliticaCamposPedidoDAO getInstance() {
        if (instance == null) instance = new PoliticaCamposPedidoDAO();
        return instance;
    }

    public boolean existePoliticaAtiva() {
        // True when at least one policy has ativo = 1.
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE ativo = 1") > 0;
    }

    public List<PoliticaCamposPedido> listarAtivas() {
        // Sorted by id.
        return listarOnde("ativo = 1", COLUNA_ID);
    }

    /** The order fields that some active policy uses as a variable (names unknown to CampoPedido are skipped). */
    public List<CampoPedido> obterVariaveisAtivasParaConfiguracao() {
        // Names match constants ignoring case. Each constant is kept once, in the order it is
        // first met across policies and their variables, and a name matching no constant adds
        // nothing. Example: variables "X" and "x" in two policies, with a constant X, give one
        // entry.
        List<CampoPedido> campos = new ArrayList<>();
        for (PoliticaCamposPedido politica : listarAtivas()) {
            for (String nome : politica.obterVariaveis()) {
                for (CampoPedido campo : CampoPedido.values()) {
                    if (campo.name().equalsIgnoreCase(nome) && !campos.contains(campo)) campos.add(campo);
                }
            }
        }
        return campos;
    }
}
