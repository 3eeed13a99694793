/*
 * List screen for the selected seller's prospects, built on actPesquisaPadrao. The new button and
 * a tap on a row both open actProspectoCad for a result under the same request code. Only a
 * RESULT_OK answer for that code runs Pesquisar again, so the list shows the saved data. Pesquisar
 * rebuilds the list and the adapter from the DAO each time, using the text in the search field.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;

import java.util.List;

/**
 * List of the selected seller's prospects. "Novo" opens an empty prospect form, a tap the
 * prospect's form (actProspectoCad, "modoEdicao" with "uniqueIdCliente"); a saved form refreshes
 * the list.
 */
public class actProspectoLista extends actPesquisaPadrao<Cliente> {

    /**
     * One code serves both creating and editing, since both answers are handled the same way.
     */
    private static final int REQUEST_CADASTRO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnMenuContexto.setVisibility(View.GONE);
            // The row's position indexes the current lista, which Pesquisar replaces together with
            // the adapter, so positions and items stay in step.
            getListView().setOnItemClickListener((p, v, posicao, id) -> startActivityForResult(new Intent(this, actProspectoCad.class)
                    .putExtra("modoEdicao", true)
                    .putExtra("uniqueIdCliente", lista.get(posicao).getUniqueId()), REQUEST_CADASTRO));
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for its own buttons; this class only adds the new button.
        super.onClick(v);
        if (v.getId() == R.id.btnNovo) {
            startActivityForResult(new Intent(this, actProspectoCad.class), REQUEST_CADASTRO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed form leaves the list as it is.
        if (requestCode == REQUEST_CADASTRO && resultCode == RESULT_OK) {
            Pesquisar();
        }
    }

    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            // Filters by the selected seller and by the search field's text after validarConteudo.
            lista = ClienteDAO.getInstance().listarProspectos(Util.getVendedorSelecionado(), ValidadorDeCampoPesquisa.validarConteudo(edtDescricao));
            contador = lista.size();
            OnPesquisaPostExecute();
            // Row one falls back to the trade name when the legal name is null; row two shows the
            // phone, or an empty string when it is null.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, c -> c.getNomeRazao() == null ? c.getNomeFantasia() : c.getNomeRazao(),
                    c -> c.getTelefone1() == null ? "" : c.getTelefone1()));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.prospectos);
    }
}
