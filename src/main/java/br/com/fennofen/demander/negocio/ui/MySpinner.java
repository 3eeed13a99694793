/*
 * Extends the appcompat spinner so forms can treat their spinners alike: a field name taken from
 * the view id, a required flag, an emptiness test, and a string list loader. setObrigatoriedade
 * turns a numeric rule into the required flag, visibility and enabled state, and appends an
 * asterisk to a required field's label. MyTipoClienteTribSpinner overrides isEmpty to test its
 * code list instead of the label text.
 */
package br.com.fennofen.demander.negocio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of the app's forms. It knows its field name (the view id's resource name, the key of
 * ObrigatoriedadeCampo) and takes the field rule: 1 required, 3 hidden with its label, 4 read-only,
 * anything else optional.
 */
public class MySpinner extends AppCompatSpinner {
    public static final int OBRIGATORIEDADE_OBRIGATORIO = 1;
    public static final int OBRIGATORIEDADE_OCULTO = 3;
    public static final int OBRIGATORIEDADE_SOMENTE_LEITURA = 4;

    /**
     * Starts false and changes only through setRequired or setObrigatoriedade.
     */
    private boolean required;

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getName() {
        // A view without an id has no name and yields an empty string.
        if (getId() == View.NO_ID)
            return "";
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            // An id that is not a named resource falls back to its number as text.
            return String.valueOf(getId());
        }
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Nothing selected, or a blank option selected.
     */
    public boolean isEmpty() {
        Object item = getSelectedItem();
        // Tests the selected item's toString, so a blank first option counts as empty.
        return item == null || item.toString().trim().isEmpty();
    }

    public void setObrigatoriedade(int obrigatoriedade, TextView label) {
        // Any rule other than 1 clears the flag, so applying a new rule also undoes an earlier
        // required one.
        setRequired(obrigatoriedade == OBRIGATORIEDADE_OBRIGATORIO);
        if (obrigatoriedade == OBRIGATORIEDADE_OCULTO) {
            setVisibility(View.GONE);
            if (label != null) label.setVisibility(View.GONE);
            // A hidden spinner returns early, so its enabled state and label text are left
            // unchanged.
            return;
        }
        // Every rule except 4 re-enables the spinner, undoing an earlier read-only rule.
        setEnabled(obrigatoriedade != OBRIGATORIEDADE_SOMENTE_LEITURA);
        if (label != null && isRequired()) {
            String texto = label.getText().toString();
            // The check keeps repeated calls from adding a second asterisk; "Tipo" becomes "Tipo
            // *" once.
            if (!texto.endsWith("*"))
                label.setText(String.format("%s *", texto));
        }
    }

    public void setListOptions(Context context, List<String> opcoes) {
        // The adapter gets a copy, so adding or removing entries in the caller's list later does
        // not change the options.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>(opcoes));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
