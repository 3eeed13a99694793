package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;

import java.util.List;

/**
 * Picker. actFeedGraficos reads the int extra "idRetaguarda" and the extra "codVendedor".
 */
public class actMetaPes extends actPesquisaPadrao<MetaValor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 6");
    }

    protected void Pesquisar() {
        throw new UnsupportedOperationException("issue 6");
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        throw new UnsupportedOperationException("issue 6");
    }

    protected String getTituloTela() {
        throw new UnsupportedOperationException("issue 6");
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
