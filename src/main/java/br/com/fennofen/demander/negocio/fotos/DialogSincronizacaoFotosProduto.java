package br.com.fennofen.demander.negocio.fotos;

import android.content.Context;

/**
 * Support screen: asks for confirmation and downloads the product photos again.
 */
public class DialogSincronizacaoFotosProduto {

    private Context context;

    public DialogSincronizacaoFotosProduto setContext(Context context) {
        this.context = context;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 4");
    }
}
