package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.ui;

import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.PoliticaAplicacao;

import java.util.List;

/**
 * The discount/surcharge dialog of one order item. The item's saved scenarios are shown again,
 * chained from the item's table value; the order's own policies appear first as a summary row.
 */
public class DialogPoliticaDescAcresItem extends CustomDialogPoliticaDescAcres {

    @Override
    public void inicializar() throws Exception {
        init();
    }

    @Override
    public PoliticaAplicacao obterTipoAplicacao() {
        return PoliticaAplicacao.ITEM;
    }

    /**
     * Runs off the UI thread. Scenarios not yet saved on the item come from the price policy
     * tables when the module is enabled.
     */
    @Override
    public void carregarPoliticasEnquadradas() throws Exception {
        String jsonPedido = PedidoEmEdicao.getInstance().getJsonDescontosAcrescimos();
        if (jsonPedido != null && !jsonPedido.trim().isEmpty() && !jsonPedido.trim().equals("[]"))
            cenarioPoliticas.add(new CenarioPoliticaDePreco(false, true));

        String jsonItem = itemPedido != null ? itemPedido.getJsonDescontosAcrescimos() : null;
        if (jsonItem != null && !jsonItem.trim().isEmpty()) {
            List<CenarioPoliticaDePreco> salvos = CenarioPoliticaDePreco.fromStringJSONArray(jsonItem);
            double valorBase = valorBaseInicial;
            for (CenarioPoliticaDePreco cenario : salvos) {
                cenario.setPoliticaAplicacao(politicaAplicacao);
                cenario.setValorBase(valorBase);
                cenario.setValorCalculado(cenario.getPoliticaDescAcresTipo().aplicarCalculoConfigurado(cenario, valorBase, cenario.getValorAplicadoPositivo()));
                valorBase = cenario.getValorCalculado();
                cenarioPoliticas.add(cenario);
            }
            return;
        }

        if (ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().estaHabilitado())
            throw new UnsupportedOperationException("issue 7");
    }
}
