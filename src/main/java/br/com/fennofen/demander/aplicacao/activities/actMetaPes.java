/*
 * Lets the user pick a goal and returns it to the caller. onCreate hides the new, context and
 * filter controls, wires row taps to selecionar and runs Pesquisar once. Pesquisar finds the
 * seller from the intent and lists that seller's goals with a two-line adapter. selecionar puts
 * the goal's idRetaguarda and codVendedor in the result and closes the screen.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaPerspectivaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaValorDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.MetaPerspectiva;
import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Goal picker: the goals of the seller of extra "codVendedor" (the logged-in one when empty).
 * Returns the goal's int "idRetaguarda" and its "codVendedor", as actFeedGraficos reads them.
 */
public class actMetaPes extends actPesquisaPadrao<MetaValor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            // With the filter hidden, Pesquisar ignores any search text.
            findViewById(R.id.linearFiltro).setVisibility(View.GONE);
            // The tapped position indexes lista, which Pesquisar sets before binding the adapter.
            getListView().setOnItemClickListener((p, v, posicao, id) -> selecionar(lista.get(posicao)));
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void selecionar(MetaValor meta) {
        Intent dados = new Intent();
        dados.putExtra("idRetaguarda", meta.getIdRetaguarda());
        dados.putExtra("codVendedor", meta.getCodVendedor());
        // Sets RESULT_OK before finish so the caller receives the extras.
        setResult(RESULT_OK, dados);
        finish();
    }

    /**
     * Pesquisar has no catch of its own; a failure on the first call reaches onCreate's catch and
     * shows an alert.
     */
    protected void Pesquisar() {
        OnPesquisaPreExecute();
        String codVendedor = getIntent().getStringExtra("codVendedor");
        // An empty or null extra means the logged-in seller; otherwise the seller is found by
        // code.
        Vendedor vendedor = Util.isEmpty(codVendedor) ? Util.getVendedorLogado() : VendedorDAO.getInstance().FindOneByCodigo(codVendedor);
        lista = MetaValorDAO.getInstance().listarByCodVendedor(vendedor);
        contador = lista.size();
        OnPesquisaPostExecute();
        // Line one is the perspective's name; line two is the period plus the goal value as
        // currency.
        setListAdapter(new DuasLinhasAdapter<>(this, lista, this::descreverPerspectiva,
                m -> m.getDescricaoPeriodoParaVisualizacao() + " - " + Formatacao.FormatarMoeda(m.getValorMeta())));
    }

    private String descreverPerspectiva(MetaValor meta) {
        // Falls back to the goal's own description when no perspective matches its code.
        MetaPerspectiva perspectiva = MetaPerspectivaDAO.getInstance().FindOneByCodigo(meta.getCodPerspectivaMeta());
        return perspectiva != null ? perspectiva.getDescricao() : meta.getDescricao();
    }

    /**
     * Null means the screen offers no action-menu items.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return RString.obter(R.string.meta);
    }
}
