package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;

import java.util.List;

/**
 * Picker. actPedidoCad reads the int extra "idTipoDesconto" from the result.
 */
public class actTipoDescontoListagem extends actPesquisaPadrao<TipoDesconto> {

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
