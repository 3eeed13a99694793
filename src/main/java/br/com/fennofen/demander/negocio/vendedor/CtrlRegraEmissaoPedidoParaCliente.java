package br.com.fennofen.demander.negocio.vendedor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.RegraPedidoClienteOutroVendedor;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Rules on which customers may receive an order. Each check throws with the reason when the
 * order is not allowed.
 */
public class CtrlRegraEmissaoPedidoParaCliente {

    /**
     * The rule of the seller's customers ("SV travado"): an order for a customer that belongs to
     * another seller is refused unless the seller's settings allow it.
     */
    public static void verificarEmissaoPedidoParaEsseCliente(Vendedor vendedor, Cliente cliente) throws ETryedExceptionSemSentry {
        if (vendedor == null || cliente == null || vendedor.isVendedorTODOS() || isVendedorDoCliente(vendedor, cliente)) {
            return;
        }
        RegraPedidoClienteOutroVendedor regra = vendedor.obterRegraPedidoClienteOutroVendedor();
        boolean bloquear = regra.isConformeConfigEmpresa()
                ? ConfiguracoesAdicionais.getInstance().isBloquearPedidoClienteOutroVendedor()
                : regra == RegraPedidoClienteOutroVendedor.BLOQUEAR;
        if (bloquear) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.cliente_de_outro_vendedor_pedido_bloqueado));
        }
    }

    /** The customer is registered under the seller's code (a linked customer stays another seller's). */
    private static boolean isVendedorDoCliente(Vendedor vendedor, Cliente cliente) {
        return cliente.getCodVendedor() != null && String.valueOf(cliente.getCodVendedor()).equals(vendedor.getCodigo());
    }

    /** The customer is in the seller's wallet: its own, or linked to it (ClienteVendedor). */
    public static boolean isClienteNaCarteira(Vendedor vendedor, Cliente cliente) {
        return isVendedorDoCliente(vendedor, cliente) || BaseDAO.contar("SELECT COUNT(*) FROM " + Consts.TBL_CLIENTE_VENDEDOR + " WHERE uniqueIdCliente = ? AND codVendedor = ?",
                cliente.getUniqueId(), vendedor.getCodigo()) > 0;
    }

    public static void validarClienteBloqueado(Cliente cliente) throws ETryedExceptionSemSentry {
        if (cliente != null && cliente.getBloqueado()) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.ClienteBloqueadoNaoPodeEmitirPedido));
        }
    }
}
