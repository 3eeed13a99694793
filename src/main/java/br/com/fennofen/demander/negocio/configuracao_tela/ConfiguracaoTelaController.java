/*
 * Ensures one screen's settings exist in Realm. After setContext and setTela, executar takes the
 * screen's default key/value pairs. Inside one transaction, it creates a ConfiguracaoTela holding
 * the default value for each key that the screen has no record for yet.
 */
package br.com.fennofen.demander.negocio.configuracao_tela;

import android.content.Context;

import java.util.List;

import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.dominio.realm.model.ConfiguracaoTela;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import io.realm.Realm;

/**
 * Makes sure a configurable screen has its settings stored: each key of the screen that has no
 * ConfiguracaoTela record yet gets one with its default value. Values already stored are kept.
 */
public class ConfiguracaoTelaController {

	private Context context;
	private String tela;

	public ConfiguracaoTelaController setContext(Context context) {
		this.context = context;
		return this;
	}

	public ConfiguracaoTelaController setTela(String tela) {
		this.tela = tela;
		return this;
	}

	public void executar() {
		// Both setters must run first, even though the context is not read further down.
		if (context == null || tela == null)
			throw new IllegalStateException("ConfiguracaoTelaController sem context ou tela.");

		List<String[]> padroes = obterValoresPadraoDaTela();

		Realm realm = RealmUtils.getRealm();
		try {
			// The whole loop runs in one transaction, so if any insert throws, none of the records
			// from this call are kept.
			realm.executeTransaction(r -> {
				for (String[] padrao : padroes) {
					long existentes = r.where(ConfiguracaoTela.class)
							.equalTo("tela", tela)
							.equalTo("chave", padrao[0])
							.count();
					// A key that already has a record keeps its stored value, so repeated calls
					// add nothing.
					if (existentes > 0)
						continue;

					ConfiguracaoTela configuracao = new ConfiguracaoTela();
					configuracao.setUniqueId(ConfiguracaoTela.gerarUniqueId(tela, padrao[0]));
					configuracao.setTela(tela);
					configuracao.setChave(padrao[0]);
					configuracao.setValor(padrao[1]);
					r.copyToRealm(configuracao);
				}
			});
		} finally {
			// Closed in finally, so a failed transaction still releases this Realm instance.
			realm.close();
		}
	}

	private List<String[]> obterValoresPadraoDaTela() {
		// Screens are identified by their activity's class name. Only actPedidoRapido has
		// defaults; any other name throws.
		if (tela.equals(actPedidoRapido.class.getName()))
			return ConfigTelaPedidoRapido.obterValoresPadrao();
		throw new IllegalArgumentException("Tela sem configuracoes: " + tela);
	}
}
