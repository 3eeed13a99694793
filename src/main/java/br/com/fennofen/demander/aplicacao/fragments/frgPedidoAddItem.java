package br.com.fennofen.demander.aplicacao.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.fennofen.demander.R;

/**
 * Painel de detalhe da tela de itens em duas colunas (produto_detail_container). Com o argumento
 * "avisoAddItem" mostra so o aviso para escolher o proximo produto; sem ele, o editor do item.
 */
public class frgPedidoAddItem extends Fragment {

    public static final String ARG_AVISO_ADD_ITEM = "avisoAddItem";

    public frgPedidoAddItem() {
    }

    public boolean isAvisoAddItem() {
        return getArguments() != null && getArguments().getBoolean(ARG_AVISO_ADD_ITEM, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isAvisoAddItem()) {
            TextView aviso = new TextView(requireContext());
            aviso.setGravity(Gravity.CENTER);
            aviso.setPadding(32, 32, 32, 32);
            aviso.setTextSize(18);
            aviso.setText(R.string.selecione_um_produto_para_adicionar);
            return aviso;
        }
        throw new UnsupportedOperationException("issue 7");
    }
}
