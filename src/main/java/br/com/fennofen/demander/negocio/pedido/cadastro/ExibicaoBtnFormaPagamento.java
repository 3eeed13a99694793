/*
 * Fills the payment-method buttons with the chosen method, or clears them when it is null, through
 * the handler. It then runs aoAlterarDados when the method's interest/discount percentage changes.
 * The old percentage comes from PedidoEmEdicao and is captured first, so the value the handler
 * sets does not affect the check.
 */
package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.app.Activity;

import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.infraestrutura.interfaces.IHandlerCondicaoFormaPagamento;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Preenche (ou limpa, com forma nula) os botões da forma de pagamento pela tela, e avisa
 * quando a troca muda o percentual de juros/desconto que entra no preço dos itens (nunca num
 * pedido bloqueado para edição).
 */
public class ExibicaoBtnFormaPagamento {

    private Activity activity;
    private FormaPagamento formaPagamento;
    private Runnable aoAlterarDados;
    /**
     * Required before executar, since the fill or clear call has no null check.
     */
    private IHandlerCondicaoFormaPagamento iCondicaoFormaPagamento;

    public ExibicaoBtnFormaPagamento setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ExibicaoBtnFormaPagamento setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
        return this;
    }

    public ExibicaoBtnFormaPagamento setAoAlterarDados(Runnable aoAlterarDados) {
        this.aoAlterarDados = aoAlterarDados;
        return this;
    }

    public ExibicaoBtnFormaPagamento setiCondicaoFormaPagamento(IHandlerCondicaoFormaPagamento iCondicaoFormaPagamento) {
        this.iCondicaoFormaPagamento = iCondicaoFormaPagamento;
        return this;
    }

    public void executar() {
        FormaPagamento anterior = PedidoEmEdicao.getInstance().getFormaPagamento();
        // Having no previous method counts as 0%, so a switch from none to a 0% method leaves the
        // callback idle.
        double percAnterior = anterior == null ? 0 : anterior.getPercJurosDesconto();

        if (formaPagamento == null) {
            iCondicaoFormaPagamento.limparFormaPagamento();
        } else {
            iCondicaoFormaPagamento.preencherFormaPagamento(formaPagamento);
        }

        double percNovo = formaPagamento == null ? 0 : formaPagamento.getPercJurosDesconto();
        // A locked order or a missing callback suppresses the run; for example, going from -5.0 to
        // 0 changes the percentage and runs it only on an editable order.
        if (Double.compare(percAnterior, percNovo) != 0 && aoAlterarDados != null
                && !PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            aoAlterarDados.run();
        }
    }
}
