/*
 * Checks one scenario, given through setCenario before executar is called. executar returns at
 * once for a null scenario or one that did not come from the web service. Otherwise it throws an
 * exception without Sentry reporting, with a localized message carrying the value, the bounds and
 * the policy identification.
 */
package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Formatacao;

/**
 * A policy from the web service must keep its applied value within its limits. Values and limits
 * are signed (discount negative, surcharge positive), so -10 lies within [-15, 0]. Typed policies
 * have no limits.
 */
public class ValidacaoValorAplicadoDescAcres {
    private CenarioPoliticaDePreco cenario;

    public ValidacaoValorAplicadoDescAcres setCenario(CenarioPoliticaDePreco cenario) {
        this.cenario = cenario;
        return this;
    }

    public void executar() throws Exception {
        if (cenario == null || !cenario.getStatusPoliticaDePreco().isStatusCadastradoWS())
            return;

        // The bounds are ordered first, so limits stored reversed, e.g. minimum 0 and maximum -15
        // for a discount, still form [-15, 0].
        double minimo = Math.min(cenario.getMinimo(), cenario.getMaximo());
        double maximo = Math.max(cenario.getMinimo(), cenario.getMaximo());
        double valor = cenario.getValorAplicado();
        if (valor < minimo || valor > maximo) {
            throw new ETryedExceptionSemSentry(String.format(RString.obter(R.string.valor_x_fora_dos_limites_y_z_da_politica_w),
                    formatar(valor), formatar(minimo), formatar(maximo), cenario.obterDescricaoIdentificacao()));
        }
    }

    private String formatar(double valor) {
        // The message shows magnitudes only, so -10 against [-15, 0] reads as 10, 15 and 0,
        // formatted as a percent or as currency by the calculation type.
        if (cenario.getTipoCalculo().isTipoCalculoPercentual())
            return Formatacao.FormatarPercentual(Math.abs(valor));
        return Formatacao.FormatarMoeda(Math.abs(valor));
    }
}
