/*
 * Drives the customer list screen under Robolectric, using customers written straight into the
 * local database by the base class helpers. Each test seeds rows and opens the list through
 * abrirLista, which waits until the screen's background search has finished. It then acts on
 * views, context menu items or dialogs and checks the adapter, the intents started or the result
 * handed back. Searches are typed into the description field and awaited the same way, so every
 * check that follows a change first waits for isPesquisando to turn false.
 */
package br.com.fennofen.demander.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.util.Data;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ClienteListagemTest extends ClientesTestBase {

    /**
     * Builds the screen with the given intent through the full create, start and resume cycle,
     * then polls until its first search ends; without the wait getLista could still be empty or
     * stale when read.
     */
    private actClienteListagem abrirLista(Intent intent) throws Exception {
        actClienteListagem lista = Robolectric.buildActivity(actClienteListagem.class, intent).setup().get();
        esperar(() -> !lista.isPesquisando());
        return lista;
    }

    /**
     * Setting the text is enough to start a new search on the screen, so the helper only waits for
     * that search to end; an empty string returns to the unfiltered list.
     */
    private static void pesquisar(actClienteListagem lista, String texto) throws Exception {
        ((TextView) lista.findViewById(R.id.edtDescricao)).setText(texto);
        esperar(() -> !lista.isPesquisando());
    }

    /**
     * Reads the row object straight from the adapter, so position 0 is the first row in the
     * screen's current order.
     */
    private static Cliente linha(actClienteListagem lista, int posicao) {
        return (Cliente) lista.getListView().getAdapter().getItem(posicao);
    }

    @Test
    public void listaPesquisaLegendaEModoPesquisaDevolveOCliente() throws Exception {
        // Customer 501 is active and belongs to seller 10, 502 is made inactive and 503 belongs to
        // seller 20; only 501 may show, which checks that the default list hides inactive
        // customers and other sellers' customers.
        Cliente bomPreco = cliente("501", "BOM PRECO", "12345678000195", 10);
        cliente("502", "PAO QUENTE", "11444777000161", 10);
        sql("UPDATE Cliente SET ativo = 0 WHERE codigo = '502'");
        cliente("503", "ATACADO", "45678912000155", 20);

        // the main screen's customer button
        actClienteListagem lista = abrirLista(new Intent());
        assertEquals(1, lista.getLista().size());
        // getView with a null convertView inflates a fresh row, whose text joins code and name as
        // "code - name".
        assertEquals("501 - BOM PRECO", ((TextView) lista.getListView().getAdapter()
                .getView(0, null, lista.getListView()).findViewById(R.id.tvDescricao)).getText().toString());
        // A text that matches nothing empties the list, and the first eight digits of the CNPJ
        // find 501 again, so the search also matches part of the document number.
        pesquisar(lista, "nada assim");
        assertEquals(0, lista.getLista().size());
        pesquisar(lista, "12345678");
        assertEquals("501", linha(lista, 0).getCodigo());

        // the colour legend, last action of the menu
        lista.findViewById(R.id.btnMenuContexto).performClick();
        // Item index 5 opens the legend as a second dialog, so after idling, the latest dialog is
        // the legend rather than the menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ShadowLooper.idleMainLooper();
        assertEquals(lista.getString(R.string.legenda_de_cores), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // a tap opens the customer's form
        shadowOf(lista.getListView()).performItemClick(0);
        // Without modoPesquisa a tap opens the customer form in edit mode, keyed by the row's
        // uniqueId.
        Intent edicao = proximaTela(lista);
        assertEquals(actClienteCad.class.getName(), edicao.getComponent().getClassName());
        assertTrue(edicao.getBooleanExtra("modoEdicao", false));
        assertEquals(bomPreco.getUniqueId(), edicao.getStringExtra("uniqueIdCliente"));

        // pick mode, as the order and event screens open it
        actClienteListagem escolha = abrirLista(new Intent().putExtra("modoPesquisa", true));
        shadowOf(escolha.getListView()).performItemClick(0);
        Intent retorno = shadowOf(escolha).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(escolha).getResultCode());
        assertEquals(bomPreco.getUniqueId(), retorno.getStringExtra("uniqueIdCliente"));
        assertEquals("501", retorno.getStringExtra("codigo"));
        assertEquals("BOM PRECO", retorno.getStringExtra("descricao"));
        assertEquals("12345678000195", retorno.getStringExtra("cpfCNPJ"));
        assertEquals(bomPreco.getUniqueId(), ((Cliente) retorno.getSerializableExtra("objCliente")).getUniqueId());
    }

    @Test
    public void primeiraCargaJaFiltraPelosSegmentosDoVendedor() throws Exception {
        // Segment filter type 1 with the seller linked to segment 1; 501 is in segment 1 and 502
        // in segment 2, so only 501 may show.
        configuracao("tipoFiltroSegmento", "1");
        sql("UPDATE Vendedor SET segmentosRelacionados = '1'");
        cliente("501", "VAREJO", "", 10);
        cliente("502", "ATACADO", "", 10);
        sql("UPDATE Cliente SET segmentosRelacionados = CASE codigo WHEN '501' THEN '1' ELSE '2' END");
        // the first search runs at once, as soon as onCreate starts it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        actClienteListagem lista = abrirLista(new Intent());
        assertEquals(1, lista.getLista().size());
        assertEquals("501", linha(lista, 0).getCodigo());
    }

    @Test
    public void filtrosDeInativosNovosECidadeEPaginacao() throws Exception {
        // Creates 53 active customers, one inactive and one new; the first page holds 50 rows
        // (asserted), so 50 of the 54 visible customers load first and the total label shows 54.
        for (int i = 0; i < 53; i++) {
            cliente(String.valueOf(1000 + i), "CLIENTE " + i, "", 10);
        }
        Cliente inativo = cliente("2000", "INATIVO", "", 10);
        sql("UPDATE Cliente SET ativo = 0 WHERE id = ?", inativo.getSQLLiteId());
        Cliente novo = cliente("2001", "NOVO", "", 10);
        // Setting dataInsercao to now makes 2001 count as new (the base's ClienteFennofen row sets
        // qtdeDiasClienteNovo to 30) and moves it to the second city, so it is the only customer
        // there.
        sql("UPDATE Cliente SET dataInsercao = ?, codCidade = '3509502' WHERE id = ?", Data.DateTimeToSqlLite(Data.Agora()), novo.getSQLLiteId());

        actClienteListagem lista = abrirLista(new Intent());
        assertEquals(50, lista.getLista().size());
        assertTrue(((TextView) lista.findViewById(R.id.tvTotalRegistros)).getText().toString().contains("54"));
        // Appends the next page to the same list: 50 plus the remaining 4 gives 54.
        lista.carregarMaisProdutos();
        esperar(() -> lista.getLista().size() == 54);
        // another list open over this one (the order's customer picker) with its own search: the
        // next page of each list keeps its own search
        pesquisar(lista, "CLIENTE");
        pesquisar(abrirLista(new Intent()), "NOVO");
        lista.carregarMaisProdutos();
        esperar(() -> lista.getLista().size() == 53);
        // Clearing the search brings back the 50-row first page before the menu filters are tried.
        pesquisar(lista, "");

        // show inactive customers too (second action of the menu)
        lista.findViewById(R.id.btnMenuContexto).performClick();
        // Item 1 adds inactive customers: the first page is still 50 rows, but the total rises to
        // 55 with 2000 included.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        esperar(() -> !lista.isPesquisando() && lista.getLista().size() == 50);
        assertTrue(((TextView) lista.findViewById(R.id.tvTotalRegistros)).getText().toString().contains("55"));

        // only the new customers (fourth action)
        lista.findViewById(R.id.btnMenuContexto).performClick();
        // Item 3 keeps only new customers, leaving 2001; choosing the same item again turns the
        // filter off and the page fills back to 50.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        esperar(() -> !lista.isPesquisando() && lista.getLista().size() == 1);
        assertEquals("2001", linha(lista, 0).getCodigo());
        lista.findViewById(R.id.btnMenuContexto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        esperar(() -> !lista.isPesquisando() && lista.getLista().size() == 50);

        // the city filter: the city picker lists the cities that have customers
        lista.findViewById(R.id.btnDescCidade).performClick();
        // The city picker lists the two cities that have customers: 3550308, given to everyone by
        // cliente(), and 3509502, given only to 2001.
        Intent pedidoCidade = proximaTela(lista);
        assertEquals(actListagemCidades.class.getName(), pedidoCidade.getComponent().getClassName());
        actListagemCidades cidades = abrir(pedidoCidade);
        assertEquals(2, cidades.getLista().size());
        shadowOf(cidades.getListView()).performItemClick(0);
        Intent cidade = shadowOf(cidades).getResultIntent();
        assertEquals("3509502", cidade.getStringExtra("codigo"));
        // receiveResult delivers the picker's result to the list as if it came from the intent the
        // list started; the list searches again, down to 2001, and the button shows "name -
        // state".
        shadowOf(lista).receiveResult(pedidoCidade, Activity.RESULT_OK, cidade);
        esperar(() -> !lista.isPesquisando() && lista.getLista().size() == 1);
        assertEquals("CAMPINAS - SP", ((TextView) lista.findViewById(R.id.btnDescCidade)).getText().toString());
    }

    @Test
    public void menuDeContextoAbreAsAcoesDoCliente() throws Exception {
        Cliente cliente = cliente("501", "BOM PRECO", "12345678000195", 10);
        // Phone and coordinates feed the map, navigation and WhatsApp items, and one order with
        // one item gives the purchase history its row.
        sql("UPDATE Cliente SET telefone1 = '(11) 98888-0501', latitude = '-23.55', longitude = '-46.63' WHERE id = ?", cliente.getSQLLiteId());
        sql("INSERT INTO Produto (codigo, descricao) VALUES ('1001', 'ARROZ TIPO 1 5KG')");
        sql("INSERT INTO Pedido (uniqueID, numPedido, uniqueIdCliente, dataEmissao) VALUES ('p1', 7, ?, '2025-03-10 10:00:00')", cliente.getUniqueId());
        sql("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, quantidade, valorUnitarioDeVenda) VALUES ('p1', '1001', 3, 24.9)");

        TituloFinanceiro titulo = new TituloFinanceiro();
        titulo.setUniqueId("t1");
        titulo.setCodCliente("501");
        titulo.setValorAberto(50);
        // The financial title is kept in Realm rather than SQLite; the write runs inside
        // executeTransaction, and try-with-resources closes the instance.
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealm(titulo));
        }

        actClienteListagem lista = abrirLista(new Intent());
        ListView listView = lista.getListView();
        // Collects the menu ids the screen adds for row 0 and checks that these nine are offered.
        List<Integer> itens = itensDoMenu(lista, listView, 0);
        assertTrue(itens.containsAll(List.of(7, 8, 9, 10, 11, 12, 13, 14, 47)));
        // Item 9 passes the customer as objCliente and item 12 passes it as "cliente"; proximaTela
        // pops each started intent, so each check sees only the latest one.
        escolherNoMenu(lista, 9, 0);
        assertEquals(cliente.getUniqueId(), ((Cliente) proximaTela(lista).getSerializableExtra("objCliente")).getUniqueId());
        escolherNoMenu(lista, 12, 0);
        assertEquals(cliente.getUniqueId(), ((Cliente) proximaTela(lista).getSerializableExtra("cliente")).getUniqueId());
        // 57 is the delete item, as the next test shows, and it is not offered for this
        // synchronized customer.
        assertFalse(itens.contains(57));

        // Item 8 starts a new order in the order form for this customer.
        escolherNoMenu(lista, 8, 0);
        Intent pedido = proximaTela(lista);
        assertEquals(actPedidoCad.class.getName(), pedido.getComponent().getClassName());
        assertTrue(pedido.getBooleanExtra("novoPedido", false));
        assertEquals(cliente.getUniqueId(), pedido.getStringExtra("uniqueIdCliente"));

        // Items 10 and 11 open geo: and google.navigation: URIs. Item 14 needs the com.whatsapp
        // package installed in the shadow package manager and puts the phone into the link as
        // digits with country code 55: "(11) 98888-0501" becomes 5511988880501.
        escolherNoMenu(lista, 10, 0);
        assertTrue(proximaTela(lista).getData().toString().startsWith("geo:"));
        escolherNoMenu(lista, 11, 0);
        assertTrue(proximaTela(lista).getData().toString().startsWith("google.navigation:"));
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsapp);
        escolherNoMenu(lista, 14, 0);
        assertTrue(proximaTela(lista).getData().toString().contains("5511988880501"));

        // Item 13 opens the purchase history, whose rows are arrays that start with "code -
        // description".
        escolherNoMenu(lista, 13, 0);
        actHistoricoComprasCliente historico = abrir(proximaTela(lista));
        assertEquals(1, historico.getLista().size());
        assertEquals("1001 - ARROZ TIPO 1 5KG", historico.getLista().get(0)[0]);

        // the visit without sale is saved as a closed event waiting for the sync
        escolherNoMenu(lista, 7, 0);
        Intent pedidoVisita = proximaTela(lista);
        actVisitaSemVendaCad visita = abrir(pedidoVisita);
        visita.findViewById(R.id.btnSalvar).performClick();
        assertFalse(visita.isFinishing());
        ((TextView) visita.findViewById(R.id.edtDescricao)).setText("Comprador ausente");
        visita.findViewById(R.id.btnSalvar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(visita).getResultCode());
        try (Realm realm = RealmUtils.getRealm()) {
            Evento evento = realm.where(Evento.class).equalTo("uniqueIdCliente", cliente.getUniqueId()).findFirst();
            assertTrue(evento.isVisitaSemVenda() && evento.isPrecisaExportar() && evento.isEncerrado());
            assertEquals("Comprador ausente", evento.getDescricao());
        }
        // Returning the form's result to the list makes the list show the saved-visit toast.
        shadowOf(lista).receiveResult(pedidoVisita, Activity.RESULT_OK, shadowOf(visita).getResultIntent());
        assertEquals(lista.getString(R.string.VisitaSemVendaSalva), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void excluiSoClienteNovoNaoSincronizadoESemPedidos() throws Exception {
        cliente("501", "SINCRONIZADO", "", 10);
        // Both unsynced customers get code "0", and cliente() keeps their uniqueIds apart through
        // the name's first letter: "u0C" and "u0S". Only COM PEDIDO gets an order.
        Cliente comPedido = cliente("0", "COM PEDIDO", "", 10);
        Cliente semPedido = cliente("0", "SEM PEDIDO", "", 10);
        sql("UPDATE Cliente SET precisaExportar = 1 WHERE codigo = '0'");
        sql("INSERT INTO Pedido (uniqueID, uniqueIdCliente) VALUES ('p1', ?)", comPedido.getUniqueId());

        actClienteListagem lista = abrirLista(new Intent());
        // by name: COM PEDIDO, SEM PEDIDO, SINCRONIZADO
        assertFalse(itensDoMenu(lista, lista.getListView(), 2).contains(57));
        escolherNoMenu(lista, 57, 2);
        assertEquals(lista.getString(R.string.Nao_e_possivel_excluir_clientes_ja_sincronizados), mensagemDoDialogo());

        // Row 0, COM PEDIDO, is offered the item, but confirming the dialog is refused because the
        // customer already has an order.
        assertTrue(itensDoMenu(lista, lista.getListView(), 0).contains(57));
        escolherNoMenu(lista, 57, 0);
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(lista.getString(R.string.Nao_e_possivel_excluir_clientes_que_ja_possuem_pedidos), mensagemDoDialogo());

        // Row 1, SEM PEDIDO, is deleted on confirm: the DAO no longer finds it, a toast confirms
        // the deletion and the list reloads to 2 rows.
        escolherNoMenu(lista, 57, 1);
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertNull(ClienteDAO.getInstance().FindOneByUniqueId(semPedido.getUniqueId()));
        assertEquals(lista.getString(R.string.Cliente_excluido_com_sucesso), ShadowToast.getTextOfLatestToast());
        esperar(() -> !lista.isPesquisando() && lista.getLista().size() == 2);
    }

    @Test
    public void pedidoParaClienteDeOutroVendedorSegueARegraDoVendedor() throws Exception {
        cliente("501", "PROPRIO", "", 10);
        Cliente deOutro = cliente("503", "VINCULADO", "", 20);
        // 503 belongs to seller 20 but is linked to seller 10 through ClienteVendedor, so it
        // appears in this seller's list as row 1 of 2.
        sql("INSERT INTO ClienteVendedor (uniqueIdCliente, codCliente, codVendedor) VALUES (?, '503', '10')", deOutro.getUniqueId());
        // With rule 2 the linked customer is shown as BLOQUEADO, and a tap only shows the blocked
        // message, leaving the screen open.
        sql("UPDATE Vendedor SET regraPedidoClienteOutroVendedor = 2");

        Intent doPedido = new Intent().putExtra("modoPesquisa", true).putExtra("origemCadasdtroPesquisa", true);
        actClienteListagem lista = abrirLista(doPedido);
        assertEquals(2, lista.getLista().size());
        TextView situacao = lista.getListView().getAdapter().getView(1, null, lista.getListView()).findViewById(R.id.tvStatusClienteOutroVendedor);
        assertEquals("BLOQUEADO", situacao.getText().toString());
        shadowOf(lista.getListView()).performItemClick(1);
        assertEquals(lista.getString(R.string.cliente_de_outro_vendedor_pedido_bloqueado), mensagemDoDialogo());
        assertFalse(lista.isFinishing());

        // the seller may order for other sellers' customers when its rule allows it
        sql("UPDATE Vendedor SET regraPedidoClienteOutroVendedor = 1");
        shadowOf(lista.getListView()).performItemClick(1);
        assertEquals(deOutro.getUniqueId(), shadowOf(lista).getResultIntent().getStringExtra("uniqueIdCliente"));
    }
}
