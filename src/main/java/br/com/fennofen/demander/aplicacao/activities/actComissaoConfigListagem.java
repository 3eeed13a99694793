/*
 * Lists all commission rules of one product, read through ComissaoConfigDAO, as a read-only
 * two-line list. onCreate reads the scenario from the intent before building the screen. It then
 * hides the new button, the context menu and the filter row, so Pesquisar runs once with no search
 * text. Pesquisar puts the item's discount in the record-count label and marks the one rule that
 * obterDoCenario returns for the scenario.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.ComissaoConfigDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ComissaoConfig;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.negocio.comissao.CenarioComissao;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Commission rules of the product of the scenario in the extra "cenario", most specific first;
 * the item's discount is shown on top and the rule that applies to it is marked.
 */
public class actComissaoConfigListagem extends actPesquisaPadrao<ComissaoConfig> {

    /**
     * Scenario taken from the "cenario" extra; Pesquisar reads its product and its discount, so it
     * must be set before Pesquisar runs.
     */
    private CenarioComissao cenario;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            cenario = (CenarioComissao) getIntent().getSerializableExtra("cenario");
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            findViewById(R.id.linearFiltro).setVisibility(View.GONE);
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void Pesquisar() {
        OnPesquisaPreExecute();
        lista = ComissaoConfigDAO.getInstance().listarDoProduto(cenario.getProduto());
        // contador is kept equal to the list size before the base class's post-search hook runs.
        contador = lista.size();
        OnPesquisaPostExecute();
        ComissaoConfig aplicada = ComissaoConfigDAO.getInstance().obterDoCenario(cenario);
        ((TextView) findViewById(R.id.tvTotalRegistros)).setText(getString(R.string.desconto_do_item_x, Formatacao.FormatarPercentual(cenario.obterPercentualDesconto())));
        // The applied rule is matched by SQLLiteId, not by reference. When aplicada is null no row
        // gets the marker, and a null description shows as an empty string.
        setListAdapter(new DuasLinhasAdapter<>(this, lista,
                c -> getString(R.string.comissao_x_desconto_de_y_a_z, Formatacao.FormatarPercentual(c.getPercentualComissao()),
                        Formatacao.FormatarPercentual(c.getPercDescontoInicial()), Formatacao.FormatarPercentual(c.getPercDescontoFinal())),
                c -> (c.getDescricao() == null ? "" : c.getDescricao()) + (aplicada != null && c.getSQLLiteId().equals(aplicada.getSQLLiteId())
                        ? " - " + getString(R.string.regra_aplicada_ao_item) : "")));
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.tabela_comissoes);
    }
}
