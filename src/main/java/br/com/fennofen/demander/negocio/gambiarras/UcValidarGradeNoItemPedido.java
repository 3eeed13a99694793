/*
 * For each item it sums the quantities of all grade rows with the same product code and compares
 * that sum with the item's quantity, throwing on the first mismatch. Null lists passed to the
 * setters become empty lists, so executar with nothing set just returns.
 */
package br.com.fennofen.demander.negocio.gambiarras;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

import java.util.ArrayList;
import java.util.List;

/**
 * Before the quick order saves its items, each item that has grade rows must have the same
 * quantity as the sum of its rows. The first item that differs stops the save.
 */
public class UcValidarGradeNoItemPedido {
    private List<ItemPedido> itensDoPedido = new ArrayList<>();
    private List<ItemPedidoGrade> itensDeGrades = new ArrayList<>();

    public UcValidarGradeNoItemPedido dosItensDePedido(List<ItemPedido> itensDoPedido) {
        this.itensDoPedido = itensDoPedido == null ? new ArrayList<>() : itensDoPedido;
        return this;
    }

    public UcValidarGradeNoItemPedido comOsItensDeGrades(List<ItemPedidoGrade> itensDeGrades) {
        this.itensDeGrades = itensDeGrades == null ? new ArrayList<>() : itensDeGrades;
        return this;
    }

    public void executar() throws Exception {
        for (ItemPedido item : itensDoPedido) {
            // Null items and items with no product code are skipped, since they cannot be matched
            // to grade rows.
            if (item == null || item.getCodProduto() == null)
                continue;
            boolean temGrade = false;
            double qtdeGrade = 0;
            for (ItemPedidoGrade grade : itensDeGrades) {
                if (item.getCodProduto().equals(grade.getCodProduto())) {
                    temGrade = true;
                    qtdeGrade += grade.getQuantidade();
                }
            }
            // Items with no grade rows are not checked. The 0.000001 tolerance absorbs double
            // rounding, e.g. rows of 0.1 and 0.2 sum to 0.30000000000000004, which still matches a
            // quantity of 0.3.
            if (temGrade && Math.abs(qtdeGrade - item.getQuantidade()) > 0.000001) {
                throw new ETryedExceptionSemSentry(String.format("%s: %s",
                        item.getCodProduto(), RString.obter(R.string.qtde_produto_diferente_qtde_grade)));
            }
        }
    }
}
