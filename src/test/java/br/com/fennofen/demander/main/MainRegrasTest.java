/*
 * Drives the app's own screens and controllers under Robolectric against local data set up through
 * the CenarioMain helpers, and asserts what each setting, seller state or backup file leads to.
 * Each test first builds its scenario (company, sellers, login, settings, rows) and only then
 * builds the activity or controller it checks. Whenever a setting changes, a new actMain is built
 * through botoesDaTela, and the test compares the whole set of button ids it reports. Dialogs are
 * answered through ShadowAlertDialog, and the main looper is idled so that work posted by a click
 * runs before the assertions. The NPS test points MyHttpClient at a local ServidorVendas through a
 * system property and clears it in finally.
 */
package br.com.fennofen.demander.main;

import static br.com.fennofen.demander.main.CenarioMain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.aplicacao.service.VerificadorLogoffService;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesTask;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.interfaces.ISucessOrError;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.avaliacao_nps.AvaliacaoNPSController;
import br.com.fennofen.demander.negocio.backup.RestauracaoBackupDatabases;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.util.Data;
import server.ServidorVendas;

/**
 * The rules under the main screen: the buttons each setting shows, inactive sellers kept out,
 * the refusals of the backup restore, the reports' arithmetic and the NPS prompt's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRegrasTest {

    /**
     * Application context, used to resolve the string resources that the toasts, labels and
     * callback messages are compared with.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Builds a full actMain lifecycle, idles the main looper so posted setup work finishes, and
     * returns the ids of the buttons that botoes finds. A new activity is built on every call, so
     * the result reflects the config and sql changes made just before.
     */
    private Set<Integer> botoesDaTela() {
        actMain main = Robolectric.buildActivity(actMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return botoes(main).keySet();
    }

    /**
     * Uses a HashSet so that comparing with the screen's key set ignores the order in which the
     * ids are written.
     */
    private static Set<Integer> conjunto(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Walks through the settings one step at a time. Each step changes config or database rows and
     * then asserts the exact set of button ids, so both an extra button and a missing one fail.
     */
    @Test
    public void botoesConformeConfiguracoes() {
        empresa(true);
        vendedor(8, "20", "BRUNO LIMA", true, true);
        logar(8);
        // With empresa(true) the screen has only four buttons. Hiding exit and clients then leaves
        // 101 and 104, so 100 and 109 are the two hidden ones; MainTest shows 100 asking to exit
        // and 109 opening the client list.
        assertEquals(conjunto(100, 101, 104, 109), botoesDaTela());
        config("ocultarBotaoSair", "true");
        config("ocultarBotaoClientes", "true");
        assertEquals(conjunto(101, 104), botoesDaTela());

        // Switching the visit module off on the company row gives the normal screen of fifteen
        // buttons, which the steps below change.
        sql("UPDATE ClienteFennofen SET habilitarModuloVisita = 0");
        Set<Integer> normal = conjunto(101, 102, 103, 119, 104, 105, 107, 108, 110, 111, 112, 113, 114, 115, 118);
        assertEquals(normal, botoesDaTela());

        config("ocultarBotaoRelatorio", "true");
        config("ocultarCheckin", "true");
        config("habilitarCalculoSaldoFlex", "true");
        config("exibirBotaoOportunidades", "true");
        // normal is changed in place. Hiding the report and check-in buttons drops 102 and 118,
        // and the flex balance setting adds 106. The opportunities button stays away as long as
        // moduloOportunidadesAtivo is unset.
        normal.removeAll(conjunto(102, 118));
        normal.add(106);
        assertEquals("oportunidades pede também o módulo ativo", normal, botoesDaTela());

        config("moduloOportunidadesAtivo", "true");
        // Turning on the opportunities module, making seller 8 a master who sees order release
        // with dashboard behaviour 2, giving him a team and one open opportunity adds five
        // buttons: 123, 120, 121, 122 and 116.
        sql("UPDATE Vendedor SET mestre = 1, exibirLiberacaoPedidos = 1, comportamentoBotaoDashboard = 2 WHERE idVendedor = 8");
        equipe("20", "10");
        sql("INSERT INTO Oportunidade (codVendedor, descricao, realizado) VALUES ('20', 'REPOR GÔNDOLA', 0)");
        actMain main = Robolectric.buildActivity(actMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        normal.addAll(conjunto(123, 120, 121, 122, 116));
        assertEquals(normal, botoes(main).keySet());

        // Button 123 opens the database tables screen; the intent it started is built into that
        // activity, and the list must hold more than ten tables.
        botoes(main).get(123).performClick();
        actTabelasDoBancoDeDados tabelas = Robolectric.buildActivity(actTabelasDoBancoDeDados.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((ListView) tabelas.findViewById(android.R.id.list)).getAdapter().getCount() > 10);
        botoes(main).get(120).performClick();
        // With behaviour 2, a short click on 120 redirects to the Flutter route "dashboard". A
        // long press offers a list whose item 0 opens the native actFeedGraficos instead.
        assertEquals("dashboard", shadowOf(main).getNextStartedActivity().getStringExtra(Consts.PARAM_REDIRECT_FLUTTER));
        botoes(main).get(120).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(actFeedGraficos.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        botoes(main).get(103).performLongClick();
        // Item 1 of the long-press list on 103 redirects to the Flutter route "listagemTitulos".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("listagemTitulos", shadowOf(main).getNextStartedActivity().getStringExtra(Consts.PARAM_REDIRECT_FLUTTER));
        botoes(main).get(121).performClick();
        assertEquals("liberacaoPedidos", shadowOf(main).getNextStartedActivity().getStringExtra(Consts.PARAM_REDIRECT_FLUTTER));
        botoes(main).get(122).performClick();
        // Button 122 shows the opportunities in a dialog whose view is a WebView. The HTML loaded
        // into it must contain the description inserted above.
        WebView oportunidades = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(oportunidades).getLastLoadDataWithBaseURL().data.contains("REPOR GÔNDOLA"));

        sql("INSERT INTO Vendedor (idVendedor, codigo, nome, email, ativo) VALUES (1, '0', 'TODOS', 'TODOS', 1)");
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 1);
        botoes(main).get(110).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.e_necessario_selecionar_um_vendedor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vendedoresInativosFicamDeFora() {
        empresa(false);
        vendedor(8, "20", "BRUNO LIMA", true, true);
        vendedor(7, "10", "ANA SOUZA", false, true);
        vendedor(9, "30", "CARLOS MENDES", false, false);
        vendedor(6, "40", "DORA DE OUTRA EQUIPE", false, true);
        equipe("20", "10", "30");
        logar(8);

        actVendedorLista lista = Robolectric.buildActivity(actVendedorLista.class).setup().get();
        // Of the four sellers only 8 and 7 are listed: 9 is inactive and 6 is not in the team
        // given to equipe.
        assertEquals(2, lista.getLista().size());
        ((TextView) lista.findViewById(R.id.edtDescricao)).setText("ana");
        // Typing "ana" filters the list at once; no search button or looper idle is needed before
        // getLista reflects it.
        assertEquals("ANA SOUZA", lista.getLista().get(0).getNome());
        assertEquals(1, lista.getLista().size());

        // a selected seller who became inactive gives way to the logged one when the main screen opens
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 9);
        // The pending flag asks the main screen to check the selected seller. Seller 9 is
        // inactive, so the selection falls back to 8, the logged seller, and the flag is cleared.
        // The default true passed to the read below makes a missing key fail too.
        Preferences.SavePreference(Preferences.Config.validarVendedorSelecionadoPendente, true);
        actMain main = Robolectric.buildActivity(actMain.class,
                new Intent(app, actMain.class).putExtra("iniciarServiceBackgroundLogin", true)).setup().get();
        assertEquals(8, Preferences.getPreferenceAsInt(Preferences.Config.idVendedorSelecionado));
        assertFalse(Preferences.getPreferenceAsBoolean(Preferences.Config.validarVendedorSelecionadoPendente, true));

        // the service's check logs off only when the company forces the online login
        shadowOf(app).clearNextStartedActivities();
        // The broadcast is limited to the app's package. Idling two seconds of main looper time
        // lets delayed handler work run; with empresa(false) no login screen is started.
        main.sendBroadcast(new Intent(VerificadorLogoffService.ACTION_FORCAR_LOGOFF).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void restauracaoRecusada() throws Exception {
        empresa(false);
        vendedor(8, "20", "BRUNO LIMA", true, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> resultados = new ArrayList<>();
        // Records each outcome as "sucesso" or the exception message. Every check uses remove(0),
        // which also empties the list, so the later isEmpty check covers only the cancelled run.
        ISucessOrError retorno = new ISucessOrError() {
            @Override
            public void onSucess() {
                resultados.add("sucesso");
            }

            @Override
            public void onError(Exception ex) {
                resultados.add(ex.getMessage());
            }
        };
        // One restore object is reused for all five runs, each with its own file state.
        RestauracaoBackupDatabases restauracao = new RestauracaoBackupDatabases().setActivity(activity).setiSucessOrError(retorno);
        File pasta = GeracaoBackupDatabasesTask.obterPastaBackupDatabases();
        // The backup is looked for in the backup folder under the main database's file name. It is
        // deleted first, so the first run finds nothing.
        File backup = new File(pasta, DatabaseHelper.NOME_BANCO);
        backup.delete();

        restauracao.executar();
        // With no file, the callback fails straight away; no confirmation dialog is answered.
        assertEquals(app.getString(R.string.main_nenhum_backup_encontrado), resultados.remove(0));

        try (FileOutputStream lixo = new FileOutputStream(backup)) {
            // Bytes that are not a database pass the file check, reach the confirmation, and are
            // refused after the positive answer.
            lixo.write("não é um banco".getBytes());
        }
        restauracao.executar();
        confirmar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.main_backup_invalido), resultados.remove(0));

        backup.delete();
        // A readable SQLite file holding only a Pedido table is refused in the same way, so a file
        // that opens is not enough.
        try (SQLiteDatabase outro = SQLiteDatabase.openOrCreateDatabase(backup, null)) {
            outro.execSQL("CREATE TABLE Pedido (id INTEGER)");
        }
        restauracao.executar();
        confirmar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.main_backup_invalido), resultados.remove(0));

        // get() blocks until the real backup is written; it holds seller 8 only. Seller 7, added
        // after it, makes two rows now against one in the backup.
        new GeracaoBackupDatabasesTask().setContext(activity).execute().get();
        vendedor(7, "10", "ANA SOUZA", false, true);
        restauracao.executar();
        // The negative answer calls neither callback and leaves the two sellers in place.
        confirmar(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(resultados.isEmpty());
        assertEquals("nada restaurado sem confirmar", 2, BaseDAO.contar("SELECT COUNT(*) FROM Vendedor"));
        restauracao.executar();
        // The positive answer restores the backup: success is reported and the Vendedor table is
        // back to its single row.
        confirmar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("sucesso", resultados.remove(0));
        assertEquals(1, BaseDAO.contar("SELECT COUNT(*) FROM Vendedor"));
    }

    /**
     * Clicks the given button of the latest dialog, then idles the main looper so that the work
     * the click posts, including the callback, runs before the caller asserts.
     */
    private static void confirmar(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the pure date and class functions with fixed numbers first, then the screens that
     * apply them to inserted rows.
     */
    @Test
    public void contasDosRelatoriosEAniversarios() {
        java.util.Date hoje = Data.StrToDate("30/12/2022");
        // Today is 30/12/2022. The same day gives 0; 02/01 gives 3 (31/12, 01/01, 02/01); 29/12
        // has passed, so next year's gives 364. For 29/02 in a non-leap year the birthday counts
        // as 01/03: 1 + 31 + 28 + 1 = 61.
        assertEquals(0, actListagemAniversariantes.diasAteAniversario(Data.StrToDate("30/12/1980"), hoje));
        assertEquals(3, actListagemAniversariantes.diasAteAniversario(Data.StrToDate("02/01/1990"), hoje));
        assertEquals(364, actListagemAniversariantes.diasAteAniversario(Data.StrToDate("29/12/1990"), hoje));
        assertEquals("29/02 fora do ano bissexto: 1/3", 61, actListagemAniversariantes.diasAteAniversario(Data.StrToDate("29/02/1992"), hoje));
        // The class boundaries: below 80 is A, exactly 80 starts B, and 95 is already C.
        assertEquals("A", actRelatorioCurvaABC.classe(0));
        assertEquals("A", actRelatorioCurvaABC.classe(79.9));
        assertEquals("B", actRelatorioCurvaABC.classe(80));
        assertEquals("C", actRelatorioCurvaABC.classe(95));

        empresa(false);
        vendedor(8, "20", "BRUNO LIMA", true, true);
        logar(8);
        // Columns are code, days from today to the birthday, seller code and active flag. The
        // birth date is moved 28 years back, so only day and month matter.
        Object[][] clientes = {{"a", 7, 20, 1}, {"b", 8, 20, 1}, {"c", 1, 20, 0}, {"d", 2, 99, 1}, {"e", 0, 20, 1}};
        for (Object[] c : clientes) {
            java.util.Calendar nascimento = java.util.Calendar.getInstance();
            nascimento.setTime(diasAPartirDeHoje((Integer) c[1]));
            nascimento.add(java.util.Calendar.YEAR, -28);
            sql("INSERT INTO Cliente (codigo, uniqueId, nomeRazao, nomeFantasia, codVendedor, ativo, dataNascimento) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    c[0], c[0], c[0], c[0], c[2], c[3], BaseDAO.formatarData(nascimento.getTime()));
        }
        actListagemAniversariantes aniversariantes = Robolectric.buildActivity(actListagemAniversariantes.class).setup().get();
        StringBuilder codigos = new StringBuilder();
        for (br.com.fennofen.demander.dominio.sqlite.model.Cliente c : aniversariantes.getLista()) codigos.append(c.getCodigo());
        // b is 8 days away, c is inactive and d belongs to seller 99, so only e (today) and a (7
        // days) remain, listed in that order.
        assertEquals("de hoje a 7 dias, ativos, do vendedor", "ea", codigos.toString());

        // Columns are id, seller, cancelled, item total and flex moved. The emission day is taken
        // from the id's digit, so p1 falls on 2024-01-01.
        String[][] pedidos = {{"p1", "20", "0", "850", "10"}, {"p2", "20", "0", "150", "-4"}, {"p3", "20", "1", "5000", "50"}, {"p4", "99", "0", "900", "9"}};
        for (String[] p : pedidos) {
            sql("INSERT INTO Pedido (numPedido, uniqueID, codVendedor, cancelado, dataEmissao) VALUES (1, ?, ?, ?, ?)", p[0], p[1], p[2], "2024-01-0" + p[0].charAt(1));
            sql("INSERT INTO ItemPedido (uniqueIDPedido, codProduto, valorTotalProdutosComDesconto, valorFlexMovimentado) VALUES (?, ?, ?, ?)", p[0], p[0], p[3], p[4]);
        }
        actExtratoSaldoFlex extrato = Robolectric.buildActivity(actExtratoSaldoFlex.class).setup().get();
        // Only p1 and p2 count (p3 is cancelled, p4 belongs to seller 99): 10 + (-4) = 6,00. The
        // second line shows its own -4,00 next to the running balance of 6,00.
        assertEquals(app.getString(R.string.main_saldo_flex_x, "6,00"), ((TextView) extrato.findViewById(R.id.tvTotalRegistros)).getText().toString());
        ListView linhas = extrato.findViewById(android.R.id.list);
        assertEquals(2, linhas.getAdapter().getCount());
        assertEquals(app.getString(R.string.main_flex_x_saldo_x, "-4,00", "6,00"), ((String[]) linhas.getAdapter().getItem(1))[1]);

        // The ABC curve has the same two orders, totalling 1000; the second row is the 150
        // product, labelled class B.
        ListView curva = Robolectric.buildActivity(actRelatorioCurvaABC.class).setup().get().findViewById(android.R.id.list);
        assertEquals(2, curva.getAdapter().getCount());
        assertTrue(((String[]) curva.getAdapter().getItem(1))[1].startsWith("Classe B - 150,00"));
    }

    /**
     * Checks each condition that holds back the NPS prompt, then one that must not: a refusal by
     * the server.
     */
    @Test
    public void avaliacaoNpsSoQuandoDevida() throws Exception {
        empresa(false);
        vendedor(8, "20", "BRUNO LIMA", true, true);
        logar(8);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AvaliacaoNPSController nps = new AvaliacaoNPSController().setContext(activity);
        // With the company setting off, inicializar shows no dialog.
        nps.inicializar();
        assertNull("desligada pela empresa", ShadowAlertDialog.getLatestAlertDialog());

        config(AvaliacaoNPSController.CONFIG_HABILITAR, "true");
        nps.inicializar();
        confirmar(AlertDialog.BUTTON_NEGATIVE);
        // reset clears the record of the latest dialog, so the null check below sees only what the
        // next inicializar shows.
        ShadowAlertDialog.reset();
        nps.inicializar();
        assertNull("recusada hoje", ShadowAlertDialog.getLatestAlertDialog());

        android.content.SharedPreferences prefs = activity.getSharedPreferences("avaliacao_nps", Context.MODE_PRIVATE);
        // The prompt keeps its dates in the "avaliacao_nps" preferences. With the refusal removed,
        // an answer given 89 days ago still blocks the prompt, while 90 days ago makes it due
        // again.
        prefs.edit().remove("dataUltimaRecusa").putString("dataUltimaAvaliacao", BaseDAO.formatarData(diasAPartirDeHoje(-89))).apply();
        nps.inicializar();
        assertNull("respondida há menos de 90 dias", ShadowAlertDialog.getLatestAlertDialog());
        prefs.edit().putString("dataUltimaAvaliacao", BaseDAO.formatarData(diasAPartirDeHoje(-90))).apply();

        ServidorVendas servidor = ServidorVendas.iniciar(0);
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
        try {
            // A different stored password makes the server reject the seller. Item 3 sends a
            // score. The loop polls for up to 100 × 50 ms = 5 s for a toast, idling the main
            // looper so the reply's callback can run.
            sql("UPDATE Vendedor SET senha = 'outra'");
            nps.inicializar();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Vendedor não autenticado. Faça o login novamente.", ShadowToast.getTextOfLatestToast());
            // The server stored no evaluation, and the app saved no answer date, so the prompt is
            // shown again.
            assertFalse(servidor.getDados().has("avaliacoesNps"));
            ShadowAlertDialog.reset();
            nps.inicializar();
            assertTrue("recusada pelo servidor, continua devida", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
            servidor.parar();
        }
    }
}
