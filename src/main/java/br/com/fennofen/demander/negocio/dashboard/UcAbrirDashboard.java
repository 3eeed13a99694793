/*
 * Opens the dashboard from an activity. executar first turns a missing or CONFORME_CONFIGURACAO
 * behaviour into a concrete one, using the logged seller's setting. It then starts either the
 * generic Flutter page named "dashboard" or the native actFeedGraficos activity. setActivity must
 * be called before executar, since both branches use the activity.
 */
package br.com.fennofen.demander.negocio.dashboard;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actFeedGraficos;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.ComportamentoTela;

/**
 * Opens the dashboard: native charts (actFeedGraficos) or the Flutter page, as comportamentoTela
 * says; with none or CONFORME_CONFIGURACAO, as the logged seller's comportamentoBotaoDashboard
 * says (DASHBOARD_FLUTTER: the Flutter page; otherwise the charts).
 */
public class UcAbrirDashboard {

    public static final String PAGINA_FLUTTER = "dashboard";
    public static final int DASHBOARD_NATIVO = 1;
    /**
     * Codes stored in the seller's comportamentoBotaoDashboard field.
     */
    public static final int DASHBOARD_FLUTTER = 2;

    private Activity activity;
    private ComportamentoTela comportamentoTela;

    public UcAbrirDashboard setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirDashboard setComportamentoTela(ComportamentoTela comportamentoTela) {
        this.comportamentoTela = comportamentoTela;
        return this;
    }

    public void executar() {
        // Copied to a local so resolving the configuration never overwrites the field set by the
        // caller.
        ComportamentoTela comportamento = comportamentoTela;
        if (comportamento == null || comportamento == ComportamentoTela.CONFORME_CONFIGURACAO) {
            Vendedor vendedor = Util.getVendedorLogado();
            // Only the code 2 selects Flutter. Any other code, 1 included, becomes PADRAO, so a
            // seller with 1 gets actFeedGraficos.
            comportamento = vendedor.getComportamentoBotaoDashboard() == DASHBOARD_FLUTTER ? ComportamentoTela.FLUTTER_ONLINE : ComportamentoTela.PADRAO;
        }
        // Only FLUTTER_ONLINE opens the Flutter page; every other behaviour value, set directly or
        // resolved, falls through to the native charts.
        if (comportamento == ComportamentoTela.FLUTTER_ONLINE) {
            AbrirPageGenerica.abrir(activity, PAGINA_FLUTTER, null);
        } else {
            activity.startActivity(new Intent(activity, actFeedGraficos.class));
        }
    }
}
