package br.com.fennofen.demander.infraestrutura.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.fennofen.demander.aplicacao.base.MyApplication;

/**
 * Settings of the app kept in SharedPreferences. Every value is stored as text under the name of
 * its Config key, so a key saved as int or boolean can be read back with any of the getters.
 */
public class Preferences {

	public enum Config {
		// vendedor / login
		idVendedor,
		idVendedorSelecionado,
		IdClienteFennofen,
		IdentificadorDaAplicacao,
		lembrarSenha,
		forcarLoginOnline,
		validarVendedorSelecionadoPendente,
		apiToken,
		mobileApiToken,
		installReferrer,
		exibirMensagemAlertaVersaoAndroid,
		comportamentoAplicativoAndroid,

		// sincronizacao
		JaSincronizou,
		DataHoraFinalSincronizacaoComWS,
		DataUltimaVerificacaoAniversarios,
		DataUltimaVerificacaoArquivosAntigos,
		dataUltimoDownloadFoto,
		exibirMensagemTabelaTributacaoMudou,

		// flutter
		migracaoInicialFlutterPendente,
		migrouPorContaPropria,
		jaExibiuDialogMigracaoFlutterNoLogin,
		deveExibirAvisoSincronizacaoAoVoltarParaAndroid,
		deveExibirAvisoSincronizacaoAoRetornarAoFlutter,

		// clientes e rotas
		BairroDefault,
		BairroRotaDefault,
		CodCidadeDefault,
		CodCidadeRotaDefault,
		CodFilialDefault,
		CodRotaDefault,
		ExibirClientesAtivos,
		ExibirClientesInativos,
		ExibirFiltroBairro,
		ExibirTodosClientesRota,
		FiltroClientesNovos,
		isVisivelFiltroBairroNaRota,
		isVisivelFiltroCidadeNaRota,
		codClienteDefault,

		// produtos
		BuscaInicioDescricao,
		CodGrupoProdutoDefault,
		CodListaPrecoDefault,
		CodTipoPedidoTelaProdutos,
		DescFiltroProdutos,
		FiltroVisivelListagemProdutos,
		ExibirSomenteProdutosComEstoque,
		ExibirSomenteProdutosComLotesVencendo,
		ExibirSomenteProdutosComPromocao,
		ExibirSomenteProdutosComPromocaoTelaProdutos,
		ExibirSomenteProdutosEmLancamento,
		ExibirSomenteProdutosJaAdicionados,
		ExibirSomenteProdutosJaComprados,
		ordenacaoTipoListagemGrudoProduto,
		tipoNavegacaoGrupoProduto,
		filialUnidadeLembrada,

		// pedidos
		ExibirCPFCNPJdoCliente,
		ExibirDataDeEntregaNoPedido,
		ExibirOcultarFilialUnidade,
		ExibirValorComissaoPedido,
		exibirOcultarOrdemCompra,
		fonteAumentadaNoPedido,

		// timeline
		descFiltroPeriodoTimeline,
		descFiltroOrdenacaoCampoTimeline
	}

	private static final String NOME_ARQUIVO = "demander_preferences";

	private static SharedPreferences obterSharedPreferences() {
		Context ctx = MyApplication.getContext();
		return ctx.getSharedPreferences(NOME_ARQUIVO, Context.MODE_PRIVATE);
	}

	public static void SavePreference(Config config, String valor) {
		obterSharedPreferences().edit().putString(config.name(), valor).apply();
	}

	public static void SavePreference(Config config, int valor) {
		SavePreference(config, String.valueOf(valor));
	}

	public static void SavePreference(Config config, boolean valor) {
		SavePreference(config, String.valueOf(valor));
	}

	/** The stored text, or "" when the key was never saved. */
	public static String getPreference(Config config) {
		return getPreference(config, "");
	}

	public static String getPreference(Config config, String valorPadrao) {
		String valor = obterSharedPreferences().getString(config.name(), null);
		return valor == null ? valorPadrao : valor;
	}

	public static boolean getPreferenceAsBoolean(Config config) {
		return getPreferenceAsBoolean(config, false);
	}

	/** "true" in any case is true; a missing or blank value gives the default. */
	public static boolean getPreferenceAsBoolean(Config config, boolean valorPadrao) {
		String valor = getPreference(config, null);
		if (valor == null || valor.trim().isEmpty())
			return valorPadrao;
		return Boolean.parseBoolean(valor.trim());
	}

	public static int getPreferenceAsInt(Config config) {
		return getPreferenceAsInt(config, 0);
	}

	/** A missing or non-numeric value gives the default. */
	public static int getPreferenceAsInt(Config config, int valorPadrao) {
		String valor = getPreference(config, null);
		if (valor == null)
			return valorPadrao;
		try {
			return Integer.parseInt(valor.trim());
		} catch (NumberFormatException e) {
			return valorPadrao;
		}
	}

	public static void removePreference(String chave) {
		obterSharedPreferences().edit().remove(chave).apply();
	}
}
