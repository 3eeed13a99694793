package br.com.fennofen.demander.negocio.itempedido.grade;

import android.app.Activity;

import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.util.ArrayList;
import java.util.List;

/**
 * Grade (sizes/colours) of a product on the item screen, first generation: the quantities per
 * grade row are typed in a dialog, their total becomes the item's quantity, and the rows are kept
 * in the temporary grade table when the item is saved.
 */
public class GradePrimeiraGeracaoController {
    private Activity activity;
    private Produto produto;
    private ItemPedido itemPedidoEdicao;
    private MyDoubleEditText edtQuantidade;
    private List<ItemPedidoGrade> itensPedidoGrade = new ArrayList<>();

    public GradePrimeiraGeracaoController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public GradePrimeiraGeracaoController setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public GradePrimeiraGeracaoController setItemPedidoEdicao(ItemPedido itemPedidoEdicao) {
        this.itemPedidoEdicao = itemPedidoEdicao;
        return this;
    }

    public GradePrimeiraGeracaoController setEdtQuantidade(MyDoubleEditText edtQuantidade) {
        this.edtQuantidade = edtQuantidade;
        return this;
    }

    /**
     * Loads the grade rows already typed for the product in the order in edition.
     */
    public GradePrimeiraGeracaoController inicializar() {
        itensPedidoGrade = new ArrayList<>(ItemPedidoGradeTempDAO.getInstance().listarOnde("codProduto = ?", null, produto.getCodigo()));
        return this;
    }

    public List<ItemPedidoGrade> obterItensPedidoGrade() {
        return itensPedidoGrade;
    }

    public double obterQtdeTotalItensPedidograde() {
        double total = 0;
        for (ItemPedidoGrade item : itensPedidoGrade)
            total += item.getQuantidade();
        return total;
    }

    public void exibirDialogGradeDeProdutos() {
        throw new UnsupportedOperationException("issue 7");
    }

    public void salvarGradeProdutos(ItemPedido itemPedido) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
