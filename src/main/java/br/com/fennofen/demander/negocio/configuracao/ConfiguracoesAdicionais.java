/*
 * Holds the company's extra settings as one lazily built snapshot. getInstance builds it on first
 * use from LeitorConfigChaveValor.carregar, the constructor reads every key once with its default,
 * and later calls share that object until recarregar drops it. Settings are grouped as main screen
 * and menus, customers and routes, orders, and items and products. Some getters are static and go
 * through getInstance, while others are instance methods that read the object they are called on.
 * Integer codes are stored as sent and turned into enums such as
 * ComportamentoDialogDescontosAcrescimos and ComportamentoLeituraCodigoBarras only when read.
 */
package br.com.fennofen.demander.negocio.configuracao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.Enum.ComportamentoLeituraCodigoBarras;
import br.com.fennofen.demander.infraestrutura.util.Enum.TipoFiltroSegmentoEnum;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;

/**
 * Extra settings of the seller's company, read once from its key/value settings (see
 * LeitorConfigChaveValor) and kept until recarregar, which the sync calls after downloading them.
 * Keys that were never sent take the defaults below. The static methods read the same instance.
 */
public class ConfiguracoesAdicionais {

	// selecionarEnderecosAutomaticamente
	public static final int COMP_ENDERECO_NAO_SUGERIR = 0;
	/**
	 * These are the codes stored under the selecionarEnderecosAutomaticamente key; the constructor
	 * falls back to COMP_ENDERECO_NAO_SUGERIR when the key is missing.
	 */
	public static final int COMP_ENDERECO_SUGERIR_PRIMEIRO = 1;
	public static final int COMP_ENDERECO_SUGERIR_UNICO = 2;

	/**
	 * The shared snapshot: null before the first getInstance and again after recarregar. Both
	 * methods that write it are static synchronized, so they take the same class lock.
	 */
	private static ConfiguracoesAdicionais instance;

	// tela principal e menus
	private final boolean ocultarBotaoSair;
	/**
	 * The ocultar flags below all default to false, so a key never sent leaves that button, action
	 * or menu shown.
	 */
	private final boolean ocultarBotaoVisitaSemVenda;
	private final boolean ocultarBotaoClientes;
	private final boolean ocultarBotaoRelatorio;
	private final boolean ocultarBotaoTitulosFinanceiros;
	private final boolean ocultarBotaoGraficos;
	private final boolean ocultarBotaoEventos;
	private final boolean ocultarBotaoMetas;
	private final boolean ocultarBotaoProdutos;
	private final boolean ocultarBotaoProspecto;
	private final boolean ocultarBotaoEstoqueCliente;
	private final boolean ocultarBotaoPedido;
	private final boolean ocultarBotaoRotas;
	private final boolean ocultarAcaoVenda;
	private final boolean ocultarNovoPedido;
	private final boolean ocultarCheckin;
	private final boolean ocultarMenuReenviarPedido;
	private final boolean exibirBotaoOportunidades;
	private final boolean moduloOportunidadesAtivo;
	private final boolean esperarListagemCarregarParaSair;
	/**
	 * Raw code kept as sent; its getter documents what 1 and 2 select.
	 */
	private final int comportamentoTelaListagemProdutosAndroid;
	private final boolean habilitarFlutterNativoAndroidListagemClientes;
	private final boolean habilitarFlutterNativoAndroidCamposAuxiliares;

	// clientes e rotas
	private final boolean considerarClienteFilialVendedor;
	private final boolean habilitarIdentificacaoFiscalMultinacional;
	private final boolean impedirAdicionarClienteQueJaEstaEmOutraRota;
	/**
	 * Read from the key diasOcultarClienteRota, not from a key with the field's own name, so a
	 * search by field name misses it.
	 */
	private final int valorDiasOcultarClienteRota;
	private final boolean checkinCheckoutSomenteCadastrarEvento;
	/**
	 * Its key is the constant Consts.CHECKINRAIO rather than a literal like the others.
	 */
	private final int checkinRaio;
	/**
	 * Raw code; GerenciadorComportamentoConsultaDocumento maps it to its Comportamento enum, reads
	 * any code outside 0 to 3 as DESATIVADA and caps a person's CPF at OPCIONAL.
	 */
	private final int comportamentoConsultaDocumento;
	/**
	 * Default false: orders to another seller's customer are allowed unless the company sends
	 * true.
	 */
	private final boolean bloquearPedidoClienteOutroVendedor;

	// pedido
	private final boolean ativarPdfPedidoNovo;
	/**
	 * This and several fields below named permitido or habilitado are read from keys spelled
	 * permitir or habilitar, e.g. permitirImpressaoNFe; the constructor holds the exact key.
	 */
	private final boolean permitidoImpressaoNFe;
	/**
	 * Null when the key is missing; getDescricaoTipoDesconto replaces null or blank with the app's
	 * own text.
	 */
	private final String descricaoTipoDesconto;
	private final int qtdeCaracteresNaObservacaoPedido;
	private final boolean permitidoAlterarDadosDoPedidoComItensJaAdds;
	/**
	 * Stored as sent; the COMP_ENDERECO constants above name the known codes.
	 */
	private final int selecionarEnderecosAutomaticamente;
	private final boolean exibirMetaClienteEmissaoPedido;
	private final boolean habilitarBloqueioHierarquiaPedidoPrincipalERelacionado;
	private final boolean permitidoEditarPedidosDoERP;
	private final int tipoFiltroSegmento;
	private final boolean sincronizarAntesDeEmitirPedido;
	private final boolean bloquearAlteracaoPedidoImpresso;
	private final boolean exibirMargemContribuicaoNoPedido;
	/**
	 * Both hours default to an empty string, not null, which the getter documents as the value for
	 * unlimited hours.
	 */
	private final String horarioInicioUtilizacao;
	private final String horarioFimUtilizacao;

	// item e produtos
	private final int qtdeLinhasHistoricoCompras;
	private final boolean habilitadoModuloDescontoSobreDesconto;
	private final boolean habilitadoCalculoDeCubagemNoPedido;
	private final boolean habilitadoCalculoDePesoNoPedido;
	private final boolean habilitadoCalculoSaldoFlex;
	private final boolean exibirBCPedidoPrincipal;
	private final boolean permitirDescontoEmProdutoComPrecoTravado;
	/**
	 * Raw code, decoded by its getter on each call.
	 */
	private final int comportamentoDialogDescontosAcrescimos;
	private final boolean habilitadoGradePorMatriz;
	/**
	 * Raw code, decoded by ComportamentoLeituraCodigoBarras.fromInt on each call of its getter.
	 */
	private final int comportamentoLeituraCodigoBarras;
	private final int idTipoControleEstoque;
	private final boolean ativadoCadastroFotosProduto;
	private final boolean setarDescontoDigitadoNoCampoPercDesconto;
	private final int percToleranciaHistoricoCompras;

	/**
	 * Every field is final and set only here, once per snapshot. A new setting needs a field, a
	 * line here with its key and default, and a getter. The second argument is the value used when
	 * the key was never sent.
	 */
	private ConfiguracoesAdicionais(LeitorConfigChaveValor cfg) {
		ocultarBotaoSair = cfg.obterBoolean("ocultarBotaoSair", false);
		ocultarBotaoVisitaSemVenda = cfg.obterBoolean("ocultarBotaoVisitaSemVenda", false);
		ocultarBotaoClientes = cfg.obterBoolean("ocultarBotaoClientes", false);
		ocultarBotaoRelatorio = cfg.obterBoolean("ocultarBotaoRelatorio", false);
		ocultarBotaoTitulosFinanceiros = cfg.obterBoolean("ocultarBotaoTitulosFinanceiros", false);
		ocultarBotaoGraficos = cfg.obterBoolean("ocultarBotaoGraficos", false);
		ocultarBotaoEventos = cfg.obterBoolean("ocultarBotaoEventos", false);
		ocultarBotaoMetas = cfg.obterBoolean("ocultarBotaoMetas", false);
		ocultarBotaoProdutos = cfg.obterBoolean("ocultarBotaoProdutos", false);
		ocultarBotaoProspecto = cfg.obterBoolean("ocultarBotaoProspecto", false);
		ocultarBotaoEstoqueCliente = cfg.obterBoolean("ocultarBotaoEstoqueCliente", false);
		ocultarBotaoPedido = cfg.obterBoolean("ocultarBotaoPedido", false);
		ocultarBotaoRotas = cfg.obterBoolean("ocultarBotaoRotas", false);
		ocultarAcaoVenda = cfg.obterBoolean("ocultarAcaoVenda", false);
		ocultarNovoPedido = cfg.obterBoolean("ocultarNovoPedido", false);
		ocultarCheckin = cfg.obterBoolean("ocultarCheckin", false);
		ocultarMenuReenviarPedido = cfg.obterBoolean("ocultarMenuReenviarPedido", false);
		exibirBotaoOportunidades = cfg.obterBoolean("exibirBotaoOportunidades", false);
		moduloOportunidadesAtivo = cfg.obterBoolean("moduloOportunidadesAtivo", false);
		esperarListagemCarregarParaSair = cfg.obterBoolean("esperarListagemCarregarParaSair", false);
		// Default 1 keeps the native product list.
		comportamentoTelaListagemProdutosAndroid = cfg.obterInt("comportamentoTelaListagemProdutosAndroid", 1);
		habilitarFlutterNativoAndroidListagemClientes = cfg.obterBoolean("habilitarFlutterNativoAndroidListagemClientes", false);
		habilitarFlutterNativoAndroidCamposAuxiliares = cfg.obterBoolean("habilitarFlutterNativoAndroidCamposAuxiliares", false);

		considerarClienteFilialVendedor = cfg.obterBoolean("considerarClienteFilialVendedor", false);
		habilitarIdentificacaoFiscalMultinacional = cfg.obterBoolean("habilitarIdentificacaoFiscalMultinacional", false);
		impedirAdicionarClienteQueJaEstaEmOutraRota = cfg.obterBoolean("impedirAdicionarClienteQueJaEstaEmOutraRota", false);
		valorDiasOcultarClienteRota = cfg.obterInt("diasOcultarClienteRota", 0);
		checkinCheckoutSomenteCadastrarEvento = cfg.obterBoolean("checkinCheckoutSomenteCadastrarEvento", false);
		checkinRaio = cfg.obterInt(Consts.CHECKINRAIO, 0);
		// 0 is DESATIVADA, so the lookup is off unless the company sends a code.
		comportamentoConsultaDocumento = cfg.obterInt("comportamentoConsultaDocumento", 0);
		bloquearPedidoClienteOutroVendedor = cfg.obterBoolean("bloquearPedidoClienteOutroVendedor", false);

		ativarPdfPedidoNovo = cfg.obterBoolean("ativarPdfPedidoNovo", false);
		permitidoImpressaoNFe = cfg.obterBoolean("permitirImpressaoNFe", false);
		descricaoTipoDesconto = cfg.obterString("descricaoTipoDesconto", null);
		// The observation is limited to 500 characters unless the company sends another limit.
		qtdeCaracteresNaObservacaoPedido = cfg.obterInt("qtdeCaracteresNaObservacaoPedido", 500);
		// The only boolean here that defaults to true: data of an order with items may be changed
		// unless the company sends false.
		permitidoAlterarDadosDoPedidoComItensJaAdds = cfg.obterBoolean("permitirAlterarDadosDoPedidoComItensJaAdds", true);
		selecionarEnderecosAutomaticamente = cfg.obterInt("selecionarEnderecosAutomaticamente", COMP_ENDERECO_NAO_SUGERIR);
		exibirMetaClienteEmissaoPedido = cfg.obterBoolean("exibirMetaClienteEmissaoPedido", false);
		habilitarBloqueioHierarquiaPedidoPrincipalERelacionado = cfg.obterBoolean("habilitarBloqueioHierarquiaPedidoPrincipalERelacionado", false);
		permitidoEditarPedidosDoERP = cfg.obterBoolean("permitirEditarPedidosDoERP", false);
		// The default is PADRAO_DEMANDER's own code, taken from the enum rather than written as a
		// number.
		tipoFiltroSegmento = cfg.obterInt("tipoFiltroSegmento", TipoFiltroSegmentoEnum.PADRAO_DEMANDER.getCodigo());
		sincronizarAntesDeEmitirPedido = cfg.obterBoolean("sincronizarAntesDeEmitirPedido", false);
		bloquearAlteracaoPedidoImpresso = cfg.obterBoolean("bloquearAlteracaoPedidoImpresso", false);
		exibirMargemContribuicaoNoPedido = cfg.obterBoolean("exibirMargemContribuicaoNoPedido", false);
		horarioInicioUtilizacao = cfg.obterString("horarioInicioUtilizacao", "");
		horarioFimUtilizacao = cfg.obterString("horarioFimUtilizacao", "");

		// Five lines of purchase history unless sent.
		qtdeLinhasHistoricoCompras = cfg.obterInt("qtdeLinhasHistoricoCompras", 5);
		habilitadoModuloDescontoSobreDesconto = cfg.obterBoolean("habilitarModuloDescontoSobreDesconto", false);
		habilitadoCalculoDeCubagemNoPedido = cfg.obterBoolean("habilitarCalculoDeCubagemNoPedido", false);
		habilitadoCalculoDePesoNoPedido = cfg.obterBoolean("habilitarCalculoDePesoNoPedido", false);
		habilitadoCalculoSaldoFlex = cfg.obterBoolean("habilitarCalculoSaldoFlex", false);
		exibirBCPedidoPrincipal = cfg.obterBoolean("exibirBCPedidoPrincipal", false);
		permitirDescontoEmProdutoComPrecoTravado = cfg.obterBoolean("permitirDescontoEmProdutoComPrecoTravado", false);
		// 0 is DESABILITADO's code, so the dialog is off unless it is sent or the price policy
		// module is on.
		comportamentoDialogDescontosAcrescimos = cfg.obterInt("comportamentoDialogDescontosAcrescimos", 0);
		habilitadoGradePorMatriz = cfg.obterBoolean("habilitarGradePorMatriz", false);
		// Default is padrao's code. With padrao, UcObterProdutoCodigoBarras returns null at once
		// instead of decoding a scale label.
		comportamentoLeituraCodigoBarras = cfg.obterInt("comportamentoLeituraCodigoBarras", ComportamentoLeituraCodigoBarras.padrao.getCodigo());
		// Default 1, the standard stock control as the getter documents.
		idTipoControleEstoque = cfg.obterInt("idTipoControleEstoque", 1);
		ativadoCadastroFotosProduto = cfg.obterBoolean("ativarCadastroFotosProduto", false);
		setarDescontoDigitadoNoCampoPercDesconto = cfg.obterBoolean("setarDescontoDigitadoNoCampoPercDesconto", false);
		// Default 0, which turns the purchase history alerts off.
		percToleranciaHistoricoCompras = cfg.obterInt("percToleranciaHistoricoCompras", 0);
	}

	/**
	 * Synchronized so two threads using it first build one snapshot, not two;
	 * LeitorConfigChaveValor.carregar runs only while instance is null.
	 */
	public static synchronized ConfiguracoesAdicionais getInstance() {
		// First use, or first use after recarregar: all keys are read here at once.
		if (instance == null)
			instance = new ConfiguracoesAdicionais(LeitorConfigChaveValor.carregar());
		return instance;
	}

	/** Drops the values read, so the next use reads the settings again (after a sync or a user switch). */
	public static synchronized void recarregar() {
		// Clears the reference only. Callers that still hold the old object keep its values, and
		// the next getInstance builds a new one.
		instance = null;
	}

	// ---------------------------------------------------------------- tela principal e menus

	public static boolean isOcultarBotaoSair() { return getInstance().ocultarBotaoSair; }

	public static boolean isOcultarBotaoVisitaSemVenda() { return getInstance().ocultarBotaoVisitaSemVenda; }

	public static boolean isOcultarBotaoClientes() { return getInstance().ocultarBotaoClientes; }

	public static boolean isOcultarBotaoRelatorio() { return getInstance().ocultarBotaoRelatorio; }

	public static boolean isOcultarBotaoTitulosFinanceiros() { return getInstance().ocultarBotaoTitulosFinanceiros; }

	public static boolean isOcultarBotaoGraficos() { return getInstance().ocultarBotaoGraficos; }

	public static boolean isOcultarBotaoEventos() { return getInstance().ocultarBotaoEventos; }

	public static boolean isOcultarBotaoMetas() { return getInstance().ocultarBotaoMetas; }

	public static boolean isOcultarBotaoProdutos() { return getInstance().ocultarBotaoProdutos; }

	public static boolean isOcultarBotaoProspecto() { return getInstance().ocultarBotaoProspecto; }

	/**
	 * Unlike the static getters around it, this reads the object it is called on, so a kept
	 * reference sees the values it was built with.
	 */
	public boolean isOcultarBotaoEstoqueCliente() { return ocultarBotaoEstoqueCliente; }

	public static boolean isOcultarBotaoPedido() { return getInstance().ocultarBotaoPedido; }

	public static boolean isOcultarBotaoRotas() { return getInstance().ocultarBotaoRotas; }

	public static boolean isOcultarAcaoVenda() { return getInstance().ocultarAcaoVenda; }

	public static boolean isOcultarNovoPedido() { return getInstance().ocultarNovoPedido; }

	public static boolean isOcultarCheckin() { return getInstance().ocultarCheckin; }

	public static boolean isOcultarMenuReenviarPedido() { return getInstance().ocultarMenuReenviarPedido; }

	/**
	 * An instance getter like the next one; current values come through getInstance().
	 */
	public boolean exibirBotaoOportunidades() { return exibirBotaoOportunidades; }

	public boolean moduloOportunidadesIsAtivo() { return moduloOportunidadesAtivo; }

	public static boolean esperarListagemCarregarParaSair() { return getInstance().esperarListagemCarregarParaSair; }

	/** 1: the native product list; 2: the Flutter page. */
	public int comportamentoTelaListagemProdutosAndroid() { return comportamentoTelaListagemProdutosAndroid; }

	public boolean habilitarFlutterNativoAndroidListagemClientes() { return habilitarFlutterNativoAndroidListagemClientes; }

	public boolean habilitarFlutterNativoAndroidCamposAuxiliares() { return habilitarFlutterNativoAndroidCamposAuxiliares; }

	// ---------------------------------------------------------------- clientes e rotas

	public boolean isConsiderarClienteFilialVendedor() { return considerarClienteFilialVendedor; }

	public boolean habilitarIdentificacaoFiscalMultinacional() { return habilitarIdentificacaoFiscalMultinacional; }

	public static boolean impedirAdicionarClienteQueJaEstaEmOutraRota() { return getInstance().impedirAdicionarClienteQueJaEstaEmOutraRota; }

	/** Days a visited customer stays hidden from the route; 0 keeps all shown. */
	public int obterValorDiasOcultarClienteRota() { return valorDiasOcultarClienteRota; }

	public boolean isCheckinCheckoutSomenteCadastrarEvento() { return checkinCheckoutSomenteCadastrarEvento; }

	/** Meters the seller may be from the customer to check in; 0: any distance. */
	public int obterCheckinRaio() { return checkinRaio; }

	/** Online lookup of the customer's document: 0 off, 1 optional, 2 required, 3 required and locking the fields it fills. */
	public int obterComportamentoConsultaDocumento() { return comportamentoConsultaDocumento; }

	/** The company's rule for sellers that follow it: an order to another seller's customer is refused. */
	public boolean isBloquearPedidoClienteOutroVendedor() { return bloquearPedidoClienteOutroVendedor; }

	// ---------------------------------------------------------------- pedido

	public static boolean ativarPdfPedidoNovo() { return getInstance().ativarPdfPedidoNovo; }

	public static boolean isPermitidoImpressaoNFe() { return getInstance().permitidoImpressaoNFe; }

	/** The company's name for the discount type, or the app's own text. */
	public static String getDescricaoTipoDesconto() {
		String descricao = getInstance().descricaoTipoDesconto;
		// A missing, empty or blank description falls back to R.string.TipoDesconto, e.g. "  "
		// trims to empty and gives the app's label.
		return descricao == null || descricao.trim().isEmpty() ? RString.obter(R.string.TipoDesconto) : descricao;
	}

	public static int getQtdeCaracteresNaObservacaoPedido() { return getInstance().qtdeCaracteresNaObservacaoPedido; }

	public static boolean isPermitidoAlterarDadosDoPedidoComItensJaAdds() { return getInstance().permitidoAlterarDadosDoPedidoComItensJaAdds; }

	/** One of the COMP_ENDERECO_* values. */
	public static int selecionarEnderecosAutomaticamente() { return getInstance().selecionarEnderecosAutomaticamente; }

	public static boolean isExibirMetaClienteEmissaoPedido() { return getInstance().exibirMetaClienteEmissaoPedido; }

	public static boolean habilitarBloqueioHierarquiaPedidoPrincipalERelacionado() { return getInstance().habilitarBloqueioHierarquiaPedidoPrincipalERelacionado; }

	public boolean isPermitidoEditarPedidosDoERP() { return permitidoEditarPedidosDoERP; }

	/**
	 * Decodes the stored code on every call; the two checks below each call it again.
	 */
	public static TipoFiltroSegmentoEnum getTipoFiltroSegmento() { return TipoFiltroSegmentoEnum.fromInt(getInstance().tipoFiltroSegmento); }

	public static boolean isAplicarFiltroEMostrarCampoOuGravarSegmento() { return getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR; }

	public static boolean isFiltroSegmentoPadraoDemander() { return getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.PADRAO_DEMANDER; }

	public boolean isSincronizarAntesDeEmitirPedido() { return sincronizarAntesDeEmitirPedido; }

	public boolean isBloquearAlteracaoPedidoImpresso() { return bloquearAlteracaoPedidoImpresso; }

	public boolean isExibirMargemContribuicaoNoPedido() { return exibirMargemContribuicaoNoPedido; }

	/** "HH:mm" when the company limits the hours of use of the order screens; "" otherwise. */
	public String getHorarioInicioUtilizacao() { return horarioInicioUtilizacao; }

	public String getHorarioFimUtilizacao() { return horarioFimUtilizacao; }

	// ---------------------------------------------------------------- item e produtos

	public static int getQtdeLinhasHistoricoCompras() { return getInstance().qtdeLinhasHistoricoCompras; }

	public static boolean isHabilitadoModuloDescontoSobreDesconto() { return getInstance().habilitadoModuloDescontoSobreDesconto; }

	public boolean isHabilitadoCalculoDeCubagemNoPedido() { return habilitadoCalculoDeCubagemNoPedido; }

	public boolean isHabilitadoCalculoDePesoNoPedido() { return habilitadoCalculoDePesoNoPedido; }

	public boolean isHabilitadoCalculoSaldoFlex() { return habilitadoCalculoSaldoFlex; }

	public boolean isExibitBCPedidoPrincipal() { return exibirBCPedidoPrincipal; }

	public boolean isPermitirDescontoEmProdutoComPrecoTravado() { return permitirDescontoEmProdutoComPrecoTravado; }

	public ComportamentoDialogDescontosAcrescimos comportamentoDialogDescontosAcrescimos() {
		// Decoded on each call; an unknown code gives DESABILITADO.
		return ComportamentoDialogDescontosAcrescimos.fromInt(comportamentoDialogDescontosAcrescimos);
	}

	/** The dialog is offered when it is enabled here or the price policy module is on. */
	public boolean podeExibirDialogDescontosAcrescimosNoItemPedido() {
		// Either source enables the dialog. With the code here disabled, the dialog is still
		// offered while the price policy module in ConfigGlobais is on.
		return comportamentoDialogDescontosAcrescimos().isHabilitado()
				|| ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().estaHabilitado();
	}

	public boolean isHabilitadoGradePorMatriz() { return habilitadoGradePorMatriz; }

	public ComportamentoLeituraCodigoBarras comportamentoLeituraCodigoBarras() {
		// Decoded on each call. UcObterProdutoCodigoBarras reads it to choose between weight, in
		// thousandths, and price, in hundredths.
		return ComportamentoLeituraCodigoBarras.fromInt(comportamentoLeituraCodigoBarras);
	}

	/** 1: the standard stock control; 2: ready-delivery stock by order type. */
	public int obterIdTipoControleEstoque() { return idTipoControleEstoque; }

	/**
	 * Static like the other getters that go through getInstance, so after recarregar the next call
	 * reads the new value.
	 */
	public static boolean isAtivadoCadastroFotosProduto() { return getInstance().ativadoCadastroFotosProduto; }

	/** The discount typed on the item goes into the discount percentage field as typed. */
	public boolean isSetarDescontoDigitadoNoCampoPercDesconto() { return setarDescontoDigitadoNoCampoPercDesconto; }

	/** How far (%) an item may stray from the customer's mean quantity and price before saving asks; 0: no alerts. */
	public int obterPercToleranciaHistoricoCompras() { return percToleranciaHistoricoCompras; }
}
