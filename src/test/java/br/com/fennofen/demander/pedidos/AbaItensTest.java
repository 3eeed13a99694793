package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaItens;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The items tab: an item opens in the item form; removed with confirmation; a locked order only shows. */
@RunWith(RobolectricTestRunner.class)
public class AbaItensTest extends PedidosTestBase {

    private static actPedidoAbaItens abaItens(actPedidoCad cad) {
        Intent intent = shadowOf(shadowOf(cad.getTabHost()).getSpecByTag("aba_itens")).getContentAsIntent();
        actPedidoAbaItens aba = Robolectric.buildActivity(actPedidoAbaItens.class, intent).setup().get();
        cad.getTabHost().setCurrentTabByTag("aba_itens");
        esperar();
        return aba;
    }

    private static AlertDialog acoesDoItem(ListView lv, int posicao) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, posicao, posicao);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void itemAbreNoFormularioEExcluiComConfirmacao() {
        actPedidoCad cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        sql("INSERT INTO Produto (codigo, descricao, unidade) VALUES ('P2', 'FEIJAO 1KG', 'UN')");
        adicionarItem("P1", 3, 10.0);
        ItemPedido feijao = adicionarItem("P2", 1, 8.0);
        sql("INSERT INTO ItemPedidoGradeTemp (codProduto, codTamanho, quantidade) VALUES ('P2', 'U', 1)");
        actPedidoAbaItens aba = abaItens(cad);
        ListView lv = aba.findViewById(R.id.lvItensPedido);
        assertEquals(2, lv.getAdapter().getCount());

        lv.performItemClick(null, 1, 1);
        Intent abrirItem = shadowOf(aba).getNextStartedActivity();
        assertEquals(actPedidoAddItem.class.getName(), abrirItem.getComponent().getClassName());
        assertEquals("P2", abrirItem.getStringExtra("codigo"));
        assertEquals(8.0, ((ItemPedido) abrirItem.getSerializableExtra("itemPedido")).getValorUnitarioDeVenda(), 0.001);

        AlertDialog acoes = acoesDoItem(lv, 1);
        assertEquals(2, acoes.getListView().getAdapter().getCount());
        shadowOf(acoes).clickOnItem(1);
        assertEquals(aba.getString(R.string.deseja_excluir_o_item_x, "P2 - FEIJAO 1KG"), mensagemDoUltimoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        assertFalse(PedidoEmEdicao.getInstance().getItensDoPedido().contains(feijao));
        assertEquals(1, itensEmEdicao());
        assertEquals(0, contar("SELECT COUNT(*) FROM ItemPedidoGradeTemp"));
    }

    @Test
    public void pedidoBloqueadoSoMostraOsItens() {
        pedidoSalvo(9, false);
        Activity lista = Robolectric.buildActivity(Activity.class).setup().get();
        new UcAbrirPedidoCad().setActivity(lista).setPedido(PedidoDAO.getInstance().FindOneByUniqueID("ped-9")).setRequestCode(47).executar();
        actPedidoCad cad = abrirPedidoCad(shadowOf(lista).getNextStartedActivity()).get();
        actPedidoAbaItens aba = abaItens(cad);
        ListView lv = aba.findViewById(R.id.lvItensPedido);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(View.GONE, aba.findViewById(R.id.btnAdicionarItens).getVisibility());
        assertEquals(1, acoesDoItem(lv, 0).getListView().getAdapter().getCount());
    }
}
