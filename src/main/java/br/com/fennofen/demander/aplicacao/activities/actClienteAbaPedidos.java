/*
 * Lists from SQLite the orders of the customer being edited, newest emission date first, then
 * filters them in memory by order number or ERP number. Opening an existing order and starting a
 * new one both go through UcAbrirPedidoCad with different request codes, and any result coming
 * back refreshes the list. The static PEDIDO_CLIENTE flag is the state shared with the order
 * screen.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer form tab: the orders of the customer being edited (actClienteCad.UNIQUE_ID_CLIENTE_EDICAO).
 * A tap opens the order; "novo" starts an order for the customer.
 */
public class actClienteAbaPedidos extends actEscolhaSimples<Pedido> {

    /** Set when a new order is started from this tab; actPedidoCad then preselects the customer and clears it. */
    public static boolean PEDIDO_CLIENTE = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller passing PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN hides the new-order button.
        boolean ocultarCadastros = getIntent().getBooleanExtra("PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN", false);
        btnNovo.setVisibility(ocultarCadastros ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnNovo) {
            // The flag is set before the form opens, so it is already true when the form starts.
            PEDIDO_CLIENTE = true;
            new UcAbrirPedidoCad().setActivity(this).setRequestCode(1).executar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, saved or cancelled, runs the search again, so new and edited orders show up.
        Pesquisar();
    }

    @Override
    protected List<Pedido> listar(String texto) {
        List<Pedido> pedidos = new ArrayList<>();
        // The query sorts by dataEmissao descending; the text filter then runs in memory over the
        // order number and the ERP number.
        for (Pedido p : PedidoDAO.getInstance().listarOnde("uniqueIdCliente = ?", "dataEmissao DESC", actClienteCad.UNIQUE_ID_CLIENTE_EDICAO)) {
            if (contem(texto, codigo(p), p.getNumPedidoERP())) pedidos.add(p);
        }
        return pedidos;
    }

    @Override
    protected void aoEscolher(Pedido pedido) {
        // An existing order opens with the customer button locked.
        new UcAbrirPedidoCad().setActivity(this).setPedido(pedido).setBloquearBotaoCliente(true).setRequestCode(2).executar();
    }

    @Override
    protected String codigo(Pedido pedido) {
        // The internal order number is both the first row line and a search key in listar.
        return String.valueOf(pedido.getNumPedido());
    }

    @Override
    protected String descricao(Pedido pedido) {
        return getString(R.string.pedido_x_de_x_valor_x, codigo(pedido),
                pedido.getDataEmissao() == null ? "" : Data.DateToStr(pedido.getDataEmissao()),
                Formatacao.FormatarMoeda(pedido.getValorTotalPedido()));
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Pedidos);
    }
}
