/*
 * Finds the order screen's type-of-order and price-list views in the activity's current content
 * and passes clicks on the order-type button and the price-list description button to the listener
 * it is given. Any view the layout lacks stays null.
 */
package br.com.fennofen.demander.aplicacao.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.framework.ui.MyButton;

/**
 * Componentes da aba de dados do pedido para tipo de pedido e lista de preco. Os botoes de escolha
 * repassam o clique para a tela.
 */
public class PedidoCadDadosHolder {
    public MyButton btnTipoPedido;
    public TextView tvTipoPedido;
    public MyButton btnCodListaPreco;
    public MyButton btnDescListaPreco;
    public TextView tvValorMinimoListaPreco;
    public ImageView imgOpcoesListaPreco;

    /**
     * The views must already be in the activity, because findViewById searches its current
     * content.
     */
    public PedidoCadDadosHolder(Activity activity, View.OnClickListener aoClicar) {
        btnTipoPedido = activity.findViewById(R.id.btnTipoPedido);
        tvTipoPedido = activity.findViewById(R.id.tvTipoPedido);
        btnCodListaPreco = activity.findViewById(R.id.btnCodListaPreco);
        btnDescListaPreco = activity.findViewById(R.id.btnDescListaPreco);
        tvValorMinimoListaPreco = activity.findViewById(R.id.tvValorMinimoListaPreco);
        imgOpcoesListaPreco = activity.findViewById(R.id.imgOpcoesListaPreco);

        // Only these two buttons get the listener; the code button and the options image are just
        // looked up.
        if (btnTipoPedido != null) {
            btnTipoPedido.setOnClickListener(aoClicar);
        }
        if (btnDescListaPreco != null) {
            btnDescListaPreco.setOnClickListener(aoClicar);
        }
    }
}
