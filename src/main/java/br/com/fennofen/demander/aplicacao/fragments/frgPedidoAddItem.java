package br.com.fennofen.demander.aplicacao.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.itempedido.ContextoTelaItemPedido;
import br.com.fennofen.demander.negocio.itempedido.ItemPedidoControler;

import io.realm.Realm;

/**
 * Painel de detalhe da tela de itens em duas colunas (produto_detail_container). Com o argumento
 * "avisoAddItem" mostra so o aviso para escolher o proximo produto; sem ele, o editor do item do
 * produto dos argumentos (os mesmos extras de actPedidoAddItem), ligado a lista de produtos.
 */
public class frgPedidoAddItem extends Fragment {

    public static final String ARG_AVISO_ADD_ITEM = "avisoAddItem";

    private Realm realm;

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
        return inflater.inflate(R.layout.pedido_add_item, container, false);
    }

    /**
     * The controller looks the fields up in the activity, so it starts once the view is in it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAvisoAddItem())
            return;
        try {
            realm = RealmUtils.getRealm();
            ContextoTelaItemPedido contexto = actPedidoAddItem.montarContexto(requireActivity(), getArguments(), realm, true);
            contexto.fragmentPesquisaDeProdutos = (frgProdutoLista) getParentFragmentManager().findFragmentById(R.id.produto_list);
            new ItemPedidoControler(contexto, realm).InicializarTela();
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(getActivity(), e);
        }
    }

    @Override
    public void onDestroyView() {
        if (realm != null)
            realm.close();
        super.onDestroyView();
    }
}
