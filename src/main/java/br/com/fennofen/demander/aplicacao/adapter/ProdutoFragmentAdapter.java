/*
 * Feeds a ViewPager with one page per product in the given list, each page a
 * frgProdutoPedidoRapido built from that product alone. The page count follows the list size.
 * totalRegistros is a separate number handed in by the caller and only read back through
 * getTotalRegistros, so it can differ from the number of pages shown.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.fennofen.demander.aplicacao.fragments.frgProdutoPedidoRapido;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.pedidorapido.OnAlterarPedidoRapido;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Paginas do pedido rapido em modo cartao: uma pagina por produto ja carregado.
 */
public class ProdutoFragmentAdapter extends FragmentStatePagerAdapter {

    private final Realm realm;
    private final List<Produto> produtos;
    private final OnAlterarPedidoRapido onAlterarPedidoRapido;
    private final Cliente cliente;
    private final int tipoTela;
    private final Date dataContagem;
    private final int totalRegistros;

    public ProdutoFragmentAdapter(Realm realm, FragmentManager fragmentManager, List<Produto> produtos,
                                  OnAlterarPedidoRapido onAlterarPedidoRapido, Cliente cliente, int tipoTela,
                                  Date dataContagem, int totalRegistros) {
        // Only the current page's fragment is resumed; neighbouring pages stay at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.realm = realm;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        this.produtos = produtos != null ? produtos : new ArrayList<>();
        this.onAlterarPedidoRapido = onAlterarPedidoRapido;
        this.cliente = cliente;
        this.tipoTela = tipoTela;
        this.dataContagem = dataContagem;
        this.totalRegistros = totalRegistros;
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called when the pager has no live fragment for the position; the state adapter restores
        // any saved state onto the new instance.
        return frgProdutoPedidoRapido.novaInstancia(produtos.get(position));
    }
}
