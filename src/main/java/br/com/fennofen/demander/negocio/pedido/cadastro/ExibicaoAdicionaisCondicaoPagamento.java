package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.framework.ui.MyButton;

/**
 * Textos abaixo do botão da condição de pagamento: o juros (ou desconto) da condição e o valor
 * mínimo de pedido que ela exige. Cada texto só aparece quando o valor existe e o botão está
 * visível; condição nula esconde os dois.
 */
public class ExibicaoAdicionaisCondicaoPagamento {

    private Activity activity;
    private MyButton btnDescCondicaoPagamento;
    private CondicaoPagamento condicaoPagamento;
    private TextView tvCondicaoJuros;
    private TextView tvValorMinCondicao;

    public ExibicaoAdicionaisCondicaoPagamento setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ExibicaoAdicionaisCondicaoPagamento setBtnDescCondicaoPagamento(MyButton btnDescCondicaoPagamento) {
        this.btnDescCondicaoPagamento = btnDescCondicaoPagamento;
        return this;
    }

    public ExibicaoAdicionaisCondicaoPagamento setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
        return this;
    }

    public ExibicaoAdicionaisCondicaoPagamento setTvCondicaoJuros(TextView tvCondicaoJuros) {
        this.tvCondicaoJuros = tvCondicaoJuros;
        return this;
    }

    public ExibicaoAdicionaisCondicaoPagamento setTvValorMinCondicao(TextView tvValorMinCondicao) {
        this.tvValorMinCondicao = tvValorMinCondicao;
        return this;
    }

    public void executar() {
        boolean exibir = condicaoPagamento != null
                && (btnDescCondicaoPagamento == null || btnDescCondicaoPagamento.getVisibility() == View.VISIBLE);

        double percJurosDesconto = exibir ? condicaoPagamento.getPercJurosDesconto() : 0;
        double valorMinimo = exibir ? condicaoPagamento.getValorMinimoPedido() : 0;

        ExibicaoAdicionaisPagamento.exibirJuros(activity, tvCondicaoJuros, percJurosDesconto);
        ExibicaoAdicionaisPagamento.exibirValorMinimo(activity, tvValorMinCondicao, valorMinimo);
    }
}
