/*
 * One page of the quick order in pager mode: novaInstancia stores the Produto as a serializable
 * argument, and onCreateView fills the list-row layout with it through
 * ProdutoListAdapter.montarLinha. A change of quantity calls the host actPedidoRapido's
 * atualizarQuantidadeDeItens. A Realm opened in onCreateView serves the row and is closed in
 * onDestroyView.
 */
package br.com.fennofen.demander.aplicacao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.aplicacao.adapter.ProdutoListAdapter;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;

/**
 * One page of the quick order in pager mode: the product of the argument "produto", laid out and
 * filled as a list row; a change of quantity refreshes the screen's totals.
 */
public class frgProdutoPedidoRapido extends Fragment {

    public static final String ARG_PRODUTO = "produto";

    private Realm realm;

    public static frgProdutoPedidoRapido novaInstancia(Produto produto) {
        frgProdutoPedidoRapido fragment = new frgProdutoPedidoRapido();
        Bundle argumentos = new Bundle();
        // The Produto goes through the Bundle, so a page recreated by the system gets it back from
        // its arguments.
        argumentos.putSerializable(ARG_PRODUTO, produto);
        fragment.setArguments(argumentos);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_pedido_rapido, container, false);
        // Opened with each new view, so the close in onDestroyView matches it.
        realm = RealmUtils.getRealm();
        // The cast requires the host to be actPedidoRapido; any other activity throws
        // ClassCastException.
        actPedidoRapido activity = (actPedidoRapido) requireActivity();
        ProdutoListAdapter.montarLinha(activity, view, (Produto) requireArguments().getSerializable(ARG_PRODUTO), realm,
                activity::atualizarQuantidadeDeItens, false, null, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Null only if onCreateView never got as far as opening the Realm.
        if (realm != null)
            realm.close();
        super.onDestroyView();
    }
}
