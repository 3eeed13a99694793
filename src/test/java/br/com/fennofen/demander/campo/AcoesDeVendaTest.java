/*
 * Drives the sales action list screen against a database seeded with two customers, three action
 * types (one of them inactive) and one order. It covers filtering by text and period, creating,
 * editing, opening the linked order and deleting. The helpers tipo, acao and dados write rows
 * through the DAOs before abrir builds the activity and waits for its background search. posicaoDe
 * finds a row by uniqueID because row order is never assumed. The second test checks that exported
 * or order-linked actions offer no menu items, that cancelling an edit keeps the order link, and
 * that creating is refused when only inactive types exist.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.sqlite.DAO.*;
import br.com.fennofen.demander.dominio.sqlite.model.*;

/** Sales actions by text and period; new, edit pending, open the linked order, delete. */
@RunWith(RobolectricTestRunner.class)
public class AcoesDeVendaTest extends CampoTestBase {

    /**
     * Both are filled by dados and later used to link actions and to pick a customer for a new
     * action.
     */
    private Cliente mercado, padaria;

    private static void tipo(String codigo, String descricao, boolean ativo) {
        TipoAcaoVenda t = new TipoAcaoVenda();
        t.setCodigo(codigo);
        t.setDescricao(descricao);
        t.setAtivo(ativo);
        TipoAcaoVendaDAO.getInstance().salvar(t);
    }

    /**
     * diasAtras moves the date back from now; for example, 20 puts the action outside the default
     * period, so only 2 of 3 rows show at first. The seller code "10" matches the seller saved by
     * the base class.
     */
    private static AcaoVenda acao(String uniqueId, Cliente cliente, int diasAtras, boolean precisaExportar, Pedido pedido) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_MONTH, -diasAtras);
        AcaoVenda a = new AcaoVenda();
        a.setUniqueID(uniqueId);
        a.setUniqueIdCliente(cliente.getUniqueId());
        a.setCodVendedor("10");
        a.setDataHora(data.getTime());
        a.setPrecisaExportar(precisaExportar);
        // Only when an order is given does the action get both the order's uniqueID and its
        // number.
        if (pedido != null) {
            a.setUniqueIDPedido(pedido.getUniqueID());
            a.setNumPedido(pedido.getNumPedido());
        }
        AcaoVendaDAO.getInstance().salvar(a);
        return a;
    }

    private Pedido dados() {
        mercado = cliente("1", "MERCADO", "", "");
        padaria = cliente("2", "PADARIA", "", "");
        tipo("D", "Degustação", true);
        tipo("E", "Exposição", true);
        tipo("X", "Antiga", false);
        Pedido pedido = new Pedido();
        pedido.setNumPedido(55);
        pedido.setUniqueID("p55");
        pedido.setUniqueIdCliente(padaria.getUniqueId());
        pedido.setCodCliente("2");
        PedidoDAO.getInstance().salvar(pedido);
        return pedido;
    }

    private actListagemAcaoDeVenda abrir() throws Exception {
        actListagemAcaoDeVenda tela = Robolectric.buildActivity(actListagemAcaoDeVenda.class).setup().get();
        // Waiting only for the adapter is not enough, since the search still runs after it is set;
        // isPesquisando must also be false before the list is read.
        esperar(() -> tela.getListView().getAdapter() != null && !tela.isPesquisando());
        return tela;
    }

    private static int posicaoDe(actListagemAcaoDeVenda tela, String uniqueId) {
        for (int i = 0; i < tela.getLista().size(); i++) {
            if (tela.getLista().get(i).getUniqueID().equals(uniqueId)) return i;
        }
        // Returns -1 when the action is gone, which the deletion check relies on.
        return -1;
    }

    @Test
    public void listaPorTextoEPeriodoNovaEditaAbrePedidoEExclui() throws Exception {
        Pedido pedido = dados();
        acao("pendente", mercado, 0, true, null);
        acao("enviada", padaria, 0, false, pedido);
        acao("antiga", padaria, 20, false, null);
        actListagemAcaoDeVenda tela = abrir();
        // With the default period the 20-day-old action is hidden, so two of the three seeded
        // actions are listed.
        assertEquals(2, tela.getListView().getCount());
        ((Spinner) tela.findViewById(R.id.spTipoFiltroData)).setSelection(3);
        // The fourth period option widens the range enough to include the 20-day-old action.
        esperar(() -> tela.getListView().getCount() == 3);
        ((EditText) tela.findViewById(R.id.edtDescricao)).setText("PADARIA");
        // The text filter matches the customer name, and two of the three actions belong to
        // PADARIA.
        esperar(() -> tela.getListView().getCount() == 2);
        ((EditText) tela.findViewById(R.id.edtDescricao)).setText("");
        esperar(() -> tela.getListView().getCount() == 3);

        // A new action first needs a customer, so the customer search opens flagged with
        // cadAcaoDeVenda, and its result is fed back with PADARIA's uniqueId.
        tela.findViewById(R.id.btnNovo).performClick();
        Intent pesquisa = shadowOf(tela).getNextStartedActivity();
        assertEquals(actClienteListagem.class.getName(), pesquisa.getComponent().getClassName());
        assertTrue(pesquisa.getBooleanExtra("cadAcaoDeVenda", false));
        shadowOf(tela).receiveResult(pesquisa, Activity.RESULT_OK, new Intent().putExtra("uniqueIdCliente", padaria.getUniqueId()));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // Only the two active types are offered, so item 1 is Exposição, which the assertions on
        // the new row confirm.
        assertEquals(2, popup.getListView().getCount());
        shadowOf(popup).clickOnItem(1);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> tela.getListView().getCount() == 4);
        // The new action is the only row whose uniqueID is not one of the three seeded ones.
        VWAcaoVenda nova = null;
        for (VWAcaoVenda a : tela.getLista()) {
            if (!java.util.Arrays.asList("pendente", "enviada", "antiga").contains(a.getUniqueID())) nova = a;
        }
        assertEquals(padaria.getUniqueId(), nova.getUniqueIdCliente());
        assertEquals("Exposição", nova.getDetalhamentoAcoes());
        // A new action is marked for export.
        assertTrue(nova.isPrecisaExportar());

        // Tapping a pending action with no order reopens the type picker; ticking both items saves
        // them joined as "Degustação, Exposição".
        shadowOf(tela.getListView()).performItemClick(posicaoDe(tela, "pendente"));
        popup = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(popup).clickOnItem(0);
        shadowOf(popup).clickOnItem(1);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Degustação, Exposição".equals(tela.getLista().get(posicaoDe(tela, "pendente")).getDetalhamentoAcoes()));

        // Tapping the action linked to an order opens actPedidoCad with the order passed as a
        // serializable extra.
        shadowOf(tela.getListView()).performItemClick(posicaoDe(tela, "enviada"));
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(actPedidoCad.class.getName(), aberto.getComponent().getClassName());
        assertEquals(55, ((Pedido) aberto.getSerializableExtra("objetoPedidoOriginal")).getNumPedido());

        int pendente = posicaoDe(tela, "pendente");
        // The pending row offers only item 57, and choosing it and then confirming removes the
        // row.
        assertEquals(Collections.singletonList(57), itensDoMenu(tela, tela.getListView(), pendente));
        escolherNoMenu(tela, 57, pendente);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> tela.getListView().getCount() == 3);
        assertEquals(-1, posicaoDe(tela, "pendente"));
        // The detail rows of the deleted action are gone from AcaoVendaDetalhamento as well.
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM AcaoVendaDetalhamento WHERE uniqueIDAcaoVenda = 'pendente'"));
    }

    @Test
    public void soExcluiAcaoPendenteSemPedidoESoCadastraComTipoAtivo() throws Exception {
        Pedido pedido = dados();
        acao("enviada", padaria, 0, false, null);
        acao("pendenteComPedido", padaria, 0, true, pedido);
        actListagemAcaoDeVenda tela = abrir();
        // An action that no longer needs exporting and a pending action tied to an order both get
        // an empty context menu.
        assertTrue(itensDoMenu(tela, tela.getListView(), posicaoDe(tela, "enviada")).isEmpty());
        assertTrue(itensDoMenu(tela, tela.getListView(), posicaoDe(tela, "pendenteComPedido")).isEmpty());

        // Tapping the order-linked pending action still opens a popup, and its negative button
        // leaves the stored order link unchanged.
        shadowOf(tela.getListView()).performItemClick(posicaoDe(tela, "pendenteComPedido"));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so any work posted by the dismissal runs before the database is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("p55", AcaoVendaDAO.getInstance().FindOne("uniqueID", "pendenteComPedido").getUniqueIDPedido());

        // With only an inactive type left, "new" shows the no-type message and starts no activity.
        TipoAcaoVendaDAO.getInstance().excluirTodos();
        tipo("X", "Antiga", false);
        tela.findViewById(R.id.btnNovo).performClick();
        assertEquals(tela.getString(R.string.nenhum_tipo_de_acao_venda_cadastrado),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
