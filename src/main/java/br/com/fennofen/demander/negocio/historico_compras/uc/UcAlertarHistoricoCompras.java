package br.com.fennofen.demander.negocio.historico_compras.uc;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.exception.EPrecoForaDaMediaDeCompraDoCliente;
import br.com.fennofen.demander.infraestrutura.exception.EProdutoForaHistoricoCliente;
import br.com.fennofen.demander.infraestrutura.exception.EQtdeEValorForaDaMediaDeCompraDoCliente;
import br.com.fennofen.demander.infraestrutura.exception.EQtdeForaDaMediaDeCompraDoCliente;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.historico_compras.services.ServiceAlertaHistoricoCompras;

/**
 * Checks an item against the customer's purchase history before it is saved, and throws
 * EProdutoForaHistoricoCliente, EQtdeForaDaMediaDeCompraDoCliente,
 * EPrecoForaDaMediaDeCompraDoCliente or EQtdeEValorForaDaMediaDeCompraDoCliente for the seller
 * to confirm.
 */
public class UcAlertarHistoricoCompras {
    private Cliente cliente;
    private Produto produto;
    private double qtdeVenda;
    private double precoVenda;

    public UcAlertarHistoricoCompras setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcAlertarHistoricoCompras setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public UcAlertarHistoricoCompras setQtdeVenda(double qtdeVenda) {
        this.qtdeVenda = qtdeVenda;
        return this;
    }

    public UcAlertarHistoricoCompras setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
        return this;
    }

    /**
     * Only with a tolerance set (ConfiguracoesAdicionais) and a customer. A quantity or price
     * farther than the tolerance from the customer's mean, either way, is out of it: with 20%, a
     * mean of 10 units accepts 8 to 12.
     */
    public void executar() throws Exception {
        double tolerancia = ConfiguracoesAdicionais.getInstance().obterPercToleranciaHistoricoCompras();
        if (tolerancia <= 0 || cliente == null || produto == null)
            return;
        ServiceAlertaHistoricoCompras.inicializarSeOutroCliente(cliente);
        double[] medias = ServiceAlertaHistoricoCompras.obterMedias(produto.getCodigo());
        if (medias == null)
            throw new EProdutoForaHistoricoCliente();
        boolean qtdeFora = foraDaMedia(qtdeVenda, medias[0], tolerancia);
        boolean precoFora = foraDaMedia(precoVenda, medias[1], tolerancia);
        if (qtdeFora && precoFora)
            throw new EQtdeEValorForaDaMediaDeCompraDoCliente();
        if (qtdeFora)
            throw new EQtdeForaDaMediaDeCompraDoCliente();
        if (precoFora)
            throw new EPrecoForaDaMediaDeCompraDoCliente();
    }

    private static boolean foraDaMedia(double valor, double media, double tolerancia) {
        return Math.abs(valor - media) > media * tolerancia / 100d + 0.000001;
    }
}
