/*
 * Keeps the grade lines of one product for the item being edited. inicializar loads the lines
 * already stored for the product in the temporary grade table. exibirDialogGradeDeProdutos
 * rebuilds one line per active variation with those quantities and lets the seller type new ones;
 * on OK it keeps only the lines above zero and writes their sum into the quantity field.
 * salvarGradeProdutos then replaces the product's rows in the temporary table with the kept lines.
 * The setters have to be called before inicializar and the dialog, because produto, activity and
 * edtQuantidade are used directly.
 */
package br.com.fennofen.demander.negocio.itempedido.grade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.framework.util.Formatacao;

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
    /**
     * Holds the lines with a quantity for this product. inicializar and each dialog confirmation
     * replace it with a new list, so a list taken earlier from obterItensPedidoGrade does not see
     * later changes.
     */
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
        // Filters only by product code, so every stored row of that product is loaded whatever
        // item it was saved for. The DAO result is wrapped in a new ArrayList, so the field can
        // later be reassigned freely.
        itensPedidoGrade = new ArrayList<>(ItemPedidoGradeTempDAO.getInstance().listarOnde("codProduto = ?", null, produto.getCodigo()));
        return this;
    }

    public List<ItemPedidoGrade> obterItensPedidoGrade() {
        return itensPedidoGrade;
    }

    /**
     * Sum of the kept lines' quantities, the same value the dialog writes into the quantity field.
     */
    public double obterQtdeTotalItensPedidograde() {
        return somarQuantidades(itensPedidoGrade);
    }

    /**
     * One row per variation of the product (products whose main product it is, by the order of
     * their size), with the quantity already typed for it.
     */
    public static List<ItemPedidoGrade> montarLinhasDaGrade(Produto produto, List<ItemPedidoGrade> existentes) {
        List<ItemPedidoGrade> linhas = new ArrayList<>();
        // Variations are the active products whose codProdutoPrincipal is this product. The LEFT
        // JOIN keeps variations that have no size, and IFNULL gives them order 0. Rows are sorted
        // by size order, with ties broken by product code.
        List<Produto> variacoes = ProdutoDAO.getInstance().listar("SELECT P.* FROM " + Consts.TBL_PRODUTO + " P LEFT JOIN " + Consts.TBL_TAMANHO
                + " T ON T.codigo = P.codTamanho WHERE P.codProdutoPrincipal = ? AND P.ativo = 1 ORDER BY IFNULL(T.ordem, 0), P.codigo", produto.getCodigo());
        for (Produto variacao : variacoes) {
            // Runs one query per variation to get the size's description. When that yields null,
            // the line falls back to the variation's own description.
            String tamanho = BaseDAO.obterTexto("SELECT descricao FROM " + Consts.TBL_TAMANHO + " WHERE codigo = ?", variacao.getCodTamanho());
            ItemPedidoGrade linha = new ItemPedidoGrade();
            linha.setCodProduto(produto.getCodigo());
            linha.setCodProdutoGrade(variacao.getCodigo());
            linha.setCodTamanho(variacao.getCodTamanho());
            linha.setDescricao(tamanho != null ? tamanho : variacao.getDescricao());
            // The order is the line's position in the result, 0 for the first variation, so it
            // follows the size sorting of the query.
            linha.setOrdem(linhas.size());
            // Copies the quantity already typed for the same variation. If several existing lines
            // share the code, the last one wins. A variation with no match keeps the default
            // quantity of a new ItemPedidoGrade.
            for (ItemPedidoGrade existente : existentes) {
                if (variacao.getCodigo().equals(existente.getCodProdutoGrade()))
                    linha.setQuantidade(existente.getQuantidade());
            }
            linhas.add(linha);
        }
        return linhas;
    }

    /** A row per grade line: its description and a quantity field that writes into the line. */
    public static LinearLayout criarViewLinhas(Context context, List<ItemPedidoGrade> linhas) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels with the screen density, e.g. 12 × 2.0 = 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        for (ItemPedidoGrade linha : linhas) {
            LinearLayout row = new LinearLayout(context);
            TextView descricao = new TextView(context);
            descricao.setText(linha.getDescricao());
            // Width 0 with weight 1 on both children splits the row evenly between description and
            // field.
            row.addView(descricao, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            MyDoubleEditText quantidade = new MyDoubleEditText(context);
            quantidade.setQtdeCasasDecimais(0);
            quantidade.setTag(linha.getCodProdutoGrade());
            // Lines without a positive quantity show an empty field rather than 0.
            if (linha.getQuantidade() > 0)
                quantidade.setText(Formatacao.AjustarCasaDecimal(linha.getQuantidade()));
            quantidade.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Each edit writes straight into the line object, so the list passed in holds the
                // typed quantities with no separate save step; the caller decides later which
                // lines to keep.
                public void afterTextChanged(Editable s) {
                    linha.setQuantidade(quantidade.getValue());
                }
            });
            row.addView(quantidade, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(row);
        }
        return layout;
    }

    /**
     * Returns 0 for an empty list.
     */
    public static double somarQuantidades(List<ItemPedidoGrade> linhas) {
        double total = 0;
        for (ItemPedidoGrade linha : linhas)
            total += linha.getQuantidade();
        return total;
    }

    /**
     * The dialog lists every line of the grade; confirming keeps the lines with a quantity and
     * writes their total into the item's quantity.
     */
    public void exibirDialogGradeDeProdutos() {
        // Lines are rebuilt as new objects from the kept list each time. Variations without a
        // quantity reappear empty, and anything typed before Cancel never reaches
        // itensPedidoGrade.
        List<ItemPedidoGrade> linhas = montarLinhasDaGrade(produto, itensPedidoGrade);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(criarViewLinhas(activity, linhas));
        new AlertDialog.Builder(activity)
                .setTitle(produto.getCodigoEDescricao())
                .setView(scroll)
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // On OK the list is replaced, not merged, and lines at zero drop out. Example:
                    // P=2, M=0 and G=3 keeps P and G and writes 5 into the quantity field.
                    itensPedidoGrade = new ArrayList<>();
                    for (ItemPedidoGrade linha : linhas) {
                        if (linha.getQuantidade() > 0)
                            itensPedidoGrade.add(linha);
                    }
                    edtQuantidade.setText(Formatacao.AjustarCasaDecimal(obterQtdeTotalItensPedidograde()));
                })
                .show();
    }

    /** The product's lines in the temporary grade table become the lines typed for this item. */
    public void salvarGradeProdutos(ItemPedido itemPedido) throws Exception {
        // The saved item supplies the order's unique id and the item code stamped on each line.
        salvarGrade(itemPedido.getUniqueIDPedido(), itemPedido.getCodigo(), produto.getCodigo(), itensPedidoGrade);
    }

    /**
     * Stamps order, item and product on each line above zero, changing the objects passed in. It
     * then deletes every temporary row of the product before inserting these. Lines cleared in the
     * dialog therefore disappear, and a list with no positive quantity leaves the product with no
     * rows.
     */
    public static void salvarGrade(String uniqueIDPedido, String codItemPedido, String codProduto, List<ItemPedidoGrade> linhas) {
        List<ItemPedidoGrade> comQuantidade = new ArrayList<>();
        for (ItemPedidoGrade linha : linhas) {
            if (linha.getQuantidade() <= 0)
                continue;
            linha.setUniqueIDPedido(uniqueIDPedido);
            linha.setCodItemPedido(codItemPedido);
            linha.setCodProduto(codProduto);
            comQuantidade.add(linha);
        }
        ItemPedidoGradeTempDAO.getInstance().excluirOnde("codProduto = ?", codProduto);
        ItemPedidoGradeTempDAO.getInstance().salvar(comQuantidade);
    }
}
