/*
 * Holds the views of one order row. carregarHolder runs once on an inflated row and looks up every
 * field, leaving null those the layout does not have. setarIdentificadorPedidoERP then shows or
 * hides the order's number in the ERP, and returns early when the layout has no view for it.
 */
package br.com.fennofen.demander.aplicacao.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Componentes de uma linha da listagem de pedidos (row_pedido_detalhado e row_pedido_resumido;
 * os que o leiaute nao tem ficam null).
 */
public class RawPedidoDetalhadoViewHolder {
    /**
     * The row's root view, kept as it was passed to carregarHolder.
     */
    public View layoutLinha;
    public TextView tvDescNumPedido;
    public TextView tvIdentificadorPedidoERP;
    public TextView tvDescValorTotal;
    public TextView tvDescValorTotalPedidos;
    public TextView tvDescDataEmissao;
    public TextView tvDescDataEntrega;
    public TextView tvRazaoSocial;
    public TextView tvNomeFantasia;
    public TextView tvDescCidade;
    public TextView tvDescCPFCNPJ;
    public TextView tvDescCondicaoPagamento;
    public TextView tvDescOrdemCompra;
    public TextView tvDescValorFrete;
    public TextView tvDescValorIpiIcmsSt;
    public TextView tvDescValorAproxComissao;
    public TextView tvDescFilialUnidade;
    public TextView tvVendedor;
    public TextView tvVendedorEmissaor;
    public ImageView imgStatus;
    public ImageView imgPedidoCancelado;
    public ImageView imgOutroVendedor;
    public ImageView imgObservacaoIntegracao;

    /**
     * Every lookup is made inside the given row, so each holder refers only to its own row's
     * views.
     */
    public void carregarHolder(View linha) {
        layoutLinha = linha;
        tvDescNumPedido = linha.findViewById(R.id.tvDescNumPedido);
        tvIdentificadorPedidoERP = linha.findViewById(R.id.tvIdentificadorPedidoERP);
        tvDescValorTotal = linha.findViewById(R.id.tvDescValorTotal);
        tvDescValorTotalPedidos = linha.findViewById(R.id.tvDescValorTotalPedidos);
        tvDescDataEmissao = linha.findViewById(R.id.tvDescDataEmissao);
        tvDescDataEntrega = linha.findViewById(R.id.tvDescDataEntrega);
        tvRazaoSocial = linha.findViewById(R.id.tvRazaoSocial);
        tvNomeFantasia = linha.findViewById(R.id.tvNomeFantasia);
        tvDescCidade = linha.findViewById(R.id.tvDescCidade);
        tvDescCPFCNPJ = linha.findViewById(R.id.tvDescCPFCNPJ);
        tvDescCondicaoPagamento = linha.findViewById(R.id.tvDescCondicaoPagamento);
        tvDescOrdemCompra = linha.findViewById(R.id.tvDescOrdemCompra);
        tvDescValorFrete = linha.findViewById(R.id.tvDescValorFrete);
        tvDescValorIpiIcmsSt = linha.findViewById(R.id.tvDescValorIpiIcmsSt);
        tvDescValorAproxComissao = linha.findViewById(R.id.tvDescValorAproxComissao);
        tvDescFilialUnidade = linha.findViewById(R.id.tvDescFilialUnidade);
        tvVendedor = linha.findViewById(R.id.tvVendedor);
        tvVendedorEmissaor = linha.findViewById(R.id.tvVendedorEmissaor);
        imgStatus = linha.findViewById(R.id.imgStatus);
        imgPedidoCancelado = linha.findViewById(R.id.imgPedidoCancelado);
        imgOutroVendedor = linha.findViewById(R.id.imgOutroVendedor);
        imgObservacaoIntegracao = linha.findViewById(R.id.imgObservacaoIntegracao);
    }

    /**
     * Mostra o numero do pedido no ERP quando ele ja foi integrado.
     */
    public void setarIdentificadorPedidoERP(Pedido pedido) {
        // Layouts without this view are skipped, so the method can be called for any row.
        if (tvIdentificadorPedidoERP == null) {
            return;
        }
        // A null order or an empty ERP number both take the else branch; for example, number 1234
        // is shown as "ERP: 1234".
        if (pedido != null && Util.isNotEmpty(pedido.getNumPedidoERP())) {
            tvIdentificadorPedidoERP.setText(String.format("ERP: %s", pedido.getNumPedidoERP()));
            tvIdentificadorPedidoERP.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the empty line takes no space; a recycled row from an
            // integrated order is hidden again here.
            tvIdentificadorPedidoERP.setVisibility(View.GONE);
        }
    }
}
