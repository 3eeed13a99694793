package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.util.Data;

import static org.robolectric.Shadows.shadowOf;

/**
 * The local data as the login and the sync leave them for orders: seller 1 logged in, the company,
 * a customer "10" with its branch, price list, payment terms and form, order type and carrier,
 * product "P1" in list "1" at 10.00.
 */
public abstract class PedidosTestBase {

    protected Vendedor vendedor;

    @Before
    public void cenario() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        vendedor = new Vendedor();
        vendedor.setIdVendedor(1);
        vendedor.setCodigo("1");
        vendedor.setNome("Ana Vendas");
        vendedor.setAtivo(true);
        VendedorDAO.getInstance().salvar(vendedor);
        Preferences.SavePreference(Preferences.Config.idVendedor, vendedor.getSQLLiteId());
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, vendedor.getSQLLiteId());
        Preferences.SavePreference(Preferences.Config.JaSincronizou, true);
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, Data.DateTimeToSqlLite(new Date()));
        sql("INSERT INTO ClienteFennofen (codigo, razaoSocial) VALUES (1, 'DISTRIBUIDORA EXEMPLO LTDA')");
        sql("INSERT INTO FilialUnidade (codigo, descricao) VALUES ('1', 'MATRIZ')");
        sql("INSERT INTO ListaPreco (codigo, descricao) VALUES ('1', 'TABELA GERAL')");
        sql("INSERT INTO CondicaoPagamento (codigo, descricao) VALUES ('30', '30 DIAS')");
        sql("INSERT INTO FormaPagamento (codigo, descricao) VALUES ('BOL', 'BOLETO')");
        sql("INSERT INTO ConfigTipoPedido (codTipoPedido, descTipoPedido) VALUES (1, 'VENDA')");
        sql("INSERT INTO Transportadora (codigo, descricao) VALUES ('7', 'TRANSPORTES RAPIDO')");
        sql("INSERT INTO Cliente (codigo, uniqueId, nomeRazao, cpfCnpj, codVendedor, codFilialUnidade, codListaPreco,"
                + " codCondPagamento, codFormaPagamento, codTipoPedido, codTransportadora) VALUES"
                + " ('10', 'c10', 'MERCADO BOM PRECO LTDA', '11222333000181', 1, '1', '1', '30', 'BOL', 1, '7')");
        sql("INSERT INTO Produto (codigo, descricao, unidade) VALUES ('P1', 'ARROZ 5KG', 'UN')");
        sql("INSERT INTO ListaPrecoProduto (codListaPreco, codProduto, valor) VALUES ('1', 'P1', 10.0)");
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

    protected static void sql(String sql, Object... args) {
        BaseDAO.getDb().execSQL(sql, args);
    }

    protected static void config(String chave, String valor) {
        sql("INSERT INTO ConfigChaveValorCliente (chave, valor) VALUES (?, ?)", chave, valor);
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    protected static String texto(String sql, Object... args) {
        return BaseDAO.obterTexto(sql, args);
    }

    /** Runs what the screens posted and what their AsyncTasks left for the main thread. */
    protected static void esperar() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    protected static ActivityController<actPedidoCad> abrirPedidoCad(Intent intent) {
        ActivityController<actPedidoCad> controller = Robolectric.buildActivity(actPedidoCad.class, intent).setup();
        esperar();
        return controller;
    }

    protected static Intent intentNovoPedidoDoCliente(String uniqueIdCliente) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPedidoCad.class);
        intent.putExtra("novoPedido", true);
        intent.putExtra("uniqueIdCliente", uniqueIdCliente);
        return intent;
    }

    /** An item as the item form saves it: into the order being edited. */
    protected static ItemPedido adicionarItem(String codProduto, double quantidade, double valorUnitario) {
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

    /** A saved order of customer "10" with one item, as a previous save or the sync leaves it. */
    protected static Pedido pedidoSalvo(int numPedido, boolean precisaExportar) {
        Pedido pedido = new Pedido();
        pedido.setNumPedido(numPedido);
        pedido.setCodigo(numPedido);
        pedido.setUniqueID("ped-" + numPedido);
        pedido.setOrigemPedido(1);
        pedido.setCodTipoPedido(1);
        pedido.setCodCliente("10");
        pedido.setUniqueIdCliente("c10");
        pedido.setCodVendedor("1");
        pedido.setCodVendedorEmissor("1");
        pedido.setCodFilialUnidade("1");
        pedido.setCodListaPreco("1");
        pedido.setCodCondicaoPagamento("30");
        pedido.setCodFormaPagamento("BOL");
        pedido.setDataEmissao(new Date());
        pedido.setObservacao("ENTREGAR PELA MANHA");
        pedido.setQtdeItens(1);
        pedido.setValorProdutosSemDescAcres(30);
        pedido.setValorProdutosComDescAcres(30);
        pedido.setValorTotalPedido(30);
        pedido.liberarPedidoParaExportacao(precisaExportar);
        PedidoDAO.getInstance().salvar(pedido);
        ItemPedido item = new ItemPedido();
        item.setCodProduto("P1");
        item.setCodListaPreco("1");
        item.setQuantidade(3);
        item.setValorUnitarioDeTabela(10);
        item.setValorUnitarioDeVenda(10);
        item.setValorTotalProdutosComDesconto(30);
        item.setValorTotalComImpostos(30);
        PedidoDAO.getInstance().salvarItens(pedido.getUniqueID(), java.util.Collections.singletonList(item));
        return pedido;
    }

    protected static int contar(String sql, Object... args) {
        return BaseDAO.contar(sql, args);
    }

    protected static int itensEmEdicao() {
        return ItemPedidoTempDAO.getInstance().CountTodos();
    }

    protected static String mensagemDoUltimoDialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
    }

    protected static void clicarNoDialogo(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        esperar();
    }

    protected static Intent resultado(Activity activity) {
        return shadowOf(activity).getResultIntent();
    }

    protected static int codigoResultado(Activity activity) {
        return shadowOf(activity).getResultCode();
    }

    protected static Cursor consultar(String sql, Object... args) {
        return BaseDAO.getDb().rawQuery(sql, BaseDAO.parametros(args));
    }
}
