/*
 * Drives the support screen, opened from the login screen, against an in-process ServidorVendas,
 * and checks what each support item does. The items open order backups, optimise and compact the
 * databases, mail a zip of the databases, download product photos and copy the device id. Others
 * zip order backups, open a WhatsApp chat, clean the base after a password check and apply a sync
 * from a TXT file. iniciar starts the server, publishes its address, makes AsyncTask work run
 * inline, and stores a seller, the company and login preferences; parar stops the server and
 * clears the property. Items are reached by code through tocar, and every action is followed by
 * idling the main looper so its dialogs, toasts and started intents can be read back. Shared
 * intents are unwrapped from the chooser, and their zip attachments are opened from disk by
 * entradasDoZip.
 */
package br.com.fennofen.demander.suporte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actBackupPedidos;
import br.com.fennofen.demander.aplicacao.activities.actLogin;
import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.aplicacao.activities.actSuporte;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesTask;
import br.com.fennofen.demander.dominio.models_utilitarios.ItemSuporte;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.fotos.DialogSincronizacaoFotosProduto;
import br.com.fennofen.framework.conexao.MyHttpClient;
import io.realm.Realm;
import server.RotasAutenticacao;
import server.ServidorVendas;

/**
 * The support screen, opened by the login screen's support button, and the rules its items
 * rest on (the password check, what the backups hold, the photos, the TXT sync).
 */
@RunWith(RobolectricTestRunner.class)
public class SuporteTest {

    /**
     * Started in iniciar and stopped in parar. Tests edit its getDados JSON, such as photo dates,
     * before triggering calls.
     */
    private ServidorVendas servidor;
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void iniciar() throws Exception {
        servidor = ServidorVendas.iniciar(0);
        // Publishes the server address under MyHttpClient's property key. parar clears it again,
        // so one test's address never outlives its server.
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
        // Replacing the executor with Runnable::run makes AsyncTask background work run
        // synchronously on the calling thread, so results exist right after a tap. parar resets
        // it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the roots of the first test's folders in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Reflection opens the private static field, and clearing the map makes the provider
        // resolve its roots again for this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Vendedor ana = new Vendedor();
        ana.setIdVendedor(7);
        ana.setCodigo("10");
        ana.setNome("ANA PAULA SOUZA");
        ana.setEmail("ana@empresa.example");
        // The password is stored in the form RotasAutenticacao produces, so the plain ana123 typed
        // in the clean-base test matches this seller.
        ana.setSenha(RotasAutenticacao.criptografar("ana123"));
        ana.setAtivo(true);
        VendedorDAO.getInstance().salvar(ana);
        ClienteFennofen empresa = new ClienteFennofen();
        empresa.setCodigo(1);
        empresa.setRazaoSocial("DISTRIBUIDORA EXEMPLO LTDA");
        // This number feeds the WhatsApp item: (011) 99999-0000 becomes phone 5511999990000 in the
        // chat link.
        empresa.setNumeroWhatsappSuporte("(011) 99999-0000");
        ClienteFennofenDAO.getInstance().salvar(empresa);
        Preferences.SavePreference(Preferences.Config.idVendedor, 7);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 7);
        // JaSincronizou true is the state the clean-base test later expects to find reset to
        // false.
        Preferences.SavePreference(Preferences.Config.JaSincronizou, true);
    }

    @After
    public void parar() {
        // Undoes overrideExecutor and stops the server before the property is cleared.
        ShadowPausedAsyncTask.reset();
        servidor.parar();
        System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
    }

    @Test
    public void telaDeSuporteAbertaNoLoginExecutaSeusItens() throws Exception {
        // Realm data and an order-backup folder must exist before the screen opens, so both the
        // databases zip and the backups zip have content.
        gravarEventoNoRealm();
        File pastaPedido = new File(DirectoryUtils.diretorioBackupsPedido(), "PED-15");
        pastaPedido.mkdirs();
        Files.write(new File(pastaPedido, "pedido_15_1.json").toPath(), "{\"codigo\":15}".getBytes(StandardCharsets.UTF_8));
        SimpleDateFormat sqlite = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Photo dates use the SQLite text format: the first is now and the second about three
        // years back. 3L × 365 × 24 × 3600 × 1000 = 94,608,000,000 ms needs the long literal,
        // since it exceeds the int range.
        servidor.getDados().getJSONArray("fotos").getJSONObject(0).put("dataAlteracao", sqlite.format(new Date()));
        servidor.getDados().getJSONArray("fotos").getJSONObject(1)
                .put("dataAlteracao", sqlite.format(new Date(System.currentTimeMillis() - 3L * 365 * 24 * 3600 * 1000)));

        // A known ANDROID_ID lets the copy-id item (code 11) be checked on the clipboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        actSuporte tela = abrirSuporte(abrirLogin());

        assertTrue(texto(tela, R.id.tvMbSqliteDb).matches("DB SQLite: \\d+(KB|MB)"));
        assertTrue(texto(tela, R.id.tvModeloDispositivo).startsWith("Modelo: "));
        assertEquals("Android: " + Util.obterVersaoOS(), texto(tela, R.id.tvVersaoSdkDispositivo));
        assertTrue(texto(tela, R.id.tvDataAgora).startsWith("Data atual: "));
        // Ten items are listed, but their codes run up to 13, so tocar finds items by code rather
        // than by position.
        assertEquals(10, tela.getListView().getAdapter().getCount());

        tocar(tela, 1);
        assertEquals(actBackupPedidos.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        tocar(tela, 5);
        assertEquals("Otimização concluída.", ShadowToast.getTextOfLatestToast());

        // Code 6 zips the databases and offers them through a chooser as an e-mail to the support
        // address.
        tocar(tela, 6);
        Intent email = intentDoSeletor(tela);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"suporte@empresa.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(entradasDoZip(email, new File(GeracaoBackupDatabasesTask.obterPastaBackupDatabases(), GeracaoBackupDatabasesTask.NOME_ZIP)).containsKey("forcadevenda.db"));

        // Code 7 compacts the databases. Success shows as the absence of the compaction-failure
        // toast and a refreshed Realm size label.
        tocar(tela, 7);
        assertNotEquals(app.getString(R.string.nao_foi_possivel_compactar_o_banco), ShadowToast.getTextOfLatestToast());
        assertTrue(texto(tela, R.id.tvMbRealmDb).matches("DB Realm: \\d+(KB|MB)"));

        // Code 9 asks for confirmation first, and after the positive button one photo, 1001.png,
        // is written with content.
        tocar(tela, 9);
        clicar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(DirectoryUtils.getCaminhoPastaImagensProduto(false), "1001.png").length() > 0);
        assertEquals("1 foto(s) baixada(s).", ShadowToast.getTextOfLatestToast());

        tocar(tela, 11);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("9774d56d682e549c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Code 12 zips the order backup folders, and each entry is named by file alone, without
        // the PED-15 folder.
        tocar(tela, 12);
        Intent backups = intentDoSeletor(tela);
        assertEquals("{\"codigo\":15}", entradasDoZip(backups, DirectoryUtils.getArquivoBackupPedidosCompactado()).get("pedido_15_1.json"));

        // Registering the WhatsApp package makes code 13 start the chat directly instead of a
        // chooser. The link carries 55 plus the digits of (011) 99999-0000 without the leading 0,
        // and a greeting naming the seller and the company.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        tocar(tela, 13);
        Intent conversa = shadowOf(tela).getNextStartedActivity();
        assertEquals("com.whatsapp", conversa.getPackage());
        assertEquals("5511999990000", conversa.getData().getQueryParameter("phone"));
        assertTrue(conversa.getData().getQueryParameter("text").startsWith("Olá, sou ANA PAULA SOUZA (ana@empresa.example), da empresa 1 - DISTRIBUIDORA EXEMPLO LTDA."));
    }

    @Test
    public void limpezaDaBaseConfereASenhaNoServidorEOLoginLimpaEAutentica() throws Exception {
        BaseDAO.getDb().execSQL("INSERT INTO Cidade (codigo, descricao, uf) VALUES (?, ?, ?)", new Object[]{"3550308", "SÃO PAULO", "SP"});
        // A client still flagged precisaExportar makes the clean-base item show a pending-sync
        // dialog.
        BaseDAO.getDb().execSQL("INSERT INTO Cliente (codigo, uniqueId, precisaExportar) VALUES (?, ?, 1)", new Object[]{"900", "cli-900"});
        actLogin login = abrirLogin();
        actSuporte tela = abrirSuporte(login);

        tocar(tela, 2);
        AlertDialog pendente = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Sincronizacao_pendente), shadowOf(pendente).getTitle().toString());
        // Cancelling must not open another dialog. The flag is then cleared so the next tap
        // reaches the password prompt.
        clicar(pendente, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(pendente, ShadowAlertDialog.getLatestAlertDialog());
        BaseDAO.getDb().execSQL("UPDATE Cliente SET precisaExportar = 0");

        // Empty and wrong passwords each end in a message dialog and leave the screen open.
        assertEquals("Informe a senha.", mensagemAposSenha(tela, ""));
        assertEquals("E-mail ou senha inválidos.", mensagemAposSenha(tela, "errada"));
        assertFalse(tela.isFinishing());

        AlertDialog confirmacao = dialogoAposSenha(tela, "ana123");
        assertEquals(app.getString(R.string.limpeza_da_base), shadowOf(confirmacao).getTitle().toString());
        // Confirming finishes the support screen with RESULT_LIMPEZA_BASE. The tables are emptied
        // only after login receives that result.
        clicar(confirmacao, DialogInterface.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
        assertEquals(actSuporte.RESULT_LIMPEZA_BASE, shadowOf(tela).getResultCode());

        // The result is delivered to login by hand through receiveResult, and idling lets the
        // clean and the new login run.
        shadowOf(login).receiveResult(tela.getIntent(), actSuporte.RESULT_LIMPEZA_BASE, shadowOf(tela).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM Cidade"));
        assertEquals(0, BaseDAO.contar("SELECT COUNT(*) FROM Cliente"));
        assertEquals("ana@empresa.example", Util.getVendedorLogado().getEmail());
        // With default true, only a stored false passes this check. After the clean, the seller is
        // logged in again and actMain opens.
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou, true));
        assertEquals(actMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupsGuardamOsBancosEOsArquivosDeCadaPedido() throws Exception {
        File pedido15 = new File(DirectoryUtils.diretorioBackupsPedido(), "15");
        File pedido16 = new File(DirectoryUtils.diretorioBackupsPedido(), "16");
        pedido15.mkdirs();
        pedido16.mkdirs();
        File antigo = escrever(new File(pedido15, "pedido_15_a.json"), "{\"codigo\":15,\"total\":10.5}");
        // Order 15's file is dated a minute back, so order 16 sorts first. solto.txt lies outside
        // any order folder and must be neither listed nor zipped.
        antigo.setLastModified(System.currentTimeMillis() - 60000);
        File novo = escrever(new File(pedido16, "pedido_16_a.json"), "{\"codigo\":16}");
        escrever(new File(DirectoryUtils.diretorioBackupsPedido(), "solto.txt"), "fora de uma pasta de pedido");

        actBackupPedidos lista = Robolectric.buildActivity(actBackupPedidos.class).setup().get();
        assertEquals(2, lista.getListView().getAdapter().getCount());
        assertEquals(novo, lista.getListView().getAdapter().getItem(0));
        ((EditText) lista.findViewById(R.id.edtDescricao)).setText("15/");
        assertEquals(1, lista.getListView().getAdapter().getCount());
        // Tapping the row and picking the first option shares that single file, attached from
        // BackupsPedido/15.
        shadowOf(lista.getListView()).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent umBackup = intentDoSeletor(lista);
        assertEquals("Backup Demander Android", umBackup.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(umBackup.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getPath().endsWith("/BackupsPedido/15/pedido_15_a.json"));

        // The first context-menu option zips every order backup: two entries named by file, with
        // solto.txt left out.
        lista.findViewById(R.id.btnMenuContexto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> zip = entradasDoZip(intentDoSeletor(lista), DirectoryUtils.getArquivoBackupPedidosCompactado());
        assertEquals("{\"codigo\":15,\"total\":10.5}", zip.get("pedido_15_a.json"));
        assertEquals("{\"codigo\":16}", zip.get("pedido_16_a.json"));
        assertEquals(2, zip.size());

        // With WhatsApp installed and resolving ACTION_SEND for application/zip, the second option
        // sends the zip straight to WhatsApp without a chooser.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Intent filtro = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("application/zip");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(filtro, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.whatsapp";
            activityInfo.name = "com.whatsapp.ContactPicker";
        }});
        lista.findViewById(R.id.btnMenuContexto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pelaConversa = shadowOf(lista).getNextStartedActivity();
        assertEquals("com.whatsapp", pelaConversa.getPackage());
        assertEquals(2, entradasDoZip(pelaConversa, DirectoryUtils.getArquivoBackupPedidosCompactado()).size());

        gravarEventoNoRealm();
        actSuporte tela = abrirSuporte(abrirLogin());
        tocar(tela, 6);
        File zipBancos = new File(GeracaoBackupDatabasesTask.obterPastaBackupDatabases(), GeracaoBackupDatabasesTask.NOME_ZIP);
        // The databases zip entries are compared with the SQLite file and the Realm file read from
        // disk, with both sides decoded the same way.
        Map<String, String> bancos = entradasDoZip(intentDoSeletor(tela), zipBancos);
        assertEquals(new String(Files.readAllBytes(app.getDatabasePath("forcadevenda.db").toPath()), StandardCharsets.UTF_8), bancos.get("forcadevenda.db"));
        assertEquals(new String(Files.readAllBytes(new File(RealmUtils.configuracao.getPath()).toPath()), StandardCharsets.UTF_8), bancos.get(RealmUtils.NOME_ARQUIVO));
    }

    @Test
    public void sincronizacaoPorArquivoTxtGravaComoASincronizacao() throws Exception {
        BaseDAO.getDb().execSQL("INSERT INTO Cidade (codigo, descricao, uf) VALUES (?, ?, ?)", new Object[]{"1", "ANTIGA", "SP"});
        // Local rows: city ANTIGA, client 800 that exists only on the device, and client 501 with
        // an old name.
        BaseDAO.getDb().execSQL("INSERT INTO Cliente (codigo, uniqueId, nomeRazao) VALUES (?, ?, ?)", new Object[]{"800", "cli-800", "CLIENTE DO APARELHO"});
        BaseDAO.getDb().execSQL("INSERT INTO Cliente (codigo, uniqueId, nomeRazao) VALUES (?, ?, ?)", new Object[]{"501", "cli-501", "NOME ANTIGO"});
        actSuporte tela = abrirSuporte(abrirLogin());

        // With no .txt in the Demander root, the item reports that none was found.
        tocar(tela, 10);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Nenhum arquivo .txt foi encontrado em "));

        File raiz = new File(DirectoryUtils.DiretorioRaizDemander());
        escrever(new File(raiz, "quebrado.txt"), "isto nao e uma sincronizacao");
        // quebrado.txt is made older so sincronizacao.txt lists first. The sync file carries
        // SQLite tables, Realm objects and a dataHora.
        new File(raiz, "quebrado.txt").setLastModified(System.currentTimeMillis() - 60000);
        escrever(new File(raiz, "sincronizacao.txt"), "{\"dataHora\": \"2025-05-02 08:30:00\", \"tabelas\": {"
                + "\"Cidade\": [{\"codigo\": \"3509502\", \"descricao\": \"CAMPINAS\", \"uf\": \"SP\"}],"
                + "\"Cliente\": [{\"codigo\": \"501\", \"uniqueId\": \"cli-501\", \"nomeRazao\": \"MERCADO BOM PREÇO LTDA\"}]},"
                + "\"realm\": {\"Evento\": [{\"uniqueId\": \"ev-9\", \"descricao\": \"VISITA\"}]}}");

        // Choosing the broken file must leave the data untouched, so ANTIGA is still there.
        tocar(tela, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BaseDAO.contar("SELECT COUNT(*) FROM Cidade WHERE descricao = 'ANTIGA'"));

        // After choosing sincronizacao.txt, Cidade holds only the file's rows. Cliente keeps 800
        // and updates 501 in place, with ORDER BY codigo DESC putting 800 first. Evento ev-9 lands
        // in Realm.
        tocar(tela, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sincronização pelo arquivo sincronizacao.txt concluída.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("CAMPINAS", BaseDAO.obterTexto("SELECT group_concat(descricao) FROM Cidade"));
        assertEquals("CLIENTE DO APARELHO,MERCADO BOM PREÇO LTDA", BaseDAO.obterTexto("SELECT group_concat(nomeRazao) FROM (SELECT nomeRazao FROM Cliente ORDER BY codigo DESC)"));
        try (Realm realm = RealmUtils.getRealm()) {
            assertEquals("VISITA", realm.where(Evento.class).equalTo("uniqueId", "ev-9").findFirst().getDescricao());
        }
        // As with a server sync, the flag is set and the final sync time takes the file's
        // dataHora.
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou, false));
        assertEquals("2025-05-02 08:30:00", Preferences.getPreference(Preferences.Config.DataHoraFinalSincronizacaoComWS));
    }

    @Test
    public void fotosBaixamSoAsAlteradasDesdeOUltimoDownloadDoVendedor() throws Exception {
        File pasta = new File(DirectoryUtils.getCaminhoPastaImagensProduto(false));
        // Dates in yyyy-MM-dd HH:mm:ss compare correctly as strings, so the stored date must be no
        // earlier than antes, which is taken before the call.
        String antes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Preferences.SavePreference(Preferences.Config.dataUltimoDownloadFoto, "2024-06-01 00:00:00");
        // With a last-download date set, only 1001.png is fetched and 1002_A.png is not.
        assertEquals(1, DialogSincronizacaoFotosProduto.baixarFotos(app));
        assertTrue(new File(pasta, "1001.png").exists());
        assertFalse(new File(pasta, "1002_A.png").exists());
        String ultimo = Preferences.getPreference(Preferences.Config.dataUltimoDownloadFoto);
        assertTrue(ultimo.compareTo(antes) >= 0);

        // An empty last-download date fetches every photo, two here.
        Preferences.SavePreference(Preferences.Config.dataUltimoDownloadFoto, "");
        assertEquals(2, DialogSincronizacaoFotosProduto.baixarFotos(app));
        assertTrue(new File(pasta, "1002_A.png").length() > 0);

        // Changing the stored password makes the seller fail authentication. The download must
        // throw and leave the last-download date as it was.
        BaseDAO.getDb().execSQL("UPDATE Vendedor SET senha = ?", new Object[]{RotasAutenticacao.criptografar("outra")});
        Preferences.SavePreference(Preferences.Config.dataUltimoDownloadFoto, "2020-01-01 00:00:00");
        try {
            DialogSincronizacaoFotosProduto.baixarFotos(app);
            fail("baixou fotos sem o vendedor autenticado");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("Vendedor não autenticado"));
        }
        assertEquals("2020-01-01 00:00:00", Preferences.getPreference(Preferences.Config.dataUltimoDownloadFoto));
    }

    // ---- apoio

    private static actLogin abrirLogin() {
        // Builds the login screen and runs it through setup, so its views and buttons are live.
        return Robolectric.buildActivity(actLogin.class).setup().get();
    }

    /** Taps the login screen's support button and opens the screen it asks for. */
    private static actSuporte abrirSuporte(actLogin login) {
        login.findViewById(R.id.btnSuporte).performClick();
        // The tap starts support for a result. The same intent also sits in the plain
        // started-activity queue, and reading it there removes it so later reads see only what
        // follows.
        ShadowActivity.IntentForResult aberta = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(actSuporte.class.getName(), aberta.intent.getComponent().getClassName());
        assertEquals(aberta.intent, shadowOf(login).getNextStartedActivity());
        actSuporte tela = Robolectric.buildActivity(actSuporte.class, aberta.intent).setup().get();
        // Idling runs any work the support screen posted during setup before the screen is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    private static String mensagemAposSenha(actSuporte tela, String senha) {
        // The message text of the dialog that follows the password prompt.
        AlertDialog alerta = dialogoAposSenha(tela, senha);
        return shadowOf(alerta).getMessage().toString();
    }

    /** Picks the clean-sync item, types the password and confirms: the dialog that follows. */
    private static AlertDialog dialogoAposSenha(actSuporte tela, String senha) {
        tocar(tela, 2);
        AlertDialog dialogoSenha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogoSenha.findViewById(R.id.edtValor)).setText(senha);
        clicar(dialogoSenha, DialogInterface.BUTTON_POSITIVE);
        AlertDialog seguinte = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt must have given way to a new dialog, otherwise a stale prompt would be read
        // as the answer.
        assertNotEquals(dialogoSenha, seguinte);
        return seguinte;
    }

    /**
     * Writes one Evento so the Realm file holds data before backups are taken.
     */
    private static void gravarEventoNoRealm() {
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> {
                Evento evento = new Evento();
                evento.setUniqueId("ev-1");
                r.insertOrUpdate(evento);
            });
        }
    }

    private static File escrever(File arquivo, String texto) throws Exception {
        // Writes text as UTF-8, replacing any existing file, and returns the file for chaining.
        Files.write(arquivo.toPath(), texto.getBytes(StandardCharsets.UTF_8));
        return arquivo;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static void tocar(actSuporte tela, int codigo) {
        // Finds the item whose code matches, clicks it and idles the looper so its dialogs or
        // intents exist. It fails if no item carries that code.
        ListView lista = tela.getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((ItemSuporte) lista.getAdapter().getItem(i)).getCodigo() == codigo) {
                shadowOf(lista).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("item " + codigo + " fora da lista");
    }

    private static void clicar(AlertDialog dialogo, int botao) {
        // Requires the dialog to exist, presses the button and idles so whatever it posts runs.
        assertNotNull(dialogo);
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intentDoSeletor(Activity tela) {
        // Takes the next started intent, which must be a chooser, and returns the wrapped share
        // intent. The latest toast is the failure message, so a share that did not start shows
        // why.
        Intent seletor = shadowOf(tela).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), seletor);
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        return seletor.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The entries of the zip that the intent attaches (a FileProvider uri of arquivo), by name, with their text. */
    private static Map<String, String> entradasDoZip(Intent intent, File arquivo) throws Exception {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment must be a FileProvider uri under the app's authority, pointing at
        // arquivo's folder and name below Demander. The zip itself is then read straight from
        // arquivo.
        assertEquals("br.com.fennofen.demander2.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Demander/" + arquivo.getParentFile().getName() + "/" + arquivo.getName()));
        Map<String, String> entradas = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(arquivo))) {
            ZipEntry entrada;
            while ((entrada = zip.getNextEntry()) != null) {
                ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
                // transferTo copies only the current entry up to its end, so each map value holds
                // one entry's text.
                zip.transferTo(conteudo);
                entradas.put(entrada.getName(), conteudo.toString("UTF-8"));
            }
        }
        return entradas;
    }
}
