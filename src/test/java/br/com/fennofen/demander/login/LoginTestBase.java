/*
 * Base of the login and sync tests. Before each test it starts ServidorVendas, points the app's
 * HTTP client at it, grants runtime permissions and reloads static settings; after each test it
 * stops the server. It also supplies a polling wait and two fixture helpers.
 */
package br.com.fennofen.demander.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.dominio.models_utilitarios.AvisoSincronizacao;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.framework.conexao.MyHttpClient;
import server.RotasAutenticacao;
import server.ServidorVendas;

/** The server stand-in started in-process for each test, the permissions granted, the statics reset. */
public abstract class LoginTestBase {

    /**
     * A fresh server is started for each test, so changes one test makes to getDados() do not
     * reach the next.
     */
    protected ServidorVendas servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = ServidorVendas.iniciar(0);
        // The app's HTTP client is pointed at this test's server through the property MyHttpClient
        // names.
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // These settings are held in static state that outlives a test, so they are reloaded, and
        // the sync notice is cleared, before every test.
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
        AvisoSincronizacao.avisoSincronizacao = null;
    }

    @After
    public void pararServidor() {
        servidor.parar();
        // The property is cleared so a later test cannot reach a server that is already stopped.
        System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
    }

    /** Runs the main looper until the condition holds (background tasks post their end to it). */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // There are at most 500 rounds of 20 ms, about 10 s, before the final assertion fails the
        // test.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check so results that background tasks posted to it
            // have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // One last check, so a condition met during the final sleep still passes.
        assertTrue("condição não atingida", condicao.getAsBoolean());
    }

    /** The sync screen's button, waited on until the screen closes. */
    protected static void sincronizarPelaTela() throws InterruptedException {
        actSincronizacao sincronizacao = Robolectric.buildActivity(actSincronizacao.class).setup().get();
        sincronizacao.findViewById(R.id.btnSincronizar).performClick();
        // The wait ends when the sync finishes and closes its screen; a sync that shows an alert
        // instead never satisfies it.
        esperar(sincronizacao::isFinishing);
    }

    /** Ana (seller 10 of the data file) as the last login left her: her row with the encrypted password. */
    protected static void salvarAnaLogada() {
        // The password is bound as an argument and stored encrypted, as a login through the server
        // would leave it.
        BaseDAO.getDb().execSQL("INSERT INTO Vendedor (idVendedor, codigo, nome, email, senha, ativo) VALUES (7, '10', 'ANA PAULA SOUZA', 'ana@empresa.example', ?, 1)",
                new Object[]{RotasAutenticacao.criptografar("ana123")});
        Preferences.SavePreference(Preferences.Config.idVendedor, 7);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 7);
    }
}
