/*
 * Runs the app's login screen. On create it either sends the user straight to a Flutter page or
 * builds the native form, filling it from the stored seller and the saved preferences. A login
 * press goes through a permission check and field validation, then picks one of four
 * authentication kinds that decide whether the typed password is sent and whether local data is
 * wiped. Those kinds feed AutenticarVendedorTask, and success leads to the main screen or to a
 * one-time Flutter migration dialog. The fields usuarioLogado and forcarLoginOnline steer that
 * choice. Results from the support screen, the demo lead form and permission requests re-enter the
 * same authentication path.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyActivity;
import br.com.fennofen.demander.aplicacao.tasks.AutenticarVendedorTask;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesTask;
import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderLogin;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.actAppDemanderPageGenerica;
import br.com.fennofen.demander.infraestrutura.interfaces.IOnPostExecute;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.autenticacao.enums.ComportamentoAplicativoAndroid;
import br.com.fennofen.demander.negocio.autenticacao.uc.UcCliqueBotaoTestarNovaVersao;
import br.com.fennofen.demander.negocio.autenticacao.uc.UcExisteExportacaoPendente;
import br.com.fennofen.demander.negocio.autenticacao.uc.UcIrParaTelaMainOuFlutter;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.ViewUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * The activity is its own click listener, so onClick dispatches every button registered in
 * MapearCampos by its view id.
 */
public class actLogin extends MyActivity implements View.OnClickListener {
    /**
     * Request code for the support screen; onActivityResult checks it against the two results that
     * screen can return.
     */
    private final int REQUEST_ACT_SUPORTE = 2500;
    private MyEditText edtLogin;
    private MyEditText edtSenha;
    private ImageView imgLogo;
    private TextView tvDescricaoSistema;
    private TextView tvSenha;
    private TextView tvOu;
    private MyButton btnTrocarUsuarioOuSenha;
    private MyButton btnVersaoDemonstracao;
    private MyButton btnSuporte;
    private MyButton btnLogar;
    private MyButton btnNovidadesDaVersao;
    private MyButton btnNovaVersao;
    /**
     * Seller already stored on the device, loaded in MapearCampos. Null means nobody has logged in
     * here yet: support and news buttons stay hidden, no backup runs, and a login wipes the base.
     */
    private Vendedor usuarioLogado = null;
    private CheckBox cbLembrarSenha;

    /**
     * Eye-icon toggle state: true means the next tap on the icon reveals the password, false means
     * it hides it again.
     */
    private boolean mostrarSenha = true;
    /**
     * In-memory flag raised when the remembered password must not be reused (remember-password off
     * or "other user" pressed). efetuaLogin then sends the typed password and keeps the data.
     */
    private boolean forcarLoginOnline = false;
    /**
     * Read by the splash screen's keep-on-screen condition; the splash stays up until onCreate
     * sets it in its finally block.
     */
    private boolean loginPronto = false;
    private InstallReferrerClient referrerClient;
    /**
     * Held as a single instance so removeCallbacks in the logo touch listener cancels exactly the
     * runnable posted on ACTION_DOWN.
     */
    private final Runnable abrirAppDemanderRunnable = this::abrirAppDemander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Installed before super.onCreate, as the splash screen library requires; the
            // condition keeps it visible while loginPronto is false.
            SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
            splashScreen.setKeepOnScreenCondition(() -> !loginPronto);
            super.onCreate(savedInstanceState);
            ComportamentoAplicativoAndroid configuracaoComportamento = ComportamentoAplicativoAndroid.obterConfiguracaoAtual();
            // When the configuration selects the Flutter login, no native layout is set: the
            // generic Flutter page opens with the redirect "login" and this activity finishes.
            if (deveAbrirFlutterNoLogin(configuracaoComportamento)) {
                Intent intent = new Intent(this, actAppDemanderPageGenerica.class);
                intent.putExtra("PARAM_REDIRECT_FLUTTER", "login");
                startActivity(intent);
                finish();
                return;
            }
            // Requested before the task-root check, so the install referrer is fetched even when
            // this instance is about to close.
            getReferrerUrl();
            // A second copy launched on top of an existing task closes itself instead of showing
            // another login screen.
            if (!isTaskRoot()) {
                finish();
                return;
            }
            ActivityUtils.setContentView(this, R.layout.tela_login);
            // Order matters: MapearCampos sets usuarioLogado, which the layout adjustment and the
            // backup both read.
            this.MapearCampos();
            ajustarLeiauteDaTela();
            iniciarBackup();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        } finally {
            // Runs on every exit, including both early returns and a thrown exception, so the
            // splash screen is released in all cases.
            loginPronto = true;
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        tvOu = findViewById(R.id.tvOu);
        tvDescricaoSistema = findViewById(R.id.tvDescricaoSistema);
        btnLogar = findViewById(R.id.btnLogin);
        btnLogar.setImageLeft(R.drawable.login);
        btnLogar.setOnClickListener(this);
        btnNovidadesDaVersao = findViewById(R.id.btnNovidadesDaVersao);
        btnNovidadesDaVersao.setOnClickListener(this);
        btnSuporte = findViewById(R.id.btnSuporte);
        btnSuporte.setImageLeft(R.drawable.suporte);
        btnSuporte.setOnClickListener(this);
        btnNovaVersao = findViewById(R.id.btnNovaVersao);
        btnNovaVersao.setImageLeft(R.drawable.btn_menu_nova_versao);
        btnNovaVersao.setBackgroundResource(R.drawable.btn_novo_app);
        btnNovaVersao.setTextColor(getColor(R.color.white));
        SpannableStringBuilder text = new SpannableStringBuilder()
                .append(getString(R.string.nova_versao))
                .append("\n")
                .append(getString(R.string.nova_versao_subtitulo));
        // The subtitle starts after the title plus the newline. A title of 11 characters gives
        // start 12, so the normal-weight, 80%-size spans cover only the second line.
        int start = getString(R.string.nova_versao).length() + 1;
        text.setSpan(new StyleSpan(Typeface.NORMAL),
                start,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.8f),
                start,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnNovaVersao.setText(text);
        // Converts 8 dp to pixels; at density 2.0 this gives 16 px of space between icon and text.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        btnNovaVersao.setCompoundDrawablePadding(pad);
        btnNovaVersao.setOnClickListener(this);
        MyButton btnFechar = findViewById(R.id.btnFechar);
        btnFechar.setImageLeft(R.drawable.fechar);
        btnFechar.setOnClickListener(this);
        tvSenha = findViewById(R.id.tvSenha);
        edtLogin = findViewById(R.id.edtLogin);
        edtLogin.VinculaAcaoSelecionarTudo(true);
        edtSenha = findViewById(R.id.edtSenha);
        edtSenha.VinculaAcaoSelecionarTudo(true);

        // Manter o logo pressionado por 5 segundos abre o login do app
        imgLogo = findViewById(R.id.imgLogoLogin);
        // Returning true on ACTION_DOWN claims the gesture, so the matching UP or CANCEL reaches
        // this listener. Releasing before 5000 ms removes the pending runnable and nothing opens.
        imgLogo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.postDelayed(abrirAppDemanderRunnable, 5000);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.removeCallbacks(abrirAppDemanderRunnable);
                    return true;
            }
            return false;
        });
        cbLembrarSenha = findViewById(R.id.cbLembrarSenha);
        btnTrocarUsuarioOuSenha = findViewById(R.id.tvTrocarUsuarioOuSenha);
        btnTrocarUsuarioOuSenha.setOnClickListener(this);
        btnVersaoDemonstracao = findViewById(R.id.btnVersaoDemonstracao);
        btnVersaoDemonstracao.setImageLeft(R.drawable.login_demo);
        btnVersaoDemonstracao.setOnClickListener(this);
        // Loaded here because the text watchers below and ajustarLeiauteDaTela both depend on it.
        usuarioLogado = Util.getVendedorLogado();
        // Every edit of the login re-evaluates whether the demo button and the "or" label are
        // shown.
        edtLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ajustarVisibilidadeVersaoDemonstracao();
            }
        });

        edtSenha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the password is emptied or down to one character, the eye icon is put back
                // and its touch handler attached. ajustarLeiauteDaTela removes the icon when a
                // password was prefilled.
                if (Util.isEmpty(s.toString()) || edtSenha.length() <= 1) {
                    getPasswordEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.olho_visivel, 0);
                    adicionarIconeVisualizcaoSenha();
                }
                ajustarVisibilidadeVersaoDemonstracao();
            }
        });
    }

    private void abrirAppDemander() {
        try {
            Intent intentApp = new Intent(this, actAppDemanderLogin.class);
            startActivity(intentApp);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * With a stored seller the demo button is simply hidden. Without one, demo and the "or" label
     * show only while both login and password are empty.
     */
    private void ajustarVisibilidadeVersaoDemonstracao() {
        if (this.usuarioLogado != null) {
            ViewUtils.ocultarView(btnVersaoDemonstracao);
        } else {
            if (Util.isNotEmpty(edtLogin.getText().toString())) {
                ViewUtils.ocultarView(btnVersaoDemonstracao);
                ViewUtils.ocultarView(tvOu);
            } else if (Util.isNotEmpty(edtSenha.getText().toString())) {
                ViewUtils.ocultarView(btnVersaoDemonstracao);
                ViewUtils.ocultarView(tvOu);
            } else {
                ViewUtils.exibirView(btnVersaoDemonstracao);
                ViewUtils.exibirView(tvOu);
            }
        }
    }

    /**
     * Derives the visible controls from usuarioLogado and the preferences, then starts the logo
     * animation, which in turn reveals the login fields.
     */
    private void ajustarLeiauteDaTela() {
        tvDescricaoSistema.setText(Util.getNomeVersao());
        Util.setarLogotipoDaEmpresa(this, imgLogo);
        if (this.usuarioLogado != null) {
            // The demo account gets no support button.
            if (usuarioLogado.getEmail().equals("usuario.demo@empresa.example")) {
                ViewUtils.ocultarView(btnSuporte);
            } else {
                ViewUtils.exibirView(btnSuporte);
            }
            ViewUtils.exibirView(btnNovidadesDaVersao);
            ComportamentoAplicativoAndroid configuracaoAtual = ComportamentoAplicativoAndroid.obterConfiguracaoAtual();
            if (configuracaoAtual.deveExibirConviteNovoAplicativo()) {
                ViewUtils.exibirView(btnNovaVersao);
            } else {
                ViewUtils.ocultarView(btnNovaVersao);
            }
            edtLogin.setText(this.usuarioLogado.getEmail());
            // The stored password is prefilled only while the forcarLoginOnline preference is off.
            if (!Preferences.getPreferenceAsBoolean(Preferences.Config.forcarLoginOnline, false)) {
                edtSenha.setText(this.usuarioLogado.getSenha());
            }

            // Remember-password (default true) shows only login, checkbox and the switch-user
            // button, and hides the password. When it is off, both fields show, the password is
            // cleared and the in-memory forcarLoginOnline flag is raised.
            boolean lembrarSenha = Preferences.getPreferenceAsBoolean(Preferences.Config.lembrarSenha, true);
            if (lembrarSenha) {
                ViewUtils.exibirView(cbLembrarSenha);
                ViewUtils.exibirView(btnTrocarUsuarioOuSenha);
                ViewUtils.ocultarView(tvSenha);
                ViewUtils.ocultarView(edtSenha);
                ViewUtils.ocultarView(tvOu);
                cbLembrarSenha.setChecked(true);
            } else {
                ViewUtils.exibirView(edtLogin);
                ViewUtils.exibirView(tvSenha);
                ViewUtils.exibirView(edtSenha);
                ViewUtils.exibirView(cbLembrarSenha);
                ViewUtils.ocultarView(tvOu);
                ViewUtils.ocultarView(btnTrocarUsuarioOuSenha);
                ViewUtils.ocultarView(btnVersaoDemonstracao);
                forcarLoginOnline = true;
                edtSenha.setText("");
                cbLembrarSenha.setChecked(false);
            }
            // With forcarLoginOnline (the server refused the seller) no password is prefilled: it is typed.
            if (edtSenha.isEmpty()) {
                // Overrides the hiding in the remember-password branch whenever nothing was
                // prefilled, so the password can be typed.
                ViewUtils.exibirView(tvSenha);
                ViewUtils.exibirView(edtSenha);
            }
        } else {
            // No stored seller: a bare form with remember-password checked by default.
            ViewUtils.ocultarView(btnTrocarUsuarioOuSenha);
            ViewUtils.ocultarView(btnSuporte);
            ViewUtils.ocultarView(btnNovidadesDaVersao);
            ViewUtils.ocultarView(btnNovaVersao);
            cbLembrarSenha.setChecked(true);
        }
        // The eye icon and its touch handler are attached only to an empty password field. A
        // prefilled password shows no icon until the watcher sees it shrink to one character.
        if (edtSenha.isEmpty()) {
            getPasswordEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.olho_visivel, 0);
            adicionarIconeVisualizcaoSenha();
        } else {
            getPasswordEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        this.iniciarAnimacaoDoLogo();
    }

    /**
     * The form is gated on the logo animation: fields fade in only from onAnimationEnd.
     */
    private void iniciarAnimacaoDoLogo() {
        Animation splashAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_logo_tela_login);

        splashAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                IniciarAnimacaoCamposLogin();
                verificarExibicaoAlertaVersaoAndroid();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        imgLogo.startAnimation(splashAnimation);
    }

    private void verificarExibicaoAlertaVersaoAndroid() {
    }

    /**
     * Backs up the databases only when a seller is already stored; on a fresh device there is
     * nothing to save.
     */
    private void iniciarBackup() {
        if (this.usuarioLogado == null)
            return;
        new GeracaoBackupDatabasesTask()
                .setContext(this)
                .execute();
    }

    /**
     * Makes the field container and the version text visible before starting the fade, so the
     * animation runs on views that are shown.
     */
    private void IniciarAnimacaoCamposLogin() {
        LinearLayout llCadastroLogin = findViewById(R.id.linearCamposLogin);
        ViewUtils.exibirView(llCadastroLogin);
        ViewUtils.exibirView(tvDescricaoSistema);
        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade);
        llCadastroLogin.startAnimation(animFadeOut);
    }

    private void salvarNaoMostrarNovamenteAoConfirmar(DialogInterface smSimples, int i) {
        salvarNaoMostrarNovamente();
    }

    private void salvarNaoMostrarNovamente() {
        Preferences.SavePreference(Preferences.Config.exibirMensagemAlertaVersaoAndroid, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Login goes through the permission check first; efetuaLogin runs from there once
                // nothing is left to grant.
                verificarPermissoesPendentes();
                break;
            case R.id.btnFechar:
                solicitaConfirmacaoSair();
                break;
            case R.id.btnVersaoDemonstracao:
                logarComDemonstracao();
                break;
            case R.id.btnSuporte:
                abrirTelaSuporte();
                break;
            case R.id.btnNovidadesDaVersao:
                abrirNovidadesDaVersao();
                break;
            case R.id.btnNovaVersao:
                // The new-version button is handled by a use case that receives this activity and
                // drives the flow itself.
                new UcCliqueBotaoTestarNovaVersao()
                        .setActivity(this)
                        .executar();
                break;
            case R.id.tvTrocarUsuarioOuSenha:
                onClickEntrarComOutroUsuarioOuSenha();
                break;
        }
    }

    private void abrirNovidadesDaVersao() {
        // Opens the release-notes help page through a standard view intent, handled by whatever
        // app on the device opens web pages.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://atendimento.empresa.example/kb/pt-br/category/android?menuId=14262-40922-0&ticketId=&kbCategoryId=40922")));
    }

    /**
     * Started for a result so onActivityResult can react to a base cleanup or a restored backup.
     */
    private void abrirTelaSuporte() {
        Intent intent = new Intent(this, actSuporte.class);
        startActivityForResult(intent, REQUEST_ACT_SUPORTE);
    }

    /**
     * The decision tree works as follows. With no stored seller, it does a password login that
     * wipes the base. A different e-mail leads to a confirmation to switch users. With the same
     * e-mail, either force flag gives a password login that keeps the data; otherwise the app
     * refreshes without the password when online, or enters directly when offline.
     */
    private void efetuaLogin() {
        try {
            // Trimming first means both validations and the e-mail comparison below see the login
            // without surrounding spaces.
            removerEspacosDoLogin();
            fecharTecladoLogin();
            Util.ValidarPreenchimentoCampo(edtLogin, getString(R.string.Login));
            Util.ValidarPreenchimentoCampo(edtSenha, getString(R.string.Senha));
            // The checkbox is saved before authenticating, so the next screen start honours it
            // even if this login fails.
            Preferences.SavePreference(Preferences.Config.lembrarSenha,
                    cbLembrarSenha.isChecked());
            if (this.usuarioLogado == null) {
                autenticarOuSincronizar(TipoAutenticacao.COM_SENHA_LIMPAR_BASE);
            } else if (!edtLogin.getText().toString().equals(this.usuarioLogado.getEmail())) {
                solicitarTrocaDeUsuario();
            } else {
                // The persisted flag and the in-memory field lead to the same call; either one
                // forces the typed password to be sent.
                if (Preferences.getPreferenceAsBoolean(Preferences.Config.forcarLoginOnline, false)) {
                    autenticarOuSincronizar(TipoAutenticacao.COM_SENHA_NAO_LIMPAR_BASE);
                } else if (forcarLoginOnline) {
                    autenticarOuSincronizar(TipoAutenticacao.COM_SENHA_NAO_LIMPAR_BASE);
                } else {
                    if (Util.TemConexaoInternet(this)) {
                        autenticarOuSincronizar(TipoAutenticacao.SEM_SENHA_NAO_LIMPAR_BASE);
                    } else {
                        // Offline with the stored seller's e-mail, no server call is made and the
                        // app goes on with local data.
                        irParaTelaPrincipalOuMigracaoFlutter();
                    }
                }
            }
        } catch (ERequiredException e) {
            // Missing required fields show only their message; any other failure gets the full
            // exception alert.
            ExibeMensagemAlert(e.getMessage());
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void fecharTecladoLogin() {
        edtLogin.clearFocus();
        edtSenha.clearFocus();
        Util.fecharTeclado(this);
    }

    private void removerEspacosDoLogin() {
        String email = edtLogin.getText().toString().trim();
        edtLogin.setText(email);
    }

    /**
     * Resets to a blank form and raises forcarLoginOnline. If the next e-mail differs from the
     * stored seller, efetuaLogin asks to switch users; if it matches, the typed password is sent
     * and the data kept.
     */
    private void onClickEntrarComOutroUsuarioOuSenha() {
        ViewUtils.exibirView(edtLogin);
        ViewUtils.exibirView(tvSenha);
        ViewUtils.exibirView(edtSenha);
        ViewUtils.ocultarView(btnTrocarUsuarioOuSenha);
        forcarLoginOnline = true;
        edtLogin.setText("");
        edtSenha.setText("");
        edtLogin.requestFocus();
    }

    private void solicitaConfirmacaoSair() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.Sair_do_programa);
        ad.setMessage(R.string.Realmente_deseja_sair_do_programa);
        ad.setPositiveButton(R.string.Sim, (dialogInterface, i) -> finish());
        ad.setNegativeButton(R.string.Nao, null);
        ad.show();
    }

    private void logarComDemonstracao() {
        // Opens the lead form with request code 2222 and the stored install referrer; a RESULT_OK
        // answer logs in as the demo user in onActivityResult.
        AbrirPageGenerica.formularioLead(this, 2222, Preferences.getPreference(Preferences.Config.installReferrer));
    }

    private void solicitarTrocaDeUsuario() {
        // Not cancelable, so the dialog closes only through its switch or cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Trocar_de_usuario);
        builder.setMessage(obterMensagemTrocaUsuario())
                .setCancelable(false);
        builder.setPositiveButton(R.string.Trocar_usuario, btnTrocarUsuario);
        builder.setNegativeButton(getString(br.com.fennofen.demander2.R.string.cancelar), btnCancelar);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String obterMensagemTrocaUsuario() {
        return getString(R.string.O_usuario_informado_nao_e_o_mesmo_que_estava_sendo_usado_ate_o_momento)
                + "\n\n"
                + getString(R.string.A_troca_de_usuario_vai_limpar_todos_os_dados_do_usuario_anterior)
                + "\n\n" + getString(R.string.Confirma_a_troca_de_usuario);
    }

    private final DialogInterface.OnClickListener btnTrocarUsuario =
            (dialog, which) -> TrocarUsuario();

    private final DialogInterface.OnClickListener btnCancelar =
            (dialog, which) -> dialog.dismiss();

    /**
     * A switch wipes the previous user's data, so it is refused while CustomDAO reports records
     * still waiting to sync; the user is told to sync first.
     */
    private void TrocarUsuario() {
        try {
            boolean temRegistrosPendentes = CustomDAO.temSincronizacaoPendente();
            if (temRegistrosPendentes)
                ExibeMensagemAlert(
                        RString.obter(this, R.string.Sincronizacao_pendente),
                        RString.obter(this, R.string.O_usuario_atual_possui_registros_com_sincronizacao_pendente_E_necessario_fazer_uma_sincronizacao_antes_da_troca_de_usuario));
            else {
                autenticarOuSincronizar(TipoAutenticacao.COM_SENHA_LIMPAR_BASE);
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Turns the kind into two task inputs. The password is null for both SEM_SENHA kinds and the
     * typed text otherwise. Existing data is wiped only for the two LIMPAR_BASE kinds. For
     * example, SEM_SENHA_NAO_LIMPAR_BASE gives a null password and no wipe, while
     * COM_SENHA_NAO_LIMPAR_BASE falls to default: typed password, data kept.
     */
    public void autenticarOuSincronizar(TipoAutenticacao tipoAutenticacao) {
        try {
            // Disabled while the task runs; only onError turns it back on, and on success it stays
            // disabled.
            btnLogar.setEnabled(false);
            boolean limparDadosExistentes = true;
            String senhaDescriptografada = edtSenha.getText().toString();

            switch (tipoAutenticacao) {

                case SEM_SENHA_NAO_LIMPAR_BASE:
                    limparDadosExistentes = false;
                    // segue para o caso abaixo: também autentica sem senha
                case SEM_SENHA_LIMPAR_BASE:
                    senhaDescriptografada = null;
                    break;
                case COM_SENHA_LIMPAR_BASE:
                    break;
                default:
                    limparDadosExistentes = false;
                    break;
            }

            new AutenticarVendedorTask()
                    .setContext(this)
                    .setSenhaDescriptografada(senhaDescriptografada)
                    .setEmail(edtLogin.getText().toString())
                    .setLimparDadosExistentes(limparDadosExistentes)
                    .setiOnPostExecute(new IOnPostExecute() {
                        @Override
                        public void onSucess() {
                            irParaTelaPrincipalOuMigracaoFlutter();
                        }

                        @Override
                        public void onError(Exception e) {
                            btnLogar.setEnabled(true);
                            ExibeExceptionAlert(e);
                        }
                    })
                    .execute();

        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Schedules this activity to launch one second later through AlarmManager, then ends the
     * process, so the app comes back up from scratch. FLAG_CANCEL_CURRENT replaces any earlier
     * pending intent with the same request code.
     */
    public void reiniciarAplicacao() {
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 123456,
                new Intent(this, actLogin.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        }
        System.exit(0);
    }

    /**
     * The use case is configured before the migration check. If the one-time dialog is shown,
     * navigation waits for its button, which calls migrarAgora instead of executar.
     */
    private void irParaTelaPrincipalOuMigracaoFlutter() {
        UcIrParaTelaMainOuFlutter ucIrParaTelaFlutter = new UcIrParaTelaMainOuFlutter()
                .setActivity(this)
                .setPrecisaValidarLogin();
        if (exibirDialogMigracaoFlutterSeNecessario(ucIrParaTelaFlutter)) {
            return;
        }
        ucIrParaTelaFlutter.executar();
    }

    /**
     * ESTRUTURA_FLUTTER always goes to Flutter. Otherwise Flutter is chosen only when the
     * configuration allows it and UcExisteExportacaoPendente reports nothing pending, so a pending
     * export keeps the native screen.
     */
    private boolean deveAbrirFlutterNoLogin(ComportamentoAplicativoAndroid configuracaoComportamento) {
        if (configuracaoComportamento == ComportamentoAplicativoAndroid.ESTRUTURA_FLUTTER) {
            return true;
        }
        if (!configuracaoComportamento.deveUsarFlutter()) {
            return false;
        }
        boolean existeExportacaoPendente = new UcExisteExportacaoPendente()
                .executar();
        return !existeExportacaoPendente;
    }

    /**
     * Returns true only when it shows the dialog. That requires that migration is possible, the
     * dialog was not shown before, and at least one sync has happened. The shown-flag is saved
     * only on the button press; with cancel and outside touches disabled, that button is the only
     * way to close it.
     */
    private boolean exibirDialogMigracaoFlutterSeNecessario(UcIrParaTelaMainOuFlutter ucIrParaTelaFlutter) {
        if (!ucIrParaTelaFlutter.podeMigrar()
                || Preferences.getPreferenceAsBoolean(Preferences.Config.jaExibiuDialogMigracaoFlutterNoLogin, false)
                || !Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou, false)) {
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(RString.obter(R.string.titulo_dialog_migracao_flutter))
                .setMessage(RString.obter(R.string.mensagem_dialog_migracao_flutter))
                .setCancelable(false)
                .setPositiveButton(
                        RString.obter(R.string.botao_dialog_migracao_flutter),
                        (dialogInterface, which) -> {
                            Preferences.SavePreference(Preferences.Config.jaExibiuDialogMigracaoFlutterNoLogin, true);
                            ucIrParaTelaFlutter.migrarAgora();
                        })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 e 1000 são os resultados devolvidos pela tela de suporte
        if (requestCode == REQUEST_ACT_SUPORTE && resultCode == actSuporte.RESULT_LIMPEZA_BASE) {
            // A base cleanup from support re-authenticates without a password and wipes the local
            // data.
            autenticarOuSincronizar(TipoAutenticacao.SEM_SENHA_LIMPAR_BASE);
        }
        if (requestCode == REQUEST_ACT_SUPORTE && resultCode == actSuporte.RESULT_BACKUP_RESTAURADO) {
            // A restored backup needs a process restart, so the app relaunches itself instead of
            // continuing.
            reiniciarAplicacao();
        }
        // The lead form finished successfully: the demo credentials are filled in and a password
        // login that wipes the base is started.
        if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            edtLogin.setText("usuario.demo@empresa.example");
            edtSenha.setText(R.string.demo);
            autenticarOuSincronizar(TipoAutenticacao.COM_SENHA_LIMPAR_BASE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for the same exit confirmation as the
        // close button.
        solicitaConfirmacaoSair();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Demander);
    }

    /**
     * Package-private accessor that all eye-icon and input-type code goes through.
     */
    MyEditText getPasswordEditText() {
        return edtSenha;
    }

    /**
     * Visible mode shows the closed-eye icon, meaning a tap will hide the text again.
     */
    private void setSenhaVisivel() {
        getPasswordEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        getPasswordEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.olho_oculto, 0);
    }

    private void setSenhaOculta() {
        getPasswordEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

        getPasswordEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.olho_visivel, 0);
    }

    private void adicionarIconeVisualizcaoSenha() {
        // A tap counts on the icon when the raw X is within the right drawable's width of the
        // view's right edge. For example, right edge 1000 px and icon width 48 px means X ≥ 952.
        // Other touches return false, so normal editing still works.
        getPasswordEditText().setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= getPasswordEditText().getRight() - getPasswordEditText().getCompoundDrawables()[2].getBounds().width()) {
                    if (mostrarSenha) {

                        mostrarSenha = false;

                        setSenhaVisivel();

                    } else {
                        mostrarSenha = true;

                        setSenhaOculta();
                    }

                    return true;
                }
            }
            return false;
        });

    }

    /**
     * Before the first sync, every permission not yet accepted is requested. Afterwards only the
     * phone-state permission is requested, with code 8555. Both paths run efetuaLogin when nothing
     * needs to be granted.
     */
    private void verificarPermissoesPendentes() {
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.JaSincronizou)) {
            new PermissaoController()
                    .setExecutarSeNaoPrecisarPermissao(this::efetuaLogin)
                    .exibirDialogSolicitarTodasPermissoesNaoAceitas(this);
        } else {
            new PermissaoController()
                    .setExecutarSeNaoPrecisarPermissao(this::efetuaLogin)
                    .exibirDialogSolicitarPermissao(this, Permissao.READ_PHONE_STATE(), true, 8555);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For 8555, any answer asks again with the rejected variant of the phone-state request,
        // which again runs efetuaLogin if nothing is missing.
        if (requestCode == 8555) {
            if (grantResults.length > 0) {
                new PermissaoController()
                        .setExecutarSeNaoPrecisarPermissao(this::efetuaLogin)
                        .exibirDialogSolicitarPermissao(this, Permissao.READ_PHONE_STATE_REJEITADA(), true, 8555);
            }
        } else if (requestCode == 8556) {
            // For 8556 and 8559 the login continues only if the location or storage permission was
            // accepted; otherwise a toast explains why it is needed.
            if (grantResults.length > 0) {
                if (!Permissao.ACCESS_LOCATION_CHECKIN().isPermissaoAceita()) {
                    MyToast.longoComFundoPreto(
                            getString(R.string.para_utilizar_o_m_dulo_de_checkin_preciso_aceitar_a_permiss_o_para_acessar_sua_localiza_o),
                            Gravity.BOTTOM);
                } else {
                    efetuaLogin();
                }
            }
        } else if (requestCode == 8559) {
            if (grantResults.length > 0) {
                if (!Permissao.WRITE_EXTERNAL_STORAGE_RESTAURAR_BACKUP().isPermissaoAceita()) {
                    MyToast.longoComFundoPreto(
                            getString(R.string.para_restaurar_o_backup_dos_bancos_de_dados_preciso_aceitar_a_permiss_o_para_acessar_o_armazenamento_externo),
                            Gravity.BOTTOM);
                } else {
                    efetuaLogin();
                }
            }
        }
    }

    /**
     * Asks the Play install referrer service only while no referrer is stored. The answer arrives
     * asynchronously and is saved under installReferrer, where the demo lead form reads it; the
     * connection is closed after the setup callback.
     */
    private void getReferrerUrl() {
        String referrer = Preferences.getPreference(Preferences.Config.installReferrer, "");
        if (Util.isNotEmpty(referrer)) {
            return;
        }
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        Preferences.SavePreference(Preferences.Config.installReferrer, referrerUrl);
                        Log.d("InstallReferrer", "Referrer URL: " + referrerUrl);
                    } catch (Exception e) {
                        Log.e("InstallReferrer", "Erro ao obter Referrer URL", e);
                    }
                } else {
                    Log.e("InstallReferrer", "Erro na configura\u00c3\u00a7\u00c3\u00a3o: " + responseCode);
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.e("InstallReferrer", "Servi\u00c3\u00a7o desconectado");
            }
        });
    }

    /**
     * Nothing on this screen needs refreshing after a sync.
     */
    @Override
    protected void AtualizarTelaAposSincronizacao() {

    }

    /**
     * Two axes: SEM_SENHA authenticates without the typed password, COM_SENHA sends it;
     * LIMPAR_BASE wipes existing local data, NAO_LIMPAR_BASE keeps it. autenticarOuSincronizar
     * maps each kind to these inputs.
     */
    enum TipoAutenticacao {
        SEM_SENHA_NAO_LIMPAR_BASE,
        SEM_SENHA_LIMPAR_BASE,
        COM_SENHA_NAO_LIMPAR_BASE,
        COM_SENHA_LIMPAR_BASE
    }
}
