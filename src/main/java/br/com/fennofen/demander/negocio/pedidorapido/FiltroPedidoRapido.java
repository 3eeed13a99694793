package br.com.fennofen.demander.negocio.pedidorapido;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

/**
 * The filters the quick order can apply to its product list. All but the product group are kept
 * in preferences.
 */
public enum FiltroPedidoRapido {
    grupoProduto(R.string.grupo_de_produto, null),
    jaComprados(R.string.exibir_ja_comprados, Preferences.Config.ExibirSomenteProdutosJaComprados),
    comPromocao(R.string.Exibir_promocoes, Preferences.Config.ExibirSomenteProdutosComPromocao),
    comLotesVencendo(R.string.Exibir_lotes_vencendo, Preferences.Config.ExibirSomenteProdutosComLotesVencendo),
    emLancamento(R.string.Exibir_lancamentos, Preferences.Config.ExibirSomenteProdutosEmLancamento),
    comEstoque(R.string.somente_com_estoque, Preferences.Config.ExibirSomenteProdutosComEstoque);

    private final int idDescricao;
    private final Preferences.Config preferencia;

    FiltroPedidoRapido(int idDescricao, Preferences.Config preferencia) {
        this.idDescricao = idDescricao;
        this.preferencia = preferencia;
    }

    public int getIdDescricao() {
        return idDescricao;
    }

    /**
     * The preference that keeps the filter on, or null for the product group.
     */
    public Preferences.Config getPreferencia() {
        return preferencia;
    }
}
