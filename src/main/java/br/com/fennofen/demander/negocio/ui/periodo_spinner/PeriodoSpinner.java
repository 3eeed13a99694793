/*
 * A date-period spinner, set up through chained setters and then inicializar(). inicializar builds
 * the adapter, restores the period whose label matches the stored preference and installs the
 * selection listener. On each selection the custom-date panel is shown or hidden, and a fixed
 * period's dates are written into the two date boxes as dd/MM/yyyy. obterSelecionado reads the
 * chosen period back; for the custom period it parses the boxes instead. inicializar reads the
 * list, preference and boxes at the moment it runs, so the setters must be called before it.
 */
package br.com.fennofen.demander.negocio.ui.periodo_spinner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.framework.ui.MyDateBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Spinner of date periods. The custom period shows the two date boxes; any other period hides
 * them and fills them with its dates. The chosen label is remembered in a preference.
 */
public class PeriodoSpinner extends AppCompatSpinner {
    /**
     * One pattern is used both to fill the boxes and to parse them back, so text written by
     * ajustarCamposData reads back through lerData.
     */
    private static final String FORMATO_DATA = "dd/MM/yyyy";

    private Activity activity;
    private LinearLayout llCamposDataPesonalizada;
    /**
     * Holds the label (getDescricao) of the last chosen period; when null, nothing is restored or
     * saved.
     */
    private Preferences.Config preferenceFiltroLembrado;
    /**
     * Starts empty, so inicializar without a list gives an empty adapter and skips the initial
     * selection.
     */
    private List<PeriodoData> listaPeriodos = new ArrayList<>();
    private MyDateBox edtDataInicial;
    private MyDateBox edtDataFinal;

    public PeriodoSpinner(Context context) {
        super(context);
    }

    public PeriodoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodoSpinner setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PeriodoSpinner setLlCamposDataPesonalizada(LinearLayout llCamposDataPesonalizada) {
        this.llCamposDataPesonalizada = llCamposDataPesonalizada;
        return this;
    }

    public PeriodoSpinner setPreferenceFiltroLembrado(Preferences.Config preferenceFiltroLembrado) {
        this.preferenceFiltroLembrado = preferenceFiltroLembrado;
        return this;
    }

    public PeriodoSpinner setListaPeriodos(List<PeriodoData> listaPeriodos) {
        // Copies the caller's list, so later changes to it don't shift the positions used by the
        // listener and obterSelecionado; the PeriodoData objects themselves are shared.
        this.listaPeriodos = new ArrayList<>(listaPeriodos);
        return this;
    }

    public PeriodoSpinner setEdtDataBoxes(MyDateBox edtDataInicial, MyDateBox edtDataFinal) {
        this.edtDataInicial = edtDataInicial;
        this.edtDataFinal = edtDataFinal;
        return this;
    }

    public PeriodoSpinner inicializar() {
        // Falls back to the view's own context when setContext was not called.
        Context context = activity != null ? activity : getContext();
        ArrayAdapter<PeriodoData> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listaPeriodos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        // Defaults to the first period when nothing is remembered or the stored label matches
        // none; with duplicate labels the first match wins.
        int posicaoInicial = 0;
        if (preferenceFiltroLembrado != null) {
            String lembrado = Preferences.getPreference(preferenceFiltroLembrado);
            for (int i = 0; i < listaPeriodos.size(); i++) {
                if (listaPeriodos.get(i).getDescricao().equals(lembrado)) {
                    posicaoInicial = i;
                    break;
                }
            }
        }
        // Skipped on an empty list, where get(0) would throw.
        if (!listaPeriodos.isEmpty()) {
            setSelection(posicaoInicial);
            // The listener is only installed below, so the initial period's panel and dates are
            // applied here directly.
            ajustarCamposData(listaPeriodos.get(posicaoInicial));
        }

        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the list, such as AdapterView.INVALID_POSITION (-1).
                if (position < 0 || position >= listaPeriodos.size()) return;
                PeriodoData periodo = listaPeriodos.get(position);
                ajustarCamposData(periodo);
                // The label is saved on every selection, so the next inicializar with the same
                // preference starts on this period.
                if (preferenceFiltroLembrado != null)
                    Preferences.SavePreference(preferenceFiltroLembrado, periodo.getDescricao());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return this;
    }

    /**
     * A custom period keeps whatever the user typed; any other period overwrites both boxes, and a
     * null date empties its box.
     */
    private void ajustarCamposData(PeriodoData periodo) {
        if (llCamposDataPesonalizada != null)
            llCamposDataPesonalizada.setVisibility(periodo.isPersonalizado() ? View.VISIBLE : View.GONE);
        if (periodo.isPersonalizado())
            return;
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_DATA, Locale.getDefault());
        if (edtDataInicial != null)
            edtDataInicial.setText(periodo.getDataInicial() == null ? "" : formato.format(periodo.getDataInicial()));
        if (edtDataFinal != null)
            edtDataFinal.setText(periodo.getDataFinal() == null ? "" : formato.format(periodo.getDataFinal()));
    }

    /**
     * The custom period takes the dates typed in the boxes; an empty or invalid box gives no date.
     */
    public PeriodoData obterSelecionado() {
        // Returns null when there are no periods.
        if (listaPeriodos.isEmpty())
            return null;
        int posicao = getSelectedItemPosition();
        // With no selection (a negative position) the first period is used.
        PeriodoData periodo = listaPeriodos.get(posicao < 0 ? 0 : posicao);
        if (periodo.isPersonalizado())
            periodo.setDatas(lerData(edtDataInicial), lerData(edtDataFinal));
        return periodo;
    }

    private Date lerData(MyDateBox dateBox) {
        if (dateBox == null || dateBox.getText() == null)
            return null;
        String texto = dateBox.getText().toString().trim();
        if (texto.isEmpty())
            return null;
        try {
            SimpleDateFormat formato = new SimpleDateFormat(FORMATO_DATA, Locale.getDefault());
            // Strict parsing makes text such as a 32nd day fail instead of rolling over into the
            // next month.
            formato.setLenient(false);
            // parse(String) stops after a valid date, so trailing text after it is accepted.
            return formato.parse(texto);
        } catch (ParseException e) {
            return null;
        }
    }
}
