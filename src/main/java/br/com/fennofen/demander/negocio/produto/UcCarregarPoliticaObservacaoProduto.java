package br.com.fennofen.demander.negocio.produto;

import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PoliticaObservacaoProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.PoliticaObservacaoProduto;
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

    /**
     * An active policy in force today, of the product itself first, then of its group, then of its
     * segment; the customer's segments must include the policy's segment when it has one.
     */
    public void executar() {
        if (listaProdutos.isEmpty())
            return;
        Cliente cliente = codCliente == null ? null : ClienteDAO.getInstance().FindOneByCodigo(codCliente);
        String segmentosCliente = cliente == null || cliente.getSegmentosRelacionados() == null ? "" : "," + cliente.getSegmentosRelacionados().replace(" ", "") + ",";
        for (Produto produto : listaProdutos) {
            PoliticaObservacaoProduto politica = PoliticaObservacaoProdutoDAO.getInstance().obterVigente(produto, segmentosCliente);
            produto.setPoliticaObservacaoProduto(politica);
        }
    }
}
