package br.com.fennofen.demander.negocio.pedidorapido;

/**
 * Called after an item of the quick order changed, so the screen refreshes its totals.
 */
public interface OnAlterarPedidoRapido {
    void atualizarTela();
}
