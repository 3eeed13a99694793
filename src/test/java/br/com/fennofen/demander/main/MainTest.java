/*
 * Runs one long scenario of a manager's main screen and checks its parts in order: what opens by
 * itself on start, the screen each button opens and the data there, seller selection, backup
 * restore, exit and the stop of an inactive seller. Data comes from SQLite rows inserted with sql,
 * Realm objects stored with realm, and a local ServidorVendas. iniciar hands the server's address
 * to MyHttpClient through a system property and installs SemSaida; parar undoes both. Where the
 * app would exit, the test expects a SecurityException with message "exit 0". Helpers build
 * events, open a started intent as its activity and find dialogs by title.
 */
package br.com.fennofen.demander.main;

import static br.com.fennofen.demander.main.CenarioMain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.aplicacao.base.MyConsultaActivity;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesTask;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.avaliacao_nps.AvaliacaoNPSController;
import br.com.fennofen.framework.conexao.MyHttpClient;
import server.ServidorVendas;

/**
 * The main screen of a logged manager. The buttons his settings show each open their screen
 * (with the data of the local databases), birthdays, events of the day and the NPS prompt on
 * opening, "select a seller", restoring the database backup (long press) and an inactive seller
 * stopped on resuming.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * New server for each test; it receives the NPS answer checked later.
     */
    private ServidorVendas servidor;
    /**
     * Security manager in force before the test, kept so that parar can put it back.
     */
    private SecurityManager anterior;

    @Before
    public void iniciar() throws Exception {
        servidor = ServidorVendas.iniciar(0);
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
        anterior = System.getSecurityManager();
        // With SemSaida installed, the app's exit shows up as a SecurityException that the test
        // catches.
        System.setSecurityManager(new SemSaida());
    }

    @After
    public void parar() {
        System.setSecurityManager(anterior);
        System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
        servidor.parar();
    }

    @Test
    public void telaPrincipalDoGerente() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        empresa(false);
        vendedor(8, "20", "BRUNO LIMA", true, true);
        vendedor(7, "10", "ANA SOUZA", false, true);
        vendedor(9, "30", "CARLOS MENDES", false, false);
        equipe("20", "10", "30");
        // Flex balance adds button 106, and the NPS setting makes the prompt appear on opening.
        config("habilitarCalculoSaldoFlex", "true");
        config("ocultarAcaoVenda", "true");
        config(AvaliacaoNPSController.CONFIG_HABILITAR, "true");
        // About 28 years back, plus 7 days for the leap days in such a span, so the client's
        // birthday falls today.
        Date nascimento = diasAPartirDeHoje(-28 * 365 - 7);
        sql("INSERT INTO Cliente (codigo, uniqueId, nomeRazao, nomeFantasia, codVendedor, dataNascimento) VALUES ('5', 'c5', 'MERCADO A LTDA', 'MERCADO A', 20, ?)", BaseDAO.formatarData(nascimento));
        // A prospect with code '0'; the prospect list must show exactly this one, and the restore
        // below brings it back after its deletion.
        sql("INSERT INTO Cliente (codigo, uniqueId, nomeRazao, nomeFantasia, codVendedor, prospecto) VALUES ('0', 'p1', 'PADARIA NOVA', 'PADARIA', 20, 1)");
        sql("INSERT INTO Pedido (numPedido, uniqueID, uniqueIdCliente, codVendedor, dataEmissao) VALUES (1, 'ped1', 'c5', '20', '2024-05-02 10:00:00')");
        // Two items of one order: flex 12.5 and -2.5 give a balance of 10,00, and the two products
        // give the ABC curve two rows.
        sql("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, valorTotalProdutosComDesconto, valorFlexMovimentado) VALUES ('ped1', 'P1', 900, 12.5)");
        sql("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, valorTotalProdutosComDesconto, valorFlexMovimentado) VALUES ('ped1', 'P2', 100, -2.5)");
        // A goal ending ten days from now; the goals screen must list this one row.
        sql("INSERT INTO MetaValor (codVendedor, descricao, dataInicio, dataFim, valorMeta, valorAtingido) VALUES ('20', 'MAIO', '2024-05-01', ?, 1000, 250)", BaseDAO.formatarData(diasAPartirDeHoje(10)));
        // An open title due in five days, stored in Realm; the titles list must show it.
        TituloFinanceiro titulo = new TituloFinanceiro();
        titulo.setUniqueId("t1");
        titulo.setCodCliente("5");
        titulo.setCodVendedor("20");
        titulo.setNumeroDocumento("NF100");
        titulo.setValor(300);
        titulo.setValorAberto(300);
        titulo.setDataVencimento(diasAPartirDeHoje(5));
        realm(titulo);
        // e1 is a visit without a sale and has no schedule; it feeds the visit list. e2 is
        // scheduled 17 hours after diasAPartirDeHoje(0) and must appear as 17:00 among the day's
        // events.
        realm(evento("e1", "VISITA SEM PEDIDO", true, null));
        realm(evento("e2", "LIGAR PARA O COMPRADOR", false, new Date(diasAPartirDeHoje(0).getTime() + 17 * 3600_000L)));
        logar(8);

        // The controller is kept so the test can pause and resume the same activity at the end.
        ActivityController<actMain> controlador = Robolectric.buildActivity(actMain.class).setup();
        actMain main = controlador.get();
        shadowOf(Looper.getMainLooper()).idle();

        // on opening: today's birthdays, the events of the day, the NPS prompt
        Intent aniversariantes = shadowOf(main).getNextStartedActivity();
        // The first activity started on opening is the birthday list, holding the one client born
        // on today's date.
        assertEquals(actListagemAniversariantes.class.getName(), aniversariantes.getComponent().getClassName());
        assertEquals(1, this.<actPesquisaPadrao<?>>abrir(actListagemAniversariantes.class, aniversariantes).getLista().size());
        // Several dialogs are open at once (events, NPS), so each is found by its title rather
        // than as the latest.
        assertEquals("17:00 - LIGAR PARA O COMPRADOR", shadowOf(dialogoDeTitulo(app.getString(R.string.eventos_do_dia))).getItems()[0].toString());
        AlertDialog nps = dialogoDeTitulo(app.getString(R.string.main_nps_titulo) + ": " + app.getString(R.string.main_nps_pergunta));
        // Item 9 sends score 9. esperarAvaliacao waits for the answer to be saved before the
        // server's data is read.
        shadowOf(nps).clickOnItem(9);
        esperarAvaliacao(app);
        assertEquals(9, servidor.getDados().getJSONArray("avaliacoesNps").getJSONObject(0).getInt("nota"));

        // the buttons of these settings, each opening its screen
        Map<Integer, Class<?>> esperados = new LinkedHashMap<>();
        // Button id and the screen its click must start. Both 112 and 115 open actPedidoLista, so
        // in abertas, keyed by class, 115's intent replaces 112's.
        esperados.put(102, actRelatorioCurvaABC.class);
        esperados.put(103, actTituloFinanceiroListagem.class);
        esperados.put(119, actFeedGraficos.class);
        esperados.put(104, actVisitaSemVendaLista.class);
        esperados.put(105, actTimeline.class);
        esperados.put(106, actExtratoSaldoFlex.class);
        esperados.put(107, actMetasAcompanhamento.class);
        esperados.put(108, actPesquisaAdicionaProduto.class);
        esperados.put(109, actClienteListagem.class);
        esperados.put(110, actProspectoLista.class);
        esperados.put(111, actEstoqueClientePes.class);
        esperados.put(112, actPedidoLista.class);
        esperados.put(113, actRotaClientesLista.class);
        esperados.put(115, actPedidoLista.class);
        esperados.put(118, actChekin.class);
        esperados.put(116, actVendedorLista.class);
        esperados.put(101, actSincronizacao.class);
        // Exit (100) is on screen but is clicked only at the end, because it opens a dialog rather
        // than a screen; 114 is absent with these settings.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 115, 116, 118, 119)),
                botoes(main).keySet());
        // Location permissions are granted before the clicks, so the loop runs with them in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Map<Class<?>, Intent> abertas = new LinkedHashMap<>();
        for (Map.Entry<Integer, Class<?>> botao : esperados.entrySet()) {
            botoes(main).get(botao.getKey()).performClick();
            Intent aberta = shadowOf(main).getNextStartedActivity();
            assertEquals("botão " + botao.getKey(), botao.getValue().getName(), aberta.getComponent().getClassName());
            abertas.put(botao.getValue(), aberta);
        }
        // Each saved intent is built into its activity, and the data inserted above must show up
        // there.
        assertEquals(1, this.<actPesquisaPadrao<?>>abrir(actProspectoLista.class, abertas.get(actProspectoLista.class)).getLista().size());
        assertEquals(1, this.<actPesquisaPadrao<?>>abrir(actVisitaSemVendaLista.class, abertas.get(actVisitaSemVendaLista.class)).getLista().size());
        assertEquals(1, this.<actPesquisaPadrao<?>>abrir(actTituloFinanceiroListagem.class, abertas.get(actTituloFinanceiroListagem.class)).getLista().size());
        assertEquals(2, linhas(abrir(actRelatorioCurvaABC.class, abertas.get(actRelatorioCurvaABC.class))));
        assertEquals(1, linhas(abrir(actMetasAcompanhamento.class, abertas.get(actMetasAcompanhamento.class))));
        MyConsultaActivity extrato = abrir(actExtratoSaldoFlex.class, abertas.get(actExtratoSaldoFlex.class));
        // 12.5 + (-2.5) = 10,00.
        assertEquals(app.getString(R.string.main_saldo_flex_x, "10,00"), ((TextView) extrato.findViewById(R.id.tvTotalRegistros)).getText().toString());
        // The stock screen's client button starts the client list; it is read from the application
        // shadow.
        abrir(actEstoqueClientePes.class, abertas.get(actEstoqueClientePes.class)).findViewById(R.id.btnCliente).performClick();
        assertEquals(actClienteListagem.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // select a seller: the team's active sellers; the choice shows on the main screen
        Intent selecao = abertas.get(actVendedorLista.class);
        actVendedorLista vendedores = abrir(actVendedorLista.class, selecao);
        // CARLOS is inactive and left out; the two active sellers are listed as ANA, then BRUNO.
        assertEquals("ANA SOUZA,BRUNO LIMA", nomes(vendedores));
        ListView lista = vendedores.getListView();
        // Position 0 is ANA SOUZA, whose id 7 is saved as the selected seller.
        lista.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(vendedores).getResultCode());
        assertEquals(7, Preferences.getPreferenceAsInt(Preferences.Config.idVendedorSelecionado));
        // Hands the list's result back to main as the answer to the selection intent; the label
        // then ends with code and name.
        shadowOf(main).receiveResult(selecao, Activity.RESULT_OK, shadowOf(vendedores).getResultIntent());
        assertTrue(((TextView) main.findViewById(R.id.tvNomeVendedorSelecionado)).getText().toString().endsWith("10 - ANA SOUZA"));

        // restore the backup: the databases come back as the backup left them, then the app restarts
        new GeracaoBackupDatabasesTask().setContext(main).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The prospect is deleted after the backup was written, so the restore must bring it back.
        sql("DELETE FROM Cliente WHERE prospecto = 1");
        main.findViewById(R.id.restorBackup).performLongClick();
        AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirmacao).getMessage().toString().startsWith("Restaurar o backup"));
        try {
            // The positive answer must end with the restart; the fail message carries the latest
            // dialog's text, showing what appeared instead.
            confirmacao.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("o aplicativo devia reiniciar " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } catch (SecurityException reinicio) {
            assertEquals("exit 0", reinicio.getMessage());
        }
        // After the restart the prospect is back, and an alarm is left scheduled.
        assertEquals(1, BaseDAO.contar("SELECT COUNT(*) FROM Cliente WHERE prospecto = 1"));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // exit asks first
        botoes(main).get(100).performClick();
        // Exit asks first: the click only shows a dialog with the exit title.
        assertEquals(app.getString(R.string.sair_do_programa), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // an inactive seller is stopped on resuming (the logoff by the server: LoginTest)
        sql("UPDATE Vendedor SET ativo = 0 WHERE idVendedor = 8");
        // Pausing and resuming makes main check the seller again, and it now finds him inactive.
        controlador.pause().resume();
        AlertDialog inativo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.seu_usuario_esta_inativo_contate_o_suporte_da_sua_empresa), shadowOf(inativo).getMessage().toString());
        try {
            // The neutral button of the inactive-seller dialog closes the app.
            inativo.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("o aplicativo devia fechar");
        } catch (SecurityException saida) {
            assertEquals("exit 0", saida.getMessage());
        }
    }

    /**
     * Event of seller 20 for client c5, created now. visitaSemVenda and agendamento decide whether
     * it shows among the visits without sale or the day's events.
     */
    private static Evento evento(String uniqueId, String descricao, boolean visitaSemVenda, Date agendamento) {
        Evento e = new Evento();
        e.setUniqueId(uniqueId);
        e.setDescricao(descricao);
        e.setCodVendedor("20");
        e.setUniqueIdCliente("c5");
        e.setNomeCliente("MERCADO A");
        e.setVisitaSemVenda(visitaSemVenda);
        e.setDataInclusao(new Date());
        e.setDataAgendamento(agendamento);
        return e;
    }

    /**
     * Builds the activity for an intent a button started and idles the looper. It fails when the
     * latest dialog is showing with a title containing "erro" in any case. Only the latest dialog
     * is checked.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T abrir(Class<? extends Activity> classe, Intent intent) {
        T activity = (T) Robolectric.buildActivity(classe, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(classe.getSimpleName() + " mostrou um erro", ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().toLowerCase().contains("erro"));
        return activity;
    }

    /**
     * Row count of the report's standard list adapter.
     */
    private static int linhas(MyConsultaActivity consulta) {
        return ((ListView) consulta.findViewById(android.R.id.list)).getAdapter().getCount();
    }

    /**
     * Comma-joined seller names in list order, so one string comparison checks both the members
     * and their order.
     */
    private static String nomes(actVendedorLista lista) {
        StringBuilder nomes = new StringBuilder();
        for (Object v : lista.getLista()) {
            nomes.append(nomes.length() == 0 ? "" : ",").append(((br.com.fennofen.demander.dominio.sqlite.model.Vendedor) v).getNome());
        }
        return nomes.toString();
    }

    /**
     * Searches every dialog shown so far for an AlertDialog with this exact title. It returns null
     * when none matches, and the caller then fails on use.
     */
    private static AlertDialog dialogoDeTitulo(String titulo) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && titulo.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Polls up to 100 × 50 ms = 5 s until the NPS answer date is saved, idling the main looper so
     * the reply's callback can run. It does not fail on timeout; the assertion that follows does.
     */
    private static void esperarAvaliacao(Context context) throws Exception {
        for (int i = 0; i < 100 && !context.getSharedPreferences("avaliacao_nps", Context.MODE_PRIVATE).contains("dataUltimaAvaliacao"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
