package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;

import java.util.List;

/**
 * Customer form tab: the open titles of the customer being edited.
 */
public class actClienteAbaFinanceiro extends actPesquisaPadrao<TituloFinanceiro> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 5");
    }

    protected void Pesquisar() {
        throw new UnsupportedOperationException("issue 5");
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        throw new UnsupportedOperationException("issue 5");
    }

    protected String getTituloTela() {
        throw new UnsupportedOperationException("issue 5");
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
