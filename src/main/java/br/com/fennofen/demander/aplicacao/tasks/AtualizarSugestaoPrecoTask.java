package br.com.fennofen.demander.aplicacao.tasks;

import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

/**
 * Atualiza a sugestao de preco dos produtos para o cliente do pedido.
 */
public class AtualizarSugestaoPrecoTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Cliente cliente;

    public AtualizarSugestaoPrecoTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public AtualizarSugestaoPrecoTask setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 8");
    }
}
