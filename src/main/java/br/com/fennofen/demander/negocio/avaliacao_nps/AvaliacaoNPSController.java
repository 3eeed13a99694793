/*
 * Decides whether the logged-in seller is due for an NPS rating and, if so, shows a 0-10 picker.
 * The chosen rating goes to a background task that posts it, and only that task's success records
 * the answer date. The shared state is one private preferences file with two dates stored as text
 * in the SQLite date format: the last accepted answer and the last "not now". setContext must be
 * called before inicializar, because every step uses the context to build dialogs, read strings
 * and preferences, and show toasts.
 */
package br.com.fennofen.demander.negocio.avaliacao_nps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.LeitorConfigChaveValor;
import br.com.fennofen.framework.util.Data;

import java.util.Date;

/**
 * NPS survey of the main screen. When the company turns it on (setting CONFIG_HABILITAR) and the
 * seller has not answered in the last INTERVALO_DIAS days nor declined today, asks for a 0-10
 * rating and sends it to the NPS web service; only an answer the server took counts as given.
 */
public class AvaliacaoNPSController {

    public static final String CONFIG_HABILITAR = "habilitarAvaliacaoNPS";
    /**
     * This is compared with a rounded day count. For example, an answer 89.6 days ago rounds to 90
     * and is already due again.
     */
    public static final int INTERVALO_DIAS = 90;
    /**
     * This is the name of the private SharedPreferences file. Both dates below are kept there as
     * formatted strings, so the refusal check compares them directly with today's formatted date.
     */
    static final String PREFERENCIAS = "avaliacao_nps";
    static final String DATA_ULTIMA_AVALIACAO = "dataUltimaAvaliacao";
    static final String DATA_ULTIMA_RECUSA = "dataUltimaRecusa";

    /**
     * Set through setContext. A null context makes every method of this class fail.
     */
    private Context context;

    public AvaliacaoNPSController setContext(Context context) {
        this.context = context;
        return this;
    }

    public void inicializar() {
        if (!avaliacaoPendente()) {
            return;
        }
        // Item i holds the text of i, so the index that setItems passes on a tap is the rating
        // itself.
        CharSequence[] notas = new CharSequence[11];
        for (int i = 0; i <= 10; i++) {
            notas[i] = String.valueOf(i);
        }
        // Tapping a number starts the upload. "Not now" stores today as the refusal date, which
        // silences the survey only until the date changes. Closing the dialog any other way stores
        // nothing, so the next check asks again.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.main_nps_titulo) + ": " + context.getString(R.string.main_nps_pergunta))
                .setItems(notas, (dialog, nota) -> new EnvioAvaliacaoTask(nota).execute())
                .setNegativeButton(R.string.main_nps_agora_nao, (dialog, which) -> preferencias().edit()
                        .putString(DATA_ULTIMA_RECUSA, Data.FormatDate(Data.FORMATO_SQLITE_DATA, Data.Hoje())).apply())
                .show();
    }

    /**
     * This check returns false when the setting is off or no seller is logged in, and false again
     * when the refusal date equals today.
     */
    boolean avaliacaoPendente() {
        if (!LeitorConfigChaveValor.carregar().obterBoolean(CONFIG_HABILITAR, false) || Util.getVendedorLogado() == null) {
            return false;
        }
        SharedPreferences preferencias = preferencias();
        if (Data.FormatDate(Data.FORMATO_SQLITE_DATA, Data.Hoje()).equals(preferencias.getString(DATA_ULTIMA_RECUSA, ""))) {
            return false;
        }
        Date ultima = Data.StrSqlLiteToDate(preferencias.getString(DATA_ULTIMA_AVALIACAO, ""));
        // The elapsed time is divided by 86,400,000 ms and rounded. For example, 90 days minus one
        // hour gives 89.96, which rounds to 90 and counts as due. When no answer date can be
        // parsed, the result is null and the survey is due.
        return ultima == null || Math.round((Data.Hoje().getTime() - ultima.getTime()) / 86400000d) >= INTERVALO_DIAS;
    }

    private SharedPreferences preferencias() {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * The task returns its exception instead of throwing it, so onPostExecute, which runs on the
     * main thread, decides whether to show the error or record the answer.
     */
    private class EnvioAvaliacaoTask extends AsyncTask<Void, Void, Exception> {

        private final int nota;

        EnvioAvaliacaoTask(int nota) {
            this.nota = nota;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                Vendedor vendedor = Util.getVendedorLogado();
                // The payload holds the seller's e-mail, the stored password, the rating and the
                // app version name.
                RequisicaoJson.postar(Consts.WEBSERVICE_AVALIACAO_NPS, new JSONObject()
                        .put("email", vendedor.getEmail())
                        .put("senha_criptografada", vendedor.getSenha())
                        .put("nota", nota)
                        .put("versao", Util.getNomeVersao()), context);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception erro) {
            // On failure only the message is shown. No date is written, so the survey stays
            // pending and is offered again on a later check.
            if (erro != null) {
                Toast.makeText(context, erro.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // This is the only place the answer date is written, which is what keeps a rejected
            // upload from counting as answered.
            preferencias().edit().putString(DATA_ULTIMA_AVALIACAO, Data.FormatDate(Data.FORMATO_SQLITE_DATA, Data.Hoje())).apply();
            Toast.makeText(context, R.string.main_nps_obrigado, Toast.LENGTH_LONG).show();
        }
    }
}
