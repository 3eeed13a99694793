package br.com.fennofen.demander.negocio.produto;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches to each product the observation policy that applies to it for the customer (the HTML
 * notice shown on the item screen).
 */
public class UcCarregarPoliticaObservacaoProduto {
    private List<Produto> listaProdutos = new ArrayList<>();
    private String codCliente;

    public UcCarregarPoliticaObservacaoProduto setListaProdutos(List<Produto> listaProdutos) {
        this.listaProdutos = listaProdutos == null ? new ArrayList<>() : listaProdutos;
        return this;
    }

    public UcCarregarPoliticaObservacaoProduto setCodCliente(String codCliente) {
        this.codCliente = codCliente;
        return this;
    }

    public void executar() {
        if (listaProdutos.isEmpty())
            return;
        throw new UnsupportedOperationException("issue 7");
    }
}
