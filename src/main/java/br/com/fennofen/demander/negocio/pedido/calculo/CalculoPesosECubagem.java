package br.com.fennofen.demander.negocio.pedido.calculo;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

/**
 * Soma no pedido os pesos (bruto e líquido) e a cubagem dos itens, cada um somente quando o seu
 * cálculo está habilitado na configuração; os demais ficam como estão no pedido.
 */
public class CalculoPesosECubagem {

    private List<ItemPedido> itensDoPedido;
    private Pedido pedido;

    public CalculoPesosECubagem setItensDoPedido(List<ItemPedido> itensDoPedido) {
        this.itensDoPedido = itensDoPedido;
        return this;
    }

    public CalculoPesosECubagem setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public void executar() {
        double pesoBruto = 0, pesoLiquido = 0, cubagem = 0;
        if (itensDoPedido != null) {
            for (ItemPedido item : itensDoPedido) {
                pesoBruto += item.getPesoBruto();
                pesoLiquido += item.getPesoLiquido();
                cubagem += item.getCubagem();
            }
        }

        if (ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoDePesoNoPedido()) {
            pedido.setPesoBruto(pesoBruto);
            pedido.setPesoLiquido(pesoLiquido);
        }
        if (ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoDeCubagemNoPedido()) {
            pedido.setCubagem(cubagem);
        }
    }
}
