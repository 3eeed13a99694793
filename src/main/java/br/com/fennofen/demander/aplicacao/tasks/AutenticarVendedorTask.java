/*
 * Logs the seller in to the authentication web service with a JSON body of email, device id, app
 * version and OS version, plus either the typed password or the encrypted one stored for that
 * email. When the reply arrives it can first wipe local data, then writes the seller row, the
 * company row when present, the seller ids and both API tokens, and clears forcarLoginOnline. The
 * setters must be called before execute. doInBackground returns any failure instead of throwing
 * it, and onPostExecute closes the dialog and calls onError with it, or onSucess when there is
 * none.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.interfaces.IOnPostExecute;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoDados;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Autentica o vendedor no servidor (e-mail e senha; senha null autentica o vendedor ja salvo) e,
 * com limparDadosExistentes, apaga os dados locais antes de gravar o vendedor. O resultado volta
 * por iOnPostExecute. Sem Activity (o login em segundo plano de VerificadorLogoffService) nao
 * mostra o progresso.
 */
public class AutenticarVendedorTask extends AsyncTask<Void, Void, Exception> {

    private Context context;
    private String email;
    private String senhaDescriptografada;
    private boolean limparDadosExistentes;
    private IOnPostExecute iOnPostExecute;
    private ProgressDialog progressDialog;

    public AutenticarVendedorTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public AutenticarVendedorTask setEmail(String email) {
        this.email = email;
        return this;
    }

    public AutenticarVendedorTask setSenhaDescriptografada(String senhaDescriptografada) {
        this.senhaDescriptografada = senhaDescriptografada;
        return this;
    }

    public AutenticarVendedorTask setLimparDadosExistentes(boolean limparDadosExistentes) {
        this.limparDadosExistentes = limparDadosExistentes;
        return this;
    }

    public AutenticarVendedorTask setiOnPostExecute(IOnPostExecute iOnPostExecute) {
        this.iOnPostExecute = iOnPostExecute;
        return this;
    }

    @Override
    protected void onPreExecute() {
        // Only an Activity context gets a dialog; otherwise progressDialog stays null and that
        // null is what onPostExecute hands to Util.fecharProgressDialog.
        if (!(context instanceof Activity)) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(RString.obter(R.string.aguarde_));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Typed password: sent as typed. No password: the encrypted one that the seller's last login
     * answered. On success the seller, the company and the session's tokens are saved.
     */
    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            Vendedor salvo = Util.getVendedorLogado();
            // A given email wins and is trimmed; otherwise the stored email of the logged seller
            // is used, and an empty string when nobody is logged in.
            String emailLogin = email != null ? email.trim() : salvo != null ? salvo.getEmail() : "";
            JSONObject corpo = new JSONObject()
                    .put("email", emailLogin)
                    .put("imei", Util.getAndroidID(context))
                    .put("versao_app", Util.getVersionCode())
                    .put("dispositivo", "android")
                    .put("versaoSistemaOperacional", Util.obterVersaoOS());
            if (senhaDescriptografada != null) {
                corpo.put("senha", senhaDescriptografada);
            } else {
                // Without a typed password, the password stored locally for this email is sent
                // under the encrypted-password key. With no local seller or an empty stored
                // password, the task fails before any request with the not-remembered-password
                // message.
                Vendedor local = VendedorDAO.getInstance().FindOneByEmail(emailLogin);
                if (local == null || Util.isEmpty(local.getSenha())) {
                    throw new ETryedExceptionSemSentry(RString.obter(R.string.login_senha_nao_lembrada));
                }
                corpo.put(Consts.SENHA_CRIPTOGRAFADA, local.getSenha());
            }
            // If postar throws, nothing below runs, so no local table or preference has been
            // touched yet.
            JSONObject resposta = RequisicaoJson.postar(Consts.WEBSERVICE_AUTENTICADOR, corpo, context);

            // The wipe comes only after the server answered, so a refused login never clears the
            // device.
            if (limparDadosExistentes) {
                SincronizacaoDados.limparDadosLocais();
            }
            // The vendedor object is required and getJSONObject throws when it is missing. The
            // company object is optional through optJSONObject, and its row and the company id
            // preference are written only when it is present.
            JSONObject vendedor = resposta.getJSONObject("vendedor");
            SincronizacaoDados.gravarLinha(Consts.TBL_VENDEDOR, "idVendedor", vendedor);
            JSONObject empresa = resposta.optJSONObject("empresa");
            if (empresa != null) {
                SincronizacaoDados.gravarLinha(Consts.TBL_CLIENTE_FENNOFEN, null, empresa);
                Preferences.SavePreference(Preferences.Config.IdClienteFennofen, empresa.optString("codigo"));
            }
            int idVendedor = vendedor.getInt("idVendedor");
            Preferences.SavePreference(Preferences.Config.idVendedor, idVendedor);
            // The selected seller follows the logged one after a wipe or when none is selected
            // yet; otherwise the earlier choice is kept. For example, seller 7 logging in again
            // while seller 12 is selected leaves 12 selected.
            if (limparDadosExistentes || Util.getVendedorSelecionado() == null) {
                Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, idVendedor);
            }
            // optString returns an empty string for a missing key, so an absent token replaces the
            // stored one with an empty value.
            Preferences.SavePreference(Preferences.Config.apiToken, resposta.optString("apiToken"));
            Preferences.SavePreference(Preferences.Config.mobileApiToken, resposta.optString("mobileApiToken"));
            // This is cleared last, only after every step above succeeded, so a failed run leaves
            // a pending forced online login in place.
            Preferences.SavePreference(Preferences.Config.forcarLoginOnline, false);
            return null;
        } catch (Exception e) {
            // Every exception, including the not-remembered-password one, becomes the task result
            // so that it reaches the caller on the main thread.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception erro) {
        Util.fecharProgressDialog(context, progressDialog);
        // With no callback set, the result is dropped once the dialog is closed.
        if (iOnPostExecute == null) {
            return;
        }
        if (erro == null) {
            iOnPostExecute.onSucess();
        } else {
            iOnPostExecute.onError(erro);
        }
    }
}
