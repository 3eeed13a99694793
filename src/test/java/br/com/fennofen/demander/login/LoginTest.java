/*
 * Robolectric tests that drive the login screen against the ServidorVendas server that
 * LoginTestBase starts in-process for each test. Most tests open actLogin, fill the fields and
 * click. They then poll with esperar, because login work finishes on background tasks that post
 * back to the main looper. Finally they check the next started activity, the latest alert or
 * toast, the saved Preferences and the local SQLite and Realm rows. Server answers are changed
 * mid-test through servidor.getDados() or servidor.parar(), and the device side through
 * Preferences, ConnectivityManager and rows written before the screen opens.
 */
package br.com.fennofen.demander.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actLogin;
import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.service.VerificadorLogoffService;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderLogin;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.actAppDemanderPageGenerica;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.autenticacao.enums.ComportamentoAplicativoAndroid;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.realm.Realm;
import server.RotasAutenticacao;

/** The login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginTestBase {

    /** The login screen as the launcher opens it (a task's root: a second instance would close). */
    private static actLogin abrirLogin() {
        // The lambda cannot assign a local variable, so the activity is captured through a
        // one-element array. onActivity runs the action before returning, so the slot is filled by
        // the time it is read.
        actLogin[] tela = new actLogin[1];
        ActivityScenario.launch(actLogin.class).onActivity(a -> tela[0] = a);
        return tela[0];
    }

    /**
     * Only types and clicks; it never waits, so each caller follows it with esperarProximaTela or
     * esperarAlerta.
     */
    private static void entrar(actLogin tela, String email, String senha) {
        ((EditText) tela.findViewById(R.id.edtLogin)).setText(email);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
        tela.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * The condition only peeks, so it can be polled without side effects. The final get removes
     * the intent, so a later check in the same test sees only activities started after this one.
     */
    private static Intent esperarProximaTela(Activity tela) throws InterruptedException {
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        return shadowOf(tela).getNextStartedActivity();
    }

    /**
     * Matching on the message, and not only on a dialog existing, matters because the previous
     * attempt's dialog stays the latest until a new one replaces it. Without this, the second wait
     * in loginRecusadoMostraOAlertaEDevolveOBotao would return at once with the first alert.
     */
    private static AlertDialog esperarAlerta(String mensagem) throws InterruptedException {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && mensagem.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void clicarSim(AlertDialog dialogo) {
        // The looper is idled so that work the button posts to the main looper runs before the
        // test goes on.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void primeiroLoginAutenticaNoServidorEAbreATelaPrincipal() throws Exception {
        actLogin tela = abrirLogin();
        // The e-mail is padded with spaces to check that surrounding whitespace does not stop the
        // login.
        entrar(tela, " ana@empresa.example ", "ana123");

        assertEquals(actMain.class.getName(), esperarProximaTela(tela).getComponent().getClassName());
        // A successful login both starts actMain and finishes the login screen.
        assertTrue(tela.isFinishing());
        Vendedor logado = Util.getVendedorLogado();
        assertEquals("ANA PAULA SOUZA", logado.getNome());
        // The stored password is the encrypted form, matching what RotasAutenticacao.criptografar
        // produces for the typed one.
        assertEquals(RotasAutenticacao.criptografar("ana123"), logado.getSenha());
        // The id the server returned for this seller becomes the selected seller; the assertion
        // expects 7.
        assertEquals(7, Preferences.getPreferenceAsInt(Preferences.Config.idVendedorSelecionado));
        assertEquals("DISTRIBUIDORA EXEMPLO LTDA", MyApplication.getClienteFennofen().getRazaoSocial());
        assertFalse(Preferences.getPreference(Preferences.Config.mobileApiToken).isEmpty());
        // The first login leaves JaSincronizou false, so the first sync is still owed;
        // SincronizacaoTest covers that sync.
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou));
    }

    @Test
    public void vendedorInativadoNoServidorVoltaAoLoginComOMotivo() throws Exception {
        actLogin tela = abrirLogin();
        entrar(tela, "ana@empresa.example", "ana123");
        // setup runs create, start and resume, so actMain starts VerificadorLogoffService as it
        // would on a device.
        actMain main = Robolectric.buildActivity(actMain.class, esperarProximaTela(tela)).setup().get();
        // Robolectric does not run started services by itself. The service is therefore built from
        // the intent actMain sent, and onStartCommand is called by hand.
        Robolectric.buildService(VerificadorLogoffService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Activities started so far are discarded, so the later peeks see only what the logoff
        // check starts.
        shadowOf(main).clearNextStartedActivities();

        // a server error (the stand-in failing answers HTTP 500) is no refusal: Ana stays
        ThreadPoolExecutor tarefas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool must be idle first. Otherwise a task still running from the login could
        // complete and be mistaken for the check below.
        esperar(() -> tarefas.getActiveCount() == 0 && tarefas.getQueue().isEmpty());
        long feitas = tarefas.getCompletedTaskCount();
        JSONArray vendedores = servidor.getDados().getJSONArray("vendedores");
        servidor.getDados().put("vendedores", new JSONArray() {
            @Override
            public int length() {
                throw new IllegalStateException("fora do ar");
            }
        });
        // Advancing the main looper clock by one check interval fires the service's next periodic
        // check.
        ShadowLooper.idleMainLooper(VerificadorLogoffService.INTERVALO_VERIFICACAO_MS, TimeUnit.MILLISECONDS);
        esperar(() -> tarefas.getCompletedTaskCount() > feitas);
        assertNull(shadowOf(main).peekNextStartedActivity());
        // forcarLoginOnline staying false shows the failed check set no flag that would force the
        // next login to go online.
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.forcarLoginOnline));

        servidor.getDados().put("vendedores", vendedores);
        // The seller is marked inactive in the server's data, so the next check gets a definite
        // refusal rather than an error.
        RotasAutenticacao.vendedorPorEmail(servidor.getDados(), "ana@empresa.example").put("ativo", false);
        ShadowLooper.idleMainLooper(VerificadorLogoffService.INTERVALO_VERIFICACAO_MS, TimeUnit.MILLISECONDS);
        // the main screen's receiver logs off 2 s after the check's broadcast
        esperar(() -> {
            // The clock is advanced inside the condition so that the delayed logoff still fires
            // even when the broadcast lands after an earlier poll.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(actLogin.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the main screen from the back stack, so Back cannot
        // return to it after the logoff.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Vendedor inativo. Procure o administrador do sistema.", ShadowToast.getTextOfLatestToast());
        actLogin deNovo = Robolectric.buildActivity(actLogin.class, login).setup().get();
        // After a forced logoff the password field is shown again and emptied, so the remembered
        // password cannot be reused.
        assertEquals(View.VISIBLE, deNovo.findViewById(R.id.edtSenha).getVisibility());
        assertEquals("", ((EditText) deNovo.findViewById(R.id.edtSenha)).getText().toString());
    }

    @Test
    public void loginRecusadoMostraOAlertaEDevolveOBotao() throws Exception {
        actLogin tela = abrirLogin();
        // The button reference is kept to check that it is enabled again after each failed
        // attempt.
        View btnLogin = tela.findViewById(R.id.btnLogin);

        entrar(tela, "ana@empresa.example", "errada");
        esperarAlerta("E-mail ou senha inválidos.");
        assertTrue(btnLogin.isEnabled());

        // This account exists in the server's data but is inactive, so the refusal carries the
        // inactive-seller message instead of the bad-credentials one.
        entrar(tela, "carlos@empresa.example", "carlos123");
        esperarAlerta("Vendedor inativo. Procure o administrador do sistema.");
        assertTrue(btnLogin.isEnabled());

        // With the server stopped, the request cannot connect, which gives the third,
        // connection-failure message.
        servidor.parar();
        entrar(tela, "ana@empresa.example", "ana123");
        esperarAlerta("Não foi possível conectar ao servidor. Verifique sua conexão com a internet.");
        assertTrue(btnLogin.isEnabled());
        assertNull(shadowOf(tela).getNextStartedActivity());
        // None of the three failures stored a logged seller or started a screen.
        assertNull(Util.getVendedorLogado());
    }

    @Test
    public void senhaLembradaEntraPeloServidorESemInternetEntraOffline() throws Exception {
        // The seller row and Preferences exist before the screen opens, so it starts in
        // remembered-login mode.
        salvarAnaLogada();
        actLogin tela = abrirLogin();
        assertEquals("ana@empresa.example", ((EditText) tela.findViewById(R.id.edtLogin)).getText().toString());
        // The password field is GONE, so the click logs in with the stored encrypted password and
        // no typing.
        assertEquals(View.GONE, tela.findViewById(R.id.edtSenha).getVisibility());
        tela.findViewById(R.id.btnLogin).performClick();
        assertEquals(actMain.class.getName(), esperarProximaTela(tela).getComponent().getClassName());
        // This login through the server fills apiToken, a different key from the mobileApiToken
        // checked after the first login.
        assertFalse(Preferences.getPreference(Preferences.Config.apiToken).isEmpty());

        servidor.parar();
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the next login takes the
        // offline path instead of trying the stopped server.
        shadowOf(cm).setActiveNetworkInfo(null);
        actLogin offline = abrirLogin();
        offline.findViewById(R.id.btnLogin).performClick();
        // One idle of the main looper is enough here, since no background task has to finish
        // before the screen changes.
        ShadowLooper.idleMainLooper();
        assertEquals(actMain.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comportamentoFlutterAbreAPaginaFlutterSalvoComExportacaoPendente() throws Exception {
        salvarAnaLogada();
        ComportamentoAplicativoAndroid.salvarConfiguracao(ComportamentoAplicativoAndroid.FLUTTER_COM_RETORNO_ANDROID);
        // Only create is run. With this setting and a logged seller without pending records,
        // creation itself redirects to the generic Flutter page with the "login" route.
        actLogin direto = Robolectric.buildActivity(actLogin.class).create().get();
        Intent flutter = shadowOf(direto).getNextStartedActivity();
        assertEquals(actAppDemanderPageGenerica.class.getName(), flutter.getComponent().getClassName());
        assertEquals("login", flutter.getStringExtra(Consts.PARAM_REDIRECT_FLUTTER));

        // An order waiting for export makes the screen stay open instead of redirecting at once.
        BaseDAO.getDb().execSQL("INSERT INTO Pedido (uniqueID, codVendedor, sincronizar, precisaExportar) VALUES ('ped-1', '10', 1, 1)");
        actLogin tela = abrirLogin();
        assertNull(shadowOf(tela).peekNextStartedActivity());
        // Even with the pending order, the login button still leads to the Flutter page with the
        // same route.
        tela.findViewById(R.id.btnLogin).performClick();
        Intent depois = esperarProximaTela(tela);
        assertEquals(actAppDemanderPageGenerica.class.getName(), depois.getComponent().getClassName());
        assertEquals("login", depois.getStringExtra(Consts.PARAM_REDIRECT_FLUTTER));
    }

    @Test
    public void trocaDeUsuarioRecusadaComPendenciasELimpaOsDadosSemElas() throws Exception {
        salvarAnaLogada();
        // Pending records are put in both stores, an SQLite order and a Realm event, so the
        // refusal can be checked against each one.
        BaseDAO.getDb().execSQL("INSERT INTO Pedido (uniqueID, codVendedor, sincronizar, precisaExportar) VALUES ('ped-1', '10', 1, 1)");
        Evento evento = new Evento();
        evento.setUniqueId("ev-1");
        evento.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.insertOrUpdate(evento));
        }
        actLogin tela = abrirLogin();
        // This link switches the screen to entering a different account.
        tela.findViewById(R.id.tvTrocarUsuarioOuSenha).performClick();
        String recusa = tela.getString(R.string.O_usuario_atual_possui_registros_com_sincronizacao_pendente_E_necessario_fazer_uma_sincronizacao_antes_da_troca_de_usuario);

        entrar(tela, "bruno@empresa.example", "bruno123");
        // The positive button confirms the user switch, and the pending records then produce the
        // refusal alert.
        clicarSim(ShadowAlertDialog.getLatestAlertDialog());
        esperarAlerta(recusa);

        // Only the SQLite pendency is cleared. The Realm event still blocks the switch, which
        // shows both stores are checked.
        BaseDAO.getDb().execSQL("UPDATE Pedido SET precisaExportar = 0");
        // The dialogs are reset so the dialog read next can only be one shown after this click.
        ShadowAlertDialog.reset();
        tela.findViewById(R.id.btnLogin).performClick();
        clicarSim(ShadowAlertDialog.getLatestAlertDialog());
        esperarAlerta(recusa);
        assertNull(shadowOf(tela).getNextStartedActivity());

        try (Realm realm = RealmUtils.getRealm()) {
            // With the Realm events gone nothing is pending, so the next confirmed switch goes
            // through.
            realm.executeTransaction(r -> r.delete(Evento.class));
        }
        tela.findViewById(R.id.btnLogin).performClick();
        clicarSim(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(actMain.class.getName(), esperarProximaTela(tela).getComponent().getClassName());
        assertEquals(Integer.valueOf(8), Util.getVendedorLogado().getIdVendedor());
        // The switch deletes the previous seller's row and every order, and clears JaSincronizou
        // so the new seller syncs from scratch.
        assertNull(VendedorDAO.getInstance().FindOneById(7));
        assertEquals(0, CustomDAO.contarRegistros("Pedido"));
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou));
    }

    @Test
    public void versaoDemonstracaoPassaPeloFormularioDeLeadEEntraComoDemo() throws Exception {
        actLogin tela = abrirLogin();
        // The demo button is visible on a screen with no remembered login.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnVersaoDemonstracao).getVisibility());
        tela.findViewById(R.id.btnVersaoDemonstracao).performClick();
        // The lead form is started for a result, with request code 2222.
        ShadowActivity.IntentForResult lead = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(2222, lead.requestCode);
        // The same launch is also recorded among the started activities, and its extra names the
        // lead-form page.
        assertEquals(AbrirPageGenerica.PAGINA_FORMULARIO_LEAD, shadowOf(tela).getNextStartedActivity().getStringExtra(Consts.PARAM_REDIRECT_FLUTTER));

        actAppDemanderPageGenerica pagina = Robolectric.buildActivity(actAppDemanderPageGenerica.class, lead.intent).setup().get();
        List<FlutterEngine> engines = FlutterEngine.obterEnginesAtivas();
        // The last engine in the list is used. Its messenger records calls sent to Dart and lets
        // the test answer as the Dart side.
        BinaryMessenger dart = engines.get(engines.size() - 1).getDartExecutor().getBinaryMessenger();
        // The first call sent on the page's channel carries the page to open, so its arguments
        // must name the lead form.
        MethodCall inicio = dart.chamadasEnviadasParaDart("appDemanderPageGenerica").get(0);
        assertTrue(String.valueOf(inicio.arguments).contains("formularioLead"));
        // Answering as Dart with onRetornarResultado and a name map makes the page finish with
        // RESULT_OK.
        dart.enviarParaPlataforma("appDemanderPageGenerica",
                new MethodCall("onRetornarResultado", Collections.singletonMap("nome", "Maria Lead")), null);
        assertTrue(pagina.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pagina).getResultCode());

        // The page's result is handed back to the login screen by hand, which then logs in the
        // demo account.
        shadowOf(tela).receiveResult(lead.intent, shadowOf(pagina).getResultCode(), shadowOf(pagina).getResultIntent());
        assertEquals(actMain.class.getName(), esperarProximaTela(tela).getComponent().getClassName());
        assertEquals("usuario.demo@empresa.example", Util.getVendedorLogado().getEmail());
    }

    @Test
    public void novidadesLogoSeguradoESair() throws Exception {
        salvarAnaLogada();
        actLogin tela = abrirLogin();
        tela.findViewById(R.id.btnNovidadesDaVersao).performClick();
        // The news button opens a browser view intent, and the host checked is the one its link
        // points to.
        Intent navegador = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertTrue(navegador.getData().getHost().startsWith("atendimento."));

        View logo = tela.findViewById(R.id.imgLogoLogin);
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A 4 s hold released early must start nothing, even after another 5 s pass.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(tela).getNextStartedActivity());
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A press held for 5 s without release opens the Flutter login screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(actAppDemanderLogin.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        // The close button only asks for confirmation, and the screen finishes after the positive
        // answer.
        tela.findViewById(R.id.btnFechar).performClick();
        AlertDialog sair = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tela.getString(R.string.Realmente_deseja_sair_do_programa), shadowOf(sair).getMessage().toString());
        assertFalse(tela.isFinishing());
        clicarSim(sair);
        assertTrue(tela.isFinishing());
    }
}
