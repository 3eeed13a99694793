/*
 * Single-choice screen for the order's discount type. onCreate hides the new and context buttons,
 * makes a tap return the chosen item, and runs Pesquisar. Pesquisar queries Realm for active types
 * whose description contains the search text, copies them out of Realm and binds them to a
 * two-line adapter. The tap handler indexes the lista field filled by Pesquisar, so the adapter
 * and lista must come from the same query.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import io.realm.Case;
import io.realm.Realm;

import java.util.List;

/**
 * Escolha do tipo de desconto do pedido, entre os ativos. Devolve o extra "idTipoDesconto".
 */
public class actTipoDescontoListagem extends actPesquisaPadrao<TipoDesconto> {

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
                // The position indexes lista, which Pesquisar replaces together with the adapter,
                // so a tap maps to the row shown.
                setResult(RESULT_OK, new Intent().putExtra("idTipoDesconto", lista.get(posicao).getIdTipoDesconto()));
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
            // copyFromRealm detaches the results so lista stays usable after the
            // try-with-resources closes the Realm. The filter ignores case, and rows are ordered
            // by codTipoDesconto.
            lista = realm.copyFromRealm(realm.where(TipoDesconto.class).equalTo("ativo", Boolean.TRUE)
                    .contains("descricao", ValidadorDeCampoPesquisa.validarConteudo(edtDescricao), Case.INSENSITIVE)
                    .sort("codTipoDesconto").findAll());
            contador = lista.size();
            OnPesquisaPostExecute();
            // The first line shows the description and the second line the code.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, TipoDesconto::getDescricao, TipoDesconto::getCodTipoDesconto));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Returning null gives no context menu items; the context button is already hidden in
     * onCreate.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return ConfiguracoesAdicionais.getDescricaoTipoDesconto();
    }
}
