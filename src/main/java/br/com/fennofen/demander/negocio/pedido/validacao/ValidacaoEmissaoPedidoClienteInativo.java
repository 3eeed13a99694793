package br.com.fennofen.demander.negocio.pedido.validacao;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Clientes inativos não recebem pedidos (prospectos, ainda não ativados, recebem), a não ser que
 * a empresa permita pedido para cliente inativo. Quando não pode, executa a ação informada.
 */
public class ValidacaoEmissaoPedidoClienteInativo {

    private Cliente cliente;
    private Runnable executarSeNaoPermite;

    public ValidacaoEmissaoPedidoClienteInativo setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public ValidacaoEmissaoPedidoClienteInativo executarSeNaoPermite(Runnable executarSeNaoPermite) {
        this.executarSeNaoPermite = executarSeNaoPermite;
        return this;
    }

    public void executar() {
        if (cliente == null) return;
        if (cliente.getAtivo() || cliente.isProspecto()) return;
        ClienteFennofen empresa = Util.getClienteFennofen();
        if (empresa != null && empresa.isPermitePedidoClienteInativo()) return;

        if (executarSeNaoPermite != null) executarSeNaoPermite.run();
    }
}
