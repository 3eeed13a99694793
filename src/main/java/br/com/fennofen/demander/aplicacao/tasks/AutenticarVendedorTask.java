package br.com.fennofen.demander.aplicacao.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.interfaces.IOnPostExecute;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Autentica o vendedor no servidor (e-mail e senha; senha null autentica o vendedor ja salvo) e,
 * com limparDadosExistentes, apaga os dados locais antes de gravar o vendedor. O resultado volta
 * por iOnPostExecute.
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
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(RString.obter(R.string.aguarde_));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 3");
    }

    @Override
    protected void onPostExecute(Exception erro) {
        Util.fecharProgressDialog(context, progressDialog);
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
