/*
 * Compares one quantity with the product's available stock for the order being edited, which is
 * read from the PedidoEmEdicao singleton. It stops the caller's flow by throwing. The caller sets
 * the product, the quantity and, optionally, the field that shows the error. executar then reads
 * either the branch balance or the general balance, depending on TipoEstoque.
 */
package br.com.fennofen.demander.negocio.itempedido.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.estoque.enums.TipoEstoque;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Throws when the quantity is above the stock available for the order (company, branch or
 * ready-delivery stock, as the order type controls it), and marks the quantity field with the
 * message. Nothing is checked for locked orders, non-sale orders or when stock is not controlled.
 */
public class ValidacaoSaldoEstoqueInsuficiente {
    private Produto produto;
    private double quantidadeComparacao;
    private MyDoubleEditText edtQuantidade;

    public ValidacaoSaldoEstoqueInsuficiente setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public ValidacaoSaldoEstoqueInsuficiente setQuantidadeComparacao(double quantidadeComparacao) {
        this.quantidadeComparacao = quantidadeComparacao;
        return this;
    }

    public ValidacaoSaldoEstoqueInsuficiente setEdtQuantidade(MyDoubleEditText edtQuantidade) {
        this.edtQuantidade = edtQuantidade;
        return this;
    }

    public void executar() throws Exception {
        PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();
        ConfigTipoPedido tipoPedido = pedido.getConfigTipoPedido();
        // These checks run before any balance is read, so in these cases no stock query happens. A
        // null order type does not skip the check.
        if (pedido.isEdicaoBloqueada() || ComportamentoEstoque.naoControla() || (tipoPedido != null && !tipoPedido.isConsideraPedido()))
            return;

        double saldo;
        // Only ESTOQUE_FILIAL reads the balance of the order's branch unit; every other stock type
        // uses the general available balance.
        if (TipoEstoque.obter(pedido.getConfigTipoPedido()) == TipoEstoque.ESTOQUE_FILIAL)
            saldo = CtrlSaldoEstoque.getInstance().getSaldoDisponivelDaFilial(produto, pedido.getCodFilialUnidade());
        else
            saldo = CtrlSaldoEstoque.getInstance().getSaldoDisponivel(produto);

        // The test is strictly greater: 10 against a balance of 10 passes, while 10.5 fails.
        if (quantidadeComparacao > saldo) {
            String mensagem = String.format(RString.obter(R.string.saldo_de_estoque_insuficiente_x_disponivel),
                    Formatacao.AjustarCasaDecimal(saldo), produto.getUnidadeVenda());
            // The field is optional; without it, only the exception carries the message.
            if (edtQuantidade != null)
                edtQuantidade.setError(mensagem);
            throw new ETryedExceptionSemSentry(mensagem);
        }
    }
}
