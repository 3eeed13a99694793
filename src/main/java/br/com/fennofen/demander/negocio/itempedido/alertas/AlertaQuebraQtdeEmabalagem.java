/*
 * Setters chain to fill in the product, an optional handler and the quantity. isQuebraEmbalagem
 * answers the package-break question with no side effects, which is how the item rule check uses
 * it to refuse or block an item. executar repeats that check and shows the toast only on a break.
 * The order type is read from the shared order in edition, so the answer depends on which order is
 * open.
 */
package br.com.fennofen.demander.negocio.itempedido.alertas;

import android.os.Handler;
import android.view.Gravity;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Warns, with a toast, when a quantity breaks the product's package: 10 units of a package of 12
 * is a break, 24 is not. Nothing is shown when the order type does not check package breaks or the
 * package quantity is 0 or 1.
 */
public class AlertaQuebraQtdeEmabalagem {
    private Produto produto;
    private Handler mTimerHandler;
    private double quantidadeComparacao;

    public AlertaQuebraQtdeEmabalagem setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public AlertaQuebraQtdeEmabalagem setmTimerHandler(Handler mTimerHandler) {
        this.mTimerHandler = mTimerHandler;
        return this;
    }

    public AlertaQuebraQtdeEmabalagem setQuantidadeComparacao(double quantidadeComparacao) {
        this.quantidadeComparacao = quantidadeComparacao;
        return this;
    }

    public boolean isQuebraEmbalagem() {
        if (produto == null || produto.getListaPrecoProduto() == null || quantidadeComparacao <= 0)
            return false;
        if (PedidoEmEdicao.getInstance().getConfigTipoPedido() != null
                && PedidoEmEdicao.getInstance().getConfigTipoPedido().naoValidarQuebraEmbalagem())
            return false;
        double qtdeEmbalagem = produto.getListaPrecoProduto().getQtdeEmbalagem();
        if (qtdeEmbalagem <= 1)
            return false;
        // The remainder is tested with a tolerance on both sides so that floating error counts as
        // whole packages. With a package of 12, 24.0000001 leaves a tiny remainder and 23.9999999
        // leaves 11.9999999, just short of 12, so neither is a break. 10 leaves 10, which is a
        // break.
        double resto = quantidadeComparacao % qtdeEmbalagem;
        return resto > 0.000001 && qtdeEmbalagem - resto > 0.000001;
    }

    public void executar() {
        if (!isQuebraEmbalagem())
            return;
        String mensagem = String.format(RString.obter(R.string.quantidade_x_quebra_embalagem_de_y),
                Formatacao.AjustarCasaDecimal(quantidadeComparacao),
                Formatacao.AjustarCasaDecimal(produto.getListaPrecoProduto().getQtdeEmbalagem()));
        // With a handler the toast is posted to run on that handler's thread. Without one it is
        // shown at once on the calling thread.
        Runnable alerta = () -> MyToast.rapidoComFundoPreto(mensagem, Gravity.CENTER);
        if (mTimerHandler != null)
            mTimerHandler.post(alerta);
        else
            alerta.run();
    }
}
