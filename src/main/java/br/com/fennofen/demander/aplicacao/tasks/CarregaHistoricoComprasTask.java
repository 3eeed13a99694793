/*
 * Reads, off the main thread, a customer's past purchases of one product from the
 * vw_historicoVenda view and turns each row into a CenarioHistoricoCompra. It then reports on the
 * main thread, through OnCarregarHistoricoComprasListener, whether any purchases were found.
 * Customer, product, row limit and listener are set through the chained setters before execute.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.itempedido.ultimosprecos.CenarioHistoricoCompra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Carrega as ultimas compras do produto pelo cliente (ate linhasDeHistoricoCompras linhas) e avisa
 * o listener se encontrou ou nao.
 */
public class CarregaHistoricoComprasTask extends AsyncTask<Void, Void, List<CenarioHistoricoCompra>> {

    /**
     * One of the two methods is called per run, unless no listener is set or the task was
     * cancelled.
     */
    public interface OnCarregarHistoricoComprasListener {
        void onHistoricoEncontrado(List<CenarioHistoricoCompra> cenarios);

        void onHistoricoNaoEncontrado();
    }

    private Cliente cliente;
    private Produto produto;
    private Date dataEstoqueCliente;
    /**
     * This is also the SQL LIMIT; a value of 0 or less skips the query and ends in
     * onHistoricoNaoEncontrado.
     */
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

    /**
     * The latest orders first; none without a customer.
     */
    @Override
    protected List<CenarioHistoricoCompra> doInBackground(Void... voids) {
        List<CenarioHistoricoCompra> cenarios = new ArrayList<>();
        // With no customer or product, or a limit that is not positive, the list comes back empty,
        // and onPostExecute reports that as not found.
        if (cliente == null || produto == null || linhasDeHistoricoCompras <= 0)
            return cenarios;
        // A row matches by CPF/CNPJ or by customer code, so purchases recorded under either
        // identifier appear. The limit is appended to the SQL as an int (5 gives LIMIT 5), while
        // the other values are bound parameters.
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT dataEmissao, numPedido, quantidade, valorUnitarioDeVenda, percentualDesconto"
                        + " FROM vw_historicoVenda WHERE codProduto = ? AND (cpfCNPJCliente = ? OR codCliente = ?)"
                        + " ORDER BY dataEmissao DESC LIMIT " + linhasDeHistoricoCompras,
                BaseDAO.parametros(produto.getCodigo(), cliente.getCpfCnpj(), cliente.getCodigo()))) {
            while (c.moveToNext()) {
                // The unit is the product's current sale unit, not a column of the row; the date
                // text goes through BaseDAO.lerData.
                cenarios.add(new CenarioHistoricoCompra()
                        .setDataVenda(BaseDAO.lerData(c.getString(0)))
                        .setNumeroPedido(c.getString(1))
                        .setQuantidade(c.getDouble(2))
                        .setUnidade(produto.getUnidadeVenda())
                        .setValorUnitario(c.getDouble(3))
                        .setPercentualDesconto(c.getDouble(4)));
            }
        }
        return cenarios;
    }

    @Override
    protected void onPostExecute(List<CenarioHistoricoCompra> cenarios) {
        // A cancelled run calls neither listener method.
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
