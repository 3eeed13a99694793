package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;

import java.util.List;

/**
 * Picker. Callers read the extra "tipoPedido" (the ConfigTipoPedido itself) from the result.
 */
public class actConfigTipoPedidoPes extends actPesquisaPadrao<ConfigTipoPedido> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 7");
    }

    protected void Pesquisar() {
        throw new UnsupportedOperationException("issue 7");
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        throw new UnsupportedOperationException("issue 7");
    }

    protected String getTituloTela() {
        throw new UnsupportedOperationException("issue 7");
    }

    protected int GetIDConfigTipoLista() {
        return 0;
    }

    protected int GetResArrayTipoListagem() {
        return 0;
    }

    protected int GetResIdArrayTipoListagem() {
        return 0;
    }
}
