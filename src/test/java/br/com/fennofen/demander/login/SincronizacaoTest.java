/*
 * Robolectric tests of the sync screen against the ServidorVendas server from LoginTestBase. Each
 * test seeds a logged seller and, in some cases, pending orders and a Realm event, then opens
 * actSincronizacao and waits for it to finish or show an alert. The checks cover what the server
 * recorded under "recebidos", the rows downloaded into SQLite and Realm, and the result sent back
 * to actMain. Other tests cover the periodic-sync rule that actMain enforces and the
 * sync-delivered banner shown by the quick order.
 */
package br.com.fennofen.demander.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.aplicacao.activities.actMyImageView;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaItens;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.TipoEvento;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.LeitorConfigChaveValor;
import io.realm.Realm;

/** The sync, opened by actMain after the first login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest extends LoginTestBase {

    private static int contar(String sql, Object... args) {
        return BaseDAO.contar(sql, args);
    }

    /** Opens the sync screen as the caller's intent asks and waits for it to end (finished or alert). */
    private static actSincronizacao sincronizar(Intent intent) throws InterruptedException {
        // The wait ends either way: finishing means success, and a re-enabled sync button means it
        // failed and left an alert.
        actSincronizacao tela = Robolectric.buildActivity(actSincronizacao.class, intent).setup().get();
        esperar(() -> tela.isFinishing() || tela.findViewById(R.id.btnSincronizar).isEnabled());
        return tela;
    }

    /**
     * Pending data to send: order ped-1 with two items, one of them not flagged, and one grade
     * line; plus ped-local, which is not marked to sync; plus a Realm event to export.
     */
    private static void criarPendencias() {
        BaseDAO.getDb().execSQL("INSERT INTO Pedido (uniqueID, numPedido, codCliente, codVendedor, valorTotalPedido, sincronizar, precisaExportar) VALUES ('ped-1', 1, '501', '10', 58.29, 1, 1)");
        BaseDAO.getDb().execSQL("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, quantidade, precisaExportar) VALUES ('ped-1', '1001', 2, 1)");
        BaseDAO.getDb().execSQL("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, quantidade, precisaExportar) VALUES ('ped-1', '1002/A', 1, 0)");
        BaseDAO.getDb().execSQL("INSERT INTO ItemPedidoGrade (uniqueIDPedido, codProduto, codTamanho, quantidade) VALUES ('ped-1', '1001', 'P', 2)");
        BaseDAO.getDb().execSQL("INSERT INTO Pedido (uniqueID, numPedido, codVendedor, sincronizar, precisaExportar) VALUES ('ped-local', 2, '10', 0, 0)");
        Evento evento = new Evento();
        evento.setUniqueId("ev-1");
        evento.setDescricao("VISITA AO CLIENTE 501");
        evento.setDataInclusao(new Date());
        evento.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.insertOrUpdate(evento));
        }
    }

    @Test
    public void primeiraSincronizacaoAposOLoginEnviaPendentesEBaixaOsDadosDoVendedor() throws Exception {
        salvarAnaLogada();
        criarPendencias();
        ActivityController<actMain> main = Robolectric.buildActivity(actMain.class).setup();
        ShadowLooper.idleMainLooper();
        // With JaSincronizou still false, actMain opens the sync for a result as soon as it
        // resumes.
        ShadowActivity.IntentForResult aberta = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(actSincronizacao.class.getName(), aberta.intent.getComponent().getClassName());

        actSincronizacao tela = sincronizar(aberta.intent);
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertTrue(shadowOf(tela).getResultIntent().getBooleanExtra(actSincronizacao.EXTRA_SUCESSO, false));

        // These counts are what the server's data holds for this seller, downloaded over whatever
        // existed locally.
        assertEquals(2, contar("SELECT COUNT(*) FROM Cliente"));
        assertEquals(3, contar("SELECT COUNT(*) FROM Produto"));
        assertEquals(3, contar("SELECT COUNT(*) FROM ListaPrecoProduto"));
        assertEquals(2, contar("SELECT COUNT(*) FROM ConfigTipoPedido"));
        assertEquals(7, LeitorConfigChaveValor.carregar().obterInt("diasSincronizacaoObrigatoria", 0));
        try (Realm realm = RealmUtils.getRealm()) {
            assertEquals(2, realm.where(TipoEvento.class).count());
            // The exported event stays in Realm but has precisaExportar cleared.
            assertFalse(realm.where(Evento.class).equalTo("uniqueId", "ev-1").findFirst().isPrecisaExportar());
        }
        // The server stores everything it receives under "recebidos", keyed by table name.
        JSONObject recebidos = servidor.getDados().getJSONObject("recebidos");
        assertEquals("ped-1", recebidos.getJSONArray("Pedido").getJSONObject(0).getString("uniqueID"));
        assertEquals("ev-1", recebidos.getJSONArray("Evento").getJSONObject(0).getString("uniqueId"));
        assertFalse(CustomDAO.temSincronizacaoPendente());
        assertTrue(Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou));

        // Feeding the sync's result back to actMain makes it refresh the seller label to the "code
        // - name" form.
        shadowOf(main.get()).receiveResult(aberta.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        assertEquals("10 - ANA PAULA SOUZA", ((TextView) main.get().findViewById(R.id.tvNomeVendedor)).getText().toString());
    }

    /** The sync brings the company's banner, which the quick order of a new order then shows. */
    @Test
    public void bannerDaEmpresaVemNaSincronizacaoEAbreNoPedidoRapido() throws Exception {
        salvarAnaLogada();
        // The "sincronizar" extra starts the sync as soon as the screen opens.
        sincronizar(new Intent().putExtra("sincronizar", true));
        Intent novoPedido = new Intent(ApplicationProvider.getApplicationContext(), actPedidoCad.class)
                .putExtra("novoPedido", true).putExtra("uniqueIdCliente", "cli-501");
        actPedidoCad cad = Robolectric.buildActivity(actPedidoCad.class, novoPedido).setup().get();
        // The items tab is an activity launched from the tab's content intent, so it is built
        // separately from that intent.
        Intent abaItens = shadowOf(shadowOf(cad.getTabHost()).getSpecByTag("aba_itens")).getContentAsIntent();
        actPedidoAbaItens aba = Robolectric.buildActivity(actPedidoAbaItens.class, abaItens).setup().get();
        aba.montarActionMenu();
        // The menu opens as a list dialog, and item 1 opens the quick order here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        actPedidoRapido pedidoRapido = Robolectric.buildActivity(actPedidoRapido.class, shadowOf(aba).getNextStartedActivity()).setup().get();
        // The quick order opens the downloaded banner in the image viewer as soon as it starts.
        Intent banner = shadowOf(pedidoRapido).getNextStartedActivity();
        assertEquals(actMyImageView.class.getName(), banner.getComponent().getClassName());
    }

    @Test
    public void envioLevaOsFilhosDoPedidoEUmaSincronizacaoSeguinteOsMostra() throws Exception {
        salvarAnaLogada();
        criarPendencias();
        BaseDAO.getDb().execSQL("INSERT INTO Produto (codigo, descricao) VALUES ('9999', 'PRODUTO RETIRADO')");
        sincronizar(new Intent().putExtra("sincronizar", true));

        JSONObject recebidos = servidor.getDados().getJSONObject("recebidos");
        JSONArray itens = recebidos.getJSONArray("ItemPedido");
        assertEquals(2, itens.length());
        assertEquals(1, recebidos.getJSONArray("ItemPedidoGrade").length());
        assertEquals(1, recebidos.getJSONArray("Pedido").length());
        // The total arrives at the server unchanged, within 0.001.
        assertEquals(58.29, recebidos.getJSONArray("Pedido").getJSONObject(0).getDouble("valorTotalPedido"), 0.001);
        assertEquals(0, contar("SELECT COUNT(*) FROM Pedido WHERE precisaExportar = 1"));
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE uniqueID = 'ped-local'"));
        assertEquals(0, contar("SELECT COUNT(*) FROM Produto WHERE codigo = '9999'"));
        assertEquals(2, contar("SELECT COUNT(*) FROM ItemPedido WHERE uniqueIDPedido = 'ped-1'"));
        assertEquals(0, contar("SELECT COUNT(*) FROM Cliente WHERE codigo = '503'"));

        // the manager's next sync shows Ana's order, the other sellers (without their password) and all customers
        BaseDAO.getDb().execSQL("UPDATE Vendedor SET idVendedor = 8, codigo = '20', email = 'bruno@empresa.example', senha = ?",
                new Object[]{server.RotasAutenticacao.criptografar("bruno123")});
        Preferences.SavePreference(Preferences.Config.idVendedor, 8);
        // Local orders are deleted so that ped-1 can only reappear through the download.
        BaseDAO.getDb().execSQL("DELETE FROM Pedido");
        sincronizarPelaTela();
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE uniqueID = 'ped-1' AND precisaExportar = 0 AND valorTotalPedido = 58.29"));
        assertEquals(1, contar("SELECT COUNT(*) FROM Cliente WHERE codigo = '503'"));
        assertEquals(4, contar("SELECT COUNT(*) FROM Vendedor"));
        // Of the 4 sellers downloaded, only the logged one keeps a password.
        assertEquals(1, contar("SELECT COUNT(*) FROM Vendedor WHERE senha IS NOT NULL"));
    }

    @Test
    public void semServidorASincronizacaoFalhaEMantemOsPendentes() throws Exception {
        salvarAnaLogada();
        criarPendencias();
        servidor.parar();
        // The automatic-sync extra is used with the server stopped, so the failure must show an
        // alert and leave the screen open.
        actSincronizacao tela = sincronizar(new Intent().putExtra("sincronizacaoAutomatica", true));

        assertFalse(tela.isFinishing());
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Não foi possível conectar ao servidor. Verifique sua conexão com a internet.", shadowOf(alerta).getMessage().toString());
        // The default here is true, so this passes only if the result explicitly says the sync
        // failed.
        assertFalse(shadowOf(tela).getResultIntent().getBooleanExtra(actSincronizacao.EXTRA_SUCESSO, true));
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE precisaExportar = 1"));
        assertTrue(CustomDAO.temSincronizacaoPendente());
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou));
    }

    @Test
    public void sincronizacaoPeriodicaVencidaObrigaEProximaAvisa() throws Exception {
        salvarAnaLogada();
        sincronizar(new Intent().putExtra("sincronizar", true));
        long dia = 24L * 60 * 60 * 1000;
        // The last sync is set 8 days back, beyond the 7 days configured by
        // diasSincronizacaoObrigatoria.
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, BaseDAO.formatarData(new Date(System.currentTimeMillis() - 8 * dia)));

        ActivityController<actMain> main = Robolectric.buildActivity(actMain.class).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A empresa exige uma sincronização a cada 7 dia(s). Sincronize para continuar.", shadowOf(aviso).getMessage().toString());
        // The notice cannot be cancelled, so the seller must go through the sync.
        assertFalse(shadowOf(aviso).isCancelable());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult aberta = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(11000, aberta.requestCode);
        // The same launch appears in both the for-result and the plain started lists.
        assertEquals(aberta.intent, shadowOf(main.get()).getNextStartedActivity());

        // left without syncing: back on the main screen, the sync opens again
        shadowOf(main.get()).receiveResult(aberta.intent, Activity.RESULT_CANCELED, new Intent().putExtra(actSincronizacao.EXTRA_SUCESSO, false));
        // A cancelled sync leaves the obligation in place, so the next resume opens the sync
        // again.
        main.pause().resume();
        assertEquals(actSincronizacao.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // 6 days back against the 7-day rule leaves 7 − 6 = 1 day, so actMain only warns and opens
        // nothing.
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, BaseDAO.formatarData(new Date(System.currentTimeMillis() - 6 * dia)));
        ShadowAlertDialog.reset();
        actMain proxima = Robolectric.buildActivity(actMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("A sincronização será obrigatória em 1 dia(s).", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(proxima).getNextStartedActivity());
    }
}
