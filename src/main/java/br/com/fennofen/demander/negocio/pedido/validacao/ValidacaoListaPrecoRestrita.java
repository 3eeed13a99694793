/*
 * Checks that the order's price list belongs to the chosen branch by looking it up among the lists
 * the DAO returns for that branch's code. It throws ETryedExceptionSemSentry naming both when it
 * does not.
 */
package br.com.fennofen.demander.negocio.pedido.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * A lista de preço do pedido precisa ser uma das listas da filial escolhida. Sem lista ou sem
 * filial não há o que validar.
 */
public class ValidacaoListaPrecoRestrita {

    private ListaPreco listaPreco;
    private FilialUnidade filialUnidade;

    public ValidacaoListaPrecoRestrita setListaPreco(ListaPreco listaPreco) {
        this.listaPreco = listaPreco;
        return this;
    }

    public ValidacaoListaPrecoRestrita setFilialUnidade(FilialUnidade filialUnidade) {
        this.filialUnidade = filialUnidade;
        return this;
    }

    public void executar() throws ETryedExceptionSemSentry {
        if (listaPreco == null || filialUnidade == null) return;

        // Any list with the same code ends the check successfully. There is no flag, so an early
        // return is the only way out without an exception.
        for (ListaPreco lista : ListaPrecoDAO.getInstance().getListaPrecosPorFilial(filialUnidade.getCodigo())) {
            if (lista.getCodigo().equals(listaPreco.getCodigo())) return;
        }

        // Reached when no list matched, which also happens when the branch has no lists at all.
        throw new ETryedExceptionSemSentry(RString.obter(R.string.lista_preco_x_nao_disponivel_filial_x,
                listaPreco.getCodigoAndDescricao(), filialUnidade.getCodigoAndDescricao()));
    }
}
