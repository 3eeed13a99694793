/*
 * Lets the user pick an active order type from ConfigTipoPedidoDAO, filtered by the search text,
 * and returns it to the caller. onCreate wires the row tap before the first Pesquisar runs. Each
 * later search replaces lista, and the tap reads lista at the tapped position, so the adapter and
 * lista must always come from the same search.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;

import java.util.List;

/**
 * Picker of the active order types. Callers read the extra "tipoPedido" (the ConfigTipoPedido
 * itself), and "codigo" and "descricao", from the result.
 */
public class actConfigTipoPedidoPes extends actPesquisaPadrao<ConfigTipoPedido> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            // The result carries the object itself plus its numeric code as a String (type 5 gives
            // "5") and its description, so callers can read either form.
            getListView().setOnItemClickListener((p, v, posicao, id) -> {
                ConfigTipoPedido tipo = lista.get(posicao);
                setResult(RESULT_OK, new Intent().putExtra("tipoPedido", tipo)
                        .putExtra("codigo", String.valueOf(tipo.getCodTipoPedido())).putExtra("descricao", tipo.getDescTipoPedido()));
                finish();
            });
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            // The DAO filters by the validated search text, and preencherRetornoSql hands the rows
            // to the base class.
            preencherRetornoSql(ConfigTipoPedidoDAO.getInstance().listar(ValidadorDeCampoPesquisa.validarConteudo(edtDescricao)));
            OnPesquisaPostExecute();
            // Description on the first line, code as text on the second; built from lista so that
            // tapped positions line up with it.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, ConfigTipoPedido::getDescTipoPedido, t -> String.valueOf(t.getCodTipoPedido())));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.TipoPedido);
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
