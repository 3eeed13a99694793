package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.MyRequestPermissionResult;
import br.com.fennofen.demander.aplicacao.adapter.MyStartActivityResult;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.negocio.ui.MyCampoFoto;
import br.com.fennofen.framework.exceptions.ERequiredException;

/**
 * Content of the extra-fields tab: one text field per extra field configured for the class named
 * in the intent, or a photo field (MyCampoFoto: take, view, remove) for one of type photo, filled
 * with the record's stored values (EXTRA_JSON_CAMPOS) when there are any. The owner screen reads
 * the values as JSON (field name to value, a photo's path) and checks the required ones through
 * the static methods, which act on the tab last opened.
 */
public class actAbaCamposAdicionais extends ComponentActivity {

	public static final String EXTRA_NOME_CLASSE = "nomeClasse";
	public static final String EXTRA_JSON_CAMPOS = "jsonCamposAuxiliares";

	private static WeakReference<actAbaCamposAdicionais> instancia = new WeakReference<>(null);

	private final MyStartActivityResult<Intent, ActivityResult> myStartActivityResult = MyStartActivityResult.registerForActivityResult(this);
	private final MyRequestPermissionResult<String, Boolean> myRequestPermissionResult = MyRequestPermissionResult.registerForPermissionResult(this);

	private final List<CamposAuxiliares> campos = new ArrayList<>();
	/** The views of the fields, in their order: an EditText, or a MyCampoFoto for a photo field. */
	private final List<Object> editores = new ArrayList<>();
	private MyCampoFoto campoFotoEmCaptura;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aba_campos_adicionais);

		LinearLayout llCampos = findViewById(R.id.llCamposAdicionais);
		String nomeClasse = getIntent().getStringExtra(EXTRA_NOME_CLASSE);
		JSONObject valores = lerValoresGuardados();

		for (CamposAuxiliares campo : CamposAuxiliares.listarParaClasse(nomeClasse)) {
			String titulo = campo.isObrigatorio() ? campo.getDescricao() + " *" : campo.getDescricao();
			String valor = valores.optString(campo.getNomeCampo());
			if (CamposAuxiliares.TIPO_FOTO.equals(campo.getTipoCampo())) {
				MyCampoFoto campoFoto = adicionarCampoFoto(llCampos, campo, titulo);
				if (!valor.isEmpty())
					campoFoto.atualizarImageView(valor);
				editores.add(campoFoto);
			} else {
				TextView tvLabel = new TextView(this);
				tvLabel.setText(titulo);
				llCampos.addView(tvLabel);

				EditText edtValor = new EditText(this);
				edtValor.setInputType(InputType.TYPE_CLASS_TEXT);
				edtValor.setText(valor);
				llCampos.addView(edtValor);
				editores.add(edtValor);
			}
			campos.add(campo);
		}

		instancia = new WeakReference<>(this);
	}

	/** The record's stored values (field name to value), empty for a new record. */
	private JSONObject lerValoresGuardados() {
		String json = getIntent().getStringExtra(EXTRA_JSON_CAMPOS);
		try {
			return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
		} catch (JSONException e) {
			MetodosBaseActivity.ExibeExceptionAlert(this, e);
			return new JSONObject();
		}
	}

	private MyCampoFoto adicionarCampoFoto(LinearLayout llCampos, CamposAuxiliares campo, String titulo) {
		View view = getLayoutInflater().inflate(R.layout.campo_foto, llCampos, false);
		llCampos.addView(view);
		MyCampoFoto campoFoto = new MyCampoFoto()
				.setActivity(this)
				.setMyStartActivityResult(myStartActivityResult)
				.setMyRequestPermissionResult(myRequestPermissionResult)
				.setTvLabel(view.findViewById(R.id.tvLabel))
				.setIvFotoTirada(view.findViewById(R.id.ivFotoTirada))
				.setIbTirarFoto(view.findViewById(R.id.ibTirarFoto))
				.setIbRemoverImagem(view.findViewById(R.id.ibRemoverImagem))
				.setPathDestinoFotoTirada(DirectoryUtils.getCaminhoFotosCamposAuxiliares());
		campoFoto.setTitulo(titulo);
		view.findViewById(R.id.ibTirarFoto).setOnClickListener(v -> {
			try {
				campoFotoEmCaptura = campoFoto;
				// the file SalvaFotoCampoAuxiliarTask re-saves and shows
				campoFoto.tirarFoto(campo.getNomeCampo() + "_" + System.currentTimeMillis(),
						new File(DirectoryUtils.DiretorioRaizDemander(), "temp.jpeg"));
			} catch (Exception e) {
				MetodosBaseActivity.ExibeExceptionAlert(this, e);
			}
		});
		view.findViewById(R.id.ivFotoTirada).setOnClickListener(v -> campoFoto.visualizarFoto(this, true));
		view.findViewById(R.id.ibRemoverImagem).setOnClickListener(v -> {
			try {
				campoFoto.removerFoto(this);
			} catch (Exception e) {
				MetodosBaseActivity.ExibeExceptionAlert(this, e);
			}
		});
		return campoFoto;
	}

	/** The photo kept in SalvaFotoCampoAuxiliarTask's preview goes into the field that took it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 50 && resultCode == actVisualizarFoto.RESULT_SALVAR && campoFotoEmCaptura != null)
			campoFotoEmCaptura.onActivityResultFotoTirada();
	}

	/** The typed text, or the path of the photo kept (empty without one). */
	private String obterValor(int i) {
		Object editor = editores.get(i);
		if (editor instanceof EditText)
			return ((EditText) editor).getText().toString().trim();
		File foto = ((MyCampoFoto) editor).getFotoCapturada();
		return foto != null && foto.exists() ? foto.getAbsolutePath() : "";
	}

	/** The typed values as a JSON object, or null when the tab was never opened. */
	public static String obterJsonDosCampos() throws Exception {
		actAbaCamposAdicionais aba = instancia.get();
		if (aba == null)
			return null;

		JSONObject json = new JSONObject();
		for (int i = 0; i < aba.campos.size(); i++)
			json.put(aba.campos.get(i).getNomeCampo(), aba.obterValor(i));
		return json.toString();
	}

	/** The first required field left blank takes the focus and is named in the exception. */
	public static void validarCamposObrigatorios(Activity activity) throws ERequiredException {
		actAbaCamposAdicionais aba = instancia.get();
		if (aba == null)
			return;

		for (int i = 0; i < aba.campos.size(); i++) {
			CamposAuxiliares campo = aba.campos.get(i);
			if (campo.isObrigatorio() && aba.obterValor(i).isEmpty()) {
				if (aba.editores.get(i) instanceof EditText)
					((EditText) aba.editores.get(i)).requestFocus();
				throw new ERequiredException(campo.getDescricao());
			}
		}
	}
}
