package br.com.fennofen.demander.negocio.vendedor.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Refuses the operation while a manager works as "all sellers" (the seller whose e-mail is
 * TODOS): a real seller must be selected first.
 */
public class ValidacaoVendedorTodos {

    public void executar() throws ETryedExceptionSemSentry {
        Vendedor vendedorSelecionado = Util.getVendedorSelecionado();
        if (vendedorSelecionado != null && "TODOS".equals(vendedorSelecionado.getEmail())) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.e_necessario_selecionar_um_vendedor));
        }
    }
}
