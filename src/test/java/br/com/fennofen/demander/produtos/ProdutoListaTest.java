/*
 * Drives the product list of the product search screen: its filters, paging, prices, stock, photo,
 * lots and segments. Each test seeds products and prices through DadosProdutos, builds
 * actPesquisaAdicionaProduto and takes frgProdutoLista from it, then acts on the fragment's
 * buttons. Screens the list starts are answered by passing a result back through receiveResult, as
 * the real screens would. linha, texto and qtdeLinhas read the fragment's current adapter, so they
 * only work after a test has set fragment.
 */
package br.com.fennofen.demander.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaAdicionaProduto;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaGrupoProduto;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaSegmento;
import br.com.fennofen.demander.aplicacao.activities.actProdutoLoteVis;
import br.com.fennofen.demander.aplicacao.activities.actVisualizarFoto;
import br.com.fennofen.demander.aplicacao.fragments.frgProdutoLista;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.GrupoProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import io.realm.Realm;

/**
 * The product list of the main screen's product button.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdutoListaTest {

    /**
     * Set by each test once the screen is built; the helpers below read fragment.
     */
    private actPesquisaAdicionaProduto tela;
    private frgProdutoLista fragment;

    @Before
    public void antes() {
        DadosProdutos.iniciar();
    }

    private View linha(int posicao) {
        // Builds the row anew from the adapter, with no view to reuse.
        return fragment.getListAdapter().getView(posicao, null, fragment.getListView());
    }

    private String texto(int posicao, int id) {
        // No-break spaces are turned into plain ones, so formatted prices such as "R$ 8,00"
        // compare with ordinary strings.
        return ((TextView) linha(posicao).findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private int qtdeLinhas() {
        ListAdapter adapter = fragment.getListAdapter();
        return adapter.getCount();
    }

    /** A long press's menu choice on the row. */
    private void escolherNoMenuDaLinha(int posicao, int idAcao) {
        // The menu item returns row information built from the position, used as both position and
        // id, as a long press on that row would supply.
        RoboMenuItem item = new RoboMenuItem(idAcao) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(linha(posicao), posicao, posicao);
            }
        };
        fragment.onContextItemSelected(item);
        DadosProdutos.esperar();
    }

    @Test
    public void pesquisaFiltraPaginaEMostraPrecosEstoqueFotoELotes() throws Exception {
        // Stock control type 1, under which the row shows the product's stock of 5.
        DadosProdutos.config("idTipoControleEstoque", "1");
        DadosProdutos.listaPreco("1");
        GrupoProduto grupo = new GrupoProduto();
        grupo.setCodigo("G2");
        grupo.setDescricao("GRAOS");
        GrupoProdutoDAO.getInstance().salvar(grupo);
        DadosProdutos.produto("1", "ARROZ", "G1", 5);
        DadosProdutos.preco("1", "1", 10.0);
        // A second price of 9 for client C1, shown once that client is chosen.
        DadosProdutos.preco("1", "1", 9.0, "codCliente", "C1");
        DadosProdutos.produto("2", "FEIJAO", "G2", 5);
        DadosProdutos.preco("1", "2", 8.0, "promocaoValor", 7.5);
        // AZEITE has an EAN for the scan below and lot control for the lot screen.
        Produto azeite = DadosProdutos.produto("3", "AZEITE", "G1", 5);
        azeite.setEan("7890000000017");
        azeite.setControlePorLote(true);
        ProdutoDAO.getInstance().salvar(azeite);
        DadosProdutos.preco("1", "3", 30.0, "precoTravado", 28.0);
        DadosProdutos.inserir("ProdutoLote", "codProduto", "3", "lote", "L7", "dataValidade", "2030-01-31", "saldo", 4);
        // Fifty more products, so the list is paged: 50 rows first, then 53 after loading more.
        for (int i = 10; i < 60; i++) {
            DadosProdutos.produto(String.valueOf(i), "PROD " + i, "G1", 0);
            DadosProdutos.preco("1", String.valueOf(i), 1.0);
        }
        DadosProdutos.cliente("C1", "SP");
        File fotos = new File(DirectoryUtils.getCaminhoPastaImagensProduto(false));
        fotos.mkdirs();
        // A photo file named after product 1 lets its photo open actVisualizarFoto.
        try (FileOutputStream foto = new FileOutputStream(new File(fotos, "1.png"))) {
            foto.write(new byte[]{1, 2, 3});
        }

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPesquisaAdicionaProduto.class);
        tela = Robolectric.buildActivity(actPesquisaAdicionaProduto.class, intent).setup().get();
        DadosProdutos.esperar();
        fragment = (frgProdutoLista) tela.getSupportFragmentManager().findFragmentById(R.id.produto_list);
        fragment.getView().findViewById(R.id.btnTipoLista).performClick();
        // Picks entry 3 of the list type dialog, after which the first page holds 50 rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        DadosProdutos.esperar();
        assertEquals(50, qtdeLinhas());
        fragment.carregarMaisProdutos();
        DadosProdutos.esperar();
        assertEquals(53, qtdeLinhas());
        assertEquals("ARROZ", texto(0, R.id.tvDescricao));
        // The rows are ARROZ at 10, AZEITE with its locked price of 28, and FEIJAO at 8 with a
        // promotion of 7,50.
        assertEquals("10,00", texto(0, R.id.tvPrecoUnitario));
        assertEquals("28,00 (travado)", texto(1, R.id.tvPrecoUnitario));
        assertEquals("R$ 8,00 R$ 7,50", texto(2, R.id.tvPrecoUnitario));
        assertEquals("Estoque: 5 UN", texto(0, R.id.tvEstoque));

        linha(0).findViewById(R.id.fotoProduto).performClick();
        assertEquals(actVisualizarFoto.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        fragment.getView().findViewById(R.id.btnDescCliente).performClick();
        Intent clientes = shadowOf(tela).getNextStartedActivity();
        // Choosing client C1 switches ARROZ to the client's price of 9.
        shadowOf(tela).receiveResult(clientes, Activity.RESULT_OK, new Intent().putExtra("codigo", "C1"));
        DadosProdutos.esperar();
        assertEquals("9,00", texto(0, R.id.tvPrecoUnitario));

        ((TextView) fragment.getView().findViewById(R.id.edtDescricao)).setText("A");
        DadosProdutos.esperar();
        // "A" matches ARROZ, FEIJAO and AZEITE; none of the PROD names contains it.
        assertEquals(3, qtdeLinhas());
        fragment.getView().findViewById(R.id.btnDescGrupoProduto).performClick();
        Intent grupos = shadowOf(tela).getNextStartedActivity();
        assertEquals(actPesquisaGrupoProduto.class.getName(), grupos.getComponent().getClassName());
        assertTrue(grupos.hasExtra("camposPesquisa"));
        Intent escolhido = new Intent();
        escolhido.putExtra("objGrupoProduto", grupo);
        // Returning group G2 leaves only FEIJAO.
        shadowOf(tela).receiveResult(grupos, Activity.RESULT_OK, escolhido);
        DadosProdutos.esperar();
        assertEquals(1, qtdeLinhas());
        assertEquals("FEIJAO", texto(0, R.id.tvDescricao));

        // The group filter is removed first, so the scan alone selects AZEITE.
        fragment.getView().findViewById(R.id.btnRemoverGrupoProduto).performClick();
        fragment.getView().findViewById(R.id.btnLerCodigoBarras).performClick();
        Intent leitor = shadowOf(tela).getNextStartedActivity();
        shadowOf(tela).receiveResult(leitor, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7890000000017"));
        DadosProdutos.esperar();
        assertEquals(1, qtdeLinhas());
        assertEquals("AZEITE", texto(0, R.id.tvDescricao));

        // Menu id 15 is expected to show a dialog with the available stock of 5, and id 9 to start
        // the lot screen.
        escolherNoMenuDaLinha(0, 15);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Disponível: 5"));
        escolherNoMenuDaLinha(0, 9);
        Intent lotes = shadowOf(tela).getNextStartedActivity();
        actProdutoLoteVis telaLotes = Robolectric.buildActivity(actProdutoLoteVis.class, lotes).setup().get();
        TextView lote = telaLotes.getListView().getAdapter().getView(0, null, telaLotes.getListView()).findViewById(android.R.id.text1);
        // The lot's stored validity is shown day first.
        assertEquals("Lote L7 - validade 31/01/2030", lote.getText().toString());
    }

    @Test
    public void segmentoEscolhidoFiltraEApareceNoBotao() throws Exception {
        // Segment filter type 1 enables choosing a segment on the list.
        DadosProdutos.config("tipoFiltroSegmento", "1");
        DadosProdutos.listaPreco("1");
        for (String[] p : new String[][]{{"1", "ARROZ", "1"}, {"2", "CAIXA DE ARROZ", "2"}}) {
            DadosProdutos.produto(p[0], p[1], "G1", 5);
            DadosProdutos.preco("1", p[0], 10.0);
            // The segment code is written with plain SQL: ARROZ gets 1 and CAIXA DE ARROZ gets 2.
            BaseDAO.getDb().execSQL("UPDATE Produto SET codSegmento = ? WHERE codigo = ?", new Object[]{p[2], p[0]});
            Segmento segmento = new Segmento();
            segmento.setIdSegmento(Integer.parseInt(p[2]));
            segmento.setCodSegmento(p[2]);
            segmento.setDescricao(p[2].equals("1") ? "VAREJO" : "ATACADO");
            try (Realm realm = RealmUtils.getRealm()) {
                // One Realm segment per code, VAREJO for 1 and ATACADO for 2.
                realm.executeTransaction(r -> r.copyToRealm(segmento));
            }
        }
        tela = Robolectric.buildActivity(actPesquisaAdicionaProduto.class).setup().get();
        DadosProdutos.esperar();
        fragment = (frgProdutoLista) tela.getSupportFragmentManager().findFragmentById(R.id.produto_list);
        TextView botao = fragment.getView().findViewById(R.id.btnDescSegmento);
        botao.performClick();
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        actPesquisaSegmento segmentos = Robolectric.buildActivity(actPesquisaSegmento.class, pedido).setup().get();
        // Position 1 is VAREJO, as the list shows ATACADO first.
        shadowOf(segmentos.getListView()).performItemClick(1); // ATACADO, VAREJO
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, shadowOf(segmentos).getResultIntent());
        DadosProdutos.esperar();
        // Only ARROZ is in VAREJO, and the chosen segment's name becomes the button's text.
        assertEquals(1, qtdeLinhas());
        assertEquals("VAREJO", botao.getText().toString());
    }
}
