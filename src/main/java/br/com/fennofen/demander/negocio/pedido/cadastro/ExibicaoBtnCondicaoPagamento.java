/*
 * Applies a chosen payment condition to the order screen through the handler. When the
 * interest/discount percentage differs from the previous condition's, it runs the aoAlterarDados
 * callback. The previous percentage is read from PedidoEmEdicao before the handler is called, so
 * the comparison always uses the condition held before this call.
 */
package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.app.Activity;

import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.infraestrutura.interfaces.IHandlerCondicaoFormaPagamento;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Preenche (ou limpa, com condição nula) os botões da condição de pagamento pela tela, e avisa
 * quando a troca muda o percentual de juros/desconto que entra no preço dos itens (nunca num
 * pedido bloqueado para edição).
 */
public class ExibicaoBtnCondicaoPagamento {

    private Activity activity;
    private CondicaoPagamento condicaoPagamento;
    private Runnable aoAlterarDados;
    /**
     * Must be set before executar, because both the null path and the non-null path call it.
     */
    private IHandlerCondicaoFormaPagamento iCondicaoFormaPagamento;

    public ExibicaoBtnCondicaoPagamento setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ExibicaoBtnCondicaoPagamento setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
        return this;
    }

    public ExibicaoBtnCondicaoPagamento setAoAlterarDados(Runnable aoAlterarDados) {
        this.aoAlterarDados = aoAlterarDados;
        return this;
    }

    public ExibicaoBtnCondicaoPagamento setiCondicaoFormaPagamento(IHandlerCondicaoFormaPagamento iCondicaoFormaPagamento) {
        this.iCondicaoFormaPagamento = iCondicaoFormaPagamento;
        return this;
    }

    public void executar() {
        CondicaoPagamento anterior = PedidoEmEdicao.getInstance().getCondicaoPagamento();
        // A missing previous condition counts as 0%, so going from none to a 0% condition runs
        // nothing, while going from none to 2% runs the callback.
        double percAnterior = anterior == null ? 0 : anterior.getPercJurosDesconto();

        if (condicaoPagamento == null) {
            iCondicaoFormaPagamento.limparCondicaoPagamento();
        } else {
            iCondicaoFormaPagamento.preencherCondicaoPagamento(condicaoPagamento);
        }

        double percNovo = condicaoPagamento == null ? 0 : condicaoPagamento.getPercJurosDesconto();
        // The values are compared exactly, so 2.0 to 2.0 runs nothing and 2.0 to 1.5 runs the
        // callback, unless editing is locked or no callback was set.
        if (Double.compare(percAnterior, percNovo) != 0 && aoAlterarDados != null
                && !PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            aoAlterarDados.run();
        }
    }
}
