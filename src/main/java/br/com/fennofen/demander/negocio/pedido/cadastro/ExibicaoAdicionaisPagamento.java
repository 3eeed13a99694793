package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Textos de juros e valor mínimo comuns à condição e à forma de pagamento.
 */
class ExibicaoAdicionaisPagamento {

    /**
     * Percentual positivo é juros, negativo é desconto; zero esconde o texto.
     */
    static void exibirJuros(Context context, TextView tv, double percJurosDesconto) {
        if (tv == null) return;
        if (percJurosDesconto == 0) {
            tv.setText("");
            tv.setVisibility(View.GONE);
            return;
        }
        int texto = percJurosDesconto > 0 ? R.string.juros_x : R.string.desconto_x;
        tv.setText(context.getString(texto, Formatacao.FormatarPercentual(Math.abs(percJurosDesconto))));
        tv.setVisibility(View.VISIBLE);
    }

    static void exibirValorMinimo(Context context, TextView tv, double valorMinimo) {
        if (tv == null) return;
        if (valorMinimo <= 0) {
            tv.setText("");
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setText(String.format(context.getString(R.string.valor_minimo_x), Formatacao.FormatarMoeda(valorMinimo)));
        tv.setVisibility(View.VISIBLE);
    }
}
