package br.com.fennofen.demander.aplicacao.holder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.aplicacao.tasks.AlertaVencimentoLoteTask;
import br.com.fennofen.demander.aplicacao.tasks.ProdutoClienteLoadTask;

/**
 * Componentes de uma linha da listagem de produtos, com o codigo do produto que a linha mostra e
 * as tarefas de segundo plano que a preenchem (canceladas quando a linha e reciclada).
 */
public class ProdutoHolder {
    public String codigo;

    public TextView tvDescricao;
    public TextView tvCodigo;
    public TextView tvDescGrupoProduto;
    public TextView tvEstoque;
    public TextView tvEstoqueTipoPedidoVendedor;
    public TextView tvMarca;
    public TextView tvPrecoUnitario;
    public TextView tvValorUnidadeEmbalagem;
    public TextView tvReferencia;
    public TextView tvCampoLivre1;
    public TextView tvCampoLivre2;
    public TextView tvCampoLivre3;
    public TextView tvQtdeAnexos;
    public TextView tvBadgeLeiturasCodigoBarras;
    public ImageView imgPromocao;
    public ImageView imgLancamento;
    public ImageView imgStatus;
    public ImageView imgVencimento;
    public ImageView fotoProduto;
    public View fundo;
    public View frameAnexos;
    public View btnAnexosProduto;
    public WebView wvPoliticaObservacao;

    public AlertaVencimentoLoteTask alertaVencimentoTask;
    public ProdutoClienteLoadTask produtoClienteLoadTask;

    public boolean isMesmoProduto(String codigoProduto) {
        return codigo != null && codigo.equals(codigoProduto);
    }
}
