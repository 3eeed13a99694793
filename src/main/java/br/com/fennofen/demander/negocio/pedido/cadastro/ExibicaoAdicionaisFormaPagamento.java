package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.framework.ui.MyButton;

/**
 * Textos abaixo do botão da forma de pagamento: o juros (ou desconto) da forma e o valor
 * mínimo de pedido que ela exige. Cada texto só aparece quando o valor existe e o botão está
 * visível; forma nula esconde os dois.
 */
public class ExibicaoAdicionaisFormaPagamento {

    private Activity activity;
    private MyButton btnDescFormaPagamento;
    private FormaPagamento formaPagamento;
    private TextView tvFormaPagJuros;
    private TextView tvValorMinForma;

    public ExibicaoAdicionaisFormaPagamento setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ExibicaoAdicionaisFormaPagamento setBtnDescFormaPagamento(MyButton btnDescFormaPagamento) {
        this.btnDescFormaPagamento = btnDescFormaPagamento;
        return this;
    }

    public ExibicaoAdicionaisFormaPagamento setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
        return this;
    }

    public ExibicaoAdicionaisFormaPagamento setTvFormaPagJuros(TextView tvFormaPagJuros) {
        this.tvFormaPagJuros = tvFormaPagJuros;
        return this;
    }

    public ExibicaoAdicionaisFormaPagamento setTvValorMinForma(TextView tvValorMinForma) {
        this.tvValorMinForma = tvValorMinForma;
        return this;
    }

    public void executar() {
        boolean exibir = formaPagamento != null
                && (btnDescFormaPagamento == null || btnDescFormaPagamento.getVisibility() == View.VISIBLE);

        double percJurosDesconto = exibir ? formaPagamento.getPercJurosDesconto() : 0;
        double valorMinimo = exibir ? formaPagamento.getValorMinimoPedido() : 0;

        ExibicaoAdicionaisPagamento.exibirJuros(activity, tvFormaPagJuros, percJurosDesconto);
        ExibicaoAdicionaisPagamento.exibirValorMinimo(activity, tvValorMinForma, valorMinimo);
    }
}
