package br.com.fennofen.demander.negocio.pedido.edicao;

import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.ui.MyEditText;

/**
 * Mostra o status do pedido em edição quando a empresa controla status de pedido e o pedido já
 * tem um; caso contrário o campo e o rótulo ficam ocultos.
 */
public class ExibicaoStatusPedido {

    private MyEditText edtStatus;
    private TextView tvStatus;

    public ExibicaoStatusPedido setEdtStatus(MyEditText edtStatus) {
        this.edtStatus = edtStatus;
        return this;
    }

    public ExibicaoStatusPedido setTvStatus(TextView tvStatus) {
        this.tvStatus = tvStatus;
        return this;
    }

    public void executar() {
        if (edtStatus == null) return;

        Pedido pedido = PedidoEmEdicao.getInstance().getPedidoOriginal();
        boolean exibir = Util.getClienteFennofen().getControlaStatusPedido()
                && pedido != null
                && Util.isNotEmpty(pedido.getDescricaoStatus());

        if (exibir) {
            edtStatus.setText(pedido.getDescricaoStatus());
        }
        int visibilidade = exibir ? View.VISIBLE : View.GONE;
        edtStatus.setVisibility(visibilidade);
        if (tvStatus != null) tvStatus.setVisibility(visibilidade);
    }
}
