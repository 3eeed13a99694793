/*
 * Drives the order list screen under Robolectric with orders seeded straight into the local
 * database, covering paging and totals, the CPF/CNPJ display toggle, resending, the printed
 * summary, the deletion rules and the list filters. The screen lists the highest order number
 * first, so row positions map to orders: with orders 1 to 4, row 0 is order 4. The local helpers
 * read texts from the screen or from a freshly built row, and pick items of the screen's own menu
 * by their text. The inherited escolherNoMenu instead long-presses a row and picks items by id.
 */
package br.com.fennofen.demander.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actFilialUnidadePes;
import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.framework.ui.MyDateBox;

/** The order list opened by the main screen's orders button, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ListaPedidosTest extends ListaTestBase {

    /**
     * Moves the current date and time back by whole days. Zero gives now, which the default period
     * lists; 45 falls outside it and is reached only through a custom date range.
     */
    private static Date diasAtras(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dias);
        return c.getTime();
    }

    /**
     * Reads a TextView of the activity by id; a view of another type fails with
     * ClassCastException.
     */
    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Opens the screen's menu button and clicks the item whose text equals descricao, then idles
     * so the work the click posted runs. escolherNoMenu differs: it works on a row's long-press
     * menu by item id.
     */
    private static void acaoDoMenu(actPedidoLista tela, String descricao) {
        tela.findViewById(R.id.btnMenuContexto).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(descricao));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listaTotaisPaginasExibicaoReenvioResumoEExclusao() throws Exception {
        // Pairs the printer that the summary later writes to.
        parearImpressora();
        // Seeds orders 1 to 55, each of one unit at 10, so every order totals 10. Odd numbers go
        // to customer 501 and even ones to 502. Only order 55 is left waiting to be sent; the rest
        // count as synced.
        for (int n = 1; n <= 55; n++) {
            pedido(n, n % 2 == 0 ? "cli-502" : "cli-501", 1, 1, "1", new Date(), 1, n == 55);
        }
        actPedidoLista tela = abrirLista();

        // first page and the totals of all the orders found
        assertEquals(50, linhas(tela));
        // The totals cover every order found, not only the loaded page: 55 orders × 10 = 550,00,
        // while only 50 rows are loaded.
        assertEquals("Total de registros: 55", texto(tela, R.id.tvTotalRegistros));
        assertEquals("Total dos produtos: 550,00", texto(tela, R.id.tvTotalVendas));
        // Selects the end of the first page and lays the list out at phone size so it has real
        // children. It then fires the idle scroll event on the screen's listener, read from
        // AbsListView's private field. That event makes the screen load the next page, taking the
        // rows from 50 to all 55.
        tela.getListView().setSelection(50);
        tela.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tela.getListView().layout(0, 0, 1080, 1920);
        AbsListView.OnScrollListener rolagem = ReflectionHelpers.getField(tela.getListView(), "mOnScrollListener");
        rolagem.onScrollStateChanged(tela.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertEquals(55, linhas(tela));

        // display toggle: the customer's CPF/CNPJ in the rows
        acaoDoMenu(tela, "Exibir CPF/CNPJ do cliente");
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirCPFCNPJdoCliente));
        // Row 0 is order 55, odd and so customer 501, with CPF/CNPJ 12345678000195. The row is
        // built fresh from the adapter, so it reflects the preference just turned on.
        assertEquals("CPF/CNPJ: 12345678000195", texto(linha(tela, 0), R.id.tvDescCPFCNPJ));

        // resend a synced order: marked to go again in the next sync
        escolherNoMenu(tela, 1, 30);
        assertEquals("O pedido será enviado na próxima sincronização.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BaseDAO.contar("SELECT COUNT(*) FROM Pedido WHERE numPedido = 54 AND precisaReenviar = 1 AND precisaExportar = 1"));

        // the summary of the listed orders on the DPP-350
        acaoDoMenu(tela, "Imprimir resumo (Datecs)");
        // The summary header names the list's default period, Hoje. Each order line carries the
        // order number and the customer, as for order 55 of customer 501.
        esperar(() -> impressora.getTexto().contains("Pedidos: 50   Total: 500,00"));
        assertTrue(impressora.getTexto().startsWith("RESUMO DE PEDIDOS\nPeríodo: Hoje\n"));
        assertTrue(impressora.getTexto().contains("Nº 55 MERCADO BOM PREÇO LTDA"));

        // delete the order not synced yet, after confirming
        escolherNoMenu(tela, 0, 57);
        assertEquals("Deseja excluir o registro?", mensagemDoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM Pedido WHERE numPedido = 55"));
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM ItemPedido WHERE uniqueIDPedido = 'ped-55'"));
        assertEquals("Total de registros: 54", texto(tela, R.id.tvTotalRegistros));
    }

    /**
     * Asks the adapter for a new row view at the position instead of reading a laid-out child, so
     * the position need not be on screen.
     */
    private static View linha(actPedidoLista tela, int posicao) {
        return tela.getListView().getAdapter().getView(posicao, null, tela.getListView());
    }

    /**
     * Same as the activity overload, for a row view.
     */
    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void exclusaoRecusadaSincronizadoImpressoVinculadoOuForaDoHorario() throws Exception {
        // This option is what makes the printed order 3 refuse deletion below.
        config("bloquearAlteracaoPedidoImpresso", "true");
        // Order 1 (three units, 30) is the main order, and order 2 is linked to it through
        // uniqueIDPedidoPrincipal. Order 3 is marked printed, and order 4 is the only synced one.
        Pedido principal = pedido(1, "cli-501", 1, 1, "1", diasAtras(0), 3, true);
        Pedido vinculado = pedido(2, "cli-501", 2, 1, "1", diasAtras(0), 1, true);
        sql("UPDATE Pedido SET uniqueIDPedidoPrincipal = 'ped-1' WHERE numPedido = 2");
        pedido(3, "cli-501", 1, 1, "1", diasAtras(0), 1, true);
        sql("UPDATE Pedido SET pedidoImpresso = 1 WHERE numPedido = 3");
        pedido(4, "cli-502", 1, 1, "1", diasAtras(0), 1, false);
        actPedidoLista tela = abrirLista();

        // Rows run 4, 3, 2, 1, so each position hits one refusal. Row 0 is the synced order 4, row
        // 1 the printed order 3, and row 3 the main order 1, whose linked order 2 is named by
        // number.
        escolherNoMenu(tela, 0, 57);
        assertEquals("Não é possível excluir pedidos já sincronizados.", mensagemDoDialogo());
        escolherNoMenu(tela, 1, 57);
        assertEquals("Este pedido já foi impresso e não pode ser excluído.", mensagemDoDialogo());
        escolherNoMenu(tela, 3, 57);
        assertEquals("Não é possível excluir este pedido, pois ele está vinculado aos seguintes pedidos: 2", mensagemDoDialogo());
        // The allowed hours start two hours ahead and end three ahead, wrapped by % 24, so the
        // current hour is never inside them. At 14h the window is 16:00 to 17:00; at 22h it is
        // 00:00 to 01:00.
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        config("horarioInicioUtilizacao", String.format("%02d:00", (hora + 2) % 24));
        config("horarioFimUtilizacao", String.format("%02d:00", (hora + 3) % 24));
        // Row 2 is order 2, which passes the other checks and is refused only for the hours, so
        // all four orders remain.
        escolherNoMenu(tela, 2, 57);
        assertTrue(mensagemDoDialogo().startsWith("Não é permitido excluir"));
        assertEquals(4, BaseDAO.contar("SELECT COUNT(*) FROM Pedido"));

        // within the hours, the linked order goes, its main order is recalculated without it, and
        // its sales action goes when the seller says so
        sql("DELETE FROM ConfigChaveValorCliente");
        // With the configuration rows cleared, the hour window and the printed-order block are
        // gone. Sales actions are shown again, and one with a detail row is attached to order 2.
        config("ocultarAcaoVenda", "false");
        sql("INSERT INTO AcaoVenda (uniqueID, uniqueIDPedido, numPedido) VALUES ('av-1', 'ped-2', 2)");
        sql("INSERT INTO AcaoVendaDetalhamento (uniqueIDAcaoVenda, descricao, precisaExportar) VALUES ('av-1', 'DEGUSTAÇÃO', 1)");
        // The main total is set to 40, so taking off the linked order's 10 leaves the 30 checked
        // at the end.
        sql("UPDATE Pedido SET valorTotalPedido = 40 WHERE numPedido = 1");
        // The first confirmation accepts the deletion and the second accepts removing the sales
        // action. Both the action and its detail rows go.
        escolherNoMenu(tela, 2, 57);
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deseja excluir a ação de venda vinculada a este pedido?", mensagemDoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM Pedido WHERE uniqueID = ?", vinculado.getUniqueID()));
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM AcaoVenda"));
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM AcaoVendaDetalhamento"));
        assertEquals(30, BaseDAO.somar("SELECT valorTotalPedido FROM Pedido WHERE uniqueID = ?", principal.getUniqueID()), 0.001);
    }

    /**
     * Sets a spinner position and idles so the selection's reload of the list runs.
     */
    private static void selecionar(actPedidoLista tela, android.widget.Spinner spinner, int posicao) {
        spinner.setSelection(posicao);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins the listed order numbers with commas in list order, for example "2,1"; an empty list
     * gives an empty string.
     */
    private static String numeros(actPedidoLista tela) {
        StringBuilder numeros = new StringBuilder();
        for (Pedido p : tela.getLista()) numeros.append(numeros.length() == 0 ? "" : ",").append(p.getNumPedido());
        return numeros.toString();
    }

    @Test
    public void filtrosDePeriodoStatusTipoFilialTextoEVendedor() throws Exception {
        // Order 1 is type 1, status 1, branch 1, today, customer 501. Order 2 is type 2, status 2,
        // branch 2, today, customer 502. Order 3 is 45 days old, and order 4 belongs to seller 20,
        // not to the logged seller 10.
        pedido(1, "cli-501", 1, 1, "1", diasAtras(0), 1, true);
        pedido(2, "cli-502", 2, 2, "2", diasAtras(0), 2, false);
        pedido(3, "cli-501", 1, 2, "1", diasAtras(45), 4, false);
        pedido(4, "cli-501", 1, 1, "1", diasAtras(0), 8, false);
        sql("UPDATE Pedido SET codVendedor = '20', codVendedorEmissor = '20' WHERE numPedido = 4");
        actPedidoLista tela = abrirLista();
        // The default view leaves out order 3, outside the period, and order 4, of another seller.
        assertEquals("2,1", numeros(tela));

        // The search text is set through a post on the field, and the looper is then idled so the
        // change and the reload run. PADARIA matches only customer 502's name, hence order 2.
        tela.findViewById(R.id.edtDescricao).post(() -> ((TextView) tela.findViewById(R.id.edtDescricao)).setText("PADARIA"));
        ShadowLooper.idleMainLooper();
        assertEquals("2", numeros(tela));
        ((TextView) tela.findViewById(R.id.edtDescricao)).setText("");
        ShadowLooper.idleMainLooper();

        // Position 1 of the type spinner keeps only type 1, which is order 1. The last position
        // also gives order 1 here, and position 0 restores all types. Status position 2 keeps only
        // order 2.
        selecionar(tela, tela.spTipoFiltroTipoPedido, 1);
        assertEquals("1", numeros(tela));
        selecionar(tela, tela.spTipoFiltroTipoPedido, tela.spTipoFiltroTipoPedido.getCount() - 1);
        assertEquals("1", numeros(tela));
        selecionar(tela, tela.spTipoFiltroTipoPedido, 0);
        selecionar(tela, tela.statusFilter, 2);
        assertEquals("2", numeros(tela));
        selecionar(tela, tela.statusFilter, 0);

        // The branch button opens the branch search for a result. Sending back code 2 narrows the
        // list to order 2, and the remove button clears the branch filter again.
        tela.findViewById(R.id.btnDescFilialUnidade).performClick();
        Intent filial = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(actFilialUnidadePes.class.getName(), filial.getComponent().getClassName());
        shadowOf(tela).receiveResult(filial, Activity.RESULT_OK, new Intent().putExtra("codigo", "2").putExtra("descricao", "FILIAL NORTE"));
        ShadowLooper.idleMainLooper();
        assertEquals("2", numeros(tela));
        tela.findViewById(R.id.btnRemoverFilialUnidade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2,1", numeros(tela));

        android.widget.Spinner periodo = tela.findViewById(R.id.spTipoFiltroData);
        // Position 6 of the period spinner shows the start and end date boxes. A range from 50 to
        // 40 days ago holds only the 45-day-old order 3; position 2 then switches to another
        // period.
        selecionar(tela, periodo, 6);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.bgInicial).getVisibility());
        ((MyDateBox) tela.findViewById(R.id.edtInicio)).setData(diasAtras(50));
        ((MyDateBox) tela.findViewById(R.id.edtFim)).setData(diasAtras(40));
        ShadowLooper.idleMainLooper();
        assertEquals("3", numeros(tela));
        selecionar(tela, periodo, 2);

        // the manager sees his own orders, then picks a seller of his team
        sql("INSERT INTO Vendedor (idVendedor, codigo, nome, email, gerente) VALUES (8, '20', 'BRUNO LIMA', 'bruno@empresa.example', 1)");
        // Seller 20, with id 8, manages team 1, which includes seller 10. Logged in with himself
        // selected, he sees only his own order 4.
        sql("INSERT INTO EquipeDeVenda_Gerente (codEquipeVenda, codVendedor) VALUES ('1', '20')");
        sql("INSERT INTO EquipeDeVenda_Vendedor (codEquipeVenda, codVendedor) VALUES ('1', '10')");
        Preferences.SavePreference(Preferences.Config.idVendedor, 8);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 8);
        actPedidoLista gerente = abrirLista();
        assertEquals("4", numeros(gerente));
        android.view.ViewGroup filtro = gerente.findViewById(R.id.linearFiltro);
        // The last child of the filter bar opens the seller picker. The result intent carries
        // nothing, so the choice reaches the screen through idVendedorSelecionado, saved as 7
        // before the result returns; orders 2 and 1 then reappear.
        filtro.getChildAt(filtro.getChildCount() - 1).performClick();
        Intent vendedores = shadowOf(gerente).getNextStartedActivityForResult().intent;
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 7);
        shadowOf(gerente).receiveResult(vendedores, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("2,1", numeros(gerente));
    }
}
