package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

import br.com.fennofen.demander.dominio.models_utilitarios.PrecoPorQuantidade;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.pedido.PrecoPorQuantidadeController;

/**
 * A change of the quantity (or of the redespacho unit value, which reuses this flow): totals, taxes, weights and the price-per-quantity range are recalculated.
 */
public class AlteracaoQtdeItemPedido extends AlteracaoItemPedido<AlteracaoQtdeItemPedido> {

    public AlteracaoQtdeItemPedido(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    /**
     * With a price-by-quantity table, the band of the new quantity gives the table value (with the
     * payment factors; the product's own table value when no band holds the quantity) and the
     * sale value keeps its discount or surcharge percentage over it.
     */
    @Override
    protected void recalcular() throws Exception {
        CamposTelaItemPedido tela = getTela();
        Produto produto = controler.getProduto();
        double venda = tela.edtValorUnitVenda.getValue();
        if (campoOrigem == tela.edtQuantidade && produto.getListaPrecoProduto().temPrecoPorQuantidadeValido()) {
            PrecoPorQuantidade faixa = new PrecoPorQuantidadeController().setListaPrecoProduto(produto.getListaPrecoProduto())
                    .getInstanceByLLP().obterPrecoPorQuantidade(tela.edtQuantidade.getValue());
            double novaTabela = faixa != null ? produto.getFatoresDeJurosDesc().aplicar(faixa.getValor())
                    : new RetornoValorUnitarioDeTabelaInicial().setProduto(produto).executar();
            double tabelaAtual = tela.edtValorUnitarioDeTabela.getValue();
            if (tabelaAtual > 0 && Math.abs(novaTabela - tabelaAtual) > 0.000001) {
                venda = venda / tabelaAtual * novaTabela;
                tela.edtValorUnitarioDeTabela.setValue(novaTabela);
            }
        }
        atualizarTela(venda, false);
    }
}
