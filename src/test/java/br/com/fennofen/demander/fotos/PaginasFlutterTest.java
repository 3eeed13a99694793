/*
 * Checks that Flutter-backed screens start with the right init JSON and that calls coming back
 * from the page reach the app's handlers, with the test acting as the Dart side. Each case builds
 * the screen from the intent its caller produced, then finds the single FlutterEngine that
 * appeared by comparing the active engines before and after. It then sends MethodCalls to the
 * platform, runs the main looper until idle, and reads the reply captured in a Resposta.
 * Preferences are shared app state, so preparar resets them before each case and several cases
 * depend on them being reset.
 */
package br.com.fennofen.demander.fotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actLogin;
import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderListagemClientes;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderListagemProdutos;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.actAppDemanderPageGenerica;
import br.com.fennofen.demander.flutter.negocio.grade_produto.GradeProdutoController;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.autenticacao.enums.ComportamentoAplicativoAndroid;
import br.com.fennofen.demander.negocio.pedido.ComportamentoTela;
import br.com.fennofen.demander.negocio.pedido.UcAbrirListagemPedidos;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter pages started with their JSON, and the page's calls reaching the app (the test plays Dart). */
@RunWith(RobolectricTestRunner.class)
public class PaginasFlutterTest {

    /**
     * Serves as both the Dart entrypoint name and the method channel name; the first test checks
     * that the entrypoint run equals this value.
     */
    private static final String CANAL = "appDemanderPageGenerica";
    private static final String CANAL_COMPARTILHAMENTO = "app_demander/compartilhamento";

    private Application app;

    @Before
    public void preparar() {
        // Resets every preference the tested handlers read or write, since preferences outlive a
        // single test. The default behaviour is native Android, so a case that needs the Flutter
        // flow switches it explicitly.
        app = ApplicationProvider.getApplicationContext();
        FotosTest.limparCacheDoFileProvider();
        Preferences.SavePreference(Preferences.Config.apiToken, "token-api");
        Preferences.SavePreference(Preferences.Config.mobileApiToken, "token-mobile");
        Preferences.SavePreference(Preferences.Config.idVendedor, "7");
        Preferences.SavePreference(Preferences.Config.lembrarSenha, false);
        Preferences.SavePreference(Preferences.Config.forcarLoginOnline, true);
        Preferences.SavePreference(Preferences.Config.migracaoInicialFlutterPendente, false);
        Preferences.SavePreference(Preferences.Config.migrouPorContaPropria, false);
        Preferences.SavePreference(Preferences.Config.jaExibiuDialogMigracaoFlutterNoLogin, true);
        Preferences.SavePreference(Preferences.Config.deveExibirAvisoSincronizacaoAoVoltarParaAndroid, false);
        Preferences.SavePreference(Preferences.Config.deveExibirAvisoSincronizacaoAoRetornarAoFlutter, false);
        ComportamentoAplicativoAndroid.salvarConfiguracao(ComportamentoAplicativoAndroid.ANDROID_NATIVO);
    }

    @Test
    public void inicioAbrePaginaFlutterComSeuJsonEAPaginaConfirma() throws Exception {
        // With ESTRUTURA_FLUTTER set before actLogin is created, login starts the Flutter page and
        // finishes itself instead of showing its own screen.
        ComportamentoAplicativoAndroid.salvarConfiguracao(ComportamentoAplicativoAndroid.ESTRUTURA_FLUTTER);
        actLogin login = Robolectric.buildActivity(actLogin.class).create().get();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());

        Pagina pagina = new Pagina(intent);
        assertEquals(CANAL, pagina.engine.getDartExecutor().getEntrypointExecutado().dartEntrypointFunctionName);
        // At start the screen pushes exactly one call to Dart, inicializarAppDemander, whose
        // argument is the JSON as a string.
        List<MethodCall> enviadas = pagina.engine.getDartExecutor().chamadasEnviadasParaDart(CANAL);
        assertEquals(1, enviadas.size());
        assertEquals("inicializarAppDemander", enviadas.get(0).method);
        JSONObject json = new JSONObject((String) enviadas.get(0).arguments);
        assertEquals("login", json.getString(Consts.PARAM_REDIRECT_FLUTTER));
        assertEquals("token-api", json.getString("apiToken"));
        assertEquals("token-mobile", json.getString("mobileApiToken"));
        assertEquals("7", json.getString("idVendedor"));
        // The current behaviour must reach the page as the number 3 for the ESTRUTURA_FLUTTER mode
        // chosen above.
        assertEquals(3, json.getInt("comportamentoAplicativoAndroid"));
        assertEquals("DEMANDER", json.getString("empresaWhiteLabel"));

        // A loading dialog stays visible until the page reports, through onFecharLoading, that it
        // has finished loading.
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        assertEquals(true, pagina.enviar(CANAL, "onFecharLoading", null).valor);
        assertFalse(carregando.isShowing());

        // onClickConfirmar closes the screen with RESULT_OK.
        assertEquals(true, pagina.enviar(CANAL, "onClickConfirmar", null).valor);
        assertTrue(pagina.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pagina.activity).getResultCode());
    }

    @Test
    public void chamadasDaPaginaChegamAosTratamentosDoApp() throws Exception {
        Pagina voltar = new Pagina(new Intent(app, actAppDemanderListagemClientes.class));
        // The page can also ask for the init JSON itself. The reply names the page of the activity
        // that was opened.
        JSONObject json = new JSONObject((String) voltar.enviar(CANAL, "inicializarAppDemander", null).valor);
        assertEquals(actAppDemanderListagemClientes.PAGINA, json.getString(Consts.PARAM_REDIRECT_FLUTTER));
        // A method with no handler gets notImplemented rather than an error.
        Resposta desconhecida = voltar.enviar(CANAL, "metodoQueNaoExiste", null);
        assertEquals("notImplemented", desconhecida.tipo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // onAconteceuErro shows its string argument as an alert and leaves the screen open.
        voltar.enviar(CANAL, "onAconteceuErro", "Falha ao carregar os clientes");
        assertEquals("Falha ao carregar os clientes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(voltar.activity.isFinishing());
        // onClickVoltar closes with RESULT_CANCELED, which is the counterpart of onClickConfirmar.
        assertEquals(true, voltar.enviar(CANAL, "onClickVoltar", null).valor);
        assertTrue(voltar.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(voltar.activity).getResultCode());

        Intent intentProdutos = new Intent(app, actAppDemanderListagemProdutos.class);
        Pagina sincronizar = new Pagina(intentProdutos);
        // onClickSincronizar opens actSincronizacao for a result with sincronizar=true. A canceled
        // result keeps the page open. RESULT_OK finishes it and starts the same component again,
        // so the page reloads after the sync.
        sincronizar.enviar(CANAL, "onClickSincronizar", null);
        ShadowActivity.IntentForResult sinc = shadowOf(sincronizar.activity).getNextStartedActivityForResult();
        assertEquals(actSincronizacao.class.getName(), sinc.intent.getComponent().getClassName());
        assertTrue(sinc.intent.getBooleanExtra("sincronizar", false));
        shadowOf(sincronizar.activity).receiveResult(sinc.intent, Activity.RESULT_CANCELED, null);
        assertFalse(sincronizar.activity.isFinishing());
        shadowOf(sincronizar.activity).receiveResult(sinc.intent, Activity.RESULT_OK, null);
        assertTrue(sincronizar.activity.isFinishing());
        assertEquals(intentProdutos.getComponent(), shadowOf(sincronizar.activity).getNextStartedActivity().getComponent());

        Pagina logoff = new Pagina(new Intent(app, actAppDemanderListagemClientes.class));
        // Logoff sets lembrarSenha to true and forcarLoginOnline to false, removes both tokens,
        // and then goes to login on a cleared task.
        assertEquals(true, logoff.enviar(CANAL, "onClickLogoff", null).valor);
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.lembrarSenha, false));
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.forcarLoginOnline, true));
        assertNull(Preferences.getPreference(Preferences.Config.apiToken, null));
        assertNull(Preferences.getPreference(Preferences.Config.mobileApiToken, null));
        assertLogin(logoff);
    }

    @Test
    public void paginaAtualizaComportamentoDoAplicativo() throws Exception {
        Pagina pagina = new Pagina(new Intent(app, actAppDemanderListagemClientes.class));
        String metodo = "onAtualizarComportamentoAplicativoAndroid";

        // concluiuMigracaoInicialFlutter answers false and changes nothing while no initial
        // migration is pending. Once the pending flag is set, it answers true, marks the migration
        // as done by the user, and clears the pending flag.
        assertEquals(false, pagina.enviar(CANAL, metodo, argumentos("concluiuMigracaoInicialFlutter", true)).valor);
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.migrouPorContaPropria, false));
        Preferences.SavePreference(Preferences.Config.migracaoInicialFlutterPendente, true);
        assertEquals(true, pagina.enviar(CANAL, metodo, argumentos("concluiuMigracaoInicialFlutter", true)).valor);
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.migrouPorContaPropria, false));
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.migracaoInicialFlutterPendente, true));

        // An unknown code (9) and a numeric string ("2") are both refused and the mode stays
        // native. Numeric values are accepted as Integer (0) or Long (2L), which covers whichever
        // integer width the page sends.
        assertEquals(false, pagina.enviar(CANAL, metodo, argumentos("comportamentoAplicativoAndroid", 9)).valor);
        assertEquals(false, pagina.enviar(CANAL, metodo, argumentos("comportamentoAplicativoAndroid", "2")).valor);
        assertEquals(ComportamentoAplicativoAndroid.ANDROID_NATIVO, ComportamentoAplicativoAndroid.obterConfiguracaoAtual());
        assertEquals(true, pagina.enviar(CANAL, metodo, argumentos("comportamentoAplicativoAndroid", 2L)).valor);
        assertEquals(ComportamentoAplicativoAndroid.FLUTTER_COM_RETORNO_ANDROID, ComportamentoAplicativoAndroid.obterConfiguracaoAtual());
        assertFalse(pagina.activity.isFinishing());

        // Returning to mode 0 resets the login migration dialog flag, drops apiToken and sends the
        // user to login.
        assertEquals(true, pagina.enviar(CANAL, metodo, argumentos("comportamentoAplicativoAndroid", 0)).valor);
        assertEquals(ComportamentoAplicativoAndroid.ANDROID_NATIVO, ComportamentoAplicativoAndroid.obterConfiguracaoAtual());
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.jaExibiuDialogMigracaoFlutterNoLogin, true));
        assertNull(Preferences.getPreference(Preferences.Config.apiToken, null));
        assertLogin(pagina);

        // The token is restored here so the next case can show that retornarParaLoginAndroid keeps
        // it, unlike mode 0.
        Preferences.SavePreference(Preferences.Config.apiToken, "token-api");
        Pagina retornar = new Pagina(new Intent(app, actAppDemanderListagemClientes.class));
        // retornarParaLoginAndroid sets migrouPorContaPropria to false and turns on both sync
        // notices, but keeps the API token.
        assertEquals(true, retornar.enviar(CANAL, metodo, argumentos("retornarParaLoginAndroid", true)).valor);
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.migrouPorContaPropria, true));
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.deveExibirAvisoSincronizacaoAoVoltarParaAndroid, false));
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.deveExibirAvisoSincronizacaoAoRetornarAoFlutter, false));
        assertEquals("token-api", Preferences.getPreference(Preferences.Config.apiToken));
        assertLogin(retornar);
    }

    @Test
    public void compartilhaPdfNoWhatsAppOuNoWhatsAppBusiness() throws Exception {
        // A real file under the app's files directory, so the share handler has something to read
        // and the bytes can be compared later.
        File pdf = new File(app.getFilesDir(), "pedido_15.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 pedido 15".getBytes(StandardCharsets.UTF_8));
        Pagina pagina = new Pagina(new Intent(app, actAppDemanderListagemClientes.class));
        String metodo = "compartilharArquivoWhatsApp";

        // No WhatsApp package is installed yet. The error carries code ERRO_COMPARTILHAR_WHATSAPP
        // and the page's own message. A blank message (" ") falls back to the
        // whatsapp_nao_instalado string resource.
        Resposta semApp = pagina.enviar(CANAL_COMPARTILHAMENTO, metodo, compartilhar(pdf.getPath(), "Instale o WhatsApp"));
        assertEquals("ERRO_COMPARTILHAR_WHATSAPP", semApp.codigoErro);
        assertEquals("Instale o WhatsApp", semApp.valor);
        assertEquals(app.getString(R.string.whatsapp_nao_instalado),
                pagina.enviar(CANAL_COMPARTILHAMENTO, metodo, compartilhar(pdf.getPath(), " ")).valor);
        // A path that does not exist fails with the same code before any app lookup, and the
        // message begins with "Arquivo PDF".
        Resposta semArquivo = pagina.enviar(CANAL_COMPARTILHAMENTO, metodo, compartilhar(pdf.getPath() + ".x", null));
        assertEquals("ERRO_COMPARTILHAR_WHATSAPP", semArquivo.codigoErro);
        assertTrue(((String) semArquivo.valor).startsWith("Arquivo PDF"));
        assertEquals("notImplemented", pagina.enviar(CANAL_COMPARTILHAMENTO, "outroMetodo", null).tipo);
        // None of the failed or unhandled calls started an activity.
        assertNull(shadowOf(pagina.activity).getNextStartedActivity());

        // With only the business package present, the share goes there as ACTION_SEND of
        // application/pdf. The stream is a content URI from the app's provider authority under
        // compartilhamento/, and it yields the same bytes as the source file.
        instalarWhatsApp("com.whatsapp.w4b");
        assertEquals("success", pagina.enviar(CANAL_COMPARTILHAMENTO, metodo, compartilhar(pdf.getPath(), null)).tipo);
        Intent enviado = shadowOf(pagina.activity).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", enviado.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, enviado.getAction());
        assertEquals("application/pdf", enviado.getType());
        Uri uri = enviado.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("br.com.fennofen.demander2.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("compartilhamento/pedido_15.pdf"));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), app.getContentResolver().openInputStream(uri).readAllBytes());

        // With both packages installed, the regular package is chosen over the business one.
        instalarWhatsApp("com.whatsapp");
        pagina.enviar(CANAL_COMPARTILHAMENTO, metodo, compartilhar(pdf.getPath(), null));
        assertEquals("com.whatsapp", shadowOf(pagina.activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void telasNativasAbremPaginasFlutterDaGradeEDosPedidos() throws Exception {
        // A plain activity acts as the native caller. FLUTTER_ONLINE opens the Flutter orders page
        // named by PAGINA_FLUTTER, while PADRAO opens the native actPedidoLista.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new UcAbrirListagemPedidos().setActivity(main).setComportamentoTela(ComportamentoTela.FLUTTER_ONLINE).executar();
        Intent pedidosFlutter = shadowOf(main).getNextStartedActivity();
        Pagina pagina = new Pagina(pedidosFlutter);
        JSONObject json = new JSONObject((String) pagina.engine.getDartExecutor().chamadasEnviadasParaDart(CANAL).get(0).arguments);
        assertEquals(UcAbrirListagemPedidos.PAGINA_FLUTTER, json.getString(Consts.PARAM_REDIRECT_FLUTTER));
        new UcAbrirListagemPedidos().setActivity(main).setComportamentoTela(ComportamentoTela.PADRAO).executar();
        assertEquals(actPedidoLista.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Produto produto = new Produto();
        produto.setCodigo("P-10");
        // The product grid opens for a result under REQUEST_CODE. The page receives the product
        // code and the entry type by its enum name inside "parametros".
        ActivityUtils.abrirTelaGradeProdutoFlutter(main, produto, GradeProdutoController.TipoTelaEntrada.PEDIDO_RAPIDO);
        ShadowActivity.IntentForResult grade = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GradeProdutoController.REQUEST_CODE, grade.requestCode);
        Pagina paginaGrade = new Pagina(grade.intent);
        json = new JSONObject((String) paginaGrade.engine.getDartExecutor().chamadasEnviadasParaDart(CANAL).get(0).arguments);
        assertEquals(GradeProdutoController.PAGINA, json.getString(Consts.PARAM_REDIRECT_FLUTTER));
        assertEquals("P-10", json.getJSONObject("parametros").getString("codProduto"));
        assertEquals("PEDIDO_RAPIDO", json.getJSONObject("parametros").getString("tipoTelaEntrada"));
        // onRetornarResultado finishes with RESULT_OK and copies the map's entries into the result
        // intent, here codProduto=P-10.
        assertEquals(true, paginaGrade.enviar(CANAL, "onRetornarResultado", argumentos("codProduto", "P-10")).valor);
        assertTrue(paginaGrade.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paginaGrade.activity).getResultCode());
        assertEquals("P-10", shadowOf(paginaGrade.activity).getResultIntent().getStringExtra("codProduto"));
    }

    /** A Flutter page opened with the intent its caller built; the test is its Dart side. */
    private static class Pagina {
        final Activity activity;
        final FlutterEngine engine;

        Pagina(Intent intent) throws Exception {
            // Engines that already exist from earlier screens are recorded first, so the engine
            // this activity creates can be told apart from them.
            List<FlutterEngine> antes = FlutterEngine.obterEnginesAtivas();
            // The activity class is read from the intent's component, so the intent must name an
            // explicit component.
            Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(classe, intent).setup().get();
            List<FlutterEngine> novas = FlutterEngine.obterEnginesAtivas();
            novas.removeAll(antes);
            // Exactly one new engine is required; zero or several would make it unclear which
            // engine is the page's Dart side.
            assertEquals(1, novas.size());
            engine = novas.get(0);
        }

        /**
         * Delivers a call as if Dart had sent it on the given channel.
         */
        Resposta enviar(String canal, String metodo, Object argumentos) {
            Resposta resposta = new Resposta();
            engine.getDartExecutor().enviarParaPlataforma(canal, new MethodCall(metodo, argumentos), resposta);
            // Handlers may reply through tasks posted to the main looper, so idling runs them
            // before the captured reply is read. If nothing answers, tipo stays null.
            shadowOf(Looper.getMainLooper()).idle();
            return resposta;
        }
    }

    /**
     * Records which of the three reply callbacks ran. error stores the message in valor, so tests
     * read valor for both success and error replies.
     */
    private static class Resposta implements MethodChannel.Result {
        String tipo;
        String codigoErro;
        Object valor;

        @Override
        public void success(Object result) {
            tipo = "success";
            valor = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            tipo = "error";
            codigoErro = errorCode;
            valor = errorMessage;
        }

        @Override
        public void notImplemented() {
            tipo = "notImplemented";
        }
    }

    /**
     * The flags are masked so only NEW_TASK and CLEAR_TASK are checked: both must be set, and any
     * other flag is ignored.
     */
    private void assertLogin(Pagina pagina) {
        Intent login = shadowOf(pagina.activity).getNextStartedActivity();
        assertEquals(actLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(pagina.activity.isFinishing());
    }

    /**
     * Returns a mutable single-entry map so that compartilhar can add a second key.
     */
    private static Map<String, Object> argumentos(String chave, Object valor) {
        Map<String, Object> argumentos = new HashMap<>();
        argumentos.put(chave, valor);
        return argumentos;
    }

    /**
     * The mensagemNaoInstalado key is always present, even when its value is null, which exercises
     * the handler's fallback to its default text.
     */
    private static Map<String, Object> compartilhar(String caminho, String mensagemNaoInstalado) {
        Map<String, Object> argumentos = argumentos("caminhoArquivo", caminho);
        argumentos.put("mensagemNaoInstalado", mensagemNaoInstalado);
        return argumentos;
    }

    /**
     * Registers a ContactPicker activity in the given package with a DEFAULT filter for
     * ACTION_SEND of application/pdf. This lets the package manager resolve a PDF share to that
     * package.
     */
    private void instalarWhatsApp(String pacote) throws Exception {
        ComponentName componente = new ComponentName(pacote, pacote + ".ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(componente);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(componente, filtro);
    }
}
