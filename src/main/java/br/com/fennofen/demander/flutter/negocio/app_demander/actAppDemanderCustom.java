/*
 * Base activity for Flutter screens. It uses one name for both the Dart entrypoint and the main
 * method channel. Once the engine is configured, it sends construirParametros to Dart and then
 * answers Dart's calls to close, confirm, sync, log off, report an error, hide the loading dialog
 * or change the app behavior. A second channel with a fixed name copies a PDF into the cache and
 * starts a share with one of two messaging app packages. A progress dialog is shown on create and
 * is dismissed only by onFecharLoading or an unknown method. Subclasses supply construirParametros
 * and may override the channel name and the call handler.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actLogin;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.autenticacao.enums.ComportamentoAplicativoAndroid;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public abstract class actAppDemanderCustom extends FlutterActivity {

    /**
     * This name does not change with obterChannelEntryPointName, so the Dart side must use this
     * exact string for sharing.
     */
    private static final String CHANNEL_COMPARTILHAMENTO = "app_demander/compartilhamento";

    private ProgressDialog progressDialog;

    /**
     * Assigned in configureFlutterEngine, so it stays null until the engine is configured.
     */
    protected MethodChannel channel;
    protected abstract String construirParametros() throws Exception;
    /**
     * getDartEntrypointFunctionName returns this same value, so overriding it renames both the
     * channel and the Dart entry function.
     */
    protected String obterChannelEntryPointName() {
        return "appDemanderPageGenerica";
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try{
            super.configureFlutterEngine(flutterEngine);

            this.channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                            obterChannelEntryPointName());
            // The handler is installed after channel is assigned, since construirMethodCallHandler
            // reads it. It is also installed before invokeMethod, so replies from Dart find it in
            // place.
            construirMethodCallHandler();
            registrarCanalCompartilhamento(flutterEngine);
            // The call is sent without a result callback. An exception from construirParametros is
            // shown as an alert, and the handlers registered above stay active.
            this.channel.invokeMethod("inicializarAppDemander", construirParametros());

        }catch (Exception e){
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
    }

    private void registrarCanalCompartilhamento(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL_COMPARTILHAMENTO)
                .setMethodCallHandler((call, result) -> {
                    if (!"compartilharArquivoWhatsApp".equals(call.method)) {
                        result.notImplemented();
                        return;
                    }

                    try {
                        // The arguments are read by name. A missing path arrives as null and is
                        // rejected by compartilharArquivoWhatsApp.
                        String caminhoArquivo = (String) call.argument("caminhoArquivo");
                        String mensagemNaoInstalado = (String) call.argument("mensagemNaoInstalado");
                        compartilharArquivoWhatsApp(caminhoArquivo, mensagemNaoInstalado);
                        result.success(null);
                    } catch (Exception ex) {
                        Log.e("actAppDemanderCustom", "Erro ao compartilhar PDF com WhatsApp", ex);
                        // The Dart side gets a fixed error code and the text chosen by
                        // mensagemErroCompartilhamento.
                        result.error("ERRO_COMPARTILHAR_WHATSAPP", mensagemErroCompartilhamento(ex), null);
                    }
                });
    }

    /**
     * An ActivityNotFoundException with non-blank text returns that text, which is the "not
     * installed" message set below. An IllegalArgumentException returns its own message, including
     * the path checks and getUriForFile rejections. Anything else, such as the
     * IllegalStateException or an I/O error, gets the generic localized message.
     */
    private String mensagemErroCompartilhamento(Exception ex) {
        if (ex instanceof ActivityNotFoundException && ex.getMessage() != null && !ex.getMessage().trim().isEmpty()) {
            return ex.getMessage();
        }
        if (ex instanceof IllegalArgumentException) {
            return ex.getMessage();
        }
        return RString.obter(R.string.Erro_ao_tentar_abrir_whatsapp);
    }

    private void compartilharArquivoWhatsApp(String caminhoArquivo, String mensagemNaoInstalado) throws Exception {
        if (caminhoArquivo == null || caminhoArquivo.trim().isEmpty()) {
            throw new IllegalArgumentException("Caminho do arquivo nÃ£o informado.");
        }

        File arquivoOrigem = new File(caminhoArquivo);
        // The path must name an existing, readable regular file. A directory fails here.
        if (!arquivoOrigem.isFile() || !arquivoOrigem.canRead()) {
            throw new IllegalArgumentException("Arquivo PDF nÃ£o encontrado ou sem acesso.");
        }

        File diretorioCompartilhamento = new File(getCacheDir(), "compartilhamento");
        if (!diretorioCompartilhamento.exists() && !diretorioCompartilhamento.mkdirs()) {
            throw new IllegalStateException("NÃ£o foi possÃ­vel preparar o PDF para compartilhamento.");
        }

        // The copy keeps the original name, so sharing the same file again overwrites the earlier
        // copy. The content URI is built for the copy, not the source.
        File arquivoCompartilhamento = new File(diretorioCompartilhamento, arquivoOrigem.getName());
        try (FileInputStream entrada = new FileInputStream(arquivoOrigem);
                FileOutputStream saida = new FileOutputStream(arquivoCompartilhamento)) {
            // The copy runs in 8192-byte chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
            }
            saida.flush();
        }

        Uri uriArquivo = FileProvider.getUriForFile(this,
                "br.com.fennofen.demander2.provider",
                arquivoCompartilhamento);

        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("application/pdf");
        intentShare.putExtra(Intent.EXTRA_STREAM, uriArquivo);
        // The URI goes in both EXTRA_STREAM and ClipData, labelled with the file name. The read
        // flag then applies to the clip as well.
        intentShare.setClipData(ClipData.newUri(getContentResolver(), arquivoOrigem.getName(), uriArquivo));
        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The first package is tried first. Because of &&, the second is tried only when the first
        // did not start. When neither starts, the caller's message is used, or the localized
        // default if the caller's is blank.
        if (!tentarCompartilharComPacoteWhatsApp(intentShare, "com.whatsapp", uriArquivo)
                && !tentarCompartilharComPacoteWhatsApp(intentShare, "com.whatsapp.w4b", uriArquivo)) {
            throw new ActivityNotFoundException(mensagemNaoInstalado == null || mensagemNaoInstalado.trim().isEmpty()
                    ? RString.obter(R.string.whatsapp_nao_instalado)
                    : mensagemNaoInstalado);
        }
    }

    /**
     * Works on a copy restricted to pacote, so the base intent is reused unchanged for the second
     * attempt. The first matching resolved activity becomes the explicit component. The method
     * returns false when nothing resolves or the start fails.
     */
    private boolean tentarCompartilharComPacoteWhatsApp(Intent intentBase, String pacote, Uri uriArquivo) {
        Intent intentCompartilhamento = new Intent(intentBase);
        intentCompartilhamento.setPackage(pacote);
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intentCompartilhamento, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activities) {
            if (pacote.equals(info.activityInfo.packageName)) {
                intentCompartilhamento.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                // This explicit grant to the package adds to the flag on the intent.
                grantUriPermission(pacote, uriArquivo, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intentCompartilhamento);
                    return true;
                } catch (ActivityNotFoundException ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    protected void construirMethodCallHandler() {
        this.channel.setMethodCallHandler(
                (call, result) -> {
                    try{
                        // An exception thrown by a subclass override is shown as an alert and
                        // answered with ERRO_METHOD_CALL.
                        implementarMethodCallHandler(call, result);
                    }catch (Exception e){
                        MetodosBaseActivity.ExibeExceptionAlert(this, e);
                        result.error("ERRO_METHOD_CALL", e.getMessage(), null);
                    }
                }
        );
    }

    protected void implementarMethodCallHandler(MethodCall call, MethodChannel.Result result) throws Exception{
        if (call.method.equals("inicializarAppDemander")) {
            result.success(construirParametros());
        } else if (call.method.equals("onClickVoltar")) {
            result.success(true);
            fecharTela();
        } else if (call.method.equals("onClickConfirmar")) {
            result.success(true);
            // RESULT_OK is set before finish, so the calling activity receives it.
            setResult(RESULT_OK);
            fecharTela();
        } else if (call.method.equals("onClickSincronizar")) {
            result.success(true);
            chamarSincronizacao();
        } else if (call.method.equals("onClickLogoff")) {
            result.success(true);
            efetuarLogoutEIrParaLoginNativo();
        }else if (call.method.equals("onAtualizarComportamentoAplicativoAndroid")){
            atualizarComportamentoAplicativoAndroid(call, result);
        } else if (call.method.equals("onAconteceuErro")) {
            result.success(true);
            MetodosBaseActivity.ExibeMensagemAlert(this, call.arguments.toString());
        } else if (call.method.equals("onFecharLoading")) {
            fecharLoading();
            result.success(true);
        } else {
            // An unrecognized method still hides the loading dialog.
            result.notImplemented();
            fecharLoading();
        }
    }

    /**
     * Checks three cases in order, and the first that applies wins: the migration completed, a
     * return to the native login, then a new behavior value. Only an argument equal to
     * Boolean.TRUE counts, so a missing or non-boolean argument is treated as false.
     */
    private void atualizarComportamentoAplicativoAndroid(MethodCall call, MethodChannel.Result result) {

        boolean concluiuMigracaoInicialFlutter =
                Boolean.TRUE.equals(call.argument("concluiuMigracaoInicialFlutter"));

        if (concluiuMigracaoInicialFlutter) {
            boolean migracaoPendente = Preferences.getPreferenceAsBoolean(
                    Preferences.Config.migracaoInicialFlutterPendente,
                    false
            );

            // With no migration pending, this replies false and leaves preferences unchanged.
            // Otherwise it marks the migration as self-made, clears the pending flag and replies
            // true.
            if (!migracaoPendente) {
                result.success(false);
                return;
            }

            Preferences.SavePreference(Preferences.Config.migrouPorContaPropria, true);
            Preferences.SavePreference(Preferences.Config.migracaoInicialFlutterPendente, false);

            result.success(true);
            return;
        }

        boolean retornarParaLoginAndroid =
                Boolean.TRUE.equals(call.argument("retornarParaLoginAndroid"));

        // Resets the migration flags and sets both sync warnings before replying true and opening
        // the login. Unlike efetuarLogoutEIrParaLoginNativo, it leaves the tokens in place.
        if (retornarParaLoginAndroid) {
            Preferences.SavePreference(
                    Preferences.Config.migrouPorContaPropria,
                    false
            );

            Preferences.SavePreference(
                    Preferences.Config.migracaoInicialFlutterPendente,
                    false
            );

            Preferences.SavePreference(
                    Preferences.Config.jaExibiuDialogMigracaoFlutterNoLogin,
                    false
            );

            Preferences.SavePreference(
                    Preferences.Config.deveExibirAvisoSincronizacaoAoVoltarParaAndroid,
                    true
            );

            Preferences.SavePreference(
                    Preferences.Config.deveExibirAvisoSincronizacaoAoRetornarAoFlutter,
                    true
            );

            result.success(true);
            retornarParaLoginAndroid();
            return;
        }

        Integer comportamento = extrairComportamentoAplicativoAndroid(call);

        // A missing value, or one that isValorValido rejects, is answered with false, and nothing
        // is saved.
        if (comportamento == null
                || !ComportamentoAplicativoAndroid.isValorValido(comportamento)) {
            result.success(false);
            return;
        }

        Preferences.SavePreference(
                Preferences.Config.comportamentoAplicativoAndroid,
                comportamento.intValue()
        );

        result.success(true);

        boolean continuarNoAndroidNativo =
                comportamento.intValue() == ComportamentoAplicativoAndroid.ANDROID_NATIVO.getValor();

        // Only the ANDROID_NATIVO value logs out to the native login. Any other valid value is
        // saved, and the screen stays open.
        if (continuarNoAndroidNativo) {
            Preferences.SavePreference(
                    Preferences.Config.jaExibiuDialogMigracaoFlutterNoLogin,
                    false
            );

            efetuarLogoutEIrParaLoginNativo();
        }
    }

    private Integer extrairComportamentoAplicativoAndroid(MethodCall call) {
        Object comportamentoRecebido = call.argument("comportamentoAplicativoAndroid");

        if (comportamentoRecebido instanceof Integer) {
            return (Integer) comportamentoRecebido;
        }

        // The Flutter standard codec sends ints that do not fit in 32 bits as Long, which this
        // branch narrows. A Double such as 2.7 becomes 2.
        if (comportamentoRecebido instanceof Number) {
            return ((Number) comportamentoRecebido).intValue();
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The dialog is shown at creation and stays up until Dart calls onFecharLoading.
            ActivityUtils.prepararJanelaParaSdkAtual(this);
            inicializarProgressDialog();
        }catch (Exception e){
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
    }

    @Override
    public String getDartEntrypointFunctionName() {
        return obterChannelEntryPointName();
    }

    protected JSONObject construirJSONParametros() {
        return FlutterConsts.obterJsonParametrosDefault();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reabre a tela após uma sincronização concluída
        if (requestCode == 1111
                && resultCode == RESULT_OK) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // REGION INTERFACE

    private void chamarSincronizacao(){
        Intent intent = new Intent(actAppDemanderCustom.this, actSincronizacao.class);
        intent.putExtra("sincronizar", true);
        startActivityForResult(intent, 1111);
    }

    private void inicializarProgressDialog(){
        try{
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fecharLoading() {
        try{
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void fecharTela(){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void efetuarLogoutEIrParaLoginNativo(){
        // Keeps remember-password on, turns forced online login off and removes both API tokens
        // before leaving.
        Preferences.SavePreference(Preferences.Config.lembrarSenha, true);
        Preferences.SavePreference(Preferences.Config.forcarLoginOnline, false);
        Preferences.removePreference(Preferences.Config.apiToken.toString());
        Preferences.removePreference(Preferences.Config.mobileApiToken.toString());
        Intent intent = new Intent(this, actLogin.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back cannot return to
        // the Flutter screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Changes no preferences, since its caller has already saved the migration flags.
     */
    private void retornarParaLoginAndroid() {
        Intent intent = new Intent(this, actLogin.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );

        startActivity(intent);
        finish();
    }

}
