package br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs;

import android.app.Activity;
import android.os.Handler;
import android.widget.Spinner;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.ui.MyStatusPedidoSpinner;
import br.com.fennofen.demander.negocio.ui.MyTipoPedidoSpinner;
import br.com.fennofen.framework.ui.MyDateBox;

import java.util.List;

/**
 * Prints, on the Datecs DPP350, the summary of the orders listed with the order list's filters.
 */
public class ImprimirResumoPedidos {

    private Activity activity;
    private Handler handler;
    private MyDateBox edtDataInicial;
    private MyDateBox edtDataFinal;
    private Spinner spPeriodo;
    private MyTipoPedidoSpinner spTipoPedido;
    private MyStatusPedidoSpinner spStatusPedido;
    private List<Pedido> listaPedidos;

    public ImprimirResumoPedidos comActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImprimirResumoPedidos comHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ImprimirResumoPedidos comDataInicialFinal(MyDateBox edtDataInicial, MyDateBox edtDataFinal) {
        this.edtDataInicial = edtDataInicial;
        this.edtDataFinal = edtDataFinal;
        return this;
    }

    public ImprimirResumoPedidos comPeriodoSelecionado(Spinner spPeriodo) {
        this.spPeriodo = spPeriodo;
        return this;
    }

    public ImprimirResumoPedidos comTipoPedidoSelecionado(MyTipoPedidoSpinner spTipoPedido) {
        this.spTipoPedido = spTipoPedido;
        return this;
    }

    public ImprimirResumoPedidos comStatusPedidoSelecionado(MyStatusPedidoSpinner spStatusPedido) {
        this.spStatusPedido = spStatusPedido;
        return this;
    }

    public ImprimirResumoPedidos comListaPedidos(List<Pedido> listaPedidos) {
        this.listaPedidos = listaPedidos;
        return this;
    }

    public void imprimir() {
        throw new UnsupportedOperationException("issue 9");
    }
}
