package br.com.fennofen.demander.aplicacao.tasks;

import android.os.AsyncTask;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.itempedido.ultimosprecos.CenarioHistoricoCompra;

import java.util.Date;
import java.util.List;

/**
 * Carrega as ultimas compras do produto pelo cliente (ate linhasDeHistoricoCompras linhas) e avisa
 * o listener se encontrou ou nao.
 */
public class CarregaHistoricoComprasTask extends AsyncTask<Void, Void, List<CenarioHistoricoCompra>> {

    public interface OnCarregarHistoricoComprasListener {
        void onHistoricoEncontrado(List<CenarioHistoricoCompra> cenarios);

        void onHistoricoNaoEncontrado();
    }

    private Cliente cliente;
    private Produto produto;
    private Date dataEstoqueCliente;
    private int linhasDeHistoricoCompras;
    private OnCarregarHistoricoComprasListener listener;

    public CarregaHistoricoComprasTask setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public CarregaHistoricoComprasTask setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public CarregaHistoricoComprasTask setDataEstoqueCliente(Date dataEstoqueCliente) {
        this.dataEstoqueCliente = dataEstoqueCliente;
        return this;
    }

    public CarregaHistoricoComprasTask setLinhasDeHistoricoCompras(int linhasDeHistoricoCompras) {
        this.linhasDeHistoricoCompras = linhasDeHistoricoCompras;
        return this;
    }

    public CarregaHistoricoComprasTask setOnCarregarHistoricoComprasListener(OnCarregarHistoricoComprasListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected List<CenarioHistoricoCompra> doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected void onPostExecute(List<CenarioHistoricoCompra> cenarios) {
        if (listener == null || isCancelled()) {
            return;
        }
        if (cenarios == null || cenarios.isEmpty()) {
            listener.onHistoricoNaoEncontrado();
        } else {
            listener.onHistoricoEncontrado(cenarios);
        }
    }
}
