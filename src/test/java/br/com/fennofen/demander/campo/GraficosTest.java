/*
 * Seeds raw rows into the goal, order, item, product and group tables, then checks the charts
 * screen and the two chart criteria behind it. inserir turns column/value pairs into ContentValues
 * and formats dates with BaseDAO. The first test picks a goal through actMetaPes and applies it,
 * expecting a line chart titled with the goal's perspective and period followed by an untitled
 * chart. The second test checks the cumulative daily values of goal and billing and the sales
 * totals for each product group.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import androidx.test.core.app.ApplicationProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.sqlite.DAO.*;
import br.com.fennofen.demander.infraestrutura.util.graficos.*;

/** The goal line chart and the pie chart by product group; picking the goal. */
@RunWith(RobolectricTestRunner.class)
public class GraficosTest extends CampoTestBase {

    private static Date dia(int dias) {
        Calendar c = Calendar.getInstance();
        // Fixing the hour at noon keeps the shifted date away from midnight, so the day it lands
        // on does not depend on when the test runs.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    private static void inserir(String tabela, Object... colunasValores) {
        ContentValues v = new ContentValues();
        // The arguments alternate column and value, so an even count is expected; dates are
        // formatted and every other value is stored as its string form.
        for (int i = 0; i < colunasValores.length; i += 2) {
            Object valor = colunasValores[i + 1];
            v.put((String) colunasValores[i], valor instanceof Date ? BaseDAO.formatarData((Date) valor) : String.valueOf(valor));
        }
        BaseDAO.getDb().insert(tabela, null, v);
    }

    private static void meta(int idRetaguarda, int inicio, int fim, double valor) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, inicio);
        // The start keeps only the first 10 characters of the formatted date plus midnight, so the
        // goal covers its whole first day.
        String dataInicio = BaseDAO.formatarData(c.getTime()).substring(0, 10) + " 00:00:00";
        inserir("MetaValor", "idRetaguarda", idRetaguarda, "codPerspectivaMeta", "FAT", "codVendedor", "10",
                "dataInicio", dataInicio, "dataFim", dia(fim), "valorMeta", valor);
    }

    /**
     * produtoValor holds pairs of product code and item total, one ItemPedido row per pair.
     */
    private static void pedido(String uniqueId, String codVendedor, int dias, double total, int cancelado, String... produtoValor) {
        inserir("Pedido", "uniqueID", uniqueId, "codVendedor", codVendedor, "dataEmissao", dia(dias), "valorTotalPedido", total, "cancelado", cancelado);
        for (int i = 0; i < produtoValor.length; i += 2) {
            inserir("ItemPedido", "uniqueIDPedido", uniqueId, "codProduto", produtoValor[i], "valorTotalProdutosComDesconto", produtoValor[i + 1]);
        }
    }

    private void vendas() {
        inserir("MetaPerspectiva", "codigo", "FAT", "descricao", "Faturamento");
        inserir("GrupoProduto", "codigo", "G1", "descricao", "Bebidas");
        inserir("GrupoProduto", "codigo", "G2", "descricao", "Doces");
        inserir("Produto", "codigo", "A", "descricao", "Suco", "codGrupoProduto", "G1");
        inserir("Produto", "codigo", "B", "descricao", "Bolo", "codGrupoProduto", "G2");
        // p3 is cancelled and p4 belongs to another seller, so only p1 (100, three days ago) and
        // p2 (200, yesterday) count.
        pedido("p1", "10", -3, 100, 0, "A", "100");
        pedido("p2", "10", -1, 200, 0, "B", "180", "A", "20");
        pedido("p3", "10", -1, 999, 1, "B", "999");
        pedido("p4", "99", -1, 500, 0, "B", "500");
    }

    private static ListView graficos(Activity tela) {
        return tela.findViewById(R.id.listaGraficos);
    }

    @Test
    public void escolheAMetaEMostraOsGraficos() throws Exception {
        vendas();
        // Goal 7 runs from 4 days ago to 5 days ahead, and goal 8 ended 31 days ago; both appear
        // in the goal search.
        meta(7, -4, 5, 1000);
        meta(8, -40, -31, 500);
        actFeedGraficos tela = Robolectric.buildActivity(actFeedGraficos.class).setup().get();
        esperar(() -> graficos(tela).getAdapter() != null);
        // Until a goal is chosen, the chart list is empty.
        assertEquals(0, graficos(tela).getCount());

        tela.findViewById(R.id.btnSelecionarMeta).performClick();
        Intent pesquisa = shadowOf(tela).getNextStartedActivity();
        // The goal search receives the seller's code.
        assertEquals("10", pesquisa.getStringExtra("codVendedor"));
        actMetaPes metas = Robolectric.buildActivity(actMetaPes.class, pesquisa).setup().get();
        assertEquals(2, metas.getListView().getCount());
        // Row 0 is goal 7, as the period shown on the button confirms.
        shadowOf(metas.getListView()).performItemClick(0);
        shadowOf(tela).receiveResult(pesquisa, shadowOf(metas).getResultCode(), shadowOf(metas).getResultIntent());
        String periodo = MetaValorDAO.getInstance().FindOneByIdRetaguarda(7).getDescricaoPeriodoParaVisualizacao();
        assertEquals(periodo, ((TextView) tela.findViewById(R.id.btnSelecionarMeta)).getText().toString());
        assertEquals("ANA", ((TextView) tela.findViewById(R.id.tvVendedor)).getText().toString());

        tela.findViewById(R.id.btnAplicar).performClick();
        esperar(() -> graficos(tela).getCount() == 2);
        TipoChartCustom linha = (TipoChartCustom) graficos(tela).getItemAtPosition(0);
        assertTrue(linha.obterTitulo().startsWith("Faturamento\n" + periodo));
        assertTrue(linha.obterChart().getLayoutParams().height > 0);
        // The second chart has an empty title.
        assertEquals("", ((TipoChartCustom) graficos(tela).getItemAtPosition(1)).obterTitulo());
    }

    @Test
    public void metaAcumuladaDiaADiaEVendasPorGrupo() throws Exception {
        vendas();
        meta(7, -4, 5, 1000);
        LinkedHashMap<String, List<PontoGrafico>> linha = new CriteriaMetaXFaturado().setVendedor(vendedor)
                .setMetaValor(MetaValorDAO.getInstance().FindOneByIdRetaguarda(7)).obterDados(ApplicationProvider.getApplicationContext());
        List<PontoGrafico> meta = linha.get("Meta");
        List<PontoGrafico> faturado = linha.get("Faturado");
        // Ten points run from day -4 to day +5, and the goal series ends at the full 1000.
        assertEquals(10, meta.size());
        assertEquals(1000, meta.get(9).getValor(), 0.001);
        // Billing accumulates: day -4 is 0, day -3 adds p1 for 100, day -1 adds p2 for 300, and
        // the total stays at 300 through day +5.
        assertEquals(0, faturado.get(0).getValor(), 0.001);
        assertEquals(100, faturado.get(1).getValor(), 0.001);
        assertEquals(100, faturado.get(2).getValor(), 0.001);
        assertEquals(300, faturado.get(3).getValor(), 0.001);
        assertEquals(300, faturado.get(9).getValor(), 0.001);

        // Doces gets 180 from p2's item B, with p3 and p4 excluded; Bebidas gets 100 + 20 = 120;
        // the larger group comes first.
        List<PontoGrafico> pizza = new CriteriaVendasXGrupoProduto().obterDados(ApplicationProvider.getApplicationContext()).values().iterator().next();
        assertEquals(2, pizza.size());
        assertEquals("Doces", pizza.get(0).getDescricao());
        assertEquals(180, pizza.get(0).getValor(), 0.001);
        assertEquals("Bebidas", pizza.get(1).getDescricao());
        assertEquals(120, pizza.get(1).getValor(), 0.001);
    }
}
