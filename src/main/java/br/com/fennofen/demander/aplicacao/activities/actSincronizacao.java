/*
 * Screen that runs the data sync and reports its state. onCreate presets the failure result, shows
 * the last sync time and the pending count, and may start the sync at once. iniciarSincronizacao
 * allows only one SincronizacaoTask at a time. The task runs SincronizacaoDados off the UI thread,
 * reports its steps to tvEtapa and, on success, replaces the result and closes the screen. Back is
 * ignored while a task runs.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoDados;
import br.com.fennofen.framework.ui.MyButton;

/**
 * Sync screen. The result may carry the boolean extra "SUCESSO".
 * The extras "sincronizar" or "sincronizacaoAutomatica" start the sync on opening; otherwise the
 * button does. A sync that ends well closes the screen with RESULT_OK and SUCESSO true; leaving
 * it otherwise answers SUCESSO false.
 */
public class actSincronizacao extends MyAppCompactActivity {

    /**
     * Key of the boolean result extra read by callers.
     */
    public static final String EXTRA_SUCESSO = "SUCESSO";

    private TextView tvUltimaSincronizacao;
    private TextView tvRegistrosPendentes;
    private TextView tvEtapa;
    private ProgressBar pbSincronizacao;
    private MyButton btnSincronizar;
    /**
     * The running or last task; checked before starting a new one and on back.
     */
    private SincronizacaoTask tarefa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.tela_sincronizacao);
            MapearCampos();
            // a failure answers RESULT_OK with SUCESSO false: the order form reads it only with OK
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SUCESSO, false));
            // Fills the last-sync and pending-count texts before any sync runs.
            AtualizarTelaAposSincronizacao();
            // The savedInstanceState check stops a recreated screen, e.g. after a rotation, from
            // starting a second sync.
            if (savedInstanceState == null && (getIntent().getBooleanExtra("sincronizar", false)
                    || getIntent().getBooleanExtra("sincronizacaoAutomatica", false))) {
                iniciarSincronizacao();
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        inflarCabecalho();
        tvUltimaSincronizacao = findViewById(R.id.tvUltimaSincronizacao);
        tvRegistrosPendentes = findViewById(R.id.tvRegistrosPendentes);
        tvEtapa = findViewById(R.id.tvEtapaSincronizacao);
        pbSincronizacao = findViewById(R.id.pbSincronizacao);
        btnSincronizar = findViewById(R.id.btnSincronizar);
        btnSincronizar.setOnClickListener(v -> iniciarSincronizacao());
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.sinc_titulo);
    }

    /** Shows when the last sync ended and how many records wait to be sent. */
    @Override
    protected void AtualizarTelaAposSincronizacao() {
        String ultima = Preferences.getPreference(Preferences.Config.DataHoraFinalSincronizacaoComWS);
        // An empty preference is shown as "never synced".
        tvUltimaSincronizacao.setText(ultima.isEmpty() ? getString(R.string.sinc_nunca) : getString(R.string.sinc_ultima, ultima));
        // Adds the pending counts of the SQLite tables and of Realm.
        int pendentes = somar(CustomDAO.contarRegistrosPendentesPorTabela()) + somar(SincronizacaoDados.contarPendentesRealm());
        tvRegistrosPendentes.setText(getString(R.string.sinc_pendentes, pendentes));
    }

    /**
     * Sums every table's count, e.g. {A=2, B=3} gives 5; an empty map gives 0.
     */
    private static int somar(Map<String, Integer> contagem) {
        int total = 0;
        for (int qtde : contagem.values()) total += qtde;
        return total;
    }

    private void iniciarSincronizacao() {
        // A task that has not finished blocks a new start; a finished one is replaced because an
        // AsyncTask can run only once.
        if (tarefa != null && tarefa.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        tarefa = new SincronizacaoTask();
        tarefa.execute();
    }

    @Override
    public void onBackPressed() {
        // Leaving during a sync is blocked; after it, back closes with the preset SUCESSO false
        // result.
        if (tarefa != null && tarefa.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The result type is Object so the same value carries either the sync outcome or the caught
     * exception to the UI thread.
     */
    private class SincronizacaoTask extends AsyncTask<Void, String, Object> {

        @Override
        protected void onPreExecute() {
            btnSincronizar.setEnabled(false);
            pbSincronizacao.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                return new SincronizacaoDados(actSincronizacao.this)
                        .setAoAvancar(this::publishProgress)
                        .sincronizar();
            } catch (Exception e) {
                // Returning the exception instead of throwing lets onPostExecute show it on the UI
                // thread.
                return e;
            }
        }

        @Override
        protected void onProgressUpdate(String... etapa) {
            tvEtapa.setText(etapa[0]);
        }

        @Override
        protected void onPostExecute(Object resultado) {
            // Controls are restored first, even when the screen is already closing.
            pbSincronizacao.setVisibility(View.GONE);
            btnSincronizar.setEnabled(true);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            AtualizarTelaAposSincronizacao();
            // On failure the screen stays open and the preset SUCESSO false result is kept.
            if (resultado instanceof Exception) {
                tvEtapa.setText("");
                ExibeExceptionAlert((Exception) resultado);
                return;
            }
            // The sync result is formatted into the completion message.
            ExibeMensagemToast(RString.obter(R.string.sinc_concluida, resultado));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SUCESSO, true));
            finish();
        }
    }
}
