package br.com.fennofen.demander.aplicacao.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import java.util.HashMap;
import java.util.Map;

/**
 * Atualiza a sugestao de preco dos produtos para o cliente do pedido: o ultimo valor unitario de
 * venda de cada produto que o cliente (pelo unique id ou pelo CPF/CNPJ) ja comprou, lido dos seus
 * pedidos (ViewUltimosValoresVenda) e guardado no PedidoEmEdicao. Sem cliente, a sugestao fica
 * vazia.
 */
public class AtualizarSugestaoPrecoTask extends AsyncTask<Void, Void, Map<String, Double>> {

    private Context context;
    private Cliente cliente;

    public AtualizarSugestaoPrecoTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public AtualizarSugestaoPrecoTask setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    @Override
    protected Map<String, Double> doInBackground(Void... voids) {
        Map<String, Double> precos = new HashMap<>();
        if (cliente == null) return precos;
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT codProduto, valorUnitarioDeVenda FROM " + Consts.TBL_ULTIMOS_VALORES_VENDA_TEMP
                        + " WHERE uniqueIdCliente = ? OR (IFNULL(cpfCNPJCliente, '') <> '' AND cpfCNPJCliente = ?) ORDER BY dataEmissao",
                BaseDAO.parametros(cliente.getUniqueId(), cliente.getCpfCnpj()))) {
            while (c.moveToNext()) {
                precos.put(c.getString(0), c.getDouble(1));
            }
        } catch (Exception e) {
            MyException.capturarException(e);
        }
        return precos;
    }

    @Override
    protected void onPostExecute(Map<String, Double> precos) {
        PedidoEmEdicao.getInstance().setPrecosSugeridos(precos);
    }
}
