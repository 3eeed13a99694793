/*
 * Robolectric base for the order form tests. Before each test it writes into SQLite and the
 * preferences what a logged-in, synced seller needs, reloads both settings classes and starts a
 * fresh order in edition; after each test it resets the AsyncTask executor, the order and the
 * settings again. Subclasses open the form with abrirNovoPedidoDoC10, which keeps it in cad, or
 * with abrir, then drive it with helpers that click buttons, dialogs and tabs and read views,
 * results and the database. Each helper that acts on the screen idles the main looper before
 * returning, so assertions see the outcome of posted work.
 */
package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.util.Data;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data as the login and the sync leave them: seller 1 logged in, the company, customer "10"
 * (uniqueId c10) with its branch, price list, payment terms and form, order type and carrier, and
 * product "P1". AsyncTasks run at once on the calling thread.
 */
public abstract class PedidosTestBase {

    /**
     * The order form opened by abrirNovoPedidoDoC10; it stays null until then, so texto(int),
     * salvar, salvarComErro and abrirAba need it opened first.
     */
    protected actPedidoCad cad;

    @Before
    public void cenario() {
        // Runs each AsyncTask body on the thread that starts it, so a task started by the form has
        // finished before the test checks its effects; limpar undoes this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sql("INSERT INTO Vendedor (idVendedor, codigo, nome, ativo) VALUES (1, '1', 'ANA VENDAS', 1)");
        // The seller's row id is read back with MAX(id), and that id, not the idVendedor column,
        // is what both seller preferences get.
        int idVendedor = BaseDAO.contar("SELECT MAX(id) FROM Vendedor");
        Preferences.SavePreference(Preferences.Config.idVendedor, idVendedor);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, idVendedor);
        Preferences.SavePreference(Preferences.Config.JaSincronizou, true);
        // Records a finished sync at the current time, as the login and sync leave it.
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, Data.DateTimeToSqlLite(new Date()));
        sql("INSERT INTO ClienteFennofen (codigo, razaoSocial) VALUES (1, 'DISTRIBUIDORA EXEMPLO LTDA')");
        sql("INSERT INTO FilialUnidade (codigo, descricao) VALUES ('1', 'MATRIZ')");
        sql("INSERT INTO ListaPreco (codigo, descricao) VALUES ('1', 'TABELA GERAL')");
        sql("INSERT INTO CondicaoPagamento (codigo, descricao) VALUES ('30', '30 DIAS')");
        sql("INSERT INTO FormaPagamento (codigo, descricao) VALUES ('BOL', 'BOLETO')");
        sql("INSERT INTO ConfigTipoPedido (codTipoPedido, descTipoPedido) VALUES (1, 'VENDA')");
        sql("INSERT INTO Transportadora (codigo, descricao) VALUES ('7', 'TRANSPORTES RAPIDO')");
        // Links the customer by code to each row above: seller 1, branch '1', list '1', terms
        // '30', form 'BOL', order type 1 and carrier '7'.
        sql("INSERT INTO Cliente (codigo, uniqueId, nomeRazao, cpfCnpj, codVendedor, codFilialUnidade, codListaPreco,"
                + " codCondPagamento, codFormaPagamento, codTipoPedido, codTransportadora) VALUES"
                + " ('10', 'c10', 'MERCADO BOM PRECO LTDA', '11222333000181', 1, '1', '1', '30', 'BOL', 1, '7')");
        sql("INSERT INTO Produto (codigo, descricao, unidade) VALUES ('P1', 'ARROZ 5KG', 'UN')");
        // P1 costs 10.0 in list 1, the price the totals in the tests are built on (3 units give
        // 30).
        sql("INSERT INTO ListaPrecoProduto (codListaPreco, codProduto, valor) VALUES ('1', 'P1', 10.0)");
        // Settings are reloaded only after every row is in, and the order in edition is renewed
        // last so no item of an earlier test is left in it.
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
        PedidoEmEdicao.criarNovaInstancia();
    }

    @After
    public void limpar() {
        ShadowPausedAsyncTask.reset();
        PedidoEmEdicao.criarNovaInstancia();
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    /**
     * The args are bound to the ? placeholders by SQLiteDatabase.execSQL; it is used for writes,
     * as execSQL returns no rows.
     */
    protected static void sql(String sql, Object... args) {
        BaseDAO.getDb().execSQL(sql, args);
    }

    protected static void config(String chave, String valor) {
        // The settings classes are reloaded right after the insert, so a value set here is in
        // place for the next screen opened or save made.
        sql("INSERT INTO ConfigChaveValorCliente (chave, valor) VALUES (?, ?)", chave, valor);
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    protected static String texto(String sql, Object... args) {
        return BaseDAO.obterTexto(sql, args);
    }

    protected static int contar(String sql, Object... args) {
        return BaseDAO.contar(sql, args);
    }

    protected static String texto(Activity activity, int id) {
        // The view must be a TextView or a subclass such as Button, or the cast fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String texto(int id) {
        return texto(cad, id);
    }

    protected static void esperar() {
        // Idles the main looper three times in a row, letting work posted while the form loads or
        // saves run before the test asserts.
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
    }

    protected static actPedidoCad abrirPedidoCad(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        actPedidoCad activity = Robolectric.buildActivity(actPedidoCad.class, intent).setup().get();
        esperar();
        return activity;
    }

    /** As the customer list's "new order" opens it (UcAbrirPedidoCad). */
    protected static Intent novoPedidoDoCliente(String uniqueIdCliente) {
        return new Intent(ApplicationProvider.getApplicationContext(), actPedidoCad.class)
                .putExtra("novoPedido", true).putExtra("uniqueIdCliente", uniqueIdCliente);
    }

    protected void abrirNovoPedidoDoC10() {
        cad = abrirPedidoCad(novoPedidoDoCliente("c10"));
    }

    /** An item as the item form saves it: into the order being edited. */
    public static ItemPedido adicionarItem(String codProduto, double quantidade, double valorUnitario) {
        ItemPedido item = new ItemPedido();
        item.setCodProduto(codProduto);
        item.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
        item.setQuantidade(quantidade);
        item.setValorUnitarioDeTabela(valorUnitario);
        item.setValorUnitarioDeVenda(valorUnitario);
        item.setValorTotalProdutosComDesconto(quantidade * valorUnitario);
        item.setValorTotalComImpostos(quantidade * valorUnitario);
        PedidoEmEdicao.getInstance().adicionarItemPedido(item);
        return item;
    }

    /** A saved order "ped-N" of customer "10" with 3 x P1 at 10.00, as a save or the sync leaves it. */
    protected static void pedidoSalvo(int numPedido, boolean precisaExportar) {
        // numPedido is used as both number and code, the uniqueID is "ped-" plus the number, and
        // both the sincronizar and precisaExportar flags take the same 1 or 0; totals of 30 match
        // the one item row of 3 × 10.
        sql("INSERT INTO Pedido (numPedido, codigo, uniqueID, origemPedido, codTipoPedido, codCliente, uniqueIdCliente, codVendedor,"
                + " codVendedorEmissor, codFilialUnidade, codListaPreco, codCondicaoPagamento, codFormaPagamento, dataEmissao,"
                + " observacao, qtdeItens, valorProdutosComDescAcres, valorTotalPedido, sincronizar, precisaExportar) VALUES"
                + " (?, ?, ?, 1, 1, '10', 'c10', '1', '1', '1', '1', '30', 'BOL', ?, 'ENTREGAR PELA MANHA', 1, 30, 30, ?, ?)",
                numPedido, numPedido, "ped-" + numPedido, BaseDAO.formatarData(new Date()), precisaExportar ? 1 : 0, precisaExportar ? 1 : 0);
        // The item is tied to the order only through uniqueIDPedido, so it must repeat the order's
        // "ped-N".
        sql("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, codListaPreco, quantidade, valorUnitarioDeTabela, valorUnitarioDeVenda,"
                + " valorTotalProdutosComDesconto, valorTotalComImpostos) VALUES (?, 'P1', '1', 3, 10, 10, 30, 30)", "ped-" + numPedido);
    }

    protected static int itensEmEdicao() {
        // Counts through ItemPedidoTempDAO the items of the order being edited, as stored by the
        // form.
        return ItemPedidoTempDAO.getInstance().CountTodos();
    }

    protected static String mensagemDoUltimoDialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown; otherwise the message as a String, which is "null"
        // when the dialog has no message, since String.valueOf is given an Object.
        return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
    }

    protected static void clicarNoDialogo(int botao) {
        // botao is a DialogInterface.BUTTON_* constant; with no dialog shown the call fails with
        // NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        esperar();
    }

    protected static Intent resultado(Activity activity) {
        return shadowOf(activity).getResultIntent();
    }

    protected static int codigoResultado(Activity activity) {
        return shadowOf(activity).getResultCode();
    }

    protected void salvar() {
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
    }

    protected String salvarComErro() {
        salvar();
        // A failed save must leave the form open; the text returned is the message of the latest
        // dialog.
        assertFalse(cad.isFinishing());
        return mensagemDoUltimoDialogo();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrir(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must name an
            // explicit component; a missing class fails the test as an AssertionError.
            Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(classe, intent).setup().get();
            esperar();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A tab as the TabHost starts it, with the tab's intent (Robolectric's TabHost only keeps the
     * tabs), and then selected.
     */
    protected <T extends Activity> T abrirAba(String tag) {
        // The tab's activity is built first from the tab's own intent, then the tab is selected on
        // the host, and the looper is idled after both.
        T aba = abrir(shadowOf(shadowOf(cad.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
        cad.getTabHost().setCurrentTabByTag(tag);
        esperar();
        return aba;
    }
}
