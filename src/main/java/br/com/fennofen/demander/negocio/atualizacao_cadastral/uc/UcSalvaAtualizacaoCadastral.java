package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import android.app.Activity;
import android.os.Handler;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;

/**
 * Saving an edited customer: when the module requires approval the change is kept as a
 * registration update and onExigeAprovacao runs; otherwise onSalvarCliente saves the customer.
 */
public class UcSalvaAtualizacaoCadastral {

    private Activity activity;
    private Handler handler;
    private Cliente cliente;
    private AtualizacaoCadastral atualizacaoCadastral;
    private Runnable onSalvarCliente;
    private Runnable onExigeAprovacao;

    public UcSalvaAtualizacaoCadastral setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setAtualizacaoCadastral(AtualizacaoCadastral atualizacaoCadastral) {
        this.atualizacaoCadastral = atualizacaoCadastral;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setOnSalvarCliente(Runnable onSalvarCliente) {
        this.onSalvarCliente = onSalvarCliente;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setOnExigeAprovacao(Runnable onExigeAprovacao) {
        this.onExigeAprovacao = onExigeAprovacao;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 5");
    }
}
