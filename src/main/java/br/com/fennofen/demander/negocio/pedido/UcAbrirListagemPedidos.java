package br.com.fennofen.demander.negocio.pedido;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;

/**
 * Abre a listagem de pedidos a partir da main.
 */
public class UcAbrirListagemPedidos {

    private Activity activity;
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
     * A listagem de pedidos só existe como tela nativa; PADRAO e CONFORME_CONFIGURACAO abrem ela.
     */
    public void executar() {
        if (comportamentoTela == ComportamentoTela.FLUTTER_ONLINE) {
            throw new UnsupportedOperationException("issue 10");
        }
        activity.startActivity(new Intent(activity, actPedidoLista.class));
    }
}
