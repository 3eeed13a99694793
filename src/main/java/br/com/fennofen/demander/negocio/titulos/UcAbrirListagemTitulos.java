package br.com.fennofen.demander.negocio.titulos;

import android.app.Activity;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.negocio.pedido.ComportamentoTela;

/**
 * Opens the list of financial titles: all of them from the main screen, or those of one
 * customer.
 */
public class UcAbrirListagemTitulos {

    private Activity activity;
    private Cliente cliente;
    private boolean iniciadoPelaMain = false;
    private ComportamentoTela comportamentoTela;

    public UcAbrirListagemTitulos setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirListagemTitulos setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcAbrirListagemTitulos setIniciadoPelaMain() {
        this.iniciadoPelaMain = true;
        return this;
    }

    public UcAbrirListagemTitulos setComportamentoTela(ComportamentoTela comportamentoTela) {
        this.comportamentoTela = comportamentoTela;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 3");
    }
}
