/*
 * Opens the order listing either as the Flutter page or as the native list screen, depending on
 * the screen behaviour chosen before executar; activity must be set first, because both paths use
 * it to start the new screen.
 */
package br.com.fennofen.demander.negocio.pedido;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;

/**
 * Abre a listagem de pedidos a partir da main.
 */
public class UcAbrirListagemPedidos {

    public static final String PAGINA_FLUTTER = "listagemPedidos";

    private Activity activity;
    /**
     * This default applies when setComportamentoTela is never called, and it sends executar to the
     * native screen.
     */
    private ComportamentoTela comportamentoTela = ComportamentoTela.CONFORME_CONFIGURACAO;

    public UcAbrirListagemPedidos setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirListagemPedidos setComportamentoTela(ComportamentoTela comportamentoTela) {
        this.comportamentoTela = comportamentoTela;
        return this;
    }

    /**
     * FLUTTER_ONLINE abre a pagina Flutter da listagem; PADRAO e CONFORME_CONFIGURACAO, a tela nativa.
     */
    public void executar() {
        if (comportamentoTela == ComportamentoTela.FLUTTER_ONLINE) {
            AbrirPageGenerica.abrir(activity, PAGINA_FLUTTER, null);
            // Returning here keeps the native screen from also being started.
            return;
        }
        activity.startActivity(new Intent(activity, actPedidoLista.class));
    }
}
