/*
 * Decides whether an order may be issued for a client with an overdue financial title. Either it
 * runs the exit action at once, or it asks the seller in a dialog and runs the chosen action. The
 * activity, client and both actions are set through the chained setters before executar.
 */
package br.com.fennofen.demander.negocio.pedido.validacao;

import android.app.Activity;
import android.app.AlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

/**
 * Cliente com título vencido: se ele pode comprar enquanto inadimplente, o vendedor escolhe entre
 * prosseguir e sair; senão sai direto. Sem pendências nada acontece.
 */
public class ValidacaoEmissaoPedidoClienteComPendencias {

    private Activity activity;
    private Cliente cliente;
    private Runnable executarAoProsseguir;
    private Runnable executarAoSair;

    public ValidacaoEmissaoPedidoClienteComPendencias setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ValidacaoEmissaoPedidoClienteComPendencias setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public ValidacaoEmissaoPedidoClienteComPendencias setExecutarAoProsseguir(Runnable executarAoProsseguir) {
        this.executarAoProsseguir = executarAoProsseguir;
        return this;
    }

    public ValidacaoEmissaoPedidoClienteComPendencias setExecutarAoSair(Runnable executarAoSair) {
        this.executarAoSair = executarAoSair;
        return this;
    }

    public void executar() {
        // With no client, or with no overdue title, neither action runs. The caller simply goes
        // on.
        if (cliente == null) return;
        if (!new TituloFinanceiro().clienteTemTituloVencido(cliente)) return;

        // The exit action runs here without a dialog, so executarAoSair must always be set.
        // executarAoProsseguir is only needed when the dialog can appear.
        if (!cliente.podeEmitirPedidoQuandoInadimplente()) {
            executarAoSair.run();
            return;
        }

        // The dialog cannot be cancelled, so it closes only through Yes or No. Each button runs
        // exactly one of the two actions.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pendencias_financeiras)
                .setMessage(R.string.cliente_possui_pendencias_financeiras_deseja_prosseguir)
                .setCancelable(false)
                .setPositiveButton(R.string.Sim, (dialog, which) -> executarAoProsseguir.run())
                .setNegativeButton(R.string.Nao, (dialog, which) -> executarAoSair.run())
                .show();
    }
}
