/*
 * Lists the active sales divisions (ativo equal to 1) whose description contains the search text,
 * ignoring case, ordered by code. Tapping one returns its id in "idCodDivisaoVendas".
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import io.realm.Case;
import io.realm.Realm;

import java.util.List;

/**
 * Escolha da divisão de vendas do pedido, entre as ativas. Devolve o extra "idCodDivisaoVendas".
 */
public class actDivisaoVendasListagem extends actPesquisaPadrao<DivisaoVendas> {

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
                // Reads lista at tap time, so it follows whichever search ran last.
                setResult(RESULT_OK, new Intent().putExtra("idCodDivisaoVendas", lista.get(posicao).getIdDivisaoVendas()));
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
            // copyFromRealm detaches the results so lista stays usable after this try closes the
            // Realm; live results cannot be read once it is closed.
            lista = realm.copyFromRealm(realm.where(DivisaoVendas.class).equalTo("ativo", 1)
                    .contains("descricao", ValidadorDeCampoPesquisa.validarConteudo(edtDescricao), Case.INSENSITIVE)
                    .sort("codigo").findAll());
            contador = lista.size();
            OnPesquisaPostExecute();
            // Description on the first line, code on the second.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, DivisaoVendas::getDescricao, DivisaoVendas::getCodigo));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.divisao_de_vendas);
    }
}
