/*
 * Caps a text field's length and shows the typed count on a label. Configure the field, label and
 * limit with the setters, then call setFilters, which installs the LengthFilter and registers this
 * watcher. After that, each edit rewrites the label through afterTextChanged. setObjTextView
 * captures the label text at the moment it is called, and every rewrite appends the count to that
 * captured text rather than to the label's current text.
 */
package br.com.fennofen.demander.negocio.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Limits a text field to intLimit characters and keeps its label showing the count, e.g.
 * "Observações (12/250)". A limit of zero or less leaves the field unlimited and the label as is.
 */
public class CustomLimitChangeListner implements TextWatcher {
    private TextView objTextView;
    private EditText objEditText;
    private int intLimit;
    /**
     * The label text as it was when setObjTextView ran. Each update rebuilds the label from it, so
     * the count is replaced rather than appended again.
     */
    private String textoOriginalLabel;

    public CustomLimitChangeListner setObjTextView(TextView objTextView) {
        this.objTextView = objTextView;
        this.textoOriginalLabel = objTextView != null ? objTextView.getText().toString() : "";
        return this;
    }

    public CustomLimitChangeListner setObjEditText(EditText objEditText) {
        this.objEditText = objEditText;
        return this;
    }

    public CustomLimitChangeListner setIntLimit(int intLimit) {
        this.intLimit = intLimit;
        return this;
    }

    /**
     * Adds the length filter to the field's own filters and starts counting.
     */
    public CustomLimitChangeListner setFilters() {
        // With no field or a non-positive limit nothing is installed, not even the watcher, so the
        // label is never rewritten.
        if (objEditText == null || intLimit <= 0)
            return this;
        List<InputFilter> filtros = new ArrayList<>();
        // Existing LengthFilters are dropped and all other filters kept. A second call with a new
        // limit therefore replaces the old cap instead of stacking two.
        for (InputFilter filtro : objEditText.getFilters()) {
            if (!(filtro instanceof InputFilter.LengthFilter))
                filtros.add(filtro);
        }
        filtros.add(new InputFilter.LengthFilter(intLimit));
        objEditText.setFilters(filtros.toArray(new InputFilter[0]));
        // Removing the watcher first keeps repeated setFilters calls from registering it twice.
        objEditText.removeTextChangedListener(this);
        objEditText.addTextChangedListener(this);
        // Shows the count at once; e.g. an empty field with limit 100 reads "Label (0/100)".
        atualizarLabel(objEditText.getText() == null ? 0 : objEditText.getText().length());
        return this;
    }

    private void atualizarLabel(int qtdeCaracteres) {
        if (objTextView == null)
            return;
        objTextView.setText(String.format("%s (%d/%d)", textoOriginalLabel, qtdeCaracteres, intLimit));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit with the text that passed the filters, so the shown count follows
        // the LengthFilter cap.
        atualizarLabel(s.length());
    }
}
