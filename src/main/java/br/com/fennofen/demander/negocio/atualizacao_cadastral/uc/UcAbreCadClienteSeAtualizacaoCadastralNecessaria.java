package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actClienteCad;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;

/**
 * Order form: when the order type requires the customer's registration to be updated, opens
 * the customer form (request 64956); otherwise runs onExecutarSeNaoPrecisar.
 */
public class UcAbreCadClienteSeAtualizacaoCadastralNecessaria {

    public static final int REQUEST_CODE_ATUALIZACAO_CADASTRAL = 64956;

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

    /**
     * The form opens in edit mode for the customer, with the order type, which it returns with the
     * customer's unique id when saved.
     */
    public void executar() {
        if (cliente == null || configTipoPedido == null || !configTipoPedido.isExigeAtualizacaoCadastral()) {
            if (onExecutarSeNaoPrecisar != null) onExecutarSeNaoPrecisar.run();
            return;
        }
        Intent intent = new Intent(activity, actClienteCad.class);
        intent.putExtra("modoEdicao", true);
        intent.putExtra("uniqueIdCliente", cliente.getUniqueId());
        intent.putExtra("codTipoPedido", configTipoPedido.getCodTipoPedido());
        activity.startActivityForResult(intent, REQUEST_CODE_ATUALIZACAO_CADASTRAL);
    }
}
