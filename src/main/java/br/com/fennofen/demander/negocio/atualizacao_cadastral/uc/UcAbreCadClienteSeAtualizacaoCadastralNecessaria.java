package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import android.app.Activity;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;

/**
 * Order form: when the order type requires the customer's registration to be updated, opens
 * the customer form (request 64956); otherwise runs onExecutarSeNaoPrecisar.
 */
public class UcAbreCadClienteSeAtualizacaoCadastralNecessaria {

    private Activity activity;
    private Cliente cliente;
    private ConfigTipoPedido configTipoPedido;
    private Runnable onExecutarSeNaoPrecisar;

    public UcAbreCadClienteSeAtualizacaoCadastralNecessaria setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbreCadClienteSeAtualizacaoCadastralNecessaria setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcAbreCadClienteSeAtualizacaoCadastralNecessaria setConfigTipoPedido(ConfigTipoPedido configTipoPedido) {
        this.configTipoPedido = configTipoPedido;
        return this;
    }

    public UcAbreCadClienteSeAtualizacaoCadastralNecessaria setOnExecutarSeNaoPrecisar(Runnable onExecutarSeNaoPrecisar) {
        this.onExecutarSeNaoPrecisar = onExecutarSeNaoPrecisar;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 8");
    }
}
