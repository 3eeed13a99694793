package br.com.fennofen.demander.infraestrutura.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actAbaCamposAdicionais;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;

/**
 * Adds the extra-fields tab (actAbaCamposAdicionais) of a screen's class to its TabHost, when that
 * class has extra fields configured, hands it the record's stored values, and tracks whether the
 * user has opened it.
 */
public class AbaCamposAdicionaisBuilder {

	public static final String TAG_ABA_CAMPOS_ADICIONAIS = "aba_campos_adicionais";

	private Activity context;
	private String nomeClasse;
	private TabHost tabHost;
	private Intent intent;
	private boolean abaAdicionada = false;
	private boolean abriuAbaCamposAdicionais = false;

	public AbaCamposAdicionaisBuilder comContext(Activity context) {
		this.context = context;
		return this;
	}

	public AbaCamposAdicionaisBuilder comNomeClasse(String nomeClasse) {
		this.nomeClasse = nomeClasse;
		return this;
	}

	public AbaCamposAdicionaisBuilder comTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
		return this;
	}

	public AbaCamposAdicionaisBuilder adicionarAbaNoTabHost() {
		if (!CamposAuxiliares.temCamposAdicionaisPraClasse(nomeClasse))
			return this;

		intent = new Intent(context, actAbaCamposAdicionais.class);
		intent.putExtra(actAbaCamposAdicionais.EXTRA_NOME_CLASSE, nomeClasse);

		tabHost.addTab(tabHost.newTabSpec(TAG_ABA_CAMPOS_ADICIONAIS)
				.setIndicator(context.getString(R.string.adicionais))
				.setContent(intent));
		abaAdicionada = true;
		return this;
	}

	/** The loaded record's extra-field values (JSON), shown when the tab opens. */
	public void comJsonCamposAuxiliares(String jsonCamposAuxiliares) {
		if (intent != null)
			intent.putExtra(actAbaCamposAdicionais.EXTRA_JSON_CAMPOS, jsonCamposAuxiliares);
	}

	public void setAbriuAbaCamposAdicionais(String tabId) {
		if (TAG_ABA_CAMPOS_ADICIONAIS.equals(tabId))
			abriuAbaCamposAdicionais = true;
	}

	/** The tab exists and has been opened, so its fields can be read and validated. */
	public boolean abaProntaParaExecutarAcao() {
		return abaAdicionada && abriuAbaCamposAdicionais;
	}

	public boolean temCamposAdicionaisObrigatoriosParaClasse() {
		if (!abaAdicionada)
			return false;
		for (CamposAuxiliares campo : CamposAuxiliares.listarParaClasse(nomeClasse)) {
			if (campo.isObrigatorio())
				return true;
		}
		return false;
	}
}
