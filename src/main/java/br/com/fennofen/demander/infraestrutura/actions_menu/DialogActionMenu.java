/*
 * Shows a list of actions in an Android dialog. The setters are chained to set the activity and
 * the items, and then executar builds and shows the dialog. Tapping an entry closes the dialog and
 * runs that item's action, while the cancel button only closes it.
 */
package br.com.fennofen.demander.infraestrutura.actions_menu;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de acoes em um dialogo; tocar uma acao fecha o dialogo e a executa.
 */
public class DialogActionMenu {

    private Activity context;
    private List<ItemActionMenu> listaItensActionMenu = new ArrayList<>();

    public DialogActionMenu setContext(Activity context) {
        this.context = context;
        return this;
    }

    public DialogActionMenu setListaItensActionMenu(List<ItemActionMenu> listaItensActionMenu) {
        // A null list is stored as an empty one, so the isEmpty check in executar never meets
        // null.
        this.listaItensActionMenu = listaItensActionMenu != null ? listaItensActionMenu : new ArrayList<>();
        return this;
    }

    public void executar() {
        if (context == null || context.isFinishing() || listaItensActionMenu.isEmpty()) {
            return;
        }
        // The click handler indexes this snapshot by position, so labels and actions stay aligned
        // even if the caller changes its own list afterwards.
        final List<ItemActionMenu> itens = new ArrayList<>(listaItensActionMenu);
        String[] descricoes = new String[itens.size()];
        for (int i = 0; i < itens.size(); i++) {
            descricoes[i] = itens.get(i).getDescricao();
        }
        new AlertDialog.Builder(context)
                .setItems(descricoes, (dialog, posicao) -> {
                    // The dialog is closed before the chosen action runs.
                    dialog.dismiss();
                    itens.get(posicao).executar();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
