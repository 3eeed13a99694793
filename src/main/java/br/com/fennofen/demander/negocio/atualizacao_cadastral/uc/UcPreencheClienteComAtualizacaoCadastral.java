package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;

/**
 * Applies a pending registration update onto the customer shown in the form.
 */
public class UcPreencheClienteComAtualizacaoCadastral {

    private Cliente cliente;
    private AtualizacaoCadastral atualizacaoCadastral;

    public UcPreencheClienteComAtualizacaoCadastral setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcPreencheClienteComAtualizacaoCadastral setAtualizacaoCadastral(AtualizacaoCadastral atualizacaoCadastral) {
        this.atualizacaoCadastral = atualizacaoCadastral;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 5");
    }
}
