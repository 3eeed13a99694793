/*
 * Builds at construction a list index-aligned with the adapter's descriptions. The list holds an
 * optional null entry for "all", then the types whose ativo column is "1", then an optional new
 * ConfigTipoPedido with only its description set. getObjetoSelecionado maps the selected position
 * back through that list.
 */
package br.com.fennofen.demander.negocio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.infraestrutura.util.RString;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter spinner of the active order types. With incluirTodos the first option is "all" (null
 * selected); with incluirNaoSincronizados the last one is a pseudo type whose description is
 * R.string.nao_sincronizados, which the order list recognises by that description.
 */
public class MyTipoPedidoSpinner extends MySpinner {
    /**
     * Kept in step with the adapter descriptions so a position maps straight to its type.
     */
    private final List<ConfigTipoPedido> lista = new ArrayList<>();
    private boolean incluirTodos;
    private boolean incluirNaoSincronizados;

    public MyTipoPedidoSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }

    public MyTipoPedidoSpinner(Context context, AttributeSet attrs, boolean incluirTodos, boolean incluirNaoSincronizados) {
        super(context, attrs);
        this.incluirTodos = incluirTodos;
        this.incluirNaoSincronizados = incluirNaoSincronizados;
        carregar();
    }

    private void carregar() {
        // In the layout editor no DAO is queried and the spinner stays empty.
        if (isInEditMode()) return;
        lista.clear();
        List<String> descricoes = new ArrayList<>();
        if (incluirTodos) {
            lista.add(null);
            descricoes.add(RString.obter(R.string.todos_os_tipos_de_pedido));
        }
        // Only types whose ativo column equals "1" are listed, in the order the DAO returns them.
        for (ConfigTipoPedido tipo : ConfigTipoPedidoDAO.getInstance().ListarByColunaValor("ativo", "1")) {
            lista.add(tipo);
            descricoes.add(tipo.getDescTipoPedido());
        }
        if (incluirNaoSincronizados) {
            // Apart from its description, this entry carries only the defaults of a freshly
            // created ConfigTipoPedido.
            ConfigTipoPedido naoSincronizados = new ConfigTipoPedido();
            naoSincronizados.setDescTipoPedido(RString.obter(R.string.nao_sincronizados));
            lista.add(naoSincronizados);
            descricoes.add(naoSincronizados.getDescTipoPedido());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, descricoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public ConfigTipoPedido getObjetoSelecionado() {
        int posicao = getSelectedItemPosition();
        // No selection or an out-of-range position returns null, the same value as the "all"
        // option.
        if (posicao < 0 || posicao >= lista.size())
            return null;
        return lista.get(posicao);
    }
}
