package br.com.fennofen.demander.negocio.vendedor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.RString;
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
        throw new UnsupportedOperationException("issue 5");
    }

    public static void validarClienteBloqueado(Cliente cliente) throws ETryedExceptionSemSentry {
        if (cliente != null && cliente.getBloqueado()) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.ClienteBloqueadoNaoPodeEmitirPedido));
        }
    }
}
