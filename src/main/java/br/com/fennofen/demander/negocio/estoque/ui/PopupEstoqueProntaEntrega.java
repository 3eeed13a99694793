package br.com.fennofen.demander.negocio.estoque.ui;

import android.app.AlertDialog;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.negocio.estoque.pronta_entrega.CenarioEstoqueProntaEntrega;

/**
 * Popup with a product's ready-delivery stock per order type of the seller: every type
 * (TODOS_TIPOS_DE_PEDIDO) or only the order's (UNICO_TIPO_DE_PEDIDO).
 */
public class PopupEstoqueProntaEntrega {
    public static final int TODOS_TIPOS_DE_PEDIDO = 0;
    public static final int UNICO_TIPO_DE_PEDIDO = 1;

    private Context context;
    private CenarioEstoqueProntaEntrega cenario;
    private int tipoPedido = TODOS_TIPOS_DE_PEDIDO;
    private boolean telaPedido;

    public PopupEstoqueProntaEntrega comContexto(Context context) {
        this.context = context;
        return this;
    }

    public PopupEstoqueProntaEntrega comCenarioEstoqueTipoPedidoVendedor(CenarioEstoqueProntaEntrega cenario) {
        this.cenario = cenario;
        return this;
    }

    public PopupEstoqueProntaEntrega comTipoPedido(int tipoPedido) {
        this.tipoPedido = tipoPedido;
        return this;
    }

    public PopupEstoqueProntaEntrega comTelaPedido(boolean telaPedido) {
        this.telaPedido = telaPedido;
        return this;
    }

    public void executar() throws Exception {
        String conteudo = montarConteudo();
        new AlertDialog.Builder(context)
                .setTitle(R.string.estoque_por_tipo_pedido_vendedor)
                .setMessage(conteudo)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }

    private String montarConteudo() {
        throw new UnsupportedOperationException("issue 7");
    }
}
