package br.com.fennofen.demander.aplicacao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.pedidorapido.OnAlterarPedidoRapido;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Linhas do pedido rapido em modo lista: cada produto com a quantidade digitada direto na linha
 * (guardada no Realm), para pedido ou contagem de estoque conforme tipoTela.
 */
public class ProdutoListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Produto> produtos;
    private final OnAlterarPedidoRapido onAlterarPedidoRapido;
    private final Cliente cliente;
    private final int tipoTela;
    private final Date dataContagem;
    private final Realm realm;
    private final boolean somenteVisualizacao;
    private Runnable eventoClickImagem;
    private OnAbrirGradeDoProduto onAbrirGradeDoProduto;

    public ProdutoListAdapter(Context context, List<Produto> produtos, OnAlterarPedidoRapido onAlterarPedidoRapido,
                              Cliente cliente, int tipoTela, Date dataContagem, Realm realm, boolean somenteVisualizacao) {
        this.context = context;
        this.produtos = produtos != null ? produtos : new ArrayList<>();
        this.onAlterarPedidoRapido = onAlterarPedidoRapido;
        this.cliente = cliente;
        this.tipoTela = tipoTela;
        this.dataContagem = dataContagem;
        this.realm = realm;
        this.somenteVisualizacao = somenteVisualizacao;
    }

    public ProdutoListAdapter comEventoClickImagem(Runnable eventoClickImagem) {
        this.eventoClickImagem = eventoClickImagem;
        return this;
    }

    public ProdutoListAdapter comAbrirGradeDoProduto(OnAbrirGradeDoProduto onAbrirGradeDoProduto) {
        this.onAbrirGradeDoProduto = onAbrirGradeDoProduto;
        return this;
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Produto getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("issue 7");
    }
}
