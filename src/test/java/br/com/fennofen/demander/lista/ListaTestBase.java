/*
 * Shared Robolectric setup for the order-list tests. Before each test it logs a seller in and
 * marks a finished sync. It seeds the company, order types, statuses, branches, a payment form,
 * two customers and one product, then reloads the configuration caches. Subclasses build orders
 * with pedido, open the screen with abrirLista, and drive it through the row-menu, dialog and
 * printer helpers. AsyncTasks run on the calling thread, so after a helper returns only posted UI
 * work needs a looper idle. After each test the AsyncTask shadow is reset and any printer turned
 * off.
 */
package br.com.fennofen.demander.lista;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.login.LoginTestBase;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.framework.util.Data;
import impressora.ImpressoraDPP350Simulada;

/**
 * Ana (seller 10) logged and synced, with the server's company, order types, statuses, branches,
 * customer 501 and product 1001; orders saved as the order form stores them. AsyncTasks run at once.
 */
public abstract class ListaTestBase extends LoginTestBase {

    /**
     * Set by parearImpressora and turned off in limparLista; null in tests that never pair.
     */
    protected ImpressoraDPP350Simulada impressora;

    @Before
    public void cenarioLista() throws Exception {
        // Runs every AsyncTask inline on the calling thread, so database loads finish before the
        // test's next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps a static cache of path strategies by authority. Clearing it makes
        // each test resolve content URIs against its own files directory rather than one cached by
        // an earlier test.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        cache.clear();
        salvarAnaLogada();
        Preferences.SavePreference(Preferences.Config.JaSincronizou, true);
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, Data.DateTimeToSqlLite(new Date()));
        sql("INSERT INTO ClienteFennofen (codigo, razaoSocial, cpfCNPJ, controlaStatusPedido) VALUES (1, 'DISTRIBUIDORA EXEMPLO LTDA', '11222333000181', 1)");
        sql("INSERT INTO ConfigTipoPedido (codTipoPedido, descTipoPedido) VALUES (1, 'VENDA'), (2, 'BONIFICAÇÃO')");
        sql("INSERT INTO Status (codigo, descricao) VALUES (1, 'DIGITADO'), (2, 'FATURADO')");
        sql("INSERT INTO FilialUnidade (codigo, descricao) VALUES ('1', 'MATRIZ'), ('2', 'FILIAL NORTE')");
        sql("INSERT INTO FormaPagamento (codigo, descricao) VALUES ('1', 'BOLETO')");
        // Customer 501 has the e-mail used when sharing, while 502 has none. Both belong to seller
        // 10, and their uniqueIds follow the cli- pattern that pedido cuts.
        sql("INSERT INTO Cliente (codigo, uniqueId, nomeRazao, cpfCnpj, telefone1, email, codVendedor) VALUES"
                + " ('501', 'cli-501', 'MERCADO BOM PREÇO LTDA', '12345678000195', '(11) 98765-4321', 'compras@bompreco.example', '10'),"
                + " ('502', 'cli-502', 'PADARIA PÃO QUENTE ME', '98765432000110', '(11) 3333-0502', null, '10')");
        sql("INSERT INTO Produto (codigo, descricao, unidade) VALUES ('1001', 'ARROZ TIPO 1 5KG', 'UN')");
        // Reloaded after the inserts so the cached configuration reflects the seeded company.
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    @After
    public void limparLista() {
        // Reset so the inline executor set in cenarioLista does not carry into other tests.
        ShadowPausedAsyncTask.reset();
        if (impressora != null) impressora.desligar();
    }

    /**
     * Runs one statement with bound arguments on the app database and returns nothing, so it
     * serves inserts, updates and deletes.
     */
    protected static void sql(String sql, Object... args) {
        BaseDAO.getDb().execSQL(sql, args);
    }

    /**
     * Adds a key/value row and reloads both configuration caches, so the screen sees the option at
     * once. A DELETE made through sql alone is picked up only at the next reload, such as the one
     * config performs.
     */
    protected static void config(String chave, String valor) {
        sql("INSERT INTO ConfigChaveValorCliente (chave, valor) VALUES (?, ?)", chave, valor);
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    /** An order as the order form saves it: the order row and its items, by uniqueID. */
    protected static Pedido pedido(int numPedido, String uniqueIdCliente, int tipo, int status, String filial, Date emissao, double quantidade, boolean precisaExportar) {
        // All values follow from quantidade at a unit price of 10: 3 units give 30 in each order
        // value and in the item total. The item count is always 1.
        Pedido pedido = new Pedido();
        pedido.setNumPedido(numPedido);
        // The uniqueID is ped- plus the number, so tests can address an order and its items by it,
        // e.g. ped-55.
        pedido.setUniqueID("ped-" + numPedido);
        pedido.setOrigemPedido(1);
        pedido.setCodTipoPedido(tipo);
        pedido.setCodStatus(status);
        // The customer code is the uniqueId after its 4-character prefix: cli-501 gives 501.
        pedido.setCodCliente(uniqueIdCliente.substring(4));
        pedido.setUniqueIdCliente(uniqueIdCliente);
        // Copied from the seeded customer row, so the customer must be inserted first.
        pedido.setCpfCNPJCliente(BaseDAO.obterTexto("SELECT cpfCnpj FROM Cliente WHERE uniqueId = ?", uniqueIdCliente));
        pedido.setCodVendedor("10");
        pedido.setCodVendedorEmissor("10");
        pedido.setCodFilialUnidade(filial);
        pedido.setCodFormaPagamento("1");
        pedido.setDataEmissao(emissao);
        pedido.setQtdeItens(1);
        pedido.setValorProdutosSemDescAcres(quantidade * 10);
        pedido.setValorProdutosComDescAcres(quantidade * 10);
        pedido.setValorTotalPedido(quantidade * 10);
        // true leaves the order waiting to be sent; false makes it count as synced.
        pedido.liberarPedidoParaExportacao(precisaExportar);
        PedidoDAO.getInstance().salvar(pedido);
        ItemPedido item = new ItemPedido();
        item.setCodProduto("1001");
        item.setQuantidade(quantidade);
        item.setValorUnitarioDeTabela(10);
        item.setValorUnitarioDeVenda(10);
        item.setValorTotalProdutosComDesconto(quantidade * 10);
        // Items are saved separately, keyed by the order's uniqueID, after the order itself.
        PedidoDAO.getInstance().salvarItens(pedido.getUniqueID(), Collections.singletonList(item));
        return pedido;
    }

    /** The order list as the main screen's orders button opens it (UcAbrirListagemPedidos). */
    protected static actPedidoLista abrirLista() {
        // NOVO is static and persists between activities and tests, so it is reset before each
        // launch.
        actPedidoLista.NOVO = false;
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows runs whatever the screen posted, such as the first page load.
        actPedidoLista tela = Robolectric.buildActivity(actPedidoLista.class,
                new Intent(ApplicationProvider.getApplicationContext(), actPedidoLista.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return tela;
    }

    protected static int linhas(actPedidoLista tela) {
        return tela.getLista().size();
    }

    /**
     * Long-presses the row and taps the menu items by id, in turn (a submenu and then its item), as
     * the seller does.
     */
    protected static void escolherNoMenu(actPedidoLista tela, int posicao, int... ids) {
        // Measure and layout give the list real children; without them getChildAt has no view to
        // long-press.
        ListView lista = tela.getListView();
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        // Turns the adapter position into a child index by subtracting the first visible position;
        // a row outside the laid-out range gives null.
        View linha = lista.getChildAt(posicao - lista.getFirstVisiblePosition());
        lista.showContextMenuForChild(linha);
        ShadowLooper.idleMainLooper();
        // Each id is looked up in the newest dialog, so a submenu item must come after the item
        // that opens it. If an id appears twice the last index wins, and a missing id fails with
        // AssertionError.
        for (int id : ids) {
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            ListAdapter itens = menu.getListView().getAdapter();
            int indice = -1;
            for (int i = 0; i < itens.getCount(); i++) {
                if (((android.view.MenuItem) itens.getItem(i)).getItemId() == id) indice = i;
            }
            if (indice < 0) throw new AssertionError("item " + id + " fora do menu");
            shadowOf(menu).clickOnItem(indice);
            ShadowLooper.idleMainLooper();
        }
    }

    protected static String mensagemDoDialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was shown; a dialog without a message gives the text "null"
        // through String.valueOf.
        return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
    }

    /**
     * Clicks a button such as DialogInterface.BUTTON_POSITIVE on the newest dialog, then idles so
     * the handler's work runs.
     */
    protected static void clicarNoDialogo(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The paired DPP-350, with the printer stand-in on the other end of a new socket. */
    protected void parearImpressora() throws Exception {
        // Turns off the printer of a previous call before its socket is replaced.
        if (impressora != null) impressora.desligar();
        // Clearing the shadow's static socket makes the next createRfcommSocketToServiceRecord
        // build a new one instead of reusing an earlier test's.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Sets up a named device, enables the adapter and makes that device the only bonded one,
        // with the Bluetooth permissions granted.
        BluetoothDevice dpp = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(dpp).setName("DPP-350");
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        shadowOf(adaptador).setBondedDevices(Collections.singleton(dpp));
        // The printer reads the socket's output sink, so the bytes the app writes to this device
        // end up in impressora.getTexto().
        impressora = new ImpressoraDPP350Simulada()
                .ligar(shadowOf(dpp.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink());
    }

    /**
     * Returns activities started without a result, such as choosers; each call takes the next one
     * off Robolectric's queue.
     */
    protected static Intent proximaTela(Activity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }
}
