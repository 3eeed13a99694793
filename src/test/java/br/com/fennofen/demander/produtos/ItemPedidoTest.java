/*
 * Drives the item screen end to end under Robolectric and checks what reaches the order being
 * edited. Each test seeds data through DadosProdutos, opens the screens from the intents they
 * record, and reads the results back from PedidoEmEdicao or the grade DAO. Because Robolectric
 * only records started activities, the test builds each next screen from the captured intent, so
 * the extras the previous screen put are what the next one reads. DadosProdutos.esperar runs after
 * every action that loads or recalculates, before anything is asserted. procurarCampos is shared
 * with PedidoRapidoTest to find the quantity fields of grade screens.
 */
package br.com.fennofen.demander.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaAdicionaProduto;
import br.com.fennofen.demander.aplicacao.fragments.frgPedidoAddItem;
import br.com.fennofen.demander.aplicacao.fragments.frgProdutoLista;
import br.com.fennofen.demander.dominio.realm.model.TributacaoConfig;
import br.com.fennofen.demander.dominio.sqlite.DAO.ComissaoConfigDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ComissaoConfig;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.itempedido.CamposTelaItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemPedidoTest {

    /**
     * Runs before every test, so each scenario starts from DadosProdutos.iniciar's state and not
     * from the data a previous test left behind.
     */
    @Before
    public void antes() {
        DadosProdutos.iniciar();
    }

    @Test
    public void itemDaAbaDeItensCalculaDescontoImpostosESalvaNoPedido() throws Exception {
        // The screens read these company flags, so they must be saved before any activity is
        // built: tax calculation, the tax module and commissioning are all needed for the totals
        // asserted below.
        DadosProdutos.empresa.setCalcularImpostos(true);
        DadosProdutos.empresa.setModuloCalculoImpostoAtivo(true);
        DadosProdutos.empresa.setHabilitarModuloComissionamento(true);
        DadosProdutos.salvarEmpresa();
        // Commission rule for group G1: discounts from 0 to 15 percent pay 3 percent, so the 10
        // percent discount typed later falls inside it.
        ComissaoConfig comissao = new ComissaoConfig();
        comissao.setCodGrupoProduto("G1");
        comissao.setPercDescontoInicial(0);
        comissao.setPercDescontoFinal(15);
        comissao.setPercentualComissao(3);
        ComissaoConfigDAO.getInstance().salvar(comissao);
        DadosProdutos.listaPreco("1");
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        // A maximum discount of 15 percent on the price of 50 lets the 10 percent discount pass.
        DadosProdutos.preco("1", "1", 50.0, "percentualDescontoMaximo", 15.0);
        Cliente cliente = DadosProdutos.cliente("C1", "SP");
        // CALCULA_IPI in the order type is what makes the IPI rate below count in the totals.
        ConfigTipoPedido tipo = DadosProdutos.tipoPedido(1, ConfigTipoPedido.CALCULA_IPI, 0);
        DadosProdutos.pedidoEmEdicao(cliente, "1", tipo);
        // IPI of 10 percent for product 1 sold to SP, matching the SP client C1; the unique id
        // joins product and state.
        TributacaoConfig tributacao = new TributacaoConfig();
        tributacao.setUniqueId("1;SP");
        tributacao.setCodProduto("1");
        tributacao.setUfDestino("SP");
        tributacao.setAliquotaIPI(10);
        // try-with-resources closes the Realm after the transaction.
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.insertOrUpdate(tributacao));
        }

        // Product search in add-item mode, where the test expects a row click to start
        // actPedidoAddItem.
        Intent lista = new Intent(ApplicationProvider.getApplicationContext(), actPesquisaAdicionaProduto.class)
                .putExtra("modoPesquisaAddItem", true);
        actPesquisaAdicionaProduto telaLista = Robolectric.buildActivity(actPesquisaAdicionaProduto.class, lista).setup().get();
        // Waits for the list to load before row 0 is read; without it the adapter could still be
        // empty.
        DadosProdutos.esperar();
        ListView listView = ((frgProdutoLista) telaLista.getSupportFragmentManager().findFragmentById(R.id.produto_list)).getListView();
        // getView(0, null, ...) builds row 0 so it can be passed as the clicked view; ARROZ is the
        // only product.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent abrirItem = shadowOf(telaLista).getNextStartedActivity();
        assertEquals(actPedidoAddItem.class.getName(), abrirItem.getComponent().getClassName());

        // Built from the recorded intent, so the item screen receives exactly the product the list
        // chose.
        actPedidoAddItem tela = Robolectric.buildActivity(actPedidoAddItem.class, abrirItem).setup().get();
        DadosProdutos.esperar();
        CamposTelaItemPedido campos = tela.getControler().getTela();
        // Before any input the unit price is the list price, 50.
        assertEquals(50.0, campos.edtValorUnitVenda.getValue(), 0.001);
        // Worked numbers: 50 less 10 percent gives 45 a unit; 4 units give a discount of 4 × 5 =
        // 20 and products of 180; IPI at 10 percent adds 18, giving 198,00; commission is 3
        // percent of 180, giving 5,40.
        campos.edtQuantidade.setText("4");
        campos.edtPercentualDescontoAcrescimo.setText("10");
        // Lets the recalculation triggered by the two text changes finish before the fields are
        // read.
        DadosProdutos.esperar();
        assertEquals(45.0, campos.edtValorUnitVenda.getValue(), 0.001);
        assertEquals(20.0, campos.edtValorDescontoAcrescimo.getValue(), 0.001);
        assertEquals("198,00", campos.tvTotalComImpostos.getText().toString());
        assertEquals("5,40", campos.tvValorComissao.getText().toString());

        // Saving is expected to add the item to the order, set RESULT_OK and finish the screen.
        campos.btnSalvar.performClick();
        DadosProdutos.esperar();
        assertEquals(1, PedidoEmEdicao.getInstance().getItensDoPedido().size());
        ItemPedido item = PedidoEmEdicao.getInstance().getItensDoPedido().get(0);
        assertEquals(4.0, item.getQuantidade(), 0.001);
        assertEquals(10.0, item.getPercentualDesconto(), 0.001);
        // 18 is 10 percent of the discounted products total of 180.
        assertEquals(18.0, item.getValorTotalIPI(), 0.001);
        assertEquals(5.4, item.getValorTotalComissao(), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
    }

    /** On a large landscape screen the item opens beside the list, which stays for the next product. */
    @Test
    @Config(qualifiers = "large-land")
    public void telaBipartidaAbreOItemAoLadoDaLista() throws Exception {
        // The quick order mode flag is saved before the screen is built, as the screen reads it on
        // creation.
        DadosProdutos.empresa.setHabilitarModoPedidoRapido(true);
        DadosProdutos.salvarEmpresa();
        DadosProdutos.listaPreco("1");
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        DadosProdutos.preco("1", "1", 50.0);
        DadosProdutos.pedidoEmEdicao(DadosProdutos.cliente("C1", "SP"), "1", DadosProdutos.tipoPedido(1, 0, 0));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPesquisaAdicionaProduto.class)
                .putExtra("modoPesquisaAddItem", true);
        actPesquisaAdicionaProduto tela = Robolectric.buildActivity(actPesquisaAdicionaProduto.class, intent).setup().get();
        DadosProdutos.esperar();
        ListView listView = ((frgProdutoLista) tela.getSupportFragmentManager().findFragmentById(R.id.produto_list)).getListView();
        // In the two-pane layout the click loads frgPedidoAddItem into produto_detail_container of
        // the same activity, so the item's fields are found through tela.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        DadosProdutos.esperar();
        ((EditText) tela.findViewById(R.id.edtQuantidade)).setText("2");
        tela.findViewById(R.id.btnSalvar).performClick();
        DadosProdutos.esperar();
        assertEquals(2.0, PedidoEmEdicao.getInstance().getItensDoPedido().get(0).getQuantidade(), 0.001);
        // After saving, the item fragment is still shown and reports isAvisoAddItem, and the
        // activity is not finishing, so the list stays open for the next product.
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.produto_detail_container) instanceof frgPedidoAddItem);
        assertTrue(((frgPedidoAddItem) tela.getSupportFragmentManager().findFragmentById(R.id.produto_detail_container)).isAvisoAddItem());
        assertFalse(tela.isFinishing());
    }

    /** A product with grade: the grade dialog's quantities make the item's, and are kept on saving. */
    @Test
    public void itemComGradeSomaAsLinhasEGuardaAGrade() throws Exception {
        DadosProdutos.listaPreco("1");
        // The grade type is set on the returned object, so the product is saved again for the
        // screen to see it.
        Produto camisa = DadosProdutos.produto("1", "CAMISA", "G1", 0);
        camisa.setCodTipoGrade("T");
        ProdutoDAO.getInstance().salvar(camisa);
        DadosProdutos.preco("1", "1", 40.0);
        // Two variations, 1P and 1M, tied to product 1 by codProdutoPrincipal and each with its
        // own size.
        for (String tamanho : new String[]{"P", "M"}) {
            Produto variacao = DadosProdutos.produto("1" + tamanho, "CAMISA " + tamanho, "G1", 0);
            variacao.setCodProdutoPrincipal("1");
            variacao.setCodTamanho(tamanho);
            ProdutoDAO.getInstance().salvar(variacao);
        }
        DadosProdutos.pedidoEmEdicao(DadosProdutos.cliente("C1", "SP"), "1", DadosProdutos.tipoPedido(1, 0, 0));
        // Opens the item screen directly for product 1, with no list in between.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPedidoAddItem.class).putExtra("codigo", "1");
        actPedidoAddItem tela = Robolectric.buildActivity(actPedidoAddItem.class, intent).setup().get();
        DadosProdutos.esperar();

        // Opening a product with a grade is expected to show the grade dialog; its rows sit under
        // android.R.id.custom.
        AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup linhas = grade.findViewById(android.R.id.custom);
        List<EditText> quantidades = new ArrayList<>();
        procurarCampos(linhas, quantidades);
        // 2 + 3 gives the 5 the item's quantity must show after the dialog is confirmed.
        quantidades.get(0).setText("2");
        quantidades.get(1).setText("3");
        grade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DadosProdutos.esperar();
        assertEquals("5", tela.getControler().getTela().edtQuantidade.getText().toString());

        tela.getControler().getTela().btnSalvar.performClick();
        DadosProdutos.esperar();
        assertEquals(5.0, PedidoEmEdicao.getInstance().getItensDoPedido().get(0).getQuantidade(), 0.001);
        // The second stored grade row is 1P with 3, the value typed into the second field.
        List<ItemPedidoGrade> linhasGravadas = ItemPedidoGradeTempDAO.getInstance().listarDoProduto("1");
        assertEquals(2, linhasGravadas.size());
        assertEquals("1P", linhasGravadas.get(1).getCodProdutoGrade());
        assertEquals(3.0, linhasGravadas.get(1).getQuantidade(), 0.001);
    }

    /**
     * Collects every EditText under the group depth-first, in child order, so the list's indexes
     * follow the layout's order; nested groups are searched where they stand, and a group with no
     * fields adds nothing.
     */
    static void procurarCampos(ViewGroup grupo, List<EditText> campos) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View filho = grupo.getChildAt(i);
            if (filho instanceof EditText) campos.add((EditText) filho);
            else if (filho instanceof ViewGroup) procurarCampos((ViewGroup) filho, campos);
        }
    }
}
