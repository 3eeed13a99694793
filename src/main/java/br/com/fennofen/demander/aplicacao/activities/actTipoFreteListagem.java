/*
 * Single-choice screen for the order's freight type, built like the other pickers. onCreate hides
 * the new and context buttons, makes a tap return the chosen item, then runs Pesquisar. Pesquisar
 * builds a Realm query of active types whose description contains the search text. It narrows them
 * by the branch of the order held in PedidoEmEdicao, detaches the results and binds them to the
 * list.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.ListUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Escolha do tipo de frete do pedido: os tipos ativos, só os liberados para a filial do pedido
 * quando ela os informa. Devolve o extra "idTipoFrete".
 */
public class actTipoFreteListagem extends actPesquisaPadrao<TipoFrete> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            getListView().setOnItemClickListener((p, v, posicao, id) -> {
                setResult(RESULT_OK, new Intent().putExtra("idTipoFrete", lista.get(posicao).getIdTipoFrete()));
                finish();
            });
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void Pesquisar() {
        try (Realm realm = RealmUtils.getRealm()) {
            OnPesquisaPreExecute();
            RealmQuery<TipoFrete> query = realm.where(TipoFrete.class).equalTo("ativo", Boolean.TRUE)
                    .contains("descricao", ValidadorDeCampoPesquisa.validarConteudo(edtDescricao), Case.INSENSITIVE);
            FilialUnidade filial = PedidoEmEdicao.getInstance().getFilialUnidade();
            // With no branch, or a branch whose released list is empty, this filter is skipped and
            // every active type matching the text is offered. Otherwise only types whose codigo is
            // in that list remain: a list converting to 1 and 3 leaves types 1 and 3.
            if (filial != null && Util.isNotEmpty(filial.getTiposFreteLiberados())) {
                query.in("codigo", ListUtils.converterEmIntArray(filial.getTiposFreteLiberados()));
            }
            // copyFromRealm lets lista outlive the Realm closed by try-with-resources; the tap
            // handler reads it by position.
            lista = realm.copyFromRealm(query.sort("codigo").findAll());
            contador = lista.size();
            OnPesquisaPostExecute();
            // The code is an int, so it is turned into text for the second line.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, TipoFrete::getDescricao, t -> String.valueOf(t.getCodigo())));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Returns no context menu items; the context button is hidden in onCreate anyway.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.TipoFrete);
    }
}
