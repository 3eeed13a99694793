/*
 * Sorts one quantity change into an inclusion, an exclusion, a change or no change by comparing
 * the previous quantity with the new one. setItemAnterior derives the previous quantity from the
 * item, so it must run before the is* checks are read.
 */
package br.com.fennofen.demander.negocio.pedidorapido;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;

/**
 * One quantity change of the quick order: the item as it was (null when new) and the quantities
 * before and after.
 */
public class CenarioAlteracaoItemPedido {
    private ItemPedido itemAnterior;
    private double qtdeAnterior;
    private double qtdeNova;

    public ItemPedido getItemAnterior() {
        return itemAnterior;
    }

    public CenarioAlteracaoItemPedido setItemAnterior(ItemPedido itemAnterior) {
        this.itemAnterior = itemAnterior;
        // A null item means the product was not in the order, so the previous quantity is 0; e.g.
        // null and then setQtdeNova(3) makes isInclusao true.
        this.qtdeAnterior = itemAnterior != null ? itemAnterior.getQuantidade() : 0;
        return this;
    }

    public double getQtdeAnterior() {
        return qtdeAnterior;
    }

    public double getQtdeNova() {
        return qtdeNova;
    }

    public CenarioAlteracaoItemPedido setQtdeNova(double qtdeNova) {
        this.qtdeNova = qtdeNova;
        return this;
    }

    public boolean isInclusao() {
        return qtdeAnterior <= 0 && qtdeNova > 0;
    }

    public boolean isExclusao() {
        return qtdeAnterior > 0 && qtdeNova <= 0;
    }

    public boolean isAlteracao() {
        return qtdeAnterior > 0 && qtdeNova > 0 && qtdeAnterior != qtdeNova;
    }

    public boolean isSemAlteracao() {
        // Exact double comparison, so 0 to 0 counts here as no change and not as an inclusion.
        return qtdeAnterior == qtdeNova;
    }
}
