/*
 * List screen built on actPesquisaPadrao. Pesquisar loads the selected seller's active routes,
 * filtered by the search text, and rebuilds the adapter. A tap passes the row's route to
 * selecionar, which saves it as the default and returns it to the caller.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.RotaDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Rota;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;

import java.util.List;

/**
 * Escolha da rota: as rotas ativas do vendedor selecionado. A escolhida passa a ser a rota em uso
 * (CodRotaDefault, que a listagem de clientes da rota pesquisa) e volta inteira no extra
 * Rota.class.getCanonicalName().
 */
public class actRotaLista extends actPesquisaPadrao<Rota> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            // Uses the lista that Pesquisar filled, so positions match the rows on screen.
            getListView().setOnItemClickListener((p, v, posicao, id) -> selecionar(lista.get(posicao)));
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void selecionar(Rota rota) {
        // The route's uniqueId is stored, not its numeric code.
        Preferences.SavePreference(Preferences.Config.CodRotaDefault, rota.getUniqueId());
        Intent dados = new Intent();
        // The whole route goes into the extra, keyed by the class name, so the caller receives it
        // without querying again.
        dados.putExtra(Rota.class.getCanonicalName(), rota);
        setResult(RESULT_OK, dados);
        finish();
    }

    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            // Filters by the selected seller and by the validated search text.
            lista = RotaDAO.getInstance().listarAtivas(Util.getVendedorSelecionado(), ValidadorDeCampoPesquisa.validarConteudo(edtDescricao));
            contador = lista.size();
            OnPesquisaPostExecute();
            // Row one shows the description; row two shows the numeric code as text.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, Rota::getDescricao, r -> String.valueOf(r.getCodigo())));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.selecione_a_rota);
    }
}
