package br.com.fennofen.demander.negocio.pedido.use_case;

import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.PoliticaCamposPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.PoliticaCamposPedido;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import java.util.List;

/**
 * Escolhe, entre as políticas de campos ativas, a que se aplica ao pedido em edição: a primeira
 * (na ordem em que chegaram) cujas variáveis têm, todas, no pedido um dos valores que a política
 * lista para elas. Uma variável sem valores listados aceita qualquer valor.
 */
public class UcPoliticaCampo {

    /**
     * Nulo quando nenhuma política se aplica.
     */
    public static PoliticaCamposPedido obterPoliticaAplicada() {
        for (PoliticaCamposPedido politica : PoliticaCamposPedidoDAO.getInstance().listarAtivas()) {
            if (seAplica(politica)) return politica;
        }
        return null;
    }

    private static boolean seAplica(PoliticaCamposPedido politica) {
        for (String variavel : politica.obterVariaveis()) {
            List<String> valores = politica.obterValoresVariavel(variavel);
            if (valores.isEmpty()) continue;
            String valor = obterValorNoPedido(variavel);
            if (Util.isEmpty(valor) || !valores.contains(valor)) return false;
        }
        return true;
    }

    /**
     * O código que o campo tem no pedido em edição. Transportadora e redespacho vêm da tela do
     * pedido, como estão agora.
     */
    private static String obterValorNoPedido(String variavel) {
        PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();
        actPedidoCad tela = pedido.getActPedidoCad();
        CampoPedido campo;
        try {
            campo = CampoPedido.valueOf(variavel.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
        switch (campo) {
            case CLIENTE:
                return pedido.getCliente() == null ? null : pedido.getCliente().getCodigo();
            case TIPO_PEDIDO:
                return pedido.getConfigTipoPedido() == null ? null : String.valueOf(pedido.getCodConfigTipoPedido());
            case FILIAL:
                return pedido.getCodFilialUnidade();
            case LISTA_PRECO:
                return pedido.getCodListaPreco();
            case CONDICAO_PAGAMENTO:
                return pedido.getCodCondicaoPagamento();
            case FORMA_PAGAMENTO:
                return pedido.getCodFormaPagamento();
            case TRANSPORTADORA:
            case REDESPACHO:
                return tela == null ? null : tela.obterCodigoNaTela(campo);
            case TIPO_FRETE:
                return pedido.getTipoFrete() == null ? null : String.valueOf(pedido.getTipoFrete().getCodigo());
            case TIPO_DESCONTO:
                return pedido.getTipoDesconto() == null ? null : pedido.getTipoDesconto().getCodTipoDesconto();
            case SEGMENTO:
                return pedido.getCodSegmento();
            case DIVISAO_VENDAS:
                return pedido.getCodDivisaoVendas();
            default:
                return null;
        }
    }
}
