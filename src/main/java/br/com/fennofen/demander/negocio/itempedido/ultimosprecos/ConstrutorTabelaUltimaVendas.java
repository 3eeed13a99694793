/*
 * Builds the last-sales table inside a TableLayout. The setters supply the context, the target
 * table, the rows and whether the stock column is shown; executar must come last because it reads
 * all of them. It clears the table, adds a bold header and then one row per
 * CenarioHistoricoCompra, and criarLinha turns each list of texts into a row of centred cells. The
 * header and the data rows add the stock column under the same exibirContagemEstoque test, so
 * their column counts match.
 */
package br.com.fennofen.demander.negocio.itempedido.ultimosprecos;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.framework.util.Formatacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fills a table with the customer's last purchases of a product: a header row, then one row per
 * sale (date, quantity, unit value, discount and, optionally, the counted stock).
 */
public class ConstrutorTabelaUltimaVendas {
    private Context context;
    private TableLayout tableLayout;
    private List<CenarioHistoricoCompra> cenarios = new ArrayList<>();
    private boolean exibirContagemEstoque;

    public ConstrutorTabelaUltimaVendas setContext(Context context) {
        this.context = context;
        return this;
    }

    public ConstrutorTabelaUltimaVendas setTableLayout(TableLayout tableLayout) {
        this.tableLayout = tableLayout;
        return this;
    }

    public ConstrutorTabelaUltimaVendas setCenarios(List<CenarioHistoricoCompra> cenarios) {
        // A null list becomes empty, so executar then draws only the header.
        this.cenarios = cenarios == null ? new ArrayList<>() : cenarios;
        return this;
    }

    public ConstrutorTabelaUltimaVendas setExibirContagemEstoque(boolean exibirContagemEstoque) {
        this.exibirContagemEstoque = exibirContagemEstoque;
        return this;
    }

    public void executar() {
        // Clears earlier rows so that calling executar again redraws the table instead of
        // appending to it.
        tableLayout.removeAllViews();
        // Stretching all columns spreads them over the table's full width.
        tableLayout.setStretchAllColumns(true);

        List<String> cabecalho = new ArrayList<>();
        cabecalho.add(context.getString(R.string.data));
        cabecalho.add(context.getString(R.string.Quantidade));
        cabecalho.add(context.getString(R.string.valor_unitario));
        cabecalho.add(context.getString(R.string.Desconto));
        if (exibirContagemEstoque)
            cabecalho.add(context.getString(R.string.estoque));
        tableLayout.addView(criarLinha(cabecalho, true));

        SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        for (CenarioHistoricoCompra cenario : cenarios) {
            List<String> colunas = new ArrayList<>();
            // A sale without a date gets an empty cell instead of being passed to format.
            colunas.add(cenario.getDataVenda() != null ? formatoData.format(cenario.getDataVenda()) : "");
            colunas.add(Formatacao.AjustarCasaDecimal(cenario.getQuantidade()));
            colunas.add(Formatacao.FormatarMoeda(cenario.getValorUnitario()));
            colunas.add(Formatacao.FormatarPercentual(cenario.getPercentualDesconto()));
            if (exibirContagemEstoque)
                colunas.add(cenario.getQtdeContagemEstoque() != null ? Formatacao.AjustarCasaDecimal(cenario.getQtdeContagemEstoque()) : "-");
            tableLayout.addView(criarLinha(colunas, false));
        }
    }

    private TableRow criarLinha(List<String> colunas, boolean cabecalho) {
        TableRow linha = new TableRow(context);
        // Converts 4 dp to pixels, e.g. 8 px at density 2.0, and applies it on all four sides of
        // each cell.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (String texto : colunas) {
            TextView coluna = new TextView(context);
            coluna.setText(texto);
            coluna.setGravity(Gravity.CENTER);
            coluna.setPadding(padding, padding, padding, padding);
            if (cabecalho)
                coluna.setTypeface(Typeface.DEFAULT_BOLD);
            linha.addView(coluna);
        }
        return linha;
    }
}
