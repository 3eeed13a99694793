package br.com.fennofen.demander.aplicacao.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import android.app.TabActivity;

import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Base das telas de cadastro em abas (TabHost com android:id/tabhost).
 * Alertas e mensagens delegam para MetodosBaseActivity. Cada tela informa o titulo e o que fazer
 * quando a sincronizacao (aberta com REQUEST_SINCRONIZACAO) retorna.
 */
public abstract class MyTabActivity extends TabActivity {

    public static final int REQUEST_SINCRONIZACAO = 11000;

    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract String getTituloTela();

    protected abstract void AtualizarTelaAposSincronizacao();

    protected void MapearCampos() {
        setTitle(getTituloTela());
    }

    /**
     * true na primeira criacao da tela; false quando ela e recriada a partir do estado salvo.
     */
    protected boolean IsPrimeiraExecucao(Bundle savedInstanceState) {
        return savedInstanceState == null;
    }

    public void inflarCabecalho() {
        Util.InflarCabecalho(this, getTituloTela());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SINCRONIZACAO) {
            AtualizarTelaAposSincronizacao();
        }
    }

    public void ExibeExceptionAlert(Exception e) {
        MetodosBaseActivity.ExibeExceptionAlert(this, e);
    }

    public void ExibirRunableException(Exception e) {
        MetodosBaseActivity.ExibirRunableException(this, e, handler);
    }

    public void ExibeMensagemAlert(String mensagem) {
        MetodosBaseActivity.ExibeMensagemAlert(this, mensagem);
    }

    public void ExibeMensagemAlert(String titulo, String mensagem) {
        MetodosBaseActivity.ExibeMensagemAlert(this, titulo, mensagem);
    }

    public void ExibeMensagemToast(String mensagem) {
        MetodosBaseActivity.ExibeMensagemToast(this, mensagem);
    }
}
