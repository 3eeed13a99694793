package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.model.Transportadora;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;

import java.util.List;

/**
 * Picker of the carriers whose type is in the extra "codigosTiposTransportadoras";
 * callers read "codigo" and "descricao".
 */
public class actTransportadoraPes extends actPesquisaPadrao<Transportadora> {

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
