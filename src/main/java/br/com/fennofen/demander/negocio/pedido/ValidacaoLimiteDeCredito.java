package br.com.fennofen.demander.negocio.pedido;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Confronta o valor do pedido em edição com o limite de crédito do cliente. Um cliente sem limite
 * (zero) não é validado.
 */
public class ValidacaoLimiteDeCredito {

    private final Cliente cliente;
    private final TextView tvLimiteDeCredito;
    private final ImageView imgLimiteDeCredito;

    public ValidacaoLimiteDeCredito(Cliente cliente, TextView tvLimiteDeCredito, ImageView imgLimiteDeCredito) {
        this.cliente = cliente;
        this.tvLimiteDeCredito = tvLimiteDeCredito;
        this.imgLimiteDeCredito = imgLimiteDeCredito;
    }

    public boolean controlaLimite() {
        return cliente != null && cliente.getLimiteCredito() > 0;
    }

    /**
     * Saldo que resta do limite depois de um pedido com o valor informado.
     */
    public double obterSaldo(double valorPedido) {
        return cliente.getLimiteCredito() - valorPedido;
    }

    /**
     * Exibe o limite e o saldo considerando os itens do pedido em edição. O ícone aparece quando
     * o pedido passa do limite.
     */
    public void atualizarTextview() {
        if (tvLimiteDeCredito == null) return;

        if (!controlaLimite()) {
            tvLimiteDeCredito.setVisibility(View.GONE);
            if (imgLimiteDeCredito != null) imgLimiteDeCredito.setVisibility(View.GONE);
            return;
        }

        double saldo = obterSaldo(obterValorDoPedido());
        tvLimiteDeCredito.setText(RString.obter(R.string.limite_credito_x_saldo_x,
                Formatacao.FormatarMoeda(cliente.getLimiteCredito()), Formatacao.FormatarMoeda(saldo)));
        tvLimiteDeCredito.setVisibility(View.VISIBLE);
        if (imgLimiteDeCredito != null) {
            imgLimiteDeCredito.setVisibility(saldo < 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Avisa quando um pedido com o valor informado ultrapassa o limite do cliente.
     */
    public void alertarLimiteComToast(double valorTotal) {
        if (!controlaLimite()) return;
        double saldo = obterSaldo(valorTotal);
        if (saldo < 0) {
            MyToast.longoComFundoPreto(RString.obter(R.string.limite_credito_excedido_x, Formatacao.FormatarMoeda(saldo)), Gravity.BOTTOM);
        }
    }

    private double obterValorDoPedido() {
        double valor = 0;
        for (ItemPedido item : PedidoEmEdicao.getInstance().getItensDoPedido()) {
            valor += item.getValorTotalComImpostos();
        }
        return valor;
    }
}
