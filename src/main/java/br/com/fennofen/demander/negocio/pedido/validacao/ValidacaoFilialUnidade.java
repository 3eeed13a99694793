/*
 * Checks the order's branch. It throws ETryedExceptionSemSentry with a formatted message when the
 * branch is inactive or not released to the selected seller. The branch and client are set through
 * chained setters. The client field is stored but not read by executar.
 */
package br.com.fennofen.demander.negocio.pedido.validacao;

import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * A filial do pedido precisa estar ativa e, quando o vendedor selecionado tem filiais liberadas,
 * ser uma delas. Sem filial não há o que validar.
 */
public class ValidacaoFilialUnidade {

    private FilialUnidade filialUnidade;
    private Cliente cliente;

    public ValidacaoFilialUnidade setFilialUnidade(FilialUnidade filialUnidade) {
        this.filialUnidade = filialUnidade;
        return this;
    }

    public ValidacaoFilialUnidade setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public void executar() throws ETryedExceptionSemSentry {
        if (filialUnidade == null) return;

        // The active check comes before the seller check, so an inactive branch always gets the
        // inactive message.
        if (!filialUnidade.getAtivo()) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.filial_x_inativa, filialUnidade.getCodigoAndDescricao()));
        }

        Vendedor vendedor = Util.getVendedorSelecionado();
        // A missing seller, or a seller with a null or empty list, means no restriction. For
        // example, with released branches ["01","03"] and branch "02", the check throws.
        List<String> filiaisLiberadas = vendedor == null ? null : vendedor.getListaDeFiliaisLiberadas();
        if (filiaisLiberadas != null && !filiaisLiberadas.isEmpty() && !filiaisLiberadas.contains(filialUnidade.getCodigo())) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.filial_x_nao_liberada_vendedor, filialUnidade.getCodigoAndDescricao()));
        }
    }
}
