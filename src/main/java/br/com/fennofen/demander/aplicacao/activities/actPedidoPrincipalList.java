/*
 * Lists the customer's non-cancelled orders other than the one being edited, newest issue date
 * first and then the highest number, filtered by typed text matched anywhere in the order number.
 * Tapping a row finishes with RESULT_OK and the chosen order's uniqueID in the extras. The new and
 * context-menu buttons are hidden.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Escolha do pedido principal: os pedidos não cancelados do cliente ("uniqueIdCliente"), menos o
 * próprio pedido em edição ("uniqueIDPedido"), do mais novo ao mais antigo. Devolve o extra
 * "uniqueIDPedido".
 */
public class actPedidoPrincipalList extends actPesquisaPadrao<Pedido> {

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
                // The position indexes lista, the same list handed to the adapter in Pesquisar, so
                // the tapped row and the returned order match.
                setResult(RESULT_OK, new Intent().putExtra("uniqueIDPedido", lista.get(posicao).getUniqueID()));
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
            String uniqueIdPedido = getIntent().getStringExtra("uniqueIDPedido");
            lista = PedidoDAO.getInstance().listarOnde(
                    "uniqueIdCliente = ? AND uniqueID <> ? AND cancelado = 0 AND CAST(numPedido AS TEXT) LIKE ?",
                    "dataEmissao DESC, numPedido DESC",
                    getIntent().getStringExtra("uniqueIdCliente"), uniqueIdPedido == null ? "" : uniqueIdPedido,
                    "%" + ValidadorDeCampoPesquisa.validarConteudo(edtDescricao) + "%");
            contador = lista.size();
            OnPesquisaPostExecute();
            // Each row shows the order description, then the issue date and the order total.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, Pedido::obterDescricaoPedido,
                    p -> Data.DateToStr(p.getDataEmissao()) + " - " + Formatacao.FormatarMoeda(p.getValorTotalPedido())));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.PedidoPrincipal);
    }
}
