package br.com.fennofen.demander.negocio.pedido.validacao.alteracao_cenario;

import android.app.AlertDialog;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Confirma com o vendedor a troca de um dado do pedido (cliente, filial, lista, tipo de
 * pedido...) quando o pedido já tem itens, pois os valores deles serão recalculados no novo
 * cenário. Sem itens a troca segue direto.
 */
public class VerificacaoProdutosAlteracaoCenario {

    private Context context;
    private String tipoAlteracao;
    private Runnable executarValidacaoFalha;
    private Runnable executarValidacaoSucesso;

    public VerificacaoProdutosAlteracaoCenario setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * O que está sendo trocado, como aparece na pergunta (ex.: "o cliente").
     */
    public VerificacaoProdutosAlteracaoCenario setTipoAlteracao(String tipoAlteracao) {
        this.tipoAlteracao = tipoAlteracao;
        return this;
    }

    public VerificacaoProdutosAlteracaoCenario setExecutarValidacaoFalha(Runnable executarValidacaoFalha) {
        this.executarValidacaoFalha = executarValidacaoFalha;
        return this;
    }

    public VerificacaoProdutosAlteracaoCenario setExecutarValidacaoSucesso(Runnable executarValidacaoSucesso) {
        this.executarValidacaoSucesso = executarValidacaoSucesso;
        return this;
    }

    public void executar() {
        if (!PedidoEmEdicao.getInstance().temItensAdicionado()) {
            executarValidacaoSucesso.run();
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.atencao)
                .setMessage(context.getString(R.string.alterar_x_com_itens_no_pedido, tipoAlteracao))
                .setCancelable(false)
                .setPositiveButton(R.string.Sim, (dialog, which) -> executarValidacaoSucesso.run())
                .setNegativeButton(R.string.Nao, (dialog, which) -> {
                    if (executarValidacaoFalha != null) executarValidacaoFalha.run();
                })
                .show();
    }
}
