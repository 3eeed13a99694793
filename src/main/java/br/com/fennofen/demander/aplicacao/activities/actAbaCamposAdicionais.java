package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.framework.exceptions.ERequiredException;

/**
 * Content of the extra-fields tab: one text field per extra field configured for the class named
 * in the intent. The owner screen reads the typed values as JSON (field name to value) and checks
 * the required ones through the static methods, which act on the tab last opened.
 */
public class actAbaCamposAdicionais extends Activity {

	public static final String EXTRA_NOME_CLASSE = "nomeClasse";

	private static WeakReference<actAbaCamposAdicionais> instancia = new WeakReference<>(null);

	private final List<CamposAuxiliares> campos = new ArrayList<>();
	private final List<EditText> editores = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aba_campos_adicionais);

		LinearLayout llCampos = findViewById(R.id.llCamposAdicionais);
		String nomeClasse = getIntent().getStringExtra(EXTRA_NOME_CLASSE);

		for (CamposAuxiliares campo : CamposAuxiliares.listarParaClasse(nomeClasse)) {
			TextView tvLabel = new TextView(this);
			tvLabel.setText(campo.isObrigatorio() ? campo.getDescricao() + " *" : campo.getDescricao());
			llCampos.addView(tvLabel);

			EditText edtValor = new EditText(this);
			edtValor.setInputType(InputType.TYPE_CLASS_TEXT);
			llCampos.addView(edtValor);

			campos.add(campo);
			editores.add(edtValor);
		}

		instancia = new WeakReference<>(this);
	}

	/** The typed values as a JSON object, or null when the tab was never opened. */
	public static String obterJsonDosCampos() throws Exception {
		actAbaCamposAdicionais aba = instancia.get();
		if (aba == null)
			return null;

		JSONObject json = new JSONObject();
		for (int i = 0; i < aba.campos.size(); i++)
			json.put(aba.campos.get(i).getNomeCampo(), aba.editores.get(i).getText().toString().trim());
		return json.toString();
	}

	/** The first required field left blank takes the focus and is named in the exception. */
	public static void validarCamposObrigatorios(Activity activity) throws ERequiredException {
		actAbaCamposAdicionais aba = instancia.get();
		if (aba == null)
			return;

		for (int i = 0; i < aba.campos.size(); i++) {
			CamposAuxiliares campo = aba.campos.get(i);
			EditText edtValor = aba.editores.get(i);
			if (campo.isObrigatorio() && edtValor.getText().toString().trim().isEmpty()) {
				edtValor.requestFocus();
				throw new ERequiredException(campo.getDescricao());
			}
		}
	}
}
