package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;

import java.util.List;

/**
 * Picker of the customer's main order; actPedidoCad reads the extra "uniqueIDPedido".
 */
public class actPedidoPrincipalList extends actPesquisaPadrao<Pedido> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 8");
    }

    protected void Pesquisar() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected String getTituloTela() {
        throw new UnsupportedOperationException("issue 8");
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
