/*
 * Before each customer test, saves a seller with id 7 and code 10, a company row, two cities and
 * the preferences that select that seller, then reloads the cached configuration so the app reads
 * them. Helpers write SQL and customers straight into the app's database, poll the main looper for
 * background work, start screens from intents, read and press dialog buttons, and drive context
 * menus without a long press. A sales server runs only when a test calls iniciarServidor and is
 * stopped after that test.
 */
package br.com.fennofen.demander.clientes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.fennofen.demander.aplicacao.activities.actClienteCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.framework.conexao.MyHttpClient;
import server.RotasAutenticacao;
import server.ServidorVendas;

/**
 * The local data as the login and a sync leave them (the seller Ana of the server's data, the
 * company, cities, customers) and the helpers of the customer tests: waiting for the app's tasks,
 * context menus, dialogs, the server stand-in.
 */
@Config(shadows = {SombrasAbas.SombraTabHost.class, SombrasAbas.SombraTabSpec.class, SombrasAbas.SombraTabActivity.class})
public abstract class ClientesTestBase {

    // Code 10 is the seller that test customers must carry to appear in the list.
    protected Vendedor vendedor;
    protected ServidorVendas servidor;

    @Before
    public void prepararBase() {
        // Clears the toast record and the customer form's static fields so values left by an
        // earlier test are not seen.
        ShadowToast.reset();
        actClienteCad.UNIQUE_ID_CLIENTE = null;
        actClienteCad.clienteEdicao = null;
        vendedor = new Vendedor();
        vendedor.setIdVendedor(7);
        vendedor.setCodigo("10");
        vendedor.setNome("ANA PAULA SOUZA");
        vendedor.setEmail("ana@empresa.example");
        vendedor.setSenha(RotasAutenticacao.criptografar("ana123"));
        vendedor.setPermiteCadastroCliente(true);
        vendedor.setPermiteEdicaoCliente(true);
        VendedorDAO.getInstance().salvar(vendedor);
        sql("INSERT INTO ClienteFennofen (codigo, razaoSocial, destacarClientesNovos, qtdeDiasClienteNovo) VALUES (1, 'DISTRIBUIDORA EXEMPLO LTDA', 1, 30)");
        sql("INSERT INTO Cidade (codigo, descricao, uf) VALUES ('3550308', 'SÃO PAULO', 'SP'), ('3509502', 'CAMPINAS', 'SP')");
        // Both preferences point to id 7, the seller just saved; the two recarregar calls make the
        // cached settings read this new data.
        Preferences.SavePreference(Preferences.Config.idVendedor, 7);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 7);
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    @After
    public void pararServidor() {
        // Clears the address property only when a server was started, so tests without a server
        // leave it alone.
        if (servidor != null) {
            servidor.parar();
            System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
        }
    }

    protected void iniciarServidor() throws Exception {
        servidor = ServidorVendas.iniciar(0);
        // The property points MyHttpClient at the started server's address until pararServidor
        // removes it.
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
    }

    protected static void sql(String sql, Object... args) {
        // Runs a raw statement with bound arguments, used to set columns that cliente() leaves
        // unset.
        BaseDAO.getDb().execSQL(sql, args);
    }

    protected static Cliente cliente(String codigo, String nome, String cpfCnpj, int codVendedor) {
        Cliente c = new Cliente();
        c.setCodigo(codigo);
        // The uniqueId is "u" plus code plus the name's first letter, so code "0" with "COM
        // PEDIDO" gives "u0C"; an empty name throws.
        c.setUniqueId("u" + codigo + nome.charAt(0));
        c.setNomeRazao(nome + " LTDA");
        c.setNomeFantasia(nome);
        // An 11-character document makes a person of type F; anything else, including empty, 14
        // digits or null, gives J.
        c.setTipoPessoa(cpfCnpj != null && cpfCnpj.length() == 11 ? "F" : "J");
        c.setCpfCnpj(cpfCnpj);
        c.setCodVendedor(codVendedor);
        c.setCodCidade("3550308");
        ClienteDAO.getInstance().salvar(c);
        return c;
    }

    /** A company setting (ConfigChaveValorCliente), read again by ConfiguracoesAdicionais. */
    protected static void configuracao(String chave, String valor) {
        ContentValues v = new ContentValues();
        v.put("chave", chave);
        v.put("valor", valor);
        // Deleting before inserting keeps a single row per key, so setting a key twice replaces
        // its value.
        BaseDAO.getDb().delete("ConfigChaveValorCliente", "chave = ?", new String[]{chave});
        BaseDAO.getDb().insert("ConfigChaveValorCliente", null, v);
        ConfiguracoesAdicionais.recarregar();
    }

    /** Runs the main looper until the condition holds (the app's tasks run on other threads). */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds, idling the main looper each time so that
        // work posted by background threads is delivered; the final idle and assert fail with the
        // message if the condition never holds.
        for (int i = 0; i < 400 && !condicao.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condição não atingida", condicao.getAsBoolean());
    }

    /** The screen the caller's intent names, started with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrir(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit; the cast is
        // unchecked and a wrong T fails only at the caller.
        Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T tela = Robolectric.buildActivity(classe, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return tela;
    }

    protected static Intent proximaTela(Activity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }

    protected static String mensagemDoDialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet; String.valueOf turns a null message into "null".
        return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
    }

    protected static void clicarNoDialogo(int botao) {
        // Idles after the click so the work the button's handler posts is run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The item ids the screen's context menu offers for the row. */
    protected static List<Integer> itensDoMenu(Activity tela, AdapterView<?> lista, int posicao) {
        List<Integer> ids = new ArrayList<>();
        // A dynamic proxy implements ContextMenu. Each four-argument add (group, id, order, title)
        // records the id and returns a real menu item. Methods whose return type the menu itself
        // satisfies return the proxy, so chained calls work, and every other call returns false, 0
        // or null.
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ClientesTestBase.class.getClassLoader(), new Class<?>[]{ContextMenu.class},
                (proxy, metodo, args) -> {
                    if (metodo.getName().equals("add") && args != null && args.length == 4) {
                        ids.add((Integer) args[1]);
                        return new RoboMenuItem((Integer) args[1]);
                    }
                    if (metodo.getReturnType().isInstance(proxy)) return proxy;
                    return metodo.getReturnType() == boolean.class ? false : metodo.getReturnType() == int.class ? (Object) 0 : null;
                });
        // The menu info carries the row position as both position and id, with no target view.
        tela.onCreateContextMenu(menu, lista, new AdapterView.AdapterContextMenuInfo(null, posicao, posicao));
        return ids;
    }

    /** Chooses the context menu item of the row, as a long press and a tap would. */
    protected static void escolherNoMenu(Activity tela, int idItem, int posicao) {
        // Overrides getMenuInfo so the screen knows which row the item belongs to; the idle
        // afterwards lets the dialogs or tasks it starts take effect.
        MenuItem item = new RoboMenuItem(idItem) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, posicao, posicao);
            }
        };
        tela.onContextItemSelected(item);
        ShadowLooper.idleMainLooper();
    }
}
