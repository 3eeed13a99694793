/*
 * Shows the goals of the customer in the COD_CLIENTE extra on the standard search screen,
 * read-only. onCreate sets up the layout, hides the new and context buttons and runs Pesquisar
 * once. Pesquisar loads the goals from MetaAcompanhamentoDAO, filters them by the search text,
 * sets lista and contador, and binds a two-line adapter.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaAcompanhamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.List;

/**
 * As metas em vigor do cliente cujo código vem no extra "COD_CLIENTE": período, valor da meta e
 * quanto já foi atingido. A tela do pedido a abre ao escolher o cliente; só consulta.
 */
public class actListaMetaCliente extends actPesquisaPadrao<MetaValor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup or the first search shows an alert instead of ending the
        // screen.
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            // Lower-casing both sides makes the filter case-insensitive.
            String filtro = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao).toLowerCase();
            lista = new ArrayList<>();
            for (MetaValor meta : MetaAcompanhamentoDAO.getInstance().obterListaParaUmGrafico(getIntent().getStringExtra("COD_CLIENTE"))) {
                // Goals with no description always pass the filter, whatever was typed.
                if (meta.getDescricao() == null || meta.getDescricao().toLowerCase().contains(filtro)) lista.add(meta);
            }
            // lista and contador are both set before OnPesquisaPostExecute runs.
            contador = lista.size();
            OnPesquisaPostExecute();
            // Line one is "description - period", or only the period when there is no description.
            // Line two shows the goal and the reached value as currency.
            setListAdapter(new DuasLinhasAdapter<>(this, lista,
                    m -> (m.getDescricao() == null ? "" : m.getDescricao() + " - ") + m.getDescricaoPeriodoParaVisualizacao(),
                    m -> RString.obter(R.string.meta_x_atingido_x, Formatacao.FormatarMoeda(m.getValorMeta()), Formatacao.FormatarMoeda(m.getValorAtingido()))));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Null means the screen offers no action-menu items.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.metas_do_cliente);
    }
}
