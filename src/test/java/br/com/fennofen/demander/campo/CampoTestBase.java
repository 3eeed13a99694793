/*
 * Shared base for the field-work tests. Before each test it clears static state left by earlier
 * tests and seeds a seller with id 77 and code 10, an empty company record, and the preferences
 * that select that seller. Static helpers write customers, routes, route members and company
 * settings straight into the database. esperar and informarPosicao poll the main looper while
 * background work finishes. itensDoMenu and escolherNoMenu call the activity's context menu
 * callbacks directly, using a reflection proxy and a RoboMenuItem instead of a long press.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;

import android.view.*;
import android.widget.*;

import androidx.test.core.app.ApplicationProvider;

import org.junit.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.sqlite.DAO.*;
import br.com.fennofen.demander.dominio.sqlite.model.*;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

/**
 * Data as the sync leaves it (a seller, the company, customers, routes) and the helpers the field
 * work tests share: waiting for the app's tasks, the context menus of the lists.
 */
public abstract class CampoTestBase {

    /**
     * The field is protected so subclasses can change the seller's flags and call salvarVendedor
     * again.
     */
    protected Vendedor vendedor;

    @Before
    public void prepararBase() throws Exception {
        // FileProvider keeps the roots of the first test's folders in a static cache.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it makes FileProvider rebuild its
        // roots from the current test's folders.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Static flags and cached company settings are reset so no earlier test's state leaks in.
        actRotaClientesLista.JaAbriuPesquisaRota = false;
        ConfiguracoesAdicionais.recarregar();
        ShadowToast.reset();
        vendedor = new Vendedor();
        vendedor.setIdVendedor(77);
        vendedor.setCodigo("10");
        vendedor.setNome("ANA");
        vendedor.setEmail("ana@empresa.com");
        // The company record is saved empty, with no fields set.
        ClienteFennofenDAO.getInstance().salvar(new ClienteFennofen());
        salvarVendedor();
        // Both preferences point at id 77, the seller saved just above.
        Preferences.SavePreference(Preferences.Config.idVendedor, 77);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 77);
    }

    protected void salvarVendedor() {
        VendedorDAO.getInstance().salvar(vendedor);
    }

    protected static Cliente cliente(String codigo, String nome, String latitude, String longitude) {
        Cliente c = new Cliente();
        c.setCodigo(codigo);
        // The uniqueId is derived from the code, so "1" gives "u1"; codVendedor 10 ties the
        // customer to the seeded seller.
        c.setUniqueId("u" + codigo);
        c.setNomeRazao(nome + " LTDA");
        c.setNomeFantasia(nome);
        c.setTipoPessoa("J");
        c.setCodVendedor(10);
        c.setLatitude(latitude);
        c.setLongitude(longitude);
        ClienteDAO.getInstance().salvar(c);
        return c;
    }

    protected static Rota rota(int codigo, String descricao) {
        Rota r = new Rota();
        r.setCodigo(codigo);
        r.setDescricao(descricao);
        // The uniqueId follows the same pattern, so code 1 gives "r1".
        r.setUniqueId("r" + codigo);
        r.setCodVendedor("10");
        RotaDAO.getInstance().salvar(r);
        return r;
    }

    protected static RotaClientes naRota(Rota rota, Cliente cliente, int posicao) {
        RotaClientes rc = new RotaClientes();
        // The id joins the route and customer ids, for example "r1u1", so it is unique for each
        // pair.
        rc.setUniqueId(rota.getUniqueId() + cliente.getUniqueId());
        rc.setUniqueIdRota(rota.getUniqueId());
        rc.setCodRota(String.valueOf(rota.getCodigo()));
        rc.setCliente(cliente);
        rc.setPosicao(posicao);
        rc.setCodVendedor(10);
        RotaClientesDAO.getInstance().salvar(rc);
        return rc;
    }

    /** A company setting (ConfigChaveValorCliente), read again by ConfiguracoesAdicionais. */
    protected static void configuracao(String chave, String valor) {
        ContentValues v = new ContentValues();
        v.put("chave", chave);
        v.put("valor", valor);
        // Deleting before inserting keeps one row per key, and recarregar makes the next read see
        // the new value.
        BaseDAO.getDb().delete("ConfigChaveValorCliente", "chave = ?", new String[]{chave});
        BaseDAO.getDb().insert("ConfigChaveValorCliente", null, v);
        ConfiguracoesAdicionais.recarregar();
    }

    /** Runs the main looper until the condition holds (the app's tasks run on other threads). */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // It tries up to 400 rounds 25 ms apart, about 10 s, and each round idles the main looper
        // so callbacks posted by background work run.
        for (int i = 0; i < 400 && !condicao.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // A last idle runs even when the condition held at once, and if it still fails the
        // assertion reports "condição não atingida".
        ShadowLooper.idleMainLooper();
        assertTrue("condição não atingida", condicao.getAsBoolean());
    }

    /** Turns the GPS on and grants the location, before the screen starts looking for it. */
    protected static void ligarGps() {
        Application app = ApplicationProvider.getApplicationContext();
        // Permissions are granted before the screen starts, so it finds them granted instead of
        // having to ask.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The GPS reports the position until the screen has what it waited for. */
    protected static void informarPosicao(double latitude, double longitude, BooleanSupplier ate) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Each round sends a new fix stamped with the current time and 5 m accuracy until the
        // condition holds, for at most about 10 s.
        for (int i = 0; i < 400 && !ate.getAsBoolean(); i++) {
            Location posicao = new Location(LocationManager.GPS_PROVIDER);
            posicao.setLatitude(latitude);
            posicao.setLongitude(longitude);
            posicao.setAccuracy(5);
            posicao.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(posicao);
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("posição não recebida", ate.getAsBoolean());
    }

    /** The item ids the screen's context menu offers for the row. */
    protected static List<Integer> itensDoMenu(android.app.Activity tela, AdapterView<?> lista, int posicao) {
        List<Integer> ids = new ArrayList<>();
        // The proxy implements ContextMenu and records only the four-argument add (group, id,
        // order, title), whose second argument is the item id.
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(CampoTestBase.class.getClassLoader(), new Class<?>[]{ContextMenu.class},
                (proxy, metodo, args) -> {
                    if (metodo.getName().equals("add") && args != null && args.length == 4) {
                        ids.add((Integer) args[1]);
                        return new RoboMenuItem((Integer) args[1]);
                    }
                    // Methods that return the menu get the proxy back so chained calls keep
                    // working; boolean methods return false, int methods return 0, and everything
                    // else returns null.
                    if (metodo.getReturnType().isInstance(proxy)) return proxy;
                    if (metodo.getReturnType() == boolean.class) return false;
                    if (metodo.getReturnType() == int.class) return 0;
                    return null;
                });
        // The menu info carries the row position as both position and id, with no target view.
        tela.onCreateContextMenu(menu, lista, new AdapterView.AdapterContextMenuInfo(null, posicao, posicao));
        return ids;
    }

    /** Chooses the context menu item of the row, as a long press and a tap would. */
    protected static boolean escolherNoMenu(android.app.Activity tela, int idItem, int posicao) {
        // The anonymous subclass supplies getMenuInfo because onContextItemSelected reads the row
        // from it.
        MenuItem item = new RoboMenuItem(idItem) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, posicao, posicao);
            }
        };
        return tela.onContextItemSelected(item);
    }
}
