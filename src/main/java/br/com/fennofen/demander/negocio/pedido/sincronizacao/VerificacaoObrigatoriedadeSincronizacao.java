package br.com.fennofen.demander.negocio.pedido.sincronizacao;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

/**
 * Antes de um pedido novo, abre a sincronização quando a configuração exige sincronizar antes de
 * emitir pedidos. O retorno chega na tela do pedido com o código 2, que fecha a tela se a
 * sincronização falhar.
 */
public class VerificacaoObrigatoriedadeSincronizacao {

    public static final int REQUEST_CODE_SINCRONIZACAO_OBRIGATORIA = 2;

    private Activity activity;

    public VerificacaoObrigatoriedadeSincronizacao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() throws Exception {
        if (!ConfiguracoesAdicionais.getInstance().isSincronizarAntesDeEmitirPedido()) return;

        Intent intent = new Intent(activity, actSincronizacao.class);
        intent.putExtra("sincronizacaoAutomatica", true);
        activity.startActivityForResult(intent, REQUEST_CODE_SINCRONIZACAO_OBRIGATORIA);
    }
}
