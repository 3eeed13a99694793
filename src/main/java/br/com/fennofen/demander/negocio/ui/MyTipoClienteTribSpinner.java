/*
 * Reads the tax types straight from the local SQLite table and keeps a code list index-aligned
 * with the adapter's labels. Each reload, at construction or after a new filter, rebuilds both
 * lists. It then restores the previously selected code if that code is still present, otherwise
 * the blank option. The only exception is a filter leaving one code, which is selected instead.
 * isEmpty and getCodigoTipoClienteTribSelecionado answer from the code list, not from the label
 * text.
 */
package br.com.fennofen.demander.negocio.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner of the customer's tax types (table TipoClienteTributario: codigo, descricao). The first
 * option is blank, meaning none chosen. A document lookup may restrict the options to the codes it
 * returned; a single remaining code is then selected.
 */
public class MyTipoClienteTribSpinner extends MySpinner {
    /**
     * Codes in adapter order; index 0 always holds the blank option.
     */
    private final List<String> codigos = new ArrayList<>();
    /**
     * Empty means no filter. setListaCodigosFiltro replaces it with a fresh copy.
     */
    private List<String> codigosFiltro = new ArrayList<>();

    public MyTipoClienteTribSpinner(Context context) {
        super(context);
        carregar();
    }

    public MyTipoClienteTribSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        carregar();
    }

    private void carregar() {
        if (isInEditMode()) return;
        // Read before the adapter is replaced, because afterwards positions refer to the new list.
        String selecionadoAntes = getCodigoTipoClienteTribSelecionado();
        List<String> descricoes = new ArrayList<>();
        codigos.clear();
        codigos.add("");
        descricoes.add("");
        // try-with-resources closes the cursor even if reading fails; rows come sorted by
        // description.
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT codigo, descricao FROM " + Consts.TBL_TIPO_CLIENTE_TRIBUTARIO + " ORDER BY descricao", null)) {
            while (c.moveToNext()) {
                String codigo = c.getString(0);
                // Rows whose code is not in a non-empty filter are skipped. Codes must match
                // exactly, case and spacing included.
                if (!codigosFiltro.isEmpty() && !codigosFiltro.contains(codigo))
                    continue;
                codigos.add(codigo);
                // Labels read "code - description", code first.
                descricoes.add(String.format("%s - %s", codigo, c.getString(1)));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, descricoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // Two entries means the blank one plus a single matching code, which is selected
        // automatically; e.g. filter "10;20" with only 10 in the table selects 10.
        if (!codigosFiltro.isEmpty() && codigos.size() == 2)
            setSelection(1);
        else
            setCodTipoClienteTributarioSelecionado(selecionadoAntes);
    }

    /**
     * Codes separated by comma or semicolon; an empty text removes the filter.
     */
    public void setListaCodigosFiltro(String codigosSeparados) {
        List<String> lista = new ArrayList<>();
        if (codigosSeparados != null) {
            // Splits on every comma or semicolon and trims each piece; "10, ;20" gives [10, 20]
            // with the blank middle piece dropped.
            for (String codigo : Arrays.asList(codigosSeparados.split("[,;]"))) {
                if (!codigo.trim().isEmpty()) lista.add(codigo.trim());
            }
        }
        setListaCodigosFiltro(lista);
    }

    public void setListaCodigosFiltro(List<String> codigosFiltro) {
        // Copied, so later changes to the caller's list do not alter the filter; null means no
        // filter.
        this.codigosFiltro = codigosFiltro == null ? new ArrayList<>() : new ArrayList<>(codigosFiltro);
        carregar();
    }

    public String getCodigoTipoClienteTribSelecionado() {
        int posicao = getSelectedItemPosition();
        if (posicao < 0 || posicao >= codigos.size())
            return "";
        return codigos.get(posicao);
    }

    public void setCodTipoClienteTributarioSelecionado(String codigo) {
        // A null code gives 0 and an unknown code gives -1; both end on the blank option through
        // Math.max.
        int posicao = codigo == null ? 0 : codigos.indexOf(codigo);
        setSelection(Math.max(posicao, 0));
    }

    @Override
    public boolean isEmpty() {
        return getCodigoTipoClienteTribSelecionado().isEmpty();
    }
}
