/*
 * Runs the app's main menu screen. onCreate maps the views, runs one-off checks (device date,
 * monthly cleanup of order backups, a daily birthday list, the forced-logoff watcher) and builds
 * the menu. It then hands the rest of startup to seguirOnCreateAposPermissoes through a permission
 * check. criarBotoes fills a two-column grid of MainButton views from the client record, the
 * logged-in seller and ConfiguracoesAdicionais flags, and onClick and onLongClick dispatch on the
 * int ids those buttons carry. Sync is launched with REQUEST_SINCRONIZACAO so that
 * onActivityResult refreshes the buttons, header and Flutter indicators, and onResume repeats the
 * seller check and the rebuild each time the screen returns.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.dialogs.DialogEventosDoDia;
import br.com.fennofen.demander.aplicacao.service.VerificadorLogoffService;
import br.com.fennofen.demander.aplicacao.tasks.RotinaLimpezaPastaPorDataTask;
import br.com.fennofen.demander.dominio.models_utilitarios.AvisoSincronizacao;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.Oportunidade;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderListagemClientes;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderListagemProdutos;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.flutter.negocio.indicadores_tela_inicial.FlutterIndicadoresViewController;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.interfaces.ISucessOrError;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Preferences.Config;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.autenticacao.enums.ComportamentoAplicativoAndroid;
import br.com.fennofen.demander.negocio.autenticacao.uc.UcCliqueBotaoTestarNovaVersao;
import br.com.fennofen.demander.negocio.avaliacao_nps.AvaliacaoNPSController;
import br.com.fennofen.demander.negocio.backup.RestauracaoBackupDatabases;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.dashboard.LiberacaoPedidoController;
import br.com.fennofen.demander.negocio.dashboard.UcAbrirDashboard;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.global.TipoTela;
import br.com.fennofen.demander.negocio.oportunidade.OportunidadeController;
import br.com.fennofen.demander.negocio.pedido.ComportamentoTela;
import br.com.fennofen.demander.negocio.pedido.UcAbrirListagemPedidos;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoPeriodicaObrigatoria;
import br.com.fennofen.demander.negocio.titulos.UcAbrirListagemTitulos;
import br.com.fennofen.demander.negocio.ui.MainButton;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.ViewUtils;

import hotchemi.android.rate.AppRate;

import io.flutter.embedding.android.ExclusiveAppComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also acts as the ExclusiveAppComponent handed to FlutterIndicadoresViewController, so the
 * embedded indicators view is bound to this activity.
 */
public class actMain extends MyAppCompactActivity implements View.OnClickListener,
        View.OnLongClickListener, ExclusiveAppComponent<Activity> {

    /**
     * Ids given to each MainButton and compared with view.getId() in onClick, onLongClick and
     * atualizarTextoBotaoOportunidades. Because they are final with constant initialisers they are
     * constant expressions, which is what allows them as case labels in onClick's switch. Removing
     * final would stop that switch from compiling. Each value must stay unique among the buttons.
     */
    private final int btnSair = 100;
    private final int btnSincronizar = 101;
    private final int btnRelatorios = 102;
    private final int btnTitulosFinanceiros = 103;
    private final int btnListaVisitaSemVenda = 104;
    private final int btnEventos = 105;
    private final int btnSaldoFlex = 106;
    private final int btnMetas = 107;
    private final int btnListaProduto = 108;
    private final int btnClientes = 109;
    private final int btnProspecto = 110;
    private final int btnListaEstoqueCliente = 111;
    private final int btnListaPedido = 112;
    private final int btnListaRotas = 113;
    private final int btnAcaoVenda = 114;
    private final int btnNovoPedido = 115;
    private final int btnSelecionarVendedor = 116;
    private final int btnCheckin = 118;
    private final int btnGraficos = 119;
    private final int btnDashboards = 120;
    private final int btnLiberacaoPedido = 121;
    private final int btnOportunidades = 122;
    private final int btnTabelaBancoDados = 123;

    /**
     * Unlike the other ids, this button is not placed in the grid. criarBotoes adds it alone to
     * the botaoNovaVersao container, but onClick still dispatches on it.
     */
    private final int btnNovaVersao = 124;

    /**
     * Kept because seguirOnCreateAposPermissoes runs later, from a permission callback, and still
     * needs to know whether this is a fresh creation (null) or a recreation before forcing the
     * first sync.
     */
    private Bundle savedInstanceState;
    
    /**
     * Created in MapearCampos with REQUEST_SINCRONIZACAO as its result code. onCreate runs before
     * onResume, so it exists by the time onResume and
     * forcarPrimeiraSincronizacaoEValidaTempoSemSincronizar call it.
     */
    private SincronizacaoPeriodicaObrigatoria sincObrigatoria;

    private ImageView imgLogo;
    private TextView tvNomeVendedor;
    private TextView tvNomeVendedorSelecionado;
    private TextView tvRazaoSocial;
    private TextView tvNotificacaoFlutterIncp;
    private TextView tvNotificacaoVersaoSdk;

    /**
     * Built in MapearCampos. exibirIndicadoresFlutter, onResume, onActivityResult and
     * AtualizarTelaAposSincronizacao all assume it is already set.
     */
    private FlutterIndicadoresViewController indicadoresViewController;

    /**
     * Set once the logoff receiver is registered and the service started, so a second call on the
     * same instance registers and starts nothing.
     */
    private boolean jaVerificouLogoff = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A single try covers the whole startup. An exception from any step shows an alert, and
        // every later step, including the permission check that continues startup, is skipped.
        try {
            super.onCreate(savedInstanceState);

            this.savedInstanceState = savedInstanceState;

            // The layout must be in place before MapearCampos, because every findViewById there
            // reads from it.
            ActivityUtils.setContentView(this, R.layout.main);
            this.MapearCampos();

            adicionarInfoMinSdkDepreciado();

            // The folder structure is created before limparArquivosAntigosSeNecessario, which
            // points its cleanup task at the order backup directory.
            this.CriaDiretorio();
            this.AlteraImagemLogo();
            this.VerificaDataAtual();
            this.limparArquivosAntigosSeNecessario();
            // Builds the button grid and header once here. onResume builds them again, so the
            // first display runs criarBotoes twice.
            this.atualizaInformacoesTela();
            this.VerificarAndEzibirAniversariantes();
            this.iniciarVerificacaoForcarLogoffSePrecisar();
            // Needs indicadoresViewController from MapearCampos. If it throws on a device where
            // Flutter works, the exception reaches the catch below and the remaining steps do not
            // run.
            this.exibirIndicadoresFlutter();

            // The second half of startup (seller validation, first sync, rating prompt, NPS, sync
            // notice) is passed to PermissaoController as the action to run when no permission is
            // needed. For request 8555 it is passed again from onRequestPermissionsResult.
            verificarPermissoesPendentes();

            // Shows the events-of-the-day dialog under its own rules. onActivityResult reopens it,
            // skipping those rules, when REQUEST_EVENTO returns RESULT_OK.
            new DialogEventosDoDia().setActivity(this).executar();

            verificarMensagemAvisoUsuario();

            AbrirPageGenerica.atualizacaoNovoIcone(this);

        } catch (Exception e) {
            this.ExibeExceptionAlert(e);
        }

    }

    /**
     * Reached only through PermissaoController, possibly after onCreate has returned. That is why
     * savedInstanceState is read from the field rather than passed in. Steps run in order, and an
     * exception stops the rest.
     */
    private void seguirOnCreateAposPermissoes() {
        try {

            Vendedor vendedorLogado = Util.getVendedorLogado();

            // The pending flag is cleared only after validarVendedorSelecionado returns. If
            // validation throws, the flag stays true and validation is retried the next time this
            // method runs.
            boolean validarVendedorSelecionadoPendente = Preferences.getPreferenceAsBoolean(Config.validarVendedorSelecionadoPendente, false);
            if (validarVendedorSelecionadoPendente) {
                VendedorDAO.getInstance().validarVendedorSelecionado();
                Preferences.SavePreference(Config.validarVendedorSelecionadoPendente, false);
            }

            // Throws when there is no logged-in seller. The catch then shows the message and skips
            // the rating, NPS and sync-notice steps below.
            verificarForcarSincronizacaoInicial(savedInstanceState, vendedorLogado);

            exibirAvisoSincronizacaoAoVoltarParaAndroid();

            exibirRateApp();

            exibirAvaliacaoNPS();

            verificarSeTemAvisoSincronizacao();

        } catch (Exception e) {
            this.ExibeExceptionAlert(e);
        }
    }

    /**
     * Package-private and takes both values as parameters rather than reading fields. The null
     * seller check comes first, so a missing seller blocks the sync decision entirely.
     */
    void verificarForcarSincronizacaoInicial(Bundle savedInstanceState, Vendedor vendedorLogado) throws ETryedExceptionSemSentry {
        if (vendedorLogado == null)
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.vendedor_nao_encontrado_sincronize_novamente));

        // savedInstanceState is null only on a fresh creation. A recreation, such as after a
        // rotation, does not repeat the forced sync or the interval checks.
        if (savedInstanceState == null)
            forcarPrimeiraSincronizacaoEValidaTempoSemSincronizar();
    }

    /**
     * Receives the forced-logoff broadcast, registered in
     * iniciarVerificacaoForcarLogoffSePrecisar. The actual logoff check runs 2000 ms later on the
     * main looper. Exceptions are passed to MyException.capturarException rather than shown to the
     * user.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored. The string must match the IntentFilter used when
            // registering, or the check never runs.
            if ("br.com.fennofen.demander.aplicacao.broadcast.receiver.ACTION_FORCAR_LOGOFF".equals(intent.getAction())) {
                try {
                    // The Runnable is posted to the main looper so
                    // Util.deslogarUsuarioInativoSePrecisar can work with the activity on the UI
                    // thread, two seconds after the broadcast arrives.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            Util.deslogarUsuarioInativoSePrecisar(actMain.this);
                        } catch (Exception e) {
                            MyException.capturarException(e);
                        }
                    }, 2000);
                } catch (Exception e) {
                    MyException.capturarException(e);
                }
            }
        }
    };

    /**
     * Does nothing unless the launching intent carried iniciarServiceBackgroundLogin = true. The
     * receiver is registered before the service starts, so a broadcast sent early by the service
     * can still be received.
     */
    private void iniciarVerificacaoForcarLogoffSePrecisar() {
        boolean inciiarServiceVerificarLogoff = getIntent().getBooleanExtra("iniciarServiceBackgroundLogin", false);
        if (inciiarServiceVerificarLogoff && !jaVerificouLogoff) {
            // Registra o Receiver para ler o broadcast
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 (TIRAMISU) the overload with a flag is available.
                // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. Older
                // versions use the two-argument overload.
                registerReceiver(broadcastReceiver, new IntentFilter("br.com.fennofen.demander.aplicacao.broadcast.receiver.ACTION_FORCAR_LOGOFF"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, new IntentFilter("br.com.fennofen.demander.aplicacao.broadcast.receiver.ACTION_FORCAR_LOGOFF"));
            }

            // Inicia o Service
            startService(new Intent(getApplicationContext(), VerificadorLogoffService.class));

            // Set after both registration and service start, so an exception in either leaves the
            // flag false.
            jaVerificouLogoff = true;
        }
    }

    /**
     * Skipped entirely when offline, so neither monitor() nor the dialog check is called.
     * monitor() runs before showRateDialogIfMeetsConditions, so the dialog check sees the updated
     * counters for this launch.
     */
    private void exibirRateApp() {
        if (Util.TemConexaoInternet(this)) {
            AppRate.with(this)
                    .setInstallDays(7) /// Sete dias de instalação
                    .setLaunchTimes(10) /// 10 Vezes que o cara abriu o app
                    .setRemindInterval(5) // Exibir o alert a cada 5 dias
                    .setShowLaterButton(true) /// Exibir o botão lembrar mais tarde
                    .setDebug(false)
                    .setTitle(getString(R.string.rate_app_title))
                    .setMessage(getString(R.string.rate_app_message))
                    .setTextLater(getString(R.string.rate_app_depois))
                    .setTextNever(getString(R.string.rate_app_nao))
                    .setTextRateNow(getString(R.string.rate_app_agora))
                    .setOnClickButtonListener(which -> Log.d(actMain.class.getName(), Integer.toString(which)))
                    .monitor();
            // Shows the rating dialog only if AppRate's install-days, launch-count and reminder
            // thresholds configured above are met. Otherwise nothing is shown.
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    /**
     * Delegates the whole NPS survey decision to AvaliacaoNPSController, with this activity as its
     * context.
     */
    private void exibirAvaliacaoNPS() {
        new AvaliacaoNPSController()
                .setContext(this)
                .inicializar();
    }

    /**
     * Reads a static notice shared through AvisoSincronizacao.avisoSincronizacao and returns at
     * once when it is null. The dialog cannot be dismissed by back or an outside touch, so the
     * only exit is the sync button.
     */
    public void verificarSeTemAvisoSincronizacao() {
        if(AvisoSincronizacao.avisoSincronizacao == null){
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(AvisoSincronizacao.avisoSincronizacao.getTitulo());
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(AvisoSincronizacao.avisoSincronizacao.getMensagem());

        // The static notice is cleared before sync starts, so the next call finds null and does
        // not show the dialog again. Its label comes from a different R class than the rest of
        // this file.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, RString.obter(br.com.fennofen.demander2.R.string.sincronizar), (dialog, which) -> {
            AvisoSincronizacao.avisoSincronizacao = null;
            this.IniciaSincronizacao();
        });
        alertDialog.show();
    }

    /**
     * Shows the sync prompt once per set flag. The preference is cleared before the dialog is
     * built, so the prompt does not return even if it is dismissed without syncing. This dialog
     * stays cancelable, unlike the one in verificarSeTemAvisoSincronizacao.
     */
    private void exibirAvisoSincronizacaoAoVoltarParaAndroid() {
        boolean deveExibirAvisoSincronizacaoAoVoltarParaAndroid = Preferences.getPreferenceAsBoolean(Config.deveExibirAvisoSincronizacaoAoVoltarParaAndroid, false);
        if(!deveExibirAvisoSincronizacaoAoVoltarParaAndroid)
            return;

        Preferences.SavePreference(Config.deveExibirAvisoSincronizacaoAoVoltarParaAndroid, false);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(RString.obter(this, R.string.titulo_dialog_sincronizacao_ao_voltar_para_android));
        alertDialog.setMessage(RString.obter(this, R.string.mensagem_dialog_sincronizacao_ao_voltar_para_android));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, RString.obter(this, R.string.sincronizar_agora), (dialog, which) -> {
            this.IniciaSincronizacao();
        });
        alertDialog.show();
    }

    private void limparArquivosAntigosSeNecessario() {

        // Calendar months start at 0, so set(2000, 1, 1) gives the first of February 2000. That
        // fallback is never in the current month, so the first run with no saved date always
        // cleans.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, 1, 1);
        Date dataDefault = calendar.getTime();

        String strDataUltimoCadastro = Preferences.getPreference(Preferences.Config.DataUltimaVerificacaoArquivosAntigos);

        /// se retornou vazio, vamos usar a data padrão de 2000
        Date dataUltimoCadastro = (!br.com.fennofen.framework.util.Util.isEmpty(strDataUltimoCadastro)) ? Data.StrSqlLiteToDate(strDataUltimoCadastro) : dataDefault;


        // The cleanup runs at most once per calendar month. For example, with the last check in
        // March and today in April, or in March of another year, the task runs. With both in March
        // of the same year, nothing happens.
        boolean saoDatasDoMesmoMesEAno = Data.saoDatasDoMesmoMesEAno(dataUltimoCadastro, Data.Hoje());

        if (!saoDatasDoMesmoMesEAno) {
            // The task is started with execute() and finishes in the background. The preference
            // below is saved right away, not when the cleanup completes.
            RotinaLimpezaPastaPorDataTask limparPastaPorDataTask = new RotinaLimpezaPastaPorDataTask(this, DirectoryUtils.diretorioBackupsPedido());
            limparPastaPorDataTask.execute();

            // Today's date is stored only when the formatted string is non-empty. If formatting
            // yields nothing, the saved date stays old and the check repeats on the next launch.
            String dataHoje = Data.DateTimeToSqlLite(Data.Hoje());

            if (!Util.isEmpty(dataHoje)) {
                Preferences.SavePreference(Preferences.Config.DataUltimaVerificacaoArquivosAntigos, dataHoje);
            }
        }
    }

    /**
     * Buttons are rebuilt before the header texts. Both are run from onCreate, onResume,
     * onActivityResult and after sync.
     */
    private void atualizaInformacoesTela() {
        this.criarBotoes();
        this.AjustaInformacoes();
    }

    /**
     * Runs the checks before super.onResume(). Any exception is only printed, and the steps after
     * the failing one are skipped for this resume. For example, a failure in VerificaVendedor
     * leaves the grid, the periodic sync check and the indicators untouched.
     */
    protected void onResume() {
        try {
            this.VerificaVendedor();
            this.atualizaInformacoesTela();
            // Asks the periodic sync helper to start a sync if needed. It was created with
            // REQUEST_SINCRONIZACAO, so its result lands in onActivityResult's refresh branch.
            this.sincObrigatoria.sincronizarSeNecessario();
            this.indicadoresViewController.inicializar();

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * When the controller allows the indicators, the logo is hidden to make room for them.
     * Otherwise the logo returns and the incompatibility notice is hidden. Rethrowing compiles
     * without a throws clause only because the calls in the try throw no checked exceptions.
     * Adding one that does would require declaring it.
     */
    private void exibirIndicadoresFlutter() {
        try {

            if (indicadoresViewController.condicaoParaHabilitar()) {
                this.imgLogo.setVisibility(View.GONE);

                indicadoresViewController.inicializarOuRecarregar();

            } else {

                indicadoresViewController.executarSeNaoEstiverMaisHabilitado();

                this.imgLogo.setVisibility(View.VISIBLE);
                this.tvNotificacaoFlutterIncp.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // On a device flagged as Flutter-incompatible, the error is turned into a red notice
            // with the logo shown. Any other failure propagates to the caller's try.
            if (MyApplication.isFlutterIncompativel()) {
                indicadoresViewController.ocultarViewFlutter();

                tvNotificacaoFlutterIncp.setText(R.string.aparelho_incompativel_com_flutter);
                tvNotificacaoFlutterIncp.setTextColor(Color.RED);
                tvNotificacaoFlutterIncp.setVisibility(View.VISIBLE);
                this.imgLogo.setVisibility(View.VISIBLE);

            } else {
                throw e;
            }
        }
    }

    /**
     * Called on every resume. For an inactive seller, the OK button and every other way of
     * dismissing the dialog, including back, reach System.exit(0). Outside touches are disabled,
     * so only those paths can close it.
     */
    public void VerificaVendedor() {
        Vendedor vendedorLogado = Util.getVendedorLogado();

        if (!vendedorLogado.getAtivo()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.atencao));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setMessage(getString(R.string.seu_usuario_esta_inativo_contate_o_suporte_da_sua_empresa));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, RString.obter(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    System.exit(0);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * finish() is called before System.exit(0). The process then ends without returning to any
     * earlier screen.
     */
    public void FecharAplicacao() {
        this.finish();
        System.exit(0);
    }

    /**
     * Warns when the device clock is earlier than a fixed cutoff. Calendar months start at 0, so
     * month 9 is October. Hour and minute stay as now, since only year, month and day are set.
     */
    private void VerificaDataAtual() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2015);
            calendar.set(Calendar.MONTH, 9);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            Date dateVerificacao = calendar.getTime();
            Date dateHoje = Data.Agora();

            if (dateHoje.before(dateVerificacao))
                this.ExibeMensagemAlert(getString(R.string.DataAparelhoDesatualizada));
        } catch (Exception e) {
            this.ExibeExceptionAlert(e);
        }
    }

    /**
     * super.MapearCampos() runs first, then this screen's views, the periodic sync helper, the
     * hidden restore trigger and the indicators controller. Each must exist before the later
     * onCreate steps use it.
     */
    @Override
    protected void MapearCampos() {
        super.MapearCampos();

        tvNotificacaoVersaoSdk = findViewById(R.id.tvNotificacaoVersaoSdk);
        tvNotificacaoFlutterIncp = findViewById(R.id.tvNotificacaoFlutterIncp);


        this.tvRazaoSocial = findViewById(R.id.tvRazaoSocial);
        this.tvNomeVendedor = findViewById(R.id.tvNomeVendedor);
        this.tvNomeVendedorSelecionado = findViewById(R.id.tvNomeVendedorSelecionado);

        this.imgLogo = findViewById(R.id.imgLogo);


        // The result code must match IniciaSincronizacao and the REQUEST_SINCRONIZACAO branch in
        // onActivityResult, which refreshes the screen after a sync.
        sincObrigatoria = new SincronizacaoPeriodicaObrigatoria(actMain.this).comCodigoDeResultado(REQUEST_SINCRONIZACAO);

        // Database restore is reachable only by long-pressing the restorBackup area. Returning
        // false leaves the long-press event unconsumed.
        LinearLayout botaoRestauracao = findViewById(R.id.restorBackup);
        botaoRestauracao.setOnLongClickListener((v) -> {
            verificarPermissaoRestauracaoBackupDB();
            return false;
        });

        indicadoresViewController = new FlutterIndicadoresViewController()
                .setActivity(this)
                .setExclusiveAppComponent(this);
    }

    /**
     * When storage permission is not needed, abrirRestauracaoBackup runs directly. Otherwise the
     * request uses code 8559, and onRequestPermissionsResult opens the restore only if the
     * permission is then accepted.
     */
    private void verificarPermissaoRestauracaoBackupDB() {
        new PermissaoController()
                .setExecutarSeNaoPrecisarPermissao(this::abrirRestauracaoBackup)
                .exibirDialogSolicitarPermissao(this, Permissao.WRITE_EXTERNAL_STORAGE_RESTAURAR_BACKUP(), false, 8559);
    }

    /**
     * Restore reports back through iSucessOrErrorRestaurarBackup, so the outcome is handled by
     * that listener rather than here.
     */
    private void abrirRestauracaoBackup() {
        new RestauracaoBackupDatabases()
                .setActivity(this)
                .setiSucessOrError(iSucessOrErrorRestaurarBackup)
                .executar();
    }

    /**
     * After a successful restore the whole app is restarted from the login screen by
     * ReiniciarAplicacao. A failure is only shown as an alert and the app keeps running.
     */
    private final ISucessOrError iSucessOrErrorRestaurarBackup = new ISucessOrError() {
        @Override
        public void onSucess() {
            ReiniciarAplicacao();
        }

        @Override
        public void onError(Exception ex) {
            ExibeExceptionAlert(ex);
        }
    };

    /**
     * The grid is rebuilt from scratch on every call. Buttons are collected into listaBotoes in a
     * fixed order, then laid out in rows of two. The new-version invitation is built separately in
     * its own container. Finally the opportunities count is loaded in the background.
     */
    @SuppressLint("SetTextI18n")
    private void criarBotoes() {

        // With no ClienteFennofen, only Sair (unless hidden) and Sincronizar are built.
        ClienteFennofen cliente = ClienteFennofenDAO.getInstance().getClienteFennofen();

        //chama a instancia de botoes do layout
        LinearLayout linearLayoutBotoes = (LinearLayout) findViewById(R.id.botoes);

        // The list order decides on-screen position. See the layout loop below for how that order
        // is reversed.
        List<MainButton> listaBotoes = new ArrayList<>();
        //remover todas as views para não ter 2x os botoes

        linearLayoutBotoes.removeAllViews();

        // Its old child is also removed, so repeated rebuilds from onResume and onActivityResult
        // never stack two invitation buttons.
        LinearLayout botaoNovaVersao = findViewById(R.id.botaoNovaVersao);
        botaoNovaVersao.removeAllViews();
        boolean deveExibirConviteNovoAplicativo = ComportamentoAplicativoAndroid.obterConfiguracaoAtual()
                .deveExibirConviteNovoAplicativo();

        if (deveExibirConviteNovoAplicativo) {
            ViewUtils.exibirView(botaoNovaVersao);

            // Uses the landscape button height in landscape orientation and the normal height
            // otherwise, so the invitation row matches the grid buttons.
            int alturaPadrao = getResources().getDimensionPixelSize(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            ? R.dimen.btnMainLandHeight
                            : R.dimen.btnMainHeight
            );

            botaoNovaVersao.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    alturaPadrao
            ));

            // Created with the image and title resources, but its text is replaced below by the
            // two-line styled version.
            MainButton btnNovaVersao = new MainButton(this, this.btnNovaVersao, R.drawable.btn_menu_nova_versao, R.string.nova_versao);
            btnNovaVersao.setBackgroundResource(R.drawable.btn_novo_app);
            btnNovaVersao.setTextColor(getColor(R.color.white));

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder()
                    .append(getString(R.string.nova_versao))
                    .append("\n")
                    .append(getString(R.string.nova_versao_subtitulo));

            // The subtitle starts after the title and the "\n" separator. With an 11-character
            // title, for example, it starts at index 12, so both spans cover only the subtitle.
            // This relies on getString returning the same title text that was appended above.
            int inicioSubtitulo = getString(R.string.nova_versao).length() + 1;

            // A normal (non-bold) style and 80 % relative size are applied from inicioSubtitulo to
            // the end. The title keeps the button's own style and size.
            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.NORMAL),
                    inicioSubtitulo,
                    spannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableStringBuilder.setSpan(
                    new RelativeSizeSpan(0.8f),
                    inicioSubtitulo,
                    spannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            btnNovaVersao.setText(spannableStringBuilder);
            // Both the TextView minimum and the View minimum are set to zero, so the button can
            // shrink to the container's fixed height instead of forcing it taller.
            btnNovaVersao.setMinHeight(0);
            btnNovaVersao.setMinimumHeight(0);

            // dp values are turned into pixels by multiplying by screen density and truncating. At
            // density 2.0, 24 dp gives 48 px horizontally and 10 dp gives 20 px vertically. At
            // density 1.5, the 8 dp icon gap gives 12 px.
            int hPadding = (int) (24 * getResources().getDisplayMetrics().density);
            int vPadding = (int) (10 * getResources().getDisplayMetrics().density);
            btnNovaVersao.setPadding(hPadding, vPadding, hPadding, vPadding);
            btnNovaVersao.setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
            btnNovaVersao.setGravity(Gravity.CENTER);

            int espacamento = getResources().getDimensionPixelSize(R.dimen.marginSmall);

            // The button fills the container, whose height was fixed above, minus marginSmall on
            // each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            lp.setMargins(espacamento, espacamento, espacamento, espacamento);
            btnNovaVersao.setLayoutParams(lp);

            botaoNovaVersao.addView(btnNovaVersao);

        } else {
            // Hidden but emptied above, so turning the flag off later also removes the old button.
            ViewUtils.ocultarView(botaoNovaVersao);
        }

        //Define tamanho dos botoes
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);


        // Sair can be hidden by configuration. Sincronizar, added next, is always present.
        if (!ConfiguracoesAdicionais.isOcultarBotaoSair())
            listaBotoes.add(new MainButton(this, this.btnSair, R.drawable.logoff, R.string.sair));


        // Always added, even with no client record, so a device that has never synced can still
        // start the first sync.
        listaBotoes.add(new MainButton(this, this.btnSincronizar, R.drawable.sincronizar, R.string.Sincronizar));


        if (cliente != null) {
            /*
            Se o campo habilitarModuloVisita do Cliente_Fennofen for true, exibe apenas os botoes
            exclusivos da versão lite
             */
            if (cliente.isHabilitarModuloVisita()) {
                // In visit mode, Visita reuses the btnListaVisitaSemVenda id with a shorter label,
                // so onClick opens the same visit list as in the full menu.
                if (!ConfiguracoesAdicionais.isOcultarBotaoVisitaSemVenda())
                    listaBotoes.add(new MainButton(this, this.btnListaVisitaSemVenda, R.drawable.btn_menu_visita_sem_venda, getString(R.string.visita)));

                if (!ConfiguracoesAdicionais.isOcultarBotaoClientes())
                    listaBotoes.add(new MainButton(this, this.btnClientes, R.drawable.btn_menu_clientes, R.string.Clientes));

            } else { ///versão normal do demander
                // Only master sellers get the database-tables button. Its label is a fixed text
                // rather than a string resource.
                if (Util.getVendedorLogado().isMestre())
                    listaBotoes.add(new MainButton(this, this.btnTabelaBancoDados, R.drawable.btn_menu_banco_de_dados, "Banco de dados"));

                if (!ConfiguracoesAdicionais.isOcultarBotaoRelatorio())
                    listaBotoes.add(new MainButton(this, this.btnRelatorios, R.drawable.relatorios, R.string.Relatorios));

                if (!ConfiguracoesAdicionais.isOcultarBotaoTitulosFinanceiros())
                    listaBotoes.add(new MainButton(this, this.btnTitulosFinanceiros, R.drawable.btn_menu_titulos_financeiros, R.string.TitulosFinanceiros));

                if (!ConfiguracoesAdicionais.isOcultarBotaoGraficos())
                    listaBotoes.add(new MainButton(this, this.btnGraficos, R.drawable.btn_menu_graficos, getString(R.string.graficos)));

                if (Util.getVendedorLogado().exibirBotaoDashboard())
                    listaBotoes.add(new MainButton(this, this.btnDashboards, R.drawable.btn_menu_dashboard, "Dashboard"));

                // Starts with "?" as the count. iniciarTaskAtualizacaoBotaoOportunidades later
                // swaps in the real number.
                if (exibirBotaoOportunidades())
                    listaBotoes.add(new MainButton(this, this.btnOportunidades, R.drawable.btn_menu_oportunidades, "Oportunidades ("+"?"+")"));

                if (Util.getVendedorLogado().isExibirLiberacaoPedidos())
                    listaBotoes.add(new MainButton(this, this.btnLiberacaoPedido, R.drawable.btn_menu_novo_pedido, getString(R.string.libera_o_de_pedidos)));

                if (!ConfiguracoesAdicionais.isOcultarBotaoVisitaSemVenda())
                    listaBotoes.add(new MainButton(this, this.btnListaVisitaSemVenda, R.drawable.btn_menu_visita_sem_venda, R.string.Visita_sem_venda));

                if (!ConfiguracoesAdicionais.isOcultarBotaoEventos())
                    listaBotoes.add(new MainButton(this, this.btnEventos, R.drawable.btn_menu_eventos, R.string.Eventos));

                // Flex balance is the one button here shown when a setting is enabled, not hidden
                // when one is set.
                if (ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoSaldoFlex())
                    listaBotoes.add(new MainButton(this, this.btnSaldoFlex, R.drawable.btn_menu_saldo_flex, R.string.saldoFlex));

                if (!ConfiguracoesAdicionais.isOcultarBotaoMetas())
                    listaBotoes.add(new MainButton(this, this.btnMetas, R.drawable.btn_menu_metas, R.string.expectativa_vendas));

                if (!ConfiguracoesAdicionais.isOcultarBotaoProdutos())
                    listaBotoes.add(new MainButton(this, this.btnListaProduto, R.drawable.btn_menu_produtos, R.string.listaProduto));

                if (!ConfiguracoesAdicionais.isOcultarBotaoClientes())
                    listaBotoes.add(new MainButton(this, this.btnClientes, R.drawable.btn_menu_clientes, R.string.Clientes));


                if (!ConfiguracoesAdicionais.isOcultarBotaoProspecto())
                    listaBotoes.add(new MainButton(this, this.btnProspecto, R.drawable.btn_menu_prospectos, R.string.prospectos));

                if (!ConfiguracoesAdicionais.getInstance().isOcultarBotaoEstoqueCliente())
                    listaBotoes.add(new MainButton(this, this.btnListaEstoqueCliente, R.drawable.btn_menu_estoque_cliente, R.string.EstoqueClientePesquisa));

                if (!ConfiguracoesAdicionais.isOcultarBotaoPedido())
                    listaBotoes.add(new MainButton(this, this.btnListaPedido, R.drawable.btn_menu_listagem_pedidos, R.string.listaPedido));

                if (!ConfiguracoesAdicionais.isOcultarBotaoRotas())
                    listaBotoes.add(new MainButton(this, this.btnListaRotas, R.drawable.btn_menu_rotas, R.string.btnListaRotas));

                if (!ConfiguracoesAdicionais.isOcultarAcaoVenda())
                    listaBotoes.add(new MainButton(this, this.btnAcaoVenda, R.drawable.btn_menu_acoes_vendas, R.string.Acoes_de_Venda));

                if (!ConfiguracoesAdicionais.isOcultarNovoPedido())
                    listaBotoes.add(new MainButton(this, this.btnNovoPedido, R.drawable.btn_menu_novo_pedido, R.string.Novo_Pedido));

                if (!ConfiguracoesAdicionais.isOcultarCheckin())
                    listaBotoes.add(new MainButton(this, this.btnCheckin, R.drawable.btn_menu_checkin, R.string.checkin));

                // vendedorIsGerente may also show an alert when the logged seller is missing after
                // a sync.
                if (vendedorIsGerente())
                    listaBotoes.add(new MainButton(this, this.btnSelecionarVendedor, R.drawable.btn_menu_selecionar_vendedor, R.string.btnSelecionarVendedor));
            }
        }

        // Each even position starts a new row, and each button is inserted at index 0 of its row.
        // Every finished row is inserted at index 0 of the grid. With buttons b0..b4, the grid
        // reads top to bottom [b4], [b3 b2], [b1 b0]. The last listed button ends up top-left, and
        // the first (usually Sair) bottom-right.
        LinearLayout linearLayoutSub = null;
        for (int position = 0; position < listaBotoes.size(); position++) {
            if (position % 2 == 0) {
                if (linearLayoutSub != null) {
                    linearLayoutBotoes.addView(linearLayoutSub, 0);
                }
                linearLayoutSub = new LinearLayout(actMain.this);
                linearLayoutSub.setLayoutParams(params);
            }
            MainButton button = listaBotoes.get(position);
            linearLayoutSub.addView(button, 0);
        }
        // Adds the last row, which holds a single button when the count is odd.
        if (linearLayoutSub != null) {
            if (linearLayoutSub.getChildCount() > 0) {
                linearLayoutBotoes.addView(linearLayoutSub, 0);
            }
        }

        // Started after the grid exists, so the opportunities button can be found by id when the
        // result arrives.
        iniciarTaskAtualizacaoBotaoOportunidades();
    }

    /**
     * Returns at once when the opportunities button was not added. Otherwise each rebuild creates
     * its own single-thread executor for the count query, and shutdown() lets that thread end once
     * the one task finishes. A failed query is only printed, and the label keeps "?".
     */
    private void iniciarTaskAtualizacaoBotaoOportunidades() {
        if (! exibirBotaoOportunidades())
            return;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            try {
                String quantidade = Oportunidade.obterQuantidadeParaBotao();

                // Posted to the main looper because the button text may only be changed on the UI
                // thread.
                handler.post(() -> atualizarTextoBotaoOportunidades(quantidade));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        executor.shutdown();
    }

    /**
     * Finds the button by walking each grid row and comparing view ids with btnOportunidades, the
     * same id onClick switches on. Lookup happens when the post runs, so a grid rebuilt in between
     * is searched as it is then. The break ends only the inner row loop.
     */
    private void atualizarTextoBotaoOportunidades(String quantidade) {
        LinearLayout linearLayoutBotoes = findViewById(R.id.botoes);

        try {
            for (int i = 0; i < linearLayoutBotoes.getChildCount(); i++) {
                View linhaView = linearLayoutBotoes.getChildAt(i);
                if (linhaView instanceof LinearLayout) {
                    LinearLayout linear = (LinearLayout) linhaView;
                    for (int j = 0; j < linear.getChildCount(); j++) {
                        View botaoView = linear.getChildAt(j);
                        if (botaoView instanceof MainButton) {
                            MainButton button = (MainButton) botaoView;
                            if (button.getId() == this.btnOportunidades) {
                                button.setText(String.format("Oportunidades (%s)", quantidade));
                                button.invalidate();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both settings must be on. The same check decides both whether the button is added and
     * whether the count is loaded.
     */
    private boolean exibirBotaoOportunidades() {
        return ConfiguracoesAdicionais.getInstance().exibirBotaoOportunidades()
                && ConfiguracoesAdicionais.getInstance().moduloOportunidadesIsAtivo();
    }

    /**
     * Schedules actLogin about 1000 ms ahead on the wall clock, then kills the process, so the app
     * comes back from the login screen. FLAG_CANCEL_CURRENT replaces any pending intent with the
     * same request code. FLAG_IMMUTABLE is required for PendingIntent from API 31. If AlarmManager
     * is unavailable, the process still exits with nothing scheduled.
     */
    public void ReiniciarAplicacao() {
        Context ctx = this;
        PendingIntent mPendingIntent = null;

        mPendingIntent = PendingIntent.getActivity(ctx, 123456, new Intent(ctx, actLogin.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (mgr != null)
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    private void forcarPrimeiraSincronizacaoEValidaTempoSemSincronizar() {
        // JaSincronizou is read here as a string compared with "false", with "false" as the
        // default. A missing preference therefore starts the first sync, and once synced the
        // interval checks run instead.
        if (Preferences.getPreference(Config.JaSincronizou, "false").equals("false")){
            IniciaSincronizacao();

        } else {
            sincObrigatoria.seUltrapassouIntervaloSemSincronizar();
            sincObrigatoria.sePrecisaAvisarUsuarioParaSincronizar();
        }
    }

    /**
     * Unlike the Sincronizar button in onClick, this launch passes the extra sincronizar = true to
     * the sync screen.
     */
    private void IniciaSincronizacao() {
        Intent intent = new Intent(actMain.this, actSincronizacao.class);
        // Requested with REQUEST_SINCRONIZACAO so onActivityResult refreshes the screen when sync returns.
        intent.putExtra("sincronizar", true);
        startActivityForResult(intent, REQUEST_SINCRONIZACAO);
    }


    /**
     * @return true para exibir botao
     */
    private boolean vendedorIsGerente() {
        // The missing-seller alert appears only after at least one sync. Before the first sync, a
        // null seller just hides the button silently.
        if (Util.getVendedorLogado() == null && Preferences.getPreferenceAsBoolean(Config.JaSincronizou, false))
            ExibeMensagemAlert(getString(R.string.vendedor_nao_encontrado_por_favor_sincronize_novamente));
        Vendedor vendedor = Util.getVendedorLogado();
        if (vendedor == null)
            return false;

        // The logged seller must be a manager and the global config must enable sales teams.
        // Either false hides Selecionar vendedor.
        return (vendedor.isGerente()) && ConfigGlobais.getInstance().vendedorHabilitadoParaEquipeDeVendas();
    }

    /**
     * The product filter description is cleared before every click, whichever button was pressed.
     * Exceptions from any branch end in an alert.
     */
    @Override
    public void onClick(View view) {
        try {

            Preferences.SavePreference(Preferences.Config.DescFiltroProdutos, "");
            switch (view.getId()) {
                case btnSair:
                    // Sair goes through the same confirmation dialog as the back key instead of
                    // closing directly.
                    onBackPressed();
                    break;
                case btnTabelaBancoDados:
                    startActivity(new Intent(getApplicationContext(), actTabelasDoBancoDeDados.class));
                    break;
                case btnSincronizar:
                    // Started for REQUEST_SINCRONIZACAO, so returning from sync always refreshes
                    // the screen through AtualizarTelaAposSincronizacao.
                    startActivityForResult(new Intent(getApplicationContext(), actSincronizacao.class), REQUEST_SINCRONIZACAO);
                    break;
                case btnRelatorios:
                    startActivity(new Intent(getApplicationContext(), actRelatorioCurvaABC.class));
                    break;
                case btnTitulosFinanceiros:
                    abrirListagemTitulos(ComportamentoTela.CONFORME_CONFIGURACAO);
                    break;
                case btnListaVisitaSemVenda:
                    startActivity(new Intent(getApplicationContext(), actVisitaSemVendaLista.class));
                    break;
                case btnEventos:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        startActivity(new Intent(getApplicationContext(), actTimeline.class));
                    break;
                case btnSaldoFlex:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        startActivity(new Intent(getApplicationContext(), actExtratoSaldoFlex.class));
                    break;
                case btnMetas:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        startActivity(new Intent(getApplicationContext(), actMetasAcompanhamento.class));
                    break;
                case btnListaProduto:
                    abrirListagemProdutos(ComportamentoTela.CONFORME_CONFIGURACAO);
                    break;
                case btnClientes:

                    // The configuration flag decides between the Flutter-based client list and the
                    // native one at click time.
                    boolean usarFlutterNativoAndroidListagemClientes = ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidListagemClientes();
                    if(usarFlutterNativoAndroidListagemClientes){
                        startActivity(new Intent(this, actAppDemanderListagemClientes.class));

                    }else {
                        startActivity(new Intent(getApplicationContext(), actClienteListagem.class));
                    }
                    break;
                case btnProspecto:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        startActivity(new Intent(getApplicationContext(), actProspectoLista.class));
                    break;
                case btnListaEstoqueCliente:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        startActivity(new Intent(getApplicationContext(), actEstoqueClientePes.class));
                    break;
                case btnListaPedido:
                    abrirListagemPedidos(ComportamentoTela.CONFORME_CONFIGURACAO);
                    break;
                case btnListaRotas:
                    if (Util.getVendedorSelecionado() != null) {
                        if (verificaSeVendedorTODOSestaSelecionado())
                            this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                        else
                            startActivity(new Intent(getApplicationContext(), actRotaClientesLista.class));
                    } else {
                        this.ExibeMensagemToast(getString(R.string.e_necessario_sincronizar));
                    }
                    break;
                case btnAcaoVenda:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        startActivity(new Intent(getApplicationContext(), actListagemAcaoDeVenda.class));
                    break;
                case btnNovoPedido:
                    abrirEmissaoPedido(ComportamentoTela.CONFORME_CONFIGURACAO);
                    break;
                case btnSelecionarVendedor:
                    // Request code 64964 makes onActivityResult reload the Flutter indicators and
                    // the screen after a seller is picked.
                    startActivityForResult(new Intent(getApplicationContext(), actVendedorLista.class), 64964);
                    break;
                case btnCheckin:
                    if (verificaSeVendedorTODOSestaSelecionado())
                        this.ExibeMensagemToast(getString(R.string.e_necessario_selecionar_um_vendedor));
                    else
                        verificarPermissaoOuAbrirTela();
                    break;
                case btnGraficos:
                    startActivity(new Intent(getApplicationContext(), actFeedGraficos.class));
                    break;

                case btnDashboards:
                    // Passes null rather than CONFORME_CONFIGURACAO. The choice of behaviour is
                    // left to UcAbrirDashboard.
                    abrirDashboard(null);
                    break;
                case btnLiberacaoPedido:
                    new LiberacaoPedidoController().setActivity(actMain.this).executar();
                    break;

                case btnNovaVersao:
                    new UcCliqueBotaoTestarNovaVersao().setActivity(actMain.this).executar();
                    break;

                case btnOportunidades:
                    new OportunidadeController().setActivity(this).abrirWebviewOportunidade();
                    break;
            }
        } catch (Exception e) {
            this.ExibeExceptionAlert(e);
        }
    }

    /**
     * Only five buttons react to a long press, and only for master sellers. The return value says
     * whether the event was consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            int id = view.getId();
            if (id == btnTitulosFinanceiros) {
                return solicitarDialogEscolhaComportamentoTela(TipoTela.LISTAGEM_TITULOS);
            }
            else if (id == btnListaProduto) {
                return solicitarDialogEscolhaComportamentoTela(TipoTela.LISTAGEM_PRODUTOS);
            }
            else if (id == btnListaPedido) {
                return solicitarDialogEscolhaComportamentoTela(TipoTela.LISTAGEM_PEDIDOS);
            }
            else if (id == btnNovoPedido) {
                return solicitarDialogEscolhaComportamentoTela(TipoTela.EMISSAO_PEDIDO);
            }
            else if (id == btnDashboards) {
                return solicitarDialogEscolhaComportamentoTela(TipoTela.DASHBOARD);
            }

        } catch (Exception e) {
            // Uses the static helper from MetodosBaseActivity. Any error here still returns false,
            // leaving the long press unconsumed.
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
        return false;
    }

    /**
     * Non-master sellers get false and no dialog. For masters, list item 0 opens the screen as
     * PADRAO and item 1 as FLUTTER_ONLINE, and true is returned as soon as the dialog is shown.
     */
    private boolean solicitarDialogEscolhaComportamentoTela(TipoTela tipoTela) {
        Vendedor vendedor = Util.getVendedorLogado();
        if (! vendedor.isMestre())
            return false;

        new AlertDialog.Builder(this)
                .setTitle(R.string.qual_o_comportamento_tela_voce_deseja_acessar)
                .setItems(new CharSequence[] {getString(R.string.tela_padrao_android), getString(R.string.flutter_online_injetado)},
                        (dialog, posicaoEscolhida) -> {

                            ComportamentoTela comportamentoTela = posicaoEscolhida == 0
                                    ? ComportamentoTela.PADRAO
                                    : ComportamentoTela.FLUTTER_ONLINE;

                            // Each screen type maps to the same opener onClick uses, but with the
                            // chosen behaviour instead of CONFORME_CONFIGURACAO.
                            switch (tipoTela) {
                                case EMISSAO_PEDIDO:
                                    abrirEmissaoPedido(comportamentoTela); break;
                                case LISTAGEM_PEDIDOS:
                                    abrirListagemPedidos(comportamentoTela); break;
                                case LISTAGEM_TITULOS:
                                    abrirListagemTitulos(comportamentoTela); break;
                                case LISTAGEM_PRODUTOS:
                                    abrirListagemProdutos(comportamentoTela); break;
                                case DASHBOARD:
                                    abrirDashboard(comportamentoTela); break;
                            }

                        })

                .setNegativeButton(R.string.Cancelar, null)
                .show();

        return true;
    }

    /**
     * Sets the static actPedidoLista.NOVO flag before the list starts. The behaviour is passed by
     * enum name only when non-null.
     */
    private void abrirEmissaoPedido(ComportamentoTela comportamentoTela) {
        actPedidoLista.NOVO = true;

        Intent intent = new Intent(getApplicationContext(), actPedidoLista.class);
        if (comportamentoTela != null)
            intent.putExtra("PARAM_NAVEGACAO_MODO_EMISSAO_PEDIDO", comportamentoTela.name());

        startActivity(intent);
    }

    private void abrirListagemPedidos(ComportamentoTela configuracao) {
        new UcAbrirListagemPedidos()
                .setActivity(this)
                .setComportamentoTela(configuracao)
                .executar();
    }


    private void abrirListagemTitulos(ComportamentoTela configuracao) {
        new UcAbrirListagemTitulos().
                setActivity(this)
                .setIniciadoPelaMain()
                .setComportamentoTela(configuracao)
                .executar();
    }

    private void abrirListagemProdutos(ComportamentoTela configuracao) {

        // Opens the Flutter product list either when asked explicitly or when following
        // configuration and the configured value is 2. For example, PADRAO always gives the native
        // list, while CONFORME_CONFIGURACAO with value 1 also gives the native list.
        if (configuracao == ComportamentoTela.FLUTTER_ONLINE || (configuracao == ComportamentoTela.CONFORME_CONFIGURACAO
                && ConfiguracoesAdicionais.getInstance().comportamentoTelaListagemProdutosAndroid() == 2)) {
            startActivity(new Intent(this, actAppDemanderListagemProdutos.class));

        } else {
            startActivity(new Intent(getApplicationContext(), actPesquisaAdicionaProduto.class));
        }
    }

    private void abrirDashboard(ComportamentoTela configuracao) {
        new UcAbrirDashboard()
                .setActivity(this)
                .setComportamentoTela(configuracao)
                .executar();
    }

    /**
     * Opens check-in with filtrarPelaPosicaoDoDispositivo = true. It is reached only after the
     * location permission check or its result callback.
     */
    private void abrirTelaCheckin() {
        Intent intent = new Intent(getApplicationContext(), actChekin.class);
        intent.putExtra("filtrarPelaPosicaoDoDispositivo", true);
        startActivity(intent);
    }

    /**
     * @return true se o vendedor "TODOS" estiver selecionado
     */
    private boolean verificaSeVendedorTODOSestaSelecionado() {
        if (Util.getVendedorSelecionado() != null) {
            return Util.getVendedorSelecionado().getEmail().equals("TODOS");
        }
        return false;
    }

    /**
     * Any failure while creating the folders is reduced to a fixed message alert, and the
     * exception details are not shown.
     */
    public void CriaDiretorio() {
        try {
            DirectoryUtils.CriarEstruturaPastasDemander();

        } catch (Exception e) {
            this.ExibeMensagemAlert(getString(R.string.erro_ao_criar_estrutura_de_pastas));
        }
    }

    private void AlteraImagemLogo() {
        Util.setarLogotipoDaEmpresa(this, imgLogo);
    }


    private void AjustaInformacoes() {

        // Header texts change only after a first sync and when a client record is loaded.
        // Otherwise they keep whatever they already show.
        if (Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou) && MyApplication.getClienteFennofen() != null) {

            Vendedor vendedorSelecionado = Util.getVendedorSelecionado();
            Vendedor vendedorLogado = Util.getVendedorLogado();

            if (vendedorLogado != null) {
                String sNomeVendedorLogado = String.format("%s - %s", vendedorLogado.getCodigo(), vendedorLogado.getNome());
                tvNomeVendedor.setText(sNomeVendedorLogado);
                tvNomeVendedor.setVisibility(View.VISIBLE);

                // The company name is shown only when the logged seller carries a client record.
                // Otherwise the field is left as it was.
                if(vendedorLogado.getClienteFennofen() != null){
                    ClienteFennofen cliente = vendedorLogado.getClienteFennofen();
                    tvRazaoSocial.setText(cliente.getRazaoSocial());
                    tvRazaoSocial.setVisibility(View.VISIBLE);
                }
            }

            if (vendedorSelecionado != null) {
                String sNomeVendedor;

                // The selected-seller line shows only when it differs from the logged seller. For
                // example, logged id 5 with selected 7 shows the prefix, then "code - name" of
                // seller 7. With both 5 the line is hidden, and with no selected seller it is left
                // unchanged.
                if (vendedorLogado == null || !vendedorLogado.getIdVendedor().equals(vendedorSelecionado.getIdVendedor())) {
                    sNomeVendedor = this.getString(R.string.vendedor_selecionado_) + vendedorSelecionado.getCodigo() + " - " + vendedorSelecionado.getNome();

                    tvNomeVendedorSelecionado.setText(sNomeVendedor);
                    tvNomeVendedorSelecionado.setVisibility(View.VISIBLE);

                } else tvNomeVendedorSelecionado.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back never leaves the screen directly. Yes ends the process through FecharAplicacao, and No
     * just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.sair_do_programa);
        dialog.setMessage(R.string.realmente_deseja_sair_do_programa);
        dialog.setPositiveButton(R.string.Sim,
                (dialog1, which) -> FecharAplicacao());
        dialog.setNegativeButton(R.string.Nao, null);
        dialog.show();
    }

    /**
     * The checks run in order. A 64964 result on a Flutter-incompatible device matches none of the
     * other codes and reaches the final else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // 64964 reloads the indicators only when Flutter works on this device.
            // REQUEST_SINCRONIZACAO refreshes whatever the resultCode, while REQUEST_EVENTO reopens
            // the events dialog only on RESULT_OK, skipping its rules.
            if (requestCode == 64964 && !MyApplication.isFlutterIncompativel()) {

                this.indicadoresViewController.recarregarViewFlutter();
                this.atualizaInformacoesTela();

            }else if (requestCode == 64957) {

                this.atualizaInformacoesTela();

            }else if (requestCode == REQUEST_SINCRONIZACAO) {
                this.AtualizarTelaAposSincronizacao();

            }else if (resultCode == Activity.RESULT_OK && requestCode == DialogEventosDoDia.REQUEST_EVENTO) {
                // Reopens the events dialog bypassing its rules, only after the events screen
                // returned RESULT_OK.
                new DialogEventosDoDia().setActivity(this).abrirSemValidarRegras().executar();

            }else super.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            this.ExibeExceptionAlert(e);
        }
    }

    /**
     * Marks the indicators for a forced refresh before exibirIndicadoresFlutter, so data from the
     * finished sync is loaded rather than a cached view. The logo is reloaded as well.
     */
    @Override
    protected void AtualizarTelaAposSincronizacao() {
        try {
            this.atualizaInformacoesTela();
            this.AlteraImagemLogo();

            indicadoresViewController.forcarAtualizacaoNaProximaRecarga();
            this.exibirIndicadoresFlutter();

        } catch (Exception e) {
            this.ExibeExceptionAlert(e);
        }
    }

    /**
     * The base class uses this as the screen title, taken from the ForcaVendas resource.
     */
    @Override
    public String getTituloTela() {
        return getString(R.string.ForcaVendas);
    }

    /**
     * Caso a data atual seja diferente da ultima data verificada,
     * verifica se existem aniversariantes hoje.
     */
    private void VerificarAndEzibirAniversariantes() {
        // The date is saved unconditionally after the check, so the birthday query runs at most
        // once per day. The "0000-00-00" default never equals a real yyyy-MM-dd value, so the
        // first run always queries.
        String dataHoje = Data.FormatDate("yyyy-MM-dd", Data.Hoje());
        String ultimaData = Preferences.getPreference(Preferences.Config.DataUltimaVerificacaoAniversarios, "0000-00-00");

        if (!ultimaData.equals(dataHoje)) {
            if (ClienteDAO.getInstance().PossuiAviversariantesHoje()) {
                startActivity(new Intent(getApplicationContext(), actListagemAniversariantes.class));
            }
        }
        Preferences.SavePreference(Preferences.Config.DataUltimaVerificacaoAniversarios, dataHoje);
    }

    /**
     * Before the first sync, every permission not yet accepted is requested. Afterwards only
     * READ_PHONE_STATE is requested, with code 8555. In both cases, seguirOnCreateAposPermissoes
     * is passed as the action to run when no request is needed.
     */
    private void verificarPermissoesPendentes() {
        boolean jaSincronizou = Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou);
        if (! jaSincronizou) {
            new PermissaoController()
                    .setExecutarSeNaoPrecisarPermissao(this::seguirOnCreateAposPermissoes)
                    .exibirDialogSolicitarTodasPermissoesNaoAceitas(this);
            return;
        }

        new PermissaoController()
                .setExecutarSeNaoPrecisarPermissao(this::seguirOnCreateAposPermissoes)
                .exibirDialogSolicitarPermissao(this, Permissao.READ_PHONE_STATE(), true, 8555);
    }

    /**
     * Code 8556 ties this request to the check-in branch of onRequestPermissionsResult.
     */
    private void verificarPermissaoOuAbrirTela() {
        new PermissaoController()
                .setExecutarSeNaoPrecisarPermissao(this::abrirTelaCheckin)
                .exibirDialogSolicitarPermissao(this, Permissao.ACCESS_LOCATION_CHECKIN(), false, 8556);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when a request is interrupted, is ignored for all three
        // codes. For 8555 that means the rest of startup does not run then.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For 8555, any answer triggers the rejected-permission variant of the request, still with
        // seguirOnCreateAposPermissoes as the action when nothing more is needed.
        if (requestCode == 8555) {
            if (grantResults.length > 0){
                new PermissaoController()
                        .setExecutarSeNaoPrecisarPermissao(this::seguirOnCreateAposPermissoes)
                        .exibirDialogSolicitarPermissao(this, Permissao.READ_PHONE_STATE_REJEITADA(), true, 8555);
            }
        }
        else if (requestCode == 8556) {
            if (grantResults.length > 0) {
                // Acceptance is read back through Permissao rather than from grantResults. A
                // refusal shows a toast and check-in stays closed.
                if (! Permissao.ACCESS_LOCATION_CHECKIN().isPermissaoAceita()) {
                    MyToast.longoComFundoPreto(getString(R.string.para_utilizar_o_m_dulo_de_checkin_preciso_aceitar_a_permiss_o_para_acessar_sua_localiza_o), Gravity.BOTTOM);
                    return;
                }

                abrirTelaCheckin();
            }

        } else if (requestCode == 8559) {
            if (grantResults.length > 0) {
                // The same pattern applies for the restore: a refusal shows a toast, and
                // acceptance opens the restore flow.
                if (!Permissao.WRITE_EXTERNAL_STORAGE_RESTAURAR_BACKUP().isPermissaoAceita()) {
                    MyToast.longoComFundoPreto(getString(R.string.para_restaurar_o_backup_dos_bancos_de_dados_preciso_aceitar_a_permiss_o_para_acessar_o_armazenamento_externo), Gravity.BOTTOM);
                    return;
                }

                abrirRestauracaoBackup();
            }
        }
    }

    /**
     * Shown when the tax-table change flag is set. The alert's button starts sync.
     */
    private void verificarMensagemAvisoUsuario() {
        boolean exibirMensagemTabelaTributacaoMudou = Preferences.getPreferenceAsBoolean(Preferences.Config.exibirMensagemTabelaTributacaoMudou, false);
        if (exibirMensagemTabelaTributacaoMudou){
            // Cleared before showing, so the notice appears once. The button starts sync with
            // REQUEST_SINCRONIZACAO so the screen refreshes afterwards.
            Preferences.SavePreference(Preferences.Config.exibirMensagemTabelaTributacaoMudou, false);
            MetodosBaseActivity.ExibeMensagemAlertComClique(this, RString.obter(R.string.sincronizacao_necessario), RString.obter(R.string.faca_uma_sincronizacao),
                    (dialog, which) -> startActivityForResult(new Intent(this, actSincronizacao.class), REQUEST_SINCRONIZACAO));
        }
    }



    @Override
    public void detachFromFlutterEngine() {

    }

    /**
     * Returns this activity as the component the Flutter embedding attaches to.
     */
    @Override
    public Activity getAppComponent() {
        return this;
    }




    private void adicionarInfoMinSdkDepreciado() {
    }
}
