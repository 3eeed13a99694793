package br.com.fennofen.demander.negocio.sincronizacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.dominio.models_utilitarios.AvisoSincronizacao;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.configuracao.LeitorConfigChaveValor;

/**
 * Main screen: the sync that the company makes mandatory after an interval without syncing,
 * and the warning shown before it is due. The sync screen is opened for the result code given.
 * The company's settings diasSincronizacaoObrigatoria (0: never mandatory) and
 * diasAvisoSincronizacaoObrigatoria (how many days before it the seller is warned) rule it,
 * counted from the end of the last sync.
 */
public class SincronizacaoPeriodicaObrigatoria {

    public static final String CONFIG_DIAS_OBRIGATORIA = "diasSincronizacaoObrigatoria";
    public static final String CONFIG_DIAS_AVISO = "diasAvisoSincronizacaoObrigatoria";

    private final Activity activity;
    private int codigoDeResultado;
    private boolean vencida;

    public SincronizacaoPeriodicaObrigatoria(Activity activity) {
        this.activity = activity;
    }

    public SincronizacaoPeriodicaObrigatoria comCodigoDeResultado(int codigoDeResultado) {
        this.codigoDeResultado = codigoDeResultado;
        return this;
    }

    /**
     * Opens the sync screen when the mandatory sync is due and its notice was already answered:
     * coming back from a sync that failed or was left, the screen opens again.
     */
    public void sincronizarSeNecessario() {
        if (!vencida || AvisoSincronizacao.avisoSincronizacao != null) {
            return;
        }
        if (diasRestantes() > 0) {
            vencida = false;
            return;
        }
        Intent intent = new Intent(activity, actSincronizacao.class);
        intent.putExtra("sincronizar", true);
        activity.startActivityForResult(intent, codigoDeResultado);
    }

    /** Marks the sync as due when the interval without syncing has passed. */
    public void seUltrapassouIntervaloSemSincronizar() {
        if (diasRestantes() > 0) {
            return;
        }
        vencida = true;
        AvisoSincronizacao.avisoSincronizacao = new AvisoSincronizacao(
                RString.obter(R.string.sincronizacao_necessario),
                RString.obter(R.string.sinc_obrigatoria_vencida, diasObrigatoria()));
    }

    /** Warns the seller when the mandatory sync is getting close. */
    public void sePrecisaAvisarUsuarioParaSincronizar() {
        long restantes = diasRestantes();
        if (vencida || restantes == Long.MAX_VALUE || restantes > LeitorConfigChaveValor.carregar().obterInt(CONFIG_DIAS_AVISO, 0)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sinc_obrigatoria_aviso_titulo)
                .setMessage(RString.obter(R.string.sinc_obrigatoria_aviso, restantes))
                .setPositiveButton(R.string.sincronizar_agora, (dialog, which) -> activity.startActivityForResult(
                        new Intent(activity, actSincronizacao.class).putExtra("sincronizar", true), codigoDeResultado))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private int diasObrigatoria() {
        return LeitorConfigChaveValor.carregar().obterInt(CONFIG_DIAS_OBRIGATORIA, 0);
    }

    /** Whole days left until the sync is mandatory (0 or less: due); Long.MAX_VALUE when never. */
    private long diasRestantes() {
        int dias = diasObrigatoria();
        Date ultima = BaseDAO.lerData(Preferences.getPreference(Preferences.Config.DataHoraFinalSincronizacaoComWS));
        if (dias <= 0 || ultima == null) {
            return Long.MAX_VALUE;
        }
        long passados = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - ultima.getTime());
        return dias - passados;
    }
}
