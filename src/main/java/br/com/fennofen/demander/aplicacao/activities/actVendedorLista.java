/*
 * Seller picker. onCreate hides the new and context buttons, routes a tap to selecionar and runs
 * Pesquisar. Pesquisar asks VendedorDAO for the sellers available to the logged-in seller,
 * filtered by the search text, and binds them to two-line rows. selecionar saves the choice as a
 * preference before returning, so screens that read the selected seller see it even if the caller
 * ignores the result.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;

import java.util.List;

/**
 * Picker of the seller that a manager works as: the active sellers of his teams (VendedorDAO).
 * The choice becomes the selected seller (Preferences idVendedorSelecionado) and returns
 * RESULT_OK with the extras "codigo" and "descricao".
 */
public class actVendedorLista extends actPesquisaPadrao<Vendedor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            getListView().setOnItemClickListener((p, v, posicao, id) -> selecionar(lista.get(posicao)));
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void selecionar(Vendedor vendedor) {
        // The preference stores the seller id, while the result extras carry only code and name.
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, vendedor.getIdVendedor());
        setResult(RESULT_OK, new Intent().putExtra("codigo", vendedor.getCodigo()).putExtra("descricao", vendedor.getNome()));
        finish();
    }

    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            // The logged-in seller is passed, so the list depends on who is signed in, not on the
            // current selection.
            lista = VendedorDAO.getInstance().listarParaSelecao(Util.getVendedorLogado(), ValidadorDeCampoPesquisa.validarConteudo(edtDescricao));
            contador = lista.size();
            OnPesquisaPostExecute();
            // The second line is the email, or empty text when there is none, so "null" never
            // appears.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, Vendedor::getCodigoENome, v -> v.getEmail() == null ? "" : v.getEmail()));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * No context menu items; the button is hidden in onCreate.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.main_vendedores);
    }
}
