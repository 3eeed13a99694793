/*
 * Drives the quick order screen, opened the way the order's items tab opens it, and checks how its
 * edits reach the order. Each edit in the list writes at once into a Realm copy of the order's
 * items, which qtdeNoRealm reads; the detail screen, barcode scan and grade screen write to that
 * same copy. Saving with btnNovo moves the items into PedidoEmEdicao, and discarding on back
 * restores the items the order held before. abrir must run after any data a test adds, since the
 * screen loads its list on creation. Screens started along the way are built from the intents the
 * previous screen recorded.
 */
package br.com.fennofen.demander.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actConfiguracaoDeTela;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaItens;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapidoGrade;
import br.com.fennofen.demander.aplicacao.adapter.ProdutoFragmentAdapter;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.ui.MySpinner;
import br.com.fennofen.demander.pedidos.PedidosTestBase;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick order, opened from the items tab of the order in edition.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoRapidoTest {

    @Before
    public void antes() {
        // Two products on price list 1, ARROZ at 10 and FEIJAO at 8, and an order being edited for
        // client C1; tests add more before calling abrir.
        DadosProdutos.iniciar();
        DadosProdutos.listaPreco("1");
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        DadosProdutos.preco("1", "1", 10.0);
        DadosProdutos.produto("2", "FEIJAO", "G1", 0);
        DadosProdutos.preco("1", "2", 8.0);
        Cliente cliente = DadosProdutos.cliente("C1", "SP");
        DadosProdutos.pedidoEmEdicao(cliente, "1", DadosProdutos.tipoPedido(1, 0, 0));
    }

    /** As the order form's items tab opens it: "Pedido rápido" of the tab's action menu. */
    private actPedidoRapido abrir() {
        // Enables the quick order mode and saves it before the items tab is built, as the tab
        // reads it to offer the entry.
        DadosProdutos.empresa.setHabilitarModoPedidoRapido(true);
        DadosProdutos.salvarEmpresa();
        actPedidoAbaItens aba = Robolectric.buildActivity(actPedidoAbaItens.class).setup().get();
        aba.montarActionMenu();
        // Picks entry 1 of the dialog montarActionMenu shows, which the Javadoc above names as
        // "Pedido rápido".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The quick order screen is built from the intent the tab recorded, then the queues are
        // drained so its list is loaded before it is returned.
        actPedidoRapido tela = Robolectric.buildActivity(actPedidoRapido.class, shadowOf(aba).getNextStartedActivity()).setup().get();
        DadosProdutos.esperar();
        return tela;
    }

    /**
     * Asks the adapter for the row with no view to reuse, so each call yields a row bound to the
     * current data.
     */
    private static View linha(ListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        return linha;
    }

    /**
     * Quantity of the first Realm item with that product code, or 0 when there is none; the Realm
     * is closed before returning.
     */
    private static double qtdeNoRealm(String codProduto) {
        try (Realm realm = RealmUtils.getRealm()) {
            ItemPedidoRealmModel item = realm.where(ItemPedidoRealmModel.class).equalTo("codProduto", codProduto).findFirst();
            return item == null ? 0 : item.getQuantidade();
        }
    }

    @Test
    public void quantidadesPesquisaCodigoDeBarrasDetalheESalvarLevamOsItensAoPedido() throws Exception {
        // Sets the barcode reading behaviour to 1, under which the scan further down is expected
        // to set product 2's quantity.
        DadosProdutos.config("comportamentoLeituraCodigoBarras", "1");
        DadosProdutos.produto("5", "OLEO", "G1", 0);
        DadosProdutos.preco("1", "5", 7.0);
        // An order item of product 5 already exists, so the screen lists three products and its
        // Realm copy starts with 2 for product 5.
        PedidosTestBase.adicionarItem("5", 2, 7.0);
        actPedidoRapido tela = abrir();
        ListView lista = tela.findViewById(android.R.id.list);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals(2.0, qtdeNoRealm("5"), 0.001);

        ((EditText) linha(lista, 0).findViewById(R.id.edtQuantidade)).setText("3");
        // Typing a quantity writes into Realm at once, with no save.
        assertEquals(3.0, qtdeNoRealm("1"), 0.001);
        // Two items counted: product 5 with 2 and product 1 with 3, so 5 units.
        assertEquals("2 itens e 5 UN", ((TextView) tela.findViewById(R.id.tvTotalItens)).getText().toString());

        ((EditText) tela.findViewById(R.id.edtSearch)).setText("FEI");
        // Lets real time pass before draining the queues, so the filter for the typed text has run
        // when the count is read.
        Thread.sleep(800);
        DadosProdutos.esperar();
        // Only FEIJAO contains "FEI".
        assertEquals(1, lista.getAdapter().getCount());

        tela.findViewById(R.id.btnLerCodigoBarras).performClick();
        Intent leitor = shadowOf(tela).getNextStartedActivity();
        // Feeds the scanner result back as the reader would; the test expects product 2's quantity
        // to become 1.5.
        shadowOf(tela).receiveResult(leitor, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "2000002015000"));
        DadosProdutos.esperar();
        assertEquals(1.5, qtdeNoRealm("2"), 0.001);

        // Row 0 of the filtered list is FEIJAO; its detail button must start actPedidoAddItem with
        // novaTelaPedido set.
        linha(lista, 0).findViewById(R.id.btnDetalheItem).performClick();
        Intent detalhe = shadowOf(tela).getNextStartedActivity();
        assertEquals(actPedidoAddItem.class.getName(), detalhe.getComponent().getClassName());
        assertTrue(detalhe.getBooleanExtra("novaTelaPedido", false));
        actPedidoAddItem telaItem = Robolectric.buildActivity(actPedidoAddItem.class, detalhe).setup().get();
        DadosProdutos.esperar();
        // The detail screen shows the quantity held in Realm, 1,5, and saving 2 writes back to
        // Realm rather than to the order.
        assertEquals("1,5", telaItem.getControler().getTela().edtQuantidade.getText().toString());
        telaItem.getControler().getTela().edtQuantidade.setText("2");
        telaItem.getControler().getTela().btnSalvar.performClick();
        DadosProdutos.esperar();
        assertEquals(2.0, qtdeNoRealm("2"), 0.001);

        // btnNovo saves the quick order: the order then holds three items and the screen finishes.
        tela.findViewById(R.id.btnNovo).performClick();
        DadosProdutos.esperar();
        List<ItemPedido> itens = PedidoEmEdicao.getInstance().getItensDoPedido();
        assertEquals(3, itens.size());
        // the item added before the quick order opened is still in the order
        assertEquals("5", itens.get(0).getCodProduto());
        // Product 5 at 2 × 7 = 14 stays first; ARROZ follows at 3 × 10 = 30.
        assertEquals(14.0, itens.get(0).getValorTotalProdutosComDesconto(), 0.001);
        assertEquals(30.0, itens.get(1).getValorTotalProdutosComDesconto(), 0.001);
        assertTrue(tela.isFinishing());
    }

    /** Back after a quantity change asks first; Descartar gives the order back its items from before. */
    @Test
    public void voltarComQuantidadeAlteradaPerguntaEDescartarDevolveOsItens() throws Exception {
        // The order holds ARROZ with 2 before the quick order opens.
        ItemPedido antes = PedidosTestBase.adicionarItem("1", 2, 10.0);
        actPedidoRapido tela = abrir();
        ((EditText) linha(tela.findViewById(android.R.id.list), 0).findViewById(R.id.edtQuantidade)).setText("3");
        // The change reaches the order's item at once, which is why discarding has to restore it.
        assertEquals(3.0, PedidoEmEdicao.getInstance().getItensDoPedido().get(0).getQuantidade(), 0.001);

        tela.onBackPressed();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Você quer sair sem salvar as alterações?", shadowOf(pergunta).getMessage().toString());
        // The negative button is the discard choice.
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DadosProdutos.esperar();
        assertTrue(tela.isFinishing());
        // After discarding, the order holds exactly the earlier item again, with its quantity back
        // at 2, and the Realm copy of ARROZ is gone.
        assertEquals(List.of(antes), PedidoEmEdicao.getInstance().getItensDoPedido());
        assertEquals(2.0, antes.getQuantidade(), 0.001);
        assertEquals(0, qtdeNoRealm("1"), 0.001);
    }

    /**
     * The ready-delivery report (copy, share), the screen configuration that turns the list into
     * pages, and the listing's SQL after the seller's code check.
     */
    @Test
    public void relatorioConfiguracaoDeTelaESqlDaListagem() throws Exception {
        // Stock control type 2 reads the stock of a seller and order type; this row gives product
        // 1 a stock of 12 for seller 10 and order type 1.
        DadosProdutos.config("idTipoControleEstoque", "2");
        DadosProdutos.inserir("EstoqueTipoPedidoVendedor", "codProduto", "1", "codTipoPedido", 1, "codVendedor", "10", "saldo", 12);
        actPedidoRapido tela = abrir();

        // Menu id 19, which the assertions below expect to open the stock report; nothing was
        // sold, so it shows Vendido 0 and Saldo 12.
        tela.onOptionsItemSelected(new RoboMenuItem(19));
        DadosProdutos.esperar();
        AlertDialog relatorio = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1 - ARROZ\nCarregado: 12 | Vendido: 0 | Saldo: 12", shadowOf(relatorio).getMessage().toString());
        // The positive button copies the report to the clipboard.
        relatorio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DadosProdutos.esperar();
        ClipboardManager clipboard = (ClipboardManager) tela.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Saldo: 12"));
        // The neutral button shares it; the started intent wraps the send intent in EXTRA_INTENT,
        // so the text is read from the inner one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        DadosProdutos.esperar();
        Intent compartilhar = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(compartilhar.getStringExtra(Intent.EXTRA_TEXT).contains("Carregado: 12"));

        // Menu id 2 starts the screen configuration; choosing view mode 1 there and passing its
        // result code back turns the list into a pager.
        tela.onOptionsItemSelected(new RoboMenuItem(2));
        Intent configuracao = shadowOf(tela).getNextStartedActivity();
        actConfiguracaoDeTela telaConfiguracao = Robolectric.buildActivity(actConfiguracaoDeTela.class, configuracao).setup().get();
        ((MySpinner) telaConfiguracao.findViewById(R.id.spModoVisualizacao)).setSelection(1);
        telaConfiguracao.findViewById(R.id.btnSalvar).performClick();
        shadowOf(tela).receiveResult(configuracao, shadowOf(telaConfiguracao).getResultCode(), null);
        DadosProdutos.esperar();
        ViewPager pager = tela.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(pager.getAdapter() instanceof ProdutoFragmentAdapter);
        assertEquals(2, pager.getAdapter().getCount());

        // Menu id 20 asks for a seller code; after 10 is confirmed, the next dialog's first entry
        // is expected to be the listing's SQL.
        tela.onOptionsItemSelected(new RoboMenuItem(20));
        AlertDialog codigo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) codigo.findViewById(R.id.edtValor)).setText("10");
        codigo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DadosProdutos.esperar();
        AlertDialog sql = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sql.getListView().getAdapter().getItem(0).toString().startsWith("SELECT P.*"));
    }

    /** The grade button of a product with grade saves the quick order and opens its grade. */
    @Test
    public void gradeDoProdutoPeloPedidoRapido() throws Exception {
        // Product 3 with grade type T, saved again because the type is set after creation, plus
        // variations 3M and 3P.
        Produto camisa = DadosProdutos.produto("3", "CAMISA", "G1", 0);
        camisa.setCodTipoGrade("T");
        ProdutoDAO.getInstance().salvar(camisa);
        DadosProdutos.preco("1", "3", 40.0);
        for (String tamanho : new String[]{"M", "P"}) {
            Produto variacao = DadosProdutos.produto("3" + tamanho, "CAMISA " + tamanho, "G1", 0);
            variacao.setCodProdutoPrincipal("3");
            ProdutoDAO.getInstance().salvar(variacao);
        }
        actPedidoRapido tela = abrir();
        ListView lista = tela.findViewById(android.R.id.list);
        // The grade button of the row at position 1 is expected to save the quick order and start
        // actPedidoRapidoGrade.
        linha(lista, 1).findViewById(R.id.btnGrade).performClick();
        DadosProdutos.esperar();
        Intent abrirGrade = shadowOf(tela).getNextStartedActivity();
        assertEquals(actPedidoRapidoGrade.class.getName(), abrirGrade.getComponent().getClassName());

        actPedidoRapidoGrade grade = Robolectric.buildActivity(actPedidoRapidoGrade.class, abrirGrade).setup().get();
        List<EditText> quantidades = new ArrayList<>();
        // The grade screen's quantity fields are gathered in layout order from its content root.
        ItemPedidoTest.procurarCampos((ViewGroup) grade.findViewById(android.R.id.content), quantidades);
        quantidades.get(0).setText("2");
        quantidades.get(1).setText("4");
        grade.findViewById(R.id.btnSalvar).performClick();
        // 2 + 4 gives 6 for product 3 in Realm, and both grade rows are kept.
        assertEquals(6.0, qtdeNoRealm("3"), 0.001);
        assertEquals(2, ItemPedidoGradeTempDAO.getInstance().listarDoProduto("3").size());
        assertTrue(grade.isFinishing());
    }
}
