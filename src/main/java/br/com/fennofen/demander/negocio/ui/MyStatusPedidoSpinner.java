/*
 * Loads every Status when constructed and keeps a list index-aligned with the adapter's
 * descriptions. That alignment lets getObjetoSelecionado map a selected position straight back to
 * its Status object. With incluirTodos, position 0 is the "all" label in the adapter and null in
 * the list.
 */
package br.com.fennofen.demander.negocio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Status;
import br.com.fennofen.demander.infraestrutura.util.RString;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter spinner of the order statuses. With incluirTodos the first option is "all", for which
 * getObjetoSelecionado returns null.
 */
public class MyStatusPedidoSpinner extends MySpinner {
    /**
     * Same order and size as the adapter descriptions: index i of one matches index i of the
     * other.
     */
    private final List<Status> lista = new ArrayList<>();
    private boolean incluirTodos;

    public MyStatusPedidoSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public MyStatusPedidoSpinner(Context context, AttributeSet attrs, boolean incluirTodos) {
        super(context, attrs);
        this.incluirTodos = incluirTodos;
        carregar();
    }

    private void carregar() {
        // In the layout editor preview no statuses are read and the spinner stays empty.
        if (isInEditMode()) return;
        lista.clear();
        List<String> descricoes = new ArrayList<>();
        if (incluirTodos) {
            // This null entry is what getObjetoSelecionado returns for the "all" option.
            lista.add(null);
            descricoes.add(RString.obter(R.string.todos_os_status));
        }
        for (Status status : Status.listarTodos()) {
            lista.add(status);
            descricoes.add(status.getDescricao());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, descricoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public Status getObjetoSelecionado() {
        int posicao = getSelectedItemPosition();
        // No selection, or a position past the list, also gives null, the same result as "all".
        if (posicao < 0 || posicao >= lista.size())
            return null;
        return lista.get(posicao);
    }
}
