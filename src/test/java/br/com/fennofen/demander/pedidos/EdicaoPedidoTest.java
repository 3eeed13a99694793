/*
 * Exercises orders opened from the order list. An order saved with pedidoSalvo(n, true) opens
 * editable and saves back over itself, while one saved with false opens locked. The list's
 * long-press menu duplicates an order, the form's context menu toggles the larger font, and
 * discarding an order with items asks for confirmation first. DuplicarPedido copies an order that
 * came from the ERP into a new device order along with its grid. listaDePedidos builds the list
 * activity, and tocarNoPedido taps its first row and returns the intent that tap started, which
 * each test then opens as the form under test.
 */
package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.demander.negocio.pedido.duplicar.DuplicarPedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order of the order list edited, viewed locked, duplicated; the font; discarding. */
@RunWith(RobolectricTestRunner.class)
public class EdicaoPedidoTest extends PedidosTestBase {

    /**
     * Holds the list activity built by listaDePedidos, so that callers can read the intents it
     * started.
     */
    private actPedidoLista lista;

    private ListView listaDePedidos() {
        // With NOVO cleared, the list does not open a new order by itself. That leaves the tapped
        // or duplicated order as the next started activity.
        actPedidoLista.NOVO = false;
        lista = Robolectric.buildActivity(actPedidoLista.class).setup().get();
        esperar();
        return lista.getListView();
    }

    /** A tap on the order's row opens it. */
    private Intent tocarNoPedido() {
        // Each test saves a single order, so row 0 is that order.
        listaDePedidos().performItemClick(null, 0, 0);
        return shadowOf(lista).getNextStartedActivity();
    }

    @Test
    public void editarPedidoDaListaESalvar() {
        pedidoSalvo(5, true);
        Intent abrir = tocarNoPedido();
        // The default is true, so the assertion fails when the extra is missing instead of passing
        // on the default value.
        assertFalse(abrir.getBooleanExtra("modoBloqueado", true));
        cad = abrir(abrir);
        assertEquals("5", texto(R.id.edtNumPedido));
        assertEquals("10 - MERCADO BOM PRECO LTDA", texto(R.id.btnDescCliente));
        assertEquals(1, itensEmEdicao());
        ((TextView) cad.findViewById(R.id.edtObservacao)).setText("ENTREGAR A TARDE");
        salvar();

        assertTrue(cad.isFinishing());
        assertEquals(Activity.RESULT_OK, codigoResultado(cad));
        assertEquals("ENTREGAR A TARDE", texto("SELECT observacao FROM Pedido WHERE numPedido = 5 AND precisaExportar = 1"));
        // Saving an edited order updates the same row: there is still only one Pedido, now marked
        // for export.
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido"));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedido WHERE uniqueIDPedido = 'ped-5' AND quantidade = 3"));
    }

    @Test
    public void pedidoSincronizadoAbreSomenteParaVerComOMotivo() {
        pedidoSalvo(6, false);
        Intent abrir = tocarNoPedido();
        // The default is false, so only an explicit lock extra passes this assertion.
        assertTrue(abrir.getBooleanExtra("modoBloqueado", false));
        cad = abrir(abrir);
        assertEquals(cad.getString(R.string.pedido_sincronizado_nao_pode_ser_editado), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cad.findViewById(R.id.btnSalvar).getVisibility());
        assertEquals(cad.getString(R.string.Fechar), texto(R.id.btnCancelar));
        assertFalse(cad.findViewById(R.id.btnDescCliente).isEnabled());
        // A locked order shows its observations in the read-only text view.
        assertEquals("ENTREGAR PELA MANHA", texto(R.id.tvObservacoesInternasSemEdicao));
        assertEquals(1, cad.getTabHost().getCurrentTab());

        cad.findViewById(R.id.btnCancelar).performClick();
        assertTrue(cad.isFinishing());
        // Closing a locked order returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, codigoResultado(cad));
    }

    @Test
    public void duplicarPedidoPeloMenuDaLista() {
        pedidoSalvo(7, false);
        ListView lv = listaDePedidos();
        // Populating the rows creates their views, so getChildAt(0) can be long-clicked.
        shadowOf(lv).populateItems();
        lv.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu item is found by its label, so the test does not depend on the item's position
        // in the menu.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (menu.getListView().getAdapter().getItem(i).toString().equals(lista.getString(R.string.duplicar_pedido))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        esperar();
        cad = abrir(shadowOf(lista).getNextStartedActivity());
        // The copy takes the next order number, which is 8 after order 7.
        assertEquals("8", texto(R.id.edtNumPedido));
        salvar();

        assertTrue(cad.isFinishing());
        Pedido copia = (Pedido) resultado(cad).getSerializableExtra("Pedido");
        assertEquals(8, copia.getNumPedido());
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedido WHERE uniqueIDPedido = ? AND quantidade = 3", copia.getUniqueID()));
        // The original order keeps its own state and is not marked for export.
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE uniqueID = 'ped-7' AND precisaExportar = 0"));
    }

    @Test
    public void fonteAumentadaEDescartarComConfirmacao() {
        abrirNovoPedidoDoC10();
        cad.findViewById(R.id.btnMenuContexto).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fonte aumentada", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // The first context-menu item turns on the larger-font preference.
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.fonteAumentadaNoPedido, false));
        cad.findViewById(R.id.btnMenuContexto).performClick();
        // Choosing the item a second time raises a dialog; the negative answer leaves the form
        // open.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        clicarNoDialogo(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(cad.isFinishing());

        adicionarItem("P1", 2, 10.0);
        cad.findViewById(R.id.btnCancelar).performClick();
        // With an item added, cancelling asks for confirmation. Confirming closes the form, clears
        // the items being edited and saves nothing.
        assertEquals(cad.getString(R.string.tem_certeza_que_deseja_sair_do_pedido_sem_salvar), mensagemDoUltimoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, codigoResultado(cad));
        assertEquals(0, itensEmEdicao());
        assertEquals(0, contar("SELECT COUNT(*) FROM Pedido"));
    }

    /** A copy of an order that came back from the ERP: a new order of the device, with its grid. */
    @Test
    public void copiaDePedidoDoErpEUmPedidoNovoComOrigemEGrade() throws Exception {
        pedidoSalvo(40, false);
        // Fills in the ERP-side fields (origin, ERP number, status, printed flag, latitude), so
        // the copy can be checked to leave them out.
        sql("UPDATE Pedido SET origemPedido = 2, numPedidoERP = 'E-99', codStatus = 3, pedidoImpresso = 1, latitude = '-10'");
        sql("INSERT INTO ItemPedidoGrade (uniqueIDPedido, codProduto, codTamanho, quantidade) VALUES ('ped-40', 'P1', 'M', 3)");
        sql("INSERT INTO ItemPedidoGradeTemp (uniqueIDPedido, codProduto, codTamanho, quantidade) VALUES ('ped-antigo', 'P9', 'G', 1)");
        Pedido original = PedidoDAO.getInstance().FindOneByUniqueID("ped-40");

        // A plain activity serves as the context, so the intent that UcAbrirPedidoCad starts can
        // be read from it.
        Activity lista = Robolectric.buildActivity(Activity.class).setup().get();
        Pedido copia = new DuplicarPedido().setContext(lista).setPedidoOriginal(original).executar();
        // One string checks every reset field at once: the next number 41, origin 1, no ERP
        // number, no status, not printed and no latitude.
        assertEquals("41 1 null null false null", copia.getNumPedido() + " " + copia.getOrigemPedido() + " " + copia.getNumPedidoERP()
                + " " + copia.getCodStatus() + " " + copia.isImpresso() + " " + copia.getLatitude());
        // The copy's items start in the temp table under the copy's own uniqueID.
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoTemp WHERE uniqueIDPedido = ? AND quantidade = 3", copia.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGradeTemp"));

        new UcAbrirPedidoCad().setActivity(lista).setPedido(original).setPedidoDuplicado(copia).setRequestCode(41).executar();
        cad = abrir(shadowOf(lista).getNextStartedActivity());
        salvar();
        assertTrue(cad.isFinishing());
        // The saved copy records 40, the original's number, as numPedidoOrigem, and is marked for
        // export.
        assertEquals("40", texto("SELECT numPedidoOrigem FROM Pedido WHERE uniqueID = ? AND numPedido = 41 AND origemPedido = 1"
                + " AND numPedidoERP IS NULL AND precisaExportar = 1", copia.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGrade WHERE uniqueIDPedido = ? AND codTamanho = 'M'", copia.getUniqueID()));
        // The original's grid row remains alongside the copy's.
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGrade WHERE uniqueIDPedido = 'ped-40'"));
        assertEquals("E-99", texto("SELECT numPedidoERP FROM Pedido WHERE uniqueID = 'ped-40' AND precisaExportar = 0"));
    }
}
