/*
 * Checks that the order's freight type is among the types the branch releases. It throws
 * ETryedExceptionSemSentry naming both when it is not. The branch and freight type are set through
 * chained setters. If either is missing, nothing is checked.
 */
package br.com.fennofen.demander.negocio.pedido.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.infraestrutura.util.ListUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Quando a filial lista os tipos de frete liberados, o tipo de frete do pedido precisa ser um
 * deles. Filial sem lista libera todos.
 */
public class ValidacaoTipoFreteLiberadoPorFilial {

    private FilialUnidade filialUnidade;
    private TipoFrete tipoFrete;

    public ValidacaoTipoFreteLiberadoPorFilial setFilialUnidade(FilialUnidade filialUnidade) {
        this.filialUnidade = filialUnidade;
        return this;
    }

    public ValidacaoTipoFreteLiberadoPorFilial setTipoFrete(TipoFrete tipoFrete) {
        this.tipoFrete = tipoFrete;
        return this;
    }

    public void executar() throws ETryedExceptionSemSentry {
        if (filialUnidade == null || tipoFrete == null) return;
        // An empty released-types value on the branch means every freight type is allowed.
        if (Util.isEmpty(filialUnidade.getTiposFreteLiberados())) return;

        // The branch's released types are converted to ints by ListUtils and compared with the
        // freight type's numeric code. The first match returns.
        for (int codigo : ListUtils.converterEmIntArray(filialUnidade.getTiposFreteLiberados())) {
            if (codigo == tipoFrete.getCodigo()) return;
        }

        // Reached only when the branch lists types and none equals the order's freight type code.
        throw new ETryedExceptionSemSentry(RString.obter(R.string.tipo_frete_x_nao_liberado_filial_x,
                tipoFrete.getCodigoAndDescricao(), filialUnidade.getCodigoAndDescricao()));
    }
}
