package br.com.fennofen.demander.infraestrutura.actions_menu;

/**
 * Uma acao do menu de acoes: o texto exibido e o que fazer ao toca-la.
 */
public class ItemActionMenu {

    private final String descricao;
    private final Runnable acao;

    public ItemActionMenu(String descricao, Runnable acao) {
        this.descricao = descricao;
        this.acao = acao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void executar() {
        if (acao != null) {
            acao.run();
        }
    }

    @Override
    public String toString() {
        return descricao;
    }
}
