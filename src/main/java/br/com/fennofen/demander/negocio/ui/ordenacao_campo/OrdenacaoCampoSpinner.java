/*
 * Chain the setters, then call inicializar last. inicializar builds the adapter from the option
 * list and selects the option whose label matches the saved preference. It then attaches the
 * listener that saves each new choice. The preference stores the label, not the column, so a
 * renamed option loses its remembered choice. obterSelecionado returns the option at the current
 * position, falling back to the first.
 */
package br.com.fennofen.demander.negocio.ui.ordenacao_campo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import br.com.fennofen.demander.infraestrutura.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of sort options. The chosen option's label is remembered in a preference and selected
 * again the next time the screen opens.
 */
public class OrdenacaoCampoSpinner extends AppCompatSpinner {
    /**
     * Optional; when null the view's own context builds the adapter.
     */
    private Activity activity;
    /**
     * Starts empty so inicializar and obterSelecionado work before any list is set.
     */
    private List<OrdenacaoCampo> listaOrdenacaoCampos = new ArrayList<>();
    /**
     * Null turns off both restoring and saving the choice.
     */
    private Preferences.Config preferenceFiltroLembrado;

    public OrdenacaoCampoSpinner(Context context) {
        super(context);
    }

    public OrdenacaoCampoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrdenacaoCampoSpinner setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OrdenacaoCampoSpinner setListaOrdenacaoCampos(List<OrdenacaoCampo> listaOrdenacaoCampos) {
        // Copied, so later changes to the caller's list do not reach the adapter. Set it before
        // inicializar, which reads it.
        this.listaOrdenacaoCampos = new ArrayList<>(listaOrdenacaoCampos);
        return this;
    }

    public OrdenacaoCampoSpinner setPreferenceFiltroLembrado(Preferences.Config preferenceFiltroLembrado) {
        this.preferenceFiltroLembrado = preferenceFiltroLembrado;
        return this;
    }

    public OrdenacaoCampoSpinner inicializar() {
        Context context = activity != null ? activity : getContext();
        ArrayAdapter<OrdenacaoCampo> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listaOrdenacaoCampos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        if (preferenceFiltroLembrado != null) {
            // Matched by label. With no saved value or no matching label the spinner keeps its
            // first option.
            String lembrado = Preferences.getPreference(preferenceFiltroLembrado);
            for (int i = 0; i < listaOrdenacaoCampos.size(); i++) {
                if (listaOrdenacaoCampos.get(i).getDescricao().equals(lembrado)) {
                    // The remembered option is selected before the listener is attached.
                    setSelection(i);
                    break;
                }
            }
        }

        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including the one the spinner reports when first laid out,
                // overwrites the saved label with the chosen option's label.
                if (preferenceFiltroLembrado != null && position >= 0 && position < listaOrdenacaoCampos.size())
                    Preferences.SavePreference(preferenceFiltroLembrado, listaOrdenacaoCampos.get(position).getDescricao());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return this;
    }

    /**
     * The first option when nothing is selected yet; null for an empty list.
     */
    public OrdenacaoCampo obterSelecionado() {
        if (listaOrdenacaoCampos.isEmpty())
            return null;
        int posicao = getSelectedItemPosition();
        // A negative position, meaning nothing selected, falls back to index 0.
        return listaOrdenacaoCampos.get(posicao < 0 ? 0 : posicao);
    }
}
