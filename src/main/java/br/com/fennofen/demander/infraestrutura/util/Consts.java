/*
 * Holds the app's shared constant values as static fields of one class: camelCase text keys, table
 * and view names, endpoint addresses, sort clauses, printer model names, hex colours, a default
 * map point and three int codes. Most fields are static final Strings set from a literal, or from
 * WEBSERVICE plus a literal, so javac treats them as compile-time constants and copies the text
 * into each class that reads them. A few fields are computed when the class is initialized
 * instead: the two printer lists, the LatLng point and the two environment labels read through
 * RString.obter. There are no methods, no instance state and no call order to follow; the only
 * ordering is that Java runs those non-constant initializers top to bottom the first time one of
 * them is read.
 */
package br.com.fennofen.demander.infraestrutura.util;

import br.com.fennofen.demander.R;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

/**
 * All members are static, so callers read fields through the class name. With no constructor
 * written, Java supplies a public no-argument one, and an instance made with it would hold no
 * state of its own.
 */
public class Consts {

    /**
     * Each key here is matched by its exact text. String.equals and map lookups are
     * case-sensitive, so the value, not the field name, is what must agree. For example, an entry
     * stored under sequencia is found only by that exact text, and SEQUENCIA_N1 further down is a
     * separate key even though it begins the same way.
     */
    public final static String SEQUENCIA = "sequencia";
    public final static String ATIVO = "ativo";

    public final static String DESCRICAO = "descricao";
    public final static String LIMITE_CREDITO = "limiteCredito";
    public final static String PRECO_VENDA = "precoVenda";
    public final static String PERCENTUAL_DESCONTO_MAXIMO_PEDIDO = "percentualDescontoMaximoPorPedido";

    public final static String ID = "id";
    public final static String URL = "url";
    public final static String CODIGO = "codigo";
    public final static String VALOR = "valor";
    public final static String TIPO = "tipo";
    public final static String UF = "uf";
    public final static String MINIMO = "minimo";
    public final static String PESO_LIQUIDO_META = "pesoLiquidoMeta";
    public final static String QTDE_MINIMA_UNIDADES = "qtdeMinimaUnidades";
    public final static String VALOR_MEDIO = "valorMedio";
    public final static String ORDEM = "ordem";
    /**
     * The key is the bare word status. TBL_STATUS holds Status with a capital S, which
     * String.equals treats as different text, so the two never match.
     */
    public final static String STATUS_POLITICA_DE_PRECO = "status";

    /**
     * Unlike most keys above, this text starts with a capital letter and is identical to the field
     * name.
     */
    public final static String EdicaoBloqueada = "EdicaoBloqueada";
    public final static String PROVIDER = "provider";
    public final static String UID = "uid";
    public final static String FAX = "fax";
    public final static String EMAIL = "email";
    public final static String SITE = "site";

    public final static String NOME_TELA = "nome_tela";
    /**
     * Header name with the X- prefix. HTTP compares header names without regard to case, so unlike
     * the case-sensitive keys around it, a receiver sees the same header whatever casing arrives.
     */
    public final static String HEADER_API_CONSULTA_DOCUMENTO = "X-ConsultaDocumento";

    public final static String NOME = "nome";
    /**
     * Two spellings of one word that differ only in letter case: cpfCNPJ above and cpfCnpj here.
     * They are distinct strings, so data written under one spelling is read only through the
     * matching constant. CPF_CNPJ_CLIENTE and CPF_CNPJ_CLIENTE2 form a second pair split the same
     * way.
     */
    public final static String CPF_CNPJ = "cpfCNPJ";
    public final static String CPF_Cnpj = "cpfCnpj";
    public final static String CPF_CNPJ_CLIENTE = "cpfCNPJCliente";
    public final static String CPF_CNPJ_CLIENTE2 = "cpfCnpjCliente";
    public final static String CIDADE = "cidade";
    public final static String SENHA = "senha";
    public final static String COD_CLIENTE = "codCliente";
    public final static String COD_ENDERECO_ENTREGA = "codEnderecoEntrega";
    public final static String COD_TIPO_FRETE = "codTipoFrete";
    public final static String COD_FAIXA_FRETE = "codFaixaFrete";
    public final static String COD_TIPO_DESCONTO = "codTipoDesconto";
    public final static String COD_DIVISAO_VENDAS = "codDivisaoVendas";
    public final static String COD_REDESPACHO = "codRedespacho";
    public final static String ORDEM_LIBERACAO = "ordemLiberacao";
    public final static String COD_FORMA_PAGAMENTO = "codFormaPagamento";
    public final static String DESCONTO_DESTACADO = "descontoDestacado";
    public final static String IDENTIFICADOR = "identificador";
    public final static String COTA = "cota";
    public final static String DATA_NASCIMENTO = "dataNascimento";
    public final static String LINHA = "linha";
    public final static String SEQUENCIAL_VENDEDOR = "sequencialVendedor";
    public final static String COD_CONDICAO_PAGAMENTO = "codCondicaoPagamento";
    public final static String VALOR_TOTAL_PRODUTOS_COM_DESCONTO = "valorTotalProdutosComDesconto";
    public final static String VALOR_PRODUTOS_SEM_DESC_ACRES = "valorProdutosSemDescAcres";
    public final static String VALOR_TOTAL_DESCONTO_RATEADO = "valorTotalDescontoRateado";
    public final static String VALOR_PRODUTOS_SEM_RATEIO_DESCONTO = "valorProdutosSemRateioDesconto";
    public final static String VALOR_TOTAL_PEDIDO = "valorTotalPedido";
    public final static String TIPO_POLITICA_DES_ACRES = "politicaDescAcresTipo";
    public final static String PERIODO_EXIBICAO = "periodoExibicao";
    public final static String QTDE_EXIBICOES = "qtdeExibicoes";
    public final static String VALOR_UNITARIO_LISTA_PRECO = "valorUnitarioListaPreco";
    public final static String VALOR_FRETE = "valorFrete";
    public final static String PERCENTUAL_DESCONTO = "percentualDesconto";
    public final static String COD_CIDADE = "codCidade";
    /**
     * Holds the short form qtde, the same text as QTDE near the end, while QUANTIDADE_1 holds the
     * long form quantidade. The short and long forms never compare equal.
     */
    public final static String QUANTIDADE = "qtde";
    public final static String VALOR_INICIAL = "valorInicial";
    public final static String VALOR_FINAL = "valorFinal";
    public final static String DATA_INICIO_VIGENCIA = "dataInicioVigencia";
    public final static String DATA_FIM_VIGENCIA = "dataFimVigencia";
    public final static String ID_VENDEDOR = "idVendedor";
    public final static String CONTATO = "contato";
    public final static String TELEFONE = "telefone";
    /**
     * Lower-case cliente. TBL_CLIENTE holds Cliente, so this key and that table name differ only
     * in the case of their first letter and never compare equal.
     */
    public final static String CLIENTE = "cliente";
    public final static String DATA_HORA = "dataHora";
    public final static String PRIORIDADE = "prioridade";
    public final static String PRECISA_EXPORTAR = "precisaExportar";
    public final static String REFERENCIA = "referencia";
    public final static String BAIRRO = "bairro";
    public final static String ENDERECO = "endereco";
    public final static String COMENTARIO = "comentario";
    public final static String OBSERVACAO = "observacao";
    public final static String COD_CLIENTE_LISTAPRECOPRODUTO = "codClienteListaPrecoProduto";
    public final static String TELEFONE1 = "telefone1";
    public final static String TELEFONE2 = "telefone2";
    public final static String TIPO_PESSOA = "tipoPessoa";
    /**
     * Written with an upper-case ID. Nearby keys mix the two forms: UNIQUEID holds uniqueId and
     * UNIQUE_ID_CLIENTE holds uniqueIdCliente, while UNIQUE_ID_PEDIDO holds uniqueIDPedido. Each
     * casing is its own key, so a lookup with uniqueId finds nothing stored under uniqueID.
     */
    public final static String UNIQUE_ID = "uniqueID";
    public final static String ID_CLIENTE = "idCliente";
    public final static String DATA_HORA_CADASTRO = "dataHoraCadastro";
    public final static String DATA_HORA_SOLICITACAO = "dataHoraSolicitacao";
    public final static String PRECO_VENDA_MEDIO = "precoVendaMedio";
    public final static String COD_TIPO_GRADE = "codTipoGrade";
    public final static String COD_SEGMENTO_GRADE = "codSegmentoGrade";
    public final static String GRADE = "grade";
    public final static String QUANTIDADE_1 = "quantidade";
    public final static String COD_PRODUTO = "codProduto";
    public final static String QUANTIDADE_EMBALAGEM = "qtdeEmbalagem";
    public final static String VALOR_BASE = "valorBase";
    public final static String CNPJ = "CNPJ";

    public final static String RG_IE = "rgIE";
    public final static String CARGO = "cargo";
    public final static String DEPARTAMENTO = "departamento";
    public final static String BLOQUEADO = "bloqueado";
    public final static String MOTIVO_BLOQUEIO = "motivoBloqueio";
    public final static String COD_HIERARQUIA_LIBERACAO_PEDIDO = "codHierarquiaLiberacaoPedido";
    public final static String MOTIVO_LIBERACAO = "motivoLiberacao";
    public final static String COD_STATUS_LIBERACAO = "codStatusLiberacao";
    public final static String COMENTARIO64 = "comentarioBase64";
    public final static String POSICAO = "posicao";

    //Other
    public final static String ID_CAMPOS_AUXILIARES = "idCamposAuxiliares";
    public final static String DATA_ESTOQUE = "dataEstoque";
    public final static String TAG_ATUAL = "atual";
    public final static String GERENTES_SE_VEM = "gerentesSeVem";
    public final static String EMPRESA = "empresa";
    public final static String DEMANDER_PRODUCAO = "PRODUCAO";
    public final static String FILIAIS = "filiais";
    public final static String TAG_NOVO = "novo";
    public final static String PERMITEEDICAOCLIENTE = "permiteEdicaoCliente";
    public final static String COD_ESTADO = "codEstado";
    public final static String COD_PEDIDO = "codPedido";
    public final static String EXIGE_ATUALIZACAO_CADASTRAL = "exigeAtualizacaoCadastral";
    /**
     * Absolute address, used as it stands. WS_AUTENTICAR below holds the same path tail with no
     * scheme or host, for joining to a base address.
     */
    public final static String WEBSERVICE_AUTENTICADOR = "https://android.app.example/ws/mobile/autenticar";
    public final static String WEBSERVICE_AVALIACAO_NPS = "https://android.app.example/ws/avaliacao-nps/salvar-avaliacao-nps";
    /**
     * Has no leading slash, while WS_INDICADORES_INICIAL starts with one. Joined to a base that
     * ends in a slash, this path gets one slash and the other gets two, so the base paired with
     * each must suit its form.
     */
    public final static String WS_AUTENTICAR = "ws/mobile/autenticar";
    public final static String WS_INDICADORES_INICIAL = "/ws/mobile/indicadores-tela-inicial";
    public final static String WS_SALVAR_LOG_IMPRESSAO_PORTATIL = "https://android.app.example/ws/salvar_log_impressao_portatil";
    /**
     * Format string with three %s slots that String.format fills in order, after the path words
     * empresa, documento and vendedor. Three arguments give a full address. Fewer make
     * String.format throw MissingFormatArgumentException, and extra arguments are ignored. The
     * values go in as given, so any URL encoding they need must be done before the call.
     */
    public final static String API_CONSULTA_CNPJ = "https://android.app.example/public/mobile/consulta-documento/empresa/%s/documento/%s/vendedor/%s";

    //Tabelas
    public final static String PEDIDO = "Pedido";
    /**
     * Same text as TBL_VENDEDOR. PEDIDO, TBL_PEDIDO and STR_PEDIDO likewise all hold Pedido. Each
     * is its own constant, so editing one leaves the others unchanged, and code that mixes names
     * from one pair would stop agreeing.
     */
    public final static String VENDEDOR = "Vendedor";
    public final static String TBL_PEDIDO = "Pedido";
    public final static String TBL_PRODUTO = "Produto";
    public final static String TBL_LISTA_PRECO = "ListaPreco";
    public final static String TBL_LISTA_PRECO_FAIXA_FLEX = "ListaPrecoFaixaFlex";
    public final static String TBL_LISTA_PRECO_PRODUTO = "ListaPrecoProduto";
    public final static String TBL_ITEM_PEDIDO = "ItemPedido";
    public final static String TBL_ITEM_PEDIDO_TEMP = "ItemPedidoTemp";
    public final static String TBL_ITEM_PEDIDO_REALM_MODEL = "ItemPedidoRealmModel";
    public final static String TBL_ITEM_PEDIDO_GRADE = "ItemPedidoGrade";
    public final static String TBL_ITEM_PEDIDO_GRADE_TEMP = "ItemPedidoGradeTemp";
    public final static String TBL_ESTADO = "Estado";
    public final static String TBL_CIDADE = "Cidade";
    public final static String TBL_CLIENTE = "Cliente";
    public final static String TBL_CLIENTE_CONTATO = "ClienteContato";
    public final static String TBL_CONDICAO_PAGAMENTO = "CondicaoPagamento";
    public final static String TBL_CONDICAO_PAGAMENTO_RESTRICOES = "CondicaoPagamento_Restricoes";
    public final static String TBL_CONDICAO_FORMA_PAGAMENTO_RESTRICAO = "CondicaoFormaPagamentoRestricao";
    public final static String TBL_FORMA_PAGAMENTO_RESTRICOES = "FormaPagamento_Restricoes";
    public final static String TBL_DADOS_DIVERSOS = "DadosDiversos";
    public final static String TBL_ROTA = "Rota";
    public final static String TBL_ROTA_CLIENTES = "RotaClientes";
    public final static String TBL_TIPO_FRETE = "TipoFrete";
    public final static String TBL_FAIXA_FRETE = "FaixaFrete";
    public final static String TBL_TRANSPORTADORA = "Transportadora";
    public final static String TBL_TIPO_DESCONTO = "TipoDesconto";
    public final static String TBL_DIVISAO_VENDAS = "DivisaoVendas";
    public final static String TBL_PRODUTO_LOTE = "ProdutoLote";
    public final static String TBL_PRODUTO_SALDO_ESTOQUE = "ProdutoSaldoEstoque";
    public final static String TBL_ENDERECO_ENTREGA = "EnderecoEntrega";
    public final static String TBL_FORMA_PAGAMENTO = "FormaPagamento";
    public final static String TBL_GRADE_PRODUTO = "GradeProduto";
    public final static String TBL_EVENTO = "Evento";
    public final static String TBL_TIPO_CLIENTE = "TipoCliente";
    public final static String TBL_VALOR_CONFIGURACAO = "ValorConfiguracao";
    public final static String TBL_STATUS = "Status";
    /**
     * Capitalized Quantidade. QUANTIDADE_1 holds the lower-case quantidade, a different string
     * under equals.
     */
    public final static String TBL_QUANTIDADE = "Quantidade";

    public final static String TBL_CONFIGURACAO_TELA = "ConfiguracaoTela";
    public final static String TBL_AVALIACAO_NPS = "AvaliacaoNPS";
    public final static String TBL_CLIENTE_FILIAL_VENDEDOR = "ClienteFilialVendedor";
    public final static String TBL_CLIENTE_VENDEDOR = "ClienteVendedor";
    public final static String TBL_ATUALIZACAO_CADASTRAL = "AtualizacaoCadastral";
    public final static String TBL_COTA_CARREGAMENTO_VENDEDOR = "CotaCarregamentoVendedor";
    public final static String TBL_CONFIG_TIPO_PEDIDO = "ConfigTipoPedido";
    public final static String TBL_CONFIG_VALOR_MINIMO_PEDIDO = "ConfigValorMinimoPedido";
    public final static String TBL_PRODUTO_TIPO_PEDIDO = "ProdutoTipoPedido";

    public static final String TBL_POLITICA_FRETE = "PoliticaFrete";
    public static final String TBL_POLITICA_CIDADE_VENDEDOR = "PoliticaCidadeVendedor";
    public static final String TBL_EQUIPE_DE_VENDA = "EquipeDeVenda";
    public static final String TBL_EQUIPE_DE_VENDA_GERENTE = "EquipeDeVenda_Gerente";
    public static final String TBL_EQUIPE_DE_VENDA_VENDEDOR = "EquipeDeVenda_Vendedor";
    public static final String TBL_RECEBIMENTO_FINANCEIRO = "RecebimentoFinanceiro";

    public final static String TBL_FILIAL_UNIDADE = "FilialUnidade";
    public final static String TBL_HIERARQUIA_LIBERACAO = "HierarquiaLiberacao";
    public final static String TBL_HIERARQUIA_LIBERACAO_DETALHE = "HierarquiaLiberacaoDetalhe";
    public final static String TBL_IMPRESSORA_PORTATIL = "ImpressoraPortatil";

    /**
     * Printer model names. Several fields share a value: IMPRESSORA_LEOPARDO_A7a and LEOPARDO_A7
     * both hold Leopardo A7, and IMPRESSORA_LEOPARDO_A7 and MPT_III both hold MPT-III. Either
     * field of such a pair matches the same printer name.
     */
    public static final String IMPRESSORA_LEOPARDO_A7a = "Leopardo A7";
    /**
     * MTP-III differs from MPT-III only in the order of two letters. Both appear in each list
     * below, so a printer reporting either spelling is matched.
     */
    public static final String IMPRESSORA_LEOPARDO_A7a_LIGHT = "MTP-III";
    /**
     * MPT-II and the MTP-II below likewise differ only in letter order. Both are in
     * impressorasPermitidas, and neither is in impressorasA7.
     */
    public static final String IMPRESSORA_LEOPARDO_A8a = "MPT-II";
    public static final String IMPRESSORA_LEOPARDO_A8b = "MTP-II";
    public static final String IMPRESSORA_LEOPARDO_A8c = "Leopardo A8";
    public static final String MPT_III = "MPT-III";
    public static final String LEOPARDO_A7 = "Leopardo A7";

    /**
     * These two differ only in the case of the L. List.contains compares with String.equals, which
     * is case-sensitive, so each spelling needs its own list entry to be found.
     */
    public static final String IMPRESSORA_LEOPARDO_A7_LIGHT = "Leopardo A7 light";
    public static final String IMPRESSORA_LEOPARDO_A7_LLIGHT = "Leopardo A7 Light";
    public static final String IMPRESSORA_LEOPARDO_A7 = "MPT-III";

    /**
     * Eight names in a fixed-size list from Arrays.asList: set works, but add or remove throws
     * UnsupportedOperationException, so adding a printer means editing this initializer. The field
     * lacks final, so assigning a new list is also possible and every later reader sees it.
     * Example: MTP-II is found by contains here, while DPP-350, held in IMPRESSORA_DPP_350, is
     * not.
     */
    public static List<String> impressorasPermitidas = Arrays.asList(MPT_III, LEOPARDO_A7, IMPRESSORA_LEOPARDO_A8a, IMPRESSORA_LEOPARDO_A8b, IMPRESSORA_LEOPARDO_A8c, IMPRESSORA_LEOPARDO_A7_LIGHT, IMPRESSORA_LEOPARDO_A7a_LIGHT, IMPRESSORA_LEOPARDO_A7_LLIGHT);
    /**
     * Five names, each also present in impressorasPermitidas, so a name found here also passes a
     * check against that list. The reverse fails for MPT-II, MTP-II and Leopardo A8. Example:
     * Leopardo A7 Light is in both lists, while MTP-II is only in the first.
     */
    public static List<String> impressorasA7 = Arrays.asList(MPT_III, LEOPARDO_A7, IMPRESSORA_LEOPARDO_A7a_LIGHT, IMPRESSORA_LEOPARDO_A7_LIGHT, IMPRESSORA_LEOPARDO_A7_LLIGHT);

    public final static String NIVEL = "nivel";
    public final static String NOME_FANTASIA = "nomeFantasia";
    public final static String CAMPO_LIVRE1 = "campoLivre1";
    public final static String CAMPO_LIVRE2 = "campoLivre2";
    public final static String CAMPO_LIVRE3 = "campoLivre3";
    public final static String INSCRICAO_ESTADUAL_PESSOA_FISICA = "inscricaoEstadualPessoaFisica";
    /**
     * This key and the next four start with a capital letter and equal their field names exactly,
     * unlike the camelCase keys above them.
     */
    public final static String AdicionarProdutosNaoEsquecer ="AdicionarProdutosNaoEsquecer";
    public final static String ImpedidoExibicaoTiposDePedido = "ImpedidoExibicaoTiposDePedido";
    public final static String ClienteDoPedido = "ClienteDoPedido";
    public final static String ClienteComRestricao = "ClienteComRestricao";
    public final static String PedidoOriginal = "PedidoOriginal";

    public final static String IDALTERACAOERP = "idAlteracaoERP";
    public final static String EXIGE_ORDEM_DE_COMPRA = "exigeOrdemDeCompra";
    public final static String EXIBIR_NOME_FANTAZIA_BOTOES = "exibirNomeFantasiaBotoes";
    public final static String POSSUI_INTEGRACAO_ERP = "possuiIntegracaoErp";
    /**
     * The key text does not follow the field name letter for letter. A key typed by hand from the
     * field name would miss entries stored under this one, so read it through the constant.
     */
    public final static String BLOQUEIA_PEDIDO_CLIENTE_INADIMP="bloquearPedidoClenteInadimplente";
    public final static String COMPORTAMENTO_DO_DESCONTO_MAXIMO ="comportamentoDescMaximo";
    public final static String VALOR_MINIMO_PEDIDO = "valorMinimoPedido";
    public final static String EXIBIR_LIBERACAO_PEDIDOS = "exibirLiberacaoPedidos";
    public final static String CAMPOS_PESQUISA = "camposPesquisa";
    public final static String INFO_ADICIONAL = "infoAdicional";
    public final static String DESCRICAO_TELA = "descricaoTela";
    public final static String DESCRICAO_PRODUTO = "descricaoProduto";
    public final static String DESCRICAO_PESQUISA = "descricaoPesquisa";
    public final static String COR_HEXADECIMAL = "corHexadecimal";
    public final static String DESCRICAO_3 = "descricao3";
    public final static String DESCRICAO_2 = "descricao2";
    public final static String DESCRICAO_1 = "descricao1";
    public final static String UNIDADE = "unidade";
    public final static String COD_FILIAL = "codFilial";
    public final static String CODTAMANHO = "codTamanho";
    public final static String DESCRICAO_EXIBICAO = "descricaoExibicao";
    /**
     * The field name and the key spell the middle word differently. Lookups compare only the key
     * text, which is spelled with an E.
     */
    public final static String TEM_FRETE_IMBUTIDO_NO_VALOR = "temFreteEmbutidoNoValor";
    public final static String COD_NIVEL_1 = "codNivel1";
    public final static String COD_NIVEL_2 = "codNivel2";
    public final static String COD_NIVEL_3 = "codNivel3";
    public final static String COD_GRUPO_PRODUTO = "codGrupoProduto";
    public final static String COMPORTAMENTO_NOVA_TELA_PEDIDO = "comportamentoNovaTelaPedido";
    public final static String PERCENTUAL_DESCONTO_PEDIDO = "percentualDescontoDoPedido";
    public final static String TIPO_TITULO = "tipoTitulo";
    public final static String PERCENTUAL_COMISSAO = "percentualComissao";
    public final static String VALOR_ABATER_BC_COMISSAO = "valorAbaterBCComissao";
    /**
     * Same text as TBL_TIPO_FRETE, with a capital T, so this key and that table name compare
     * equal. ID_TIPO_FRETE and RETORNO_ACT_TIPO_FRETE hold idTipoFrete, which matches neither.
     */
    public final static String TIPO_FRETE = "TipoFrete";
    public final static String VALOR_FRETE_SUGERIDO = "valorFreteSugerido";

    public final static String COTA_DISPONIVEL_EMPRESA = "cotaDisponivelDaEmpresa";
    public final static String BLOQUEAR_BOTAO_CLIENTE = "bloqueiaBotaoCliente";
    public final static String BLOQUEIA_FILIAL_UNIDADE = "bloqueiaFilialUnidade";
    public final static String BLOQUEIA_COND_PAGAMENTO = "bloqueiaCondPagamento";
    public final static String HABILITAR_EVENTOS = "habilitarEventos";
    public final static String BLOQUEIA_LISTA_PRECO = "bloqueiaListaPreco";
    public final static String BLOQUEIA_TIPO_PEDIDO = "bloqueiaTipoPedido";
    public final static String BLOQUEIA_FORMA_PAGAMENTO = "bloqueiaFormaPagamento";
    public final static String BLOQUEIA_TRANSPORTADORA = "bloqueiaTransportadora";
    public final static String BLOQUEIA_USO_DEMANDER = "bloqueiaUsoDemander";
    public final static String COMPORTAMENTO_SALDO_FLEX = "comportamentoSaldoFlex";
    public final static String PARAM_REDIRECT_FLUTTER = "PARAM_REDIRECT_FLUTTER";
    public final static String MIGROU_POR_CONTA_PROPRIA = "migrouPorContaPropria";
    public final static String RETORNAR_PARA_LOGIN_ANDROID = "retornarParaLoginAndroid";
    public final static String CONCLUIU_MIGRACAO_INICIAL_FLUTTER = "concluiuMigracaoInicialFlutter";
    public final static String INICIAR_SERVICE_BACKGROUND_LOGIN = "iniciarServiceBackgroundLogin";
    public final static String COMPORTAMENTO_PAINEL_INDICADORES = "comportamentoPainelIndicadores";
    public final static String ID_BOTAO_CLICADO = "idBotaoClicado";
    public final static String NAV_PARAM_IS_MODO_EDICAO = "modoEdicao";
    public final static String NAV_PARAM_TIPO_TELA = "tipoTela";
    public final static String FILTRAR_CAMPO_LIVRE_3_E_OBS_NOS_PRODUTOS = "filtrarCampoLivre3EObservacaoNosProdutos";
    public final static String NAV_OBJ_PEDIDO_ORIGINAL = "objetoPedidoOriginal";
    public static final String EMAIL_CLIENTE_DEMO = "emailClienteDemo";

    public final static String NAV_OBJ_PEDIDO_DUPLICADO_ORIGINAL = "objetoPedidoDuplicadoOriginal";
    /**
     * This key and the next are the field names themselves in upper case. Renaming either field
     * with a refactoring tool changes the identifier but leaves the text, and any entry already
     * stored under it, as it was.
     */
    public final static String NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO = "NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO";
    public final static String PARAM_NAVEGACAO_MODO_EMISSAO_PEDIDO = "PARAM_NAVEGACAO_MODO_EMISSAO_PEDIDO";
    public final static String NUM_PEDIDO_ERP = "numPedidoERP";
    public final static String UNIQUEID = "uniqueId";
    public final static String BUSCA_INICIO_DESC = "buscaInicioDesc";
    public final static String PESQUISA = "pesquisa";

    /**
     * Two-letter upper-case key. RG_IE holds rgIE and is a separate key, so the two never collide.
     */
    public final static String INSC_ESTADUAL = "IE";
    public final static String INSC_MUNICIPAL = "inscMunicipal";
    public final static String NUMERO = "numero";
    public final static String COMPLEMENTO = "complemento";
    public final static String COD_TRANSPORTADORA = "codTransportadora";
    public final static String PESO_BRUTO = "pesoBruto";
    public final static String PESO_BRUTO_META = "pesoBrutoMeta";
    public final static String QTDE_REGISTROS_IMPORTADOS = "qtdeRegistrosImportados";
    public final static String DATA_INCLUSAO = "dataInclusao";
    public final static String COD_FILIAL_UNIDADE = "codFilialUnidade";
    public final static String COD_TIPO_ACAO_VENDA = "codTipoAcaoVenda";

    public final static String COD_VENDEDOR = "codVendedor";

    public final static String DATA_VENCIMENTO = "dataVencimento";

    public final static String CODIGO_BARRAS = "codigoBarras";
    public final static String COD_GRUPO_ECONOMICO = "codGrupoEconomico";
    /**
     * Same text as CHECK_IN_DIAS further down, and CHECKINRAIO holds the same text as
     * CHECK_IN_RAIO. Either name of each pair reads the same entry.
     */
    public final static String CHECKINDIAS = "checkinDias";
    public final static String CHECKINRAIO = "checkinRaio";
    /**
     * Capitalized and made of two words. SINCRONIZAR holds the lower-case sincronizar, and the two
     * never compare equal.
     */
    public final static String SINCRONIZAR_TODOS = "SincronizarTodos";

    public final static String HABILITAR_MODULO_COMISSIONAMENTO = "habilitarModuloComissionamento";

    public final static String COD_REGIAO = "codRegiao";
    public final static String  RANKING = "ranking";
    public final static String  TOTAL_TAXA_ADICIONAL = "totalTaxaAdicional";
    public final static String  VALOR_TOTAL_COM_IMPOSTOS = "valorTotalComImpostos";
    public final static String  VALOR_TOTAL_IPI = "valorTotalIPI";
    public final static String  VALOR_TOTAL_ICMS_PROPRIO = "valorTotalICMSProprio";
    public final static String  VALOR_TOTAL_ICMS_ST = "valorTotalICMSST";
    /**
     * Colour in #RRGGBB form with no alpha pair. Color.parseColor reads a six-digit value as fully
     * opaque, taking 5A, BF and 71 as red, green and blue.
     */
    public final static String  GOOGLEMAPS_COLOR_GREEN ="#5ABF71";
    public final static String  QTDE_TOTAL = "qtdeTotal";

    public final static String COD_SEGMENTO = "codSegmento";

    public final static String JSON_CONFIGURACAO = "jsonConfiguracao";

    //Meta
    public final static String META_QTDE = "qtdeMeta";
    public final static String SOLICITAR_TIPO_PEDIDO = "solicitarTipoPedido";
    public final static String DESTACAR_DESCONTO_NA_NOTA = "destacarDescontoNaNota";
    /**
     * The key puts its words in the opposite order to the field name, valorMeta, just as META_QTDE
     * holds qtdeMeta.
     */
    public final static String META_VALOR = "valorMeta";
    public final static String VALOR_ATINGIDO = "valorAtingido";
    public final static String QUANTIDADE_ITENS = "qtdeItens";
    public final static String PERIODO_INADIMP_TOLERADO = "periodoInadimpTolerado";
    public final static String DESCONTO_MANUAL = "descontoManual";

    public final static String INTERVALO_ATUALIZACAO = "intervaloAtualizacao";
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";
    public final static String COD_TIPO_CLIENTE = "codTipoCliente";
    public final static String DEBITO = "debito";
    public final static String VALOR_PRODUTOS_COM_DESC_ACRES = "valorProdutosComDescAcres";
    public final static String COD_SEGMENTO_PAI = "codSegmentoPai";
    public final static String ID_USUARIO = "idUsuario";
    public final static String LAST_POSITION = "lastPosition";
    public final static String MODO_PESQUISA = "modoPesquisa";
    public final static String ID_STATUS = "idStatus";

    public final static String DESCTIPOPEDIDO = "descTipoPedido";
    /**
     * Same text as GRAVAR_SEGMENTO near the end, so both names read one entry. STR_SEGMENTO holds
     * the lower-case segmento and is a different key.
     */
    public final static String STR_GRAVAR_SEGMENTO = "GRAVAR_SEGMENTO";
    public final static String STR_SEGMENTO = "segmento";
    /**
     * Capitalized. STR_PEDIDO_MINUSCULO holds the lower-case pedido and STR_ITENS_PEDIDO holds
     * ItensPedido, and neither equals this value.
     */
    public final static String STR_PEDIDO = "Pedido";
    public final static String STR_JUROS_CONDICAO_PAG = "jurosDaCondicaoPagamento";
    public final static String STR_JUROS_FORMA_PAG = "jurosDaFormaPagamento";

    public final static String QTDE_CASAS_DECIMAIS_PRODUTO = "qtdeCasasDecimaisProduto";

    public static final String TBL_GRUPO_PRODUTO = "GrupoProduto";
    public static final String TBL_SEGMENTO = "Segmento";

    public final static String  VALOR_DESCONTO = "valorDesconto";
    public final static String PERCENTUAL_ACRESCIMO = "percentualAcrescimo";
    public final static String VALOR_ACRESCIMO = "valorAcrescimo";
    public final static String PERC_DESCONTO_SOBRE_DESCONTO = "percDescontoSobreDesconto";
    public final static String PERC_MARGEM_CONTRIBUICAO = "percMargemContribuicao";
    public final static String VALOR_UNITARIO_SEM_DESCONTO_SOBRE_DESCONTO = "valorUnitarioSemDescontoSobreDesconto";
    public final static String VALOR_PEDIDO_MINIMO = "valorPedidoMinimo";

    /**
     * Same text as DPP_350 further down. Neither printer list above contains it, so a membership
     * test against those lists is false for this model.
     */
    public final static String IMPRESSORA_DPP_350 = "DPP-350";

    public final static String SUGERIR_ULTIMO_PRECO = "sugerirUltimoPreco";
    public final static String QTDE_MINIMA_UNIDADES_PEDIDO = "qtdeMinimaUnidadesPedido";
    public final static String POLITICA_INVALIDA = "politicaInvalida";
    public final static String TIPO_HIERARQUIA_LIBERACAO = "tipoHierarquiaLiberacao";
    public static final String COD_EQUIPE_VENDA = "codEquipeVenda";
    public static final String COTA_DISPONIVEL_VENDEDOR = "cotaDisponivelDoVendedor";
    public static final String EXIGECHECKINCHECKOUT = "exigeCheckinCheckout";
    public static final String HABILITAR_MODULO_ROTAS = "habilitarModuloRotas";

    public static final String COMENTARIO_NPS = "comentarioNPS";
    public static final String NOTA_NPS = "notaNPS";
    public static final String QUANTIDADE_PEDIDOS_AVALIADOS = "qtdePedidosAvaliados";

    public final static String HABILITAR_MODO_PEDIDO_RAPIDO = "habilitarModoPedidoRapido";

    public static final String  QTDE_DIAS_CLIENTE_NOVO = "qtdeDiasClienteNovo";
    public final static String  TIPO_CONFIG_CLIENTE_NOVO = "tipoConfigClienteNovo";

    public static final String FAIXA_INICIO_QTDE = "faixaInicioQtde";
    public static final String FAIXA_FIM_QTDE = "faixaFimQtde";
    public static final String FAIXA_INICIO_PERCENTUAL = "faixaInicioPercentual";
    public static final String  FAIXA_FIM_PERCENTUAL = "faixaFimPercentual";

    /**
     * Written in lower snake case, unlike the camelCase keys around it. The underscores are part
     * of the key, so pathArquivoSincronizacao would not match it.
     */
    public static final String PATH_ARQUIVO_SINCRONIZACAO = "path_arquivo_sincronizacao";
    public static final String  VALIDADE = "validade";

    public static final String VALOR_TOTAL_COMISSAO = "valorTotalComissao";
    public static final String IGNORAR_VALIDACAO_DESCONTO = "ignorarValidacoesDesconto";
    /**
     * Same #RRGGBB form as the green colour: six hex digits, read as opaque when parsed.
     */
    public final static String  GOOGLEMAPS_COLOR_BLUE = "#1E90FF";
    /**
     * Base address ending in a slash, so a file name appended directly forms the full object
     * address. A name that itself began with a slash would leave two slashes in a row.
     */
    public final static String  URL_FOTOS_CAMPOS_AUXILIAR_S3 = "https://s3-sa-east-1.amazonaws.com/fotos-campos-auxiliares/";
    public final static String URL_LOGOTIPOS_S3 = "http://s3-sa-east-1.amazonaws.com/logotipos-app/";
    /** The promotional banners, by the file name the company record holds; ends with "/" as above. */
    public final static String URL_BANNERS_PROMOCIONAIS_S3 = "http://s3-sa-east-1.amazonaws.com/banners-app/";
    /**
     * Base for every WEBSERVICE + sum below. It ends in a slash and each suffix starts without
     * one, so each joined path has a single slash at the seam. Because both parts are literals,
     * each sum is a compile-time constant that javac computes once.
     */
    public final static String WEBSERVICE = "https://mobile.app.example/app/producao/webservice/";
    public final static String  URL_FOTOS_CAMPOS_AUXILIAR = WEBSERVICE + "restapi/api.php/FotosCamposAuxiliares";
    public static final String OBRIGATORIEDADE_DE_SINCRONIZACAO = "obrigatoriedadeDeSincronizacao";
    /**
     * The key text is close to the field name but not identical to it. Only the text is compared,
     * so use the constant rather than retyping a key from the field name.
     */
    public static final String PARAM_OCULTAR_CADASTROS_QUANDO_CHECKIN ="PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN";

    /**
     * Lower-case names in the x- style of custom HTTP headers, which HTTP compares without regard
     * to case. The WEBVIEW_EXTRA_MOBILE_ keys further down are separate camelCase strings and do
     * not match these.
     */
    public final static String X_MOBILE_EMAIL = "x-mobile-email";
    public final static String X_MOBILE_SENHA = "x-mobile-senha";
    public final static String ID_TIPO_LOG_FUNCIONALIDADE = "idTipoLogFuncionalidade";

    public static final String MODULO_CONTAGEM_ESTOQUE = "moduloContagemEstoqueAtivo";
    public static final String EMAIL_SUPORTE_DEMANDER = "suporte.antigo@app.example";
    public static final String  EMAIL_SUPORTE_DEMANDER_NOVO= "suporte@app.example";

    public static final String PERMITE_IMPRIMIR_PEDIDO = "permiteImprimirPedido";
    public static final String PERMITE_IMPRIMIR_RECIBO_COBRANCA = "permiteImprimirReciboCobranca";
    public static final String LANCAMENTO_ATE = "lancamentoAte";

    public static final String HABILITAR_MONITORAMENTO_GPS = "habilitarMonitoramentoGPS";
    public static final String INTERVALO_MONITORAMENTO_GPS = "intervaloMonitoramentoGPS";
    public static final String HABILITAR_PROSPECCAO = "habilitarProspeccao";
    public static final String PRECISA_CADASTRAR_CHECKOUT = "precisaCadastrarCheckout";
    /**
     * Upper case, and equal to the field name. VERSAO_APP2 holds versao_app, so equals between the
     * two is false while equalsIgnoreCase is true.
     */
    public static final String VERSAO_APP = "VERSAO_APP";
    public static final String UNIQUE_ID_PEDIDO = "uniqueIDPedido";
    public static final String UNIQUE_IDACAO_VENDA = "uniqueIDAcaoVenda";
    public static final String TBL_MONITORAMENTO_GPS = "MonitoramentoGPS";

    public static final String UNIQUE_ID_MONITORAMENTO_GPS = "uniqueIDMonitoramentoGPS";
    public static final String PRECISAO_GPS = "precisaoGPS";
    public static final String  PRECISAO = "precisao";
    public static final String  INTERVALO = "intervalo";
    public static final String  ID_STATUS_MONITORAMENTO = "idStatusMonitoramento";
    public static final String TBL_OBRIGATORIEDADE_CAMPO = "ObrigatoriedadeCampo";

    public static final String TBL_VW_OBRIGATORIEDADE_CAMPO = "VW_ObrigatoriedadeCampo";
    public static final String TBL_TIPO_ACAO_VENDA = "TipoAcaoVenda";
    public static final String MOBILE_API_TOKEN = "mobileApiToken";

    public static final String USAR_PRECO_PAUTA = "usarPrecoPauta";

    public static final String URL_SINCRONIZACAO = WEBSERVICE + "mobile/cria_arquivo_sincronizacao.php";
    public static final String URL_FINALIZA_SINC = WEBSERVICE + "mobile/atualiza_status_sincronizacao.php";
    public static final String URL_ATUALIZA_PEDIDO_NOVO = WEBSERVICE + "integracao/common/pedido_novo.php";
    public static final String URL_INSERIR_CLIENTE_DEMO = WEBSERVICE + "integracao/common/clientes_demo.php";

    public static final String TBL_VENDEDOR = "Vendedor";
    public static final String TBL_STATUS_EVENTO = "StatusEvento";
    public static final String TBL_COMISSAO_CONFIG = "ComissaoConfig";
    public static final String TBL_COMISSAO_NIVEL = "ComissaoNivel";
    public static final String TBL_MOTIVO = "Motivo";
    public static final String TBL_ESTOQUE_PRONTA_ENTREGA_TEMP = "EstoqueProntaEntregaTemporaria";
    public static final String TBL_ESTOQUE_TIPO_PEDIDO_VENDEDOR = "EstoqueTipoPedidoVendedor";
    public static final String TBL_PRODUTONAOESQUECER = "ProdutoNaoEsquecer";
    public final static String TBL_TIPOEVENTO = "TipoEvento";
    /**
     * The value begins with View despite the TBL_ prefix, as does TBL_ULTIMOS_VALORES_VENDA_TEMP.
     * Go by the value when matching it against stored names.
     */
    public final static String TBL_PRODUTO_TEMP = "ViewProdutosLista";
    public final static String TBL_CONFIG_TRIBUTACAO = "TributacaoConfig";
    public static final String STR_PRODUTO = "PRODUTO";
    public static final String STR_ITENS_PEDIDO = "ItensPedido";
    /**
     * PesoBruto and PesoLiquido start with capitals, while PESO_BRUTO and PESO_LIQUIDO hold
     * pesoBruto and pesoLiquido. Each pair differs only in the case of the first letter, so
     * neither pair compares equal.
     */
    public final static String TBL_PESO_BRUTO = "PesoBruto";
    public final static String TBL_PESO_LIQUIDO = "PesoLiquido";

    public final static String TBL_ULTIMOS_VALORES_VENDA_TEMP = "ViewUltimosValoresVenda";
    /**
     * Starts with a lower-case vw_, while TBL_VW_OBRIGATORIEDADE_CAMPO and VIEW_META_BASE start
     * with an upper-case VW_. A case-sensitive comparison treats the two prefixes as different.
     */
    public final static String VW_HISTORICO_VENDA = "vw_historicoVenda";
    public final static String VW_ACAO_VENDA = "vw_listaAcaoVenda";

    public final static String TBL_FATURAMENTO = "Faturamento";

    public final static String URL_UPLOAD_FOTOS_PRODUTOS = WEBSERVICE + "integracao/fennofen/upload_foto_produto.php";
    public final static String URL_SINC_FOTOS = WEBSERVICE + "mobile/fotos_produto.php";

    public final static String HTTPS__ = "https://";

    public static final String URL_NOVIDADES_DA_VERSAO = "https://atendimento.app.example/kb/pt-br/category/android?menuId=14262-40922-0&ticketId=&kbCategoryId=40922";

    public static final String DESTACAR_CLIENTES_NOVOS = "destacarClientesNovos";
    public static final String ID_RETAGUARDA = "idRetaguarda";
    public static final String CONDICOES_ADICIONAIS = "condicoesAdicionais";
    public static final String CONSIDERAPEDIDO = "consideraPedido";

    public static final String EXIBIR_DIALOG_UTILIZAR_ENDERECO_CLIENTE = "exibirDialogUtilizarEnderecoCliente";
    public static final String UNIQUE_ID_ENDERECO_ENTREGA = "uniqueIdEnderecoEntrega";
    public static final String UNIQUE_ID_ENDERECO_FATURAMENTO = "uniqueIdEnderecoFaturamento";
    public static final String UNIQUE_ID_ENDERECO_COBRANCA = "uniqueIdEnderecoCobranca";
    public static final String ID_ENDERECO_ENTREGA = "idEnderecoEntrega";

    public static final String STR_ACT_PEDIDO_CAD = "actPedidoCad";

    public final static String CHAVE_COMPOSTA = "chaveComposta";
    public final static String COMPORTAMENTO_MARGEM_CONTRIBUICAO = "comportamentoMargemContribuicao";
    public final static String TIPO_PEDIDOS_RELACIONADOS = "tipoPedidoRelacionados";
    /**
     * The short key avisoAddItem shares no wording with the field name. When tracing where the
     * value is stored, search for the key text rather than the field name.
     */
    public final static String EXIBIR_AVISO_SELECIONAR_PRODUTO_AO_LADO = "avisoAddItem";
    public final static String MODO_ADD_CLIENTE_ROTA = "modoAddClienteRota";
    public static final String EXIGE_CHECKOUT = "exigeCheckout";
    public final static String BLOQUEIA_PDF_PEDIDO_NAO_SINC = "bloquearPdfPedidoNaoSincronizado";
    public final static String INTERVALO_VISITAS= "intervaloVisitas";

    /**
     * Six tag strings that share the aba_ prefix and are all distinct, so any two compare unequal
     * and each identifies one entry by equals.
     */
    public static final String STR_HOST_TAG_ABA_CONFIGURACAO = "aba_configuracao";
    public static final String STR_HOST_TAG_ABA_PEDIDOS = "aba_pedidos";
    public static final String STR_HOST_TAG_ABA_ENDERECO = "aba_endereco";
    public static final String STR_HOST_TAG_ABA_DADOS = "aba_dados";
    public static final String STR_HOST_TAG_ABA_FINANCEIRO = "aba_financeiro";
    public static final String STR_HOST_TAG_ABA_CONTATO = "aba_contato";

    public final static String SENHA_CRIPTOGRAFADA = "senha_criptografada";

    public final static String COD_LISTA_PRECO = "codListaPreco";

    public static final String TIPO_ROW_LISTAGEM = "tipoRowListagem";

    public final static String SHOW_MESSAGE = "showMessage";
    public final static String NOVO_PEDIDO = "novoPedido";
    public final static String TELEFONES = "telefones";
    /**
     * The key is just token. API_TOKEN holds apiToken and MOBILE_API_TOKEN holds mobileApiToken,
     * so these are three separate keys.
     */
    public final static String TOKEN_DA_EMPRESA = "token";
    public final static String CHECK_IN_DIAS = "checkinDias";
    public final static String CHECK_IN_RAIO = "checkinRaio";
    public final static String NENHUMA_ACAO_REALIZADA = "nenhumaAcaoRealizada";
    public final static String SALVOU_REGISTRO = "salvouRegistro";
    public final static String SINCRONIZAR = "sincronizar";
    public static final String POSICAO_LISTAGEM = "posicaoListagem";

    public static final String GRUPOS_PRODUTO = "gruposProduto";

    public static final String IMGPATH = "imgPath";
    public static final String FILTRO = "filtro";

    public static final String METHOD_NAME = "methodName";

    public final static String JSON_DADOS = "jsonDados";

    public final static String ID_SEGMENTO = "idSegmento";
    public final static String PERMITE_ALTERAR_DESPESAS_ACESSORIAS = "permiteAlterarDespesaAcessoria";
    public final static String PERMITECADASTROCLIENTE = "permiteCadastroCliente";
    /**
     * Column name followed by a sort direction, in the form of an SQL ORDER BY clause.
     * DESCRICAO_DESC, CODIGO_ASC and CODIGO_DESC follow the same pattern. Their column parts equal
     * DESCRICAO and CODIGO, so renaming either key without these would sort by a name that no
     * longer matches.
     */
    public final static String DESCRICAO_ASC = "descricao ASC";
    public static final String CODIGO_ASC = "codigo ASC";
    public static final String CODIGO_DESC = "codigo DESC";

    public final static String PRODUTO = "produto";

    public final static String DESCRICAO_DESC = "descricao DESC";

    public final static String TBL_GRUPO_PRODUTO_HIERARQUIA = "GruposProdutoHierarquia";
    public final static String TBL_SEGMENTO_GRADE = "SegmentoGrade";
    public final static String TBL_SEGMENTO_GRADE_TIPO_GRADE = "SegmentoGradeTipoGrade";
    /**
     * Created once, at class initialization. LatLng takes latitude first, then longitude, and its
     * fields are final, so no reader can change this shared point. Both values lie within the
     * allowed ranges, so LatLng stores them as given rather than clamping or wrapping them.
     */
    public static final LatLng DEFAULT_LATLNG_LAJEADO = new LatLng(-29.4489957843, -51.94421705);

    public final static String TEMPO_VIDA_UTIL_HISTORICO = "tempoVidaHistoricoEmMeses";

    /**
     * Three int codes, 1, 2 and 3, compared with ==. None of them is 0, so an int field left at
     * Java's default of 0 matches none of the three and needs its own handling.
     */
    public final static int OBRIGATORIO = 1;
    public final static int NAO_OBRIGATORIO = 2;
    public final static int NAO_UTILIZADO = 3;
    public static final String WEBSERVICENFERETTA = WEBSERVICE + "EmitirNfe.class.php";

    public static final String FENNOFEN = "FENNOFEN";
    /**
     * Calls RString.obter with a string resource id, so unlike the literals this is not a
     * compile-time constant. The call runs once, when the class is initialized, and its result is
     * kept. Reading only literal constants does not initialize the class, so this runs on the
     * first read of a field such as this one, the printer lists or the map point. If the call
     * throws, Java reports ExceptionInInitializerError, and later uses of the class fail with
     * NoClassDefFoundError.
     */
    public final static String STR_AMBIENTE_PRODUCAO = RString.obter(R.string.producao);
    public final static String STR_AMBIENTE_HOMOLOGACAO = RString.obter(R.string.homologaco);
    /**
     * A fixed literal, not a resource lookup like the two labels above, so it stays the same
     * whatever the device language.
     */
    public final static String STR_AMBIENTE_DESENVOLVIMENTO = "Desenvolvimento";

    /**
     * Upper-case codes compared as whole strings. An equals test with HOMOLOGACAO matches only the
     * first field here, while endsWith would also match the third.
     */
    public final static String AMBIENTE_DEMANDER_HOMOLOGACAO = "HOMOLOGACAO";
    public final static String AMBIENTE_DEMANDER_DESENVOLVIMENTO = "DESENVOLVIMENTO";
    public final static String AMBIENTE_SNAPON_HOMOLOGACAO = "SNAPON_HOMOLOGACAO";
    public final static String AMBIENTE_SNAPON_PRODUCAO = "SNAPON_PRODUCAO";

    public final static String TBL_CLIENTE_FENNOFEN = "ClienteFennofen";
    public final static String TBL_SQL_FILTRO_COD_PRODUTOS = "SqlFiltroCodProdutos";

    public final static String SQLLITE_ID_CLIENTE = "sqLiteIdCliente";
    /**
     * Same text as ID at the top, so both names read the entry keyed id.
     */
    public final static String SQLLITE_ID = "id";
    public final static String WSNFEBOLETOUSUARIO = "wsNfeBoletoUsuario";
    public final static String WSNFEBOLETOSENHA = "wsNfeBoletoSenha";
    public final static String WSNFEBOLETOLINK = "wsNfeBoletoLink";
    public final static String WSNFEBOLETOPORTA = "wsNfeBoletoPorta";
    public final static String WSNFEBOLETOATIVO = "wsNfeBoletoAtivo";
    public final static String MODULOWEBSERVICENFE = "moduloWebserviceNfe";
    public final static String VALOR_CALCULADO = "valorCalculado";
    public final static String TIPO_PEDIDO = "tipoPedido";
    public static final String STR_PARAM_ATIVAR_PDF_PEDIDO_NOVO = "ativarPdfPedidoNovo";

    public static final String POLITICA_UTILIZACAO = "politicaUtilizacao";

    /**
     * A fully qualified class name stored as text. The compiler does not check it, so moving or
     * renaming that class leaves this string pointing at a name that no longer exists, and
     * Class.forName with it would throw ClassNotFoundException.
     */
    public static final String ROTA = "br.com.fennofen.demander.dominio.sqlite.model.Rota";
    public static final String posicaoGeografica = "posicaoGeografica";
    public static final String SQLLITE_ID_VISITA_SEM_VENDA = "sqlLiteIdVisitaSemVenda";
    public static final String TBL_VISITA_SEM_VENDA = "VisitaSemVenda";
    public static final String TBL_ACAO_VENDA = "AcaoVenda";
    public static final String TBL_ACAO_VENDA_DETALHAMENTO = "AcaoVendaDetalhamento";
    public final static String STR_CB_ENVIAR_PEDIDO_NA_PROXIMA_SINCRONIZACAO = "cbEnviarPedidoNaProximaSincronizacao";

    /**
     * Each address here joins WEBSERVICE to an integration path and a PHP file name. Since these
     * are compile-time constants, a change to WEBSERVICE reaches a reader only after that reader's
     * class is recompiled, because javac has copied the joined text into it.
     */
    public static final String URL_ATUALIZA_ACAOVENDA = WEBSERVICE + "integracao/common/acao_venda.php";
    public static final String URL_ATUALIZA_RECEBIMENTO_FINANCEIRO = WEBSERVICE + "integracao/common/recebimento_financeiro.php";
    public static final String URL_ATUALIZA_CLIENTE = WEBSERVICE + "integracao/common/cliente.php";
    public static final String URL_ATUALIZA_CLIENTE_CONTATO = WEBSERVICE + "integracao/common/cliente_contato.php";
    public static final String URL_ATUALIZA_ROTA = WEBSERVICE + "integracao/common/rota.php";
    public static final String URL_ATUALIZA_ROTA_CLIENTES = WEBSERVICE + "integracao/common/rota_clientes.php";
    public static final String URL_ATUALIZA_VISITA_SEM_VENDA = WEBSERVICE + "integracao/common/visita_sem_venda.php";
    public final static String URL_ATUALIZA_EVENTO = WEBSERVICE + "integracao/common/evento.php";
    public final static String URL_ATUALIZA_ENDERECO_ENTREGA = WEBSERVICE + "integracao/common/endereco_entrega.php";
    public static final String URL_ATUALIZA_CONTAGEM_ESTOQUE = WEBSERVICE + "integracao/common/contagem_estoque.php";
    public static final String CLIENTES_NAO_ENCONTRADOS = "clientesNaoEncontrados";
    /**
     * Upper-case CIDADE. CIDADE holds cidade and TBL_CIDADE holds Cidade, so these are three
     * distinct strings, and an entry written under one is not found under another.
     */
    public static final String STRING_EXTRA_COD_CIDADE = "CIDADE";

    //ALERTA DIAS VENCIMENTO (VALIDADE PRODUTO)
    public static final String ALERTA_DIAS_VENCIMENTO = "DiasAlertaValidadeProdutos";
    /**
     * This name and the next are bare file names with no directory part, so the folder is decided
     * wherever they are used.
     */
    public static final String NOME_ARQUIVO_ZIP_SINCRONIZACAO = "sinc.zip";
    public static final String NOME_ARQUIVO_TXT_SINCRONIZACAO = "dados.txt";
    public static final String SENHA_ARQUIVO_BACKUP = "BACKUP_PASSWORD_PLACEHOLDER";

    public static final String REGRA_PEDIDO_CLIENTE_OUTRO_VENDEDOR = "regraPedidoClienteOutroVendedor";
    public static final String PERMITE_REGISTRO_COBRANCA = "permiteRegistroCobranca";
    public static final String NOME_IMPRESSORA = "nomeImpressora";
    public static final String TIPOS_FRETE_LIBERADOS = "tiposFreteLiberados";
    public static final String PRECISA_REENVIAR = "precisaReenviar";
    public static final String TIPOS_PEDIDO_LIBERADOS = "tiposPedidoLiberados";
    public static final String HASH = "hash";
    public static final String WEBVIEW_EXTRA_MOBILE_EMAIL = "webviewExtraMobileEmail";
    public static final String WEBVIEW_EXTRA_MOBILE_SENHA = "webviewExtraMobileSenha";
    public static final String TEMPLATES_PDF = "templatesPdf";
    public static final String LARGURA = "largura";
    public static final String TAG_ENGINE = "TAG_ENGINE";
    public static final String INCREMENTAR_QTDE_POR_EMBALAGEM = "incrementarQtdePorEmbalagem";
    public static final String MULTIPLOS_PERMITIDOS_POR_EMBALAGEM = "multiplosPermitidosPorEmbalagem";
    /**
     * The same word in two cases: this field holds the lower-case form and IMEI below holds the
     * upper-case one. They are separate keys under equals.
     */
    public final static String IMEI2 ="imei";
    public final static String IMEI ="IMEI";

    public final static String TBL_DESCONTO_VALOR_PEDIDO = "DescontoValorPedido";
    public final static String TBL_VALOR_TOTAL_PEDIDO = "ValorTotalPedido";
    public static final String CAPTURAR_POS_GEO_NO_PEDIDO = "capturarPosGeoNoPedido";

    public final static String TBL_TAMANHO = "Tamanho";
    public final static String TBL_TIPO_GRADE = "TipoGrade";
    public final static String TBL_TIPO_GRADE_VARIACAO = "TipoGradeVariacao";
    public final static String TIPO_PEDIDO_RELACIONADO_ESTOQUE = "tipoPedidoRelacionadoEstoque";
    public static final String TBL_CONFIG_CHAVE_VALOR_CLIENTE = "ConfigChaveValorCliente";

    public final static String ID_CHAVE_CONFIG_CHAVE_CLIENTE_FENNOFEN = "idConfigChaveValorClienteFennofen";

    public static final String TIPO_PEDIDO_ADICIONAIS = "tipoPedidoAdicionais";

    public final static String PRECO_PAUTA = "precoPauta";
    /**
     * The key mixes an English word into its text, idUserLiberacao, unlike ID_USUARIO's idUsuario.
     * The two keys are not interchangeable.
     */
    public final static String ID_USUARIO_LIBEROU = "idUserLiberacao";

    public final static String TBL_TIPO_CLIENTE_TRIBUTARIO = "TipoClienteTributario";
    public final static String COD_TIPO_CLIENTE_TRIBUTARIO = "codTipoClienteTributario";

    public static final String SALDO_FLEX = "saldoFlex";
    public static final String COMPORTAMENTO_SALDO_ESTOQUE = "comportamentoSaldoEstoque";
    /**
     * Declared without final, so this is not a compile-time constant. Readers fetch its current
     * value at run time, reading it initializes the class, and any assignment to it changes the
     * key for every later reader.
     */
    public static String VALOR_PRODUTOS_COMPLETO = "valorProdutosCompleto";
    public static final String PER_COMPARACAO_PRECO_PAUTA = "percComparacaoPrecoPauta";
    public static final String SALDO_RESERVADO = "saldoReservado";

    public static final String MODULO_SALDO_FLEX = "habilitarModuloSaldoFlex";

    public final static String TBL_FAIXA_FRETE_DETALHAMENTO = "FaixaFreteDetalhamento";
    public static final String VALOR_MINIMO_POR_PEDIDO = "valorMinimoPorPedido";
    public final static String COD_TIPO_GRADE_VARIACAO       = "codTipoGradeVariacao";

    public static final String ID_TIPO_CLIENTE = "idTipoCliente";
    public static final String ID_FAIXA_FRETE = "idFaixaFrete";
    public static final String ID_FAIXA_FRETE_DETALHAMENTO = "idFaixaFreteDetalhamento";
    public static final String EMISSAO_NFE = "emissaoNfe";
    public static final String SALDO_DISPONIVEL = "saldoDisponivel";
    public static final String TIPO_CALCULO = "tipoCalculo";

    public static final String TBL_ESTOQUE_RESERVADO = "EstoqueReservado";

    public final static String ID_ESTOQUE_FILIAL = "idEstoqueFilial";
    public final static String TBL_ESTOQUE_FILIAL = "EstoqueFilial";

    public final static String TBL_SEGMENTO_DO_PRODUTO = "SegmentoDoProduto";

    public final static String TBL_PRAZO_CONDICAO_PAGAMENTO = "PrazoCondicaoPagamento";
    public final static String QTDE_ESTOQUE = "qtdeEmEstoque";
    public final static String VALOR_TOTAL_REDESPACHO = "valorTotalRedespacho";

    public static final String TBL_CONFIG_ATUALIZACAO_CADASTRAL = "ConfigAtualizacaoCadastral";

    public static final String ID_LOCAL_AVALIACAO_NPS = "idLocalAvaliacaoNPS";

    /**
     * Same text as CODIGO near the top, and the column part of CODIGO_ASC and CODIGO_DESC.
     */
    public final static String STR_CODIGO = "codigo";

    public static final String PERC_JUROS_DESCONTO = "percJurosDesconto";
    public final static String VALOR_TAXA_ADICIONAL = "valorTaxaAdicional";
    public final static String PERC_CUSTO_VARIAVEL = "percCustoVariavel";

    public final static String PERC_COMISSAO = "percComissao";

    public final static String VALOR_CONFIGURADO = "valorConfigurado";
    public final static String PERC_DESCONTO_DIGITADO = "percDescontoDigitado";

    ///GEO-REFERENCIAS
    public static final String COMPORTAMENTO_COORDENADAS_ENDERECO_ENTREGA = "comportamentoCoordenadasEnderecoPedido";

    // ESTADOS CONST
    public final static String STR_ESTADO_TOCANTINS = "Tocantins";
    /**
     * State names compared as whole strings. String.equals matches only text that is identical in
     * every character, accents and case included.
     */
    public final static String STR_ESTADO_SANTA_CATARINA = "Santa Catarina";
    public final static String STR_ESTADO_RIO_GRANDE_DO_SUL = "Rio Grande do Sul";
    public final static String STR_ESTADO_ALAGOAS = "Alagoas";
    public final static String STR_ESTADO_AMAPA = "Amap\u00ef\u00bf\u00bd";
    public final static String STR_ESTADO_AMAZONAS = "Amazonas";
    public final static String STR_ESTADO_BAHIA = "Bahia";
    public final static String STR_ESTADO_CEARA = "Cear\u00ef\u00bf\u00bd";
    public final static String STR_ESTADO_DISTRITO_FEDERAL = "Distrito Federal";
    public final static String STR_ESTADO_ESPIRITO_SANTO = "Esp\u00ef\u00bf\u00bdrito Santo";
    public final static String STR_ESTADO_GOIAS = "Goi\u00ef\u00bf\u00bds";
    public final static String STR_ESTADO_MARANHAO = "Maranh\u00ef\u00bf\u00bdo";
    public final static String STR_ESTADO_MATO_GROSSO = "Mato Grosso";
    public final static String STR_ESTADO_MATO_GROSSO_DO_SUL = "Mato Grosso do Sul";
    public final static String STR_ESTADO_MINAS_GERAIS = "Minas Gerais";
    public final static String STR_ESTADO_PARA = "Par\u00ef\u00bf\u00bd";
    public final static String STR_ESTADO_PARAIBA = "Para\u00ef\u00bf\u00bdba";
    public final static String STR_ESTADO_PARANA = "Paran\u00ef\u00bf\u00bd";
    public final static String STR_ESTADO_PERNAMBUCO = "Pernambuco";
    public final static String STR_ESTADO_PIAUI = "Piau\u00ef\u00bf\u00bd";
    public final static String STR_ESTADO_RIO_DE_JANEIRO = "Rio de Janeiro";
    public final static String STR_ESTADO_RIO_GRANDE_SO_NORTE = "Rio Grande do Norte";
    public final static String STR_ESTADO_RONDONIA = "Rond\u00ef\u00bf\u00bdnia";
    public final static String STR_ESTADO_RORAIMA = "Roraima";
    public final static String STR_ESTADO_SAO_PAULO = "S\u00ef\u00bf\u00bdo Paulo";
    public final static String STR_ESTADO_SERGIPE = "Sergipe";
    public final static String STR_ESTADO_ACRE = "Acre";
    /**
     * Capitalized. An equals test against sim or SIM is false, while equalsIgnoreCase would accept
     * both.
     */
    public final static String STR_SIM = "Sim";

    //Exportacao
    public static final String ID_IMPORTACAO = "idImportacao";
    public static final String NUM_PARCELA = "numParcela";

    public static final String DATA_GERACAO = "dataGeracao";
    public static final String DATA_RECEBIMENTO = "dataRecebimento";
    public static final String NUM_NOTA = "numNota";

    public static final String COD_TITULO_FINANCEIRO = "codTituloFinanceiro";

    public static final String INTERVALO_MEDIO = "intervaloMedio";
    public static final String NUM_ORDEM_COMPRA = "numOrdemCompra";

    /**
     * Lower-case tamanho. TBL_TAMANHO holds Tamanho with a capital T, and CODTAMANHO holds
     * codTamanho, so all three differ.
     */
    public static final String TAMANHO = "tamanho";

    /**
     * Same text as PERMITECADASTROCLIENTE above, so both names read one entry.
     */
    public final static String PERMITE_CADASTRO_CLIENTE = "permiteCadastroCliente";
    public final static String PERMITE_CADASTRO_DE_FOTOS_DE_PRODUTO = "permiteCadastroDeFotoDeProduto";

    public final static String SO_LISTAR_PRODUTO_VALOR_MAIOR_ZERO = "soListarProdutoMaiorZero";
    public final static String SO_LISTAR_PRODUTOS_COM_FOTO = "soListaProdutosComFotoDemander";
    public final static String TIPO_POLITICA = "tipoPolitica";
    public final static String COD_STATUS = "codStatus";
    public final static String QTDE_MAXIMA_UNIDADES_PEDIDO = "qtdeMaximaUnidadesPedido";
    public final static String SALDO_ESTOQUE = "saldoEstoque";
    public final static String SALDO_FLEX_PRECO_TABELA = "saldoFlexPrecoTabela";

    public static final String TBL_POLITICA_PRECO_NIVEL_1 = "PoliticaPrecoNivel1";
    public static final String TBL_POLITICA_PRECO_NIVEL_2 = "PoliticaPrecoNivel2";
    public static final String TBL_POLITICA_PRECO_NIVEL_3 = "PoliticaPrecoNivel3";
    public static final String TBL_POLITICA_OBSERVACAO_PRODUTO = "PoliticaObservacaoProduto";

    public static final String TBL_POLITICA_RESTRICAO_PRODUTO = "PoliticaRestricaoProduto";
    public static final String TBL_POLITICA_CAMPOS_PEDIDO = "PoliticaCamposPedido";

    public static final String ID_POLITICA_PRECO_NIVEL_1 = "idPoliticaPrecoNivel1";
    public static final String ID_POLITICA_PRECO_NIVEL_2 = "idPoliticaPrecoNivel2";
    public static final String ID_POLITICA_PRECO_NIVEL_3 = "idPoliticaPrecoNivel3";

    public static final String INTERVALO_ULTIMA_COMPRA = "intervaloUltimaCompra";

    public static final String TBL_PRODUTO_ESTOQUE = "ProdutoEstoque";
    public final static String DATA_HORA_CAPTURA = "dataHoraCaptura";
    public final static String CALCULAR_IMPOSTOS = "calcularImpostos";

    public static final String DATA_AGENDAMENTO = "dataAgendamento";

    public static final String SEQUENCIA_N1 = "sequenciaN1";
    public static final String SEQUENCIA_N3 = "sequenciaN3";
    public static final String TITULO_TELA = "tituloTela";
    public static final String UNIQUEIDROTA = "uniqueIdRota";
    public static final String NUMERO_DOCUMENTO = "numeroDocumento";

    public static final String DATA_ULTIMA_COMPRA = "dataUltimaCompra";
    public static final String CALCULAR_DESCARGA = "calcularDescarga";
    public static final String VALOR_DESCARGA = "valorDescarga";

    public static final String VALIDAR_COTA_CARREGAMENTO = "validarCotaCarregamento";
    public static final String ID_COTA_CARREGAMENTO_VENDEDOR = "idCotaCarregamentoVendedor";
    public static final String PREVISAO_ENTREGA = "previsaoEntrega";
    public static final String TEM_FOTO = "temFoto";

    public static final String COMPORTAMENTO_CONTROLE_ESTOQUE = "comportamentoControleEstoque";
    public static final String COMPORTAMENTO_BOTA0_DASHBOARD = "comportamentoBotaoDashboard";

    public static final String COD_PRODUTO_PRINCIPAL = "codProdutoPrincipal";
    public static final String CONTROLA_PEDIDOS_POR_FAIXA = "controlaPedidosPorFaixa";

    /**
     * The key text ends in a different word from the field name and spells its middle word its own
     * way. Only the key text matters for matching.
     */
    public static final String ORIGEM_CADASTRO_PEDIDO = "origemCadasdtroPesquisa";

    public static final String EXIGE_TRANSPORTADORA_REDESPACHO = "exigeTransportadoraRedespacho";
    public static final String SALDO_FLEX_ACUMULADO = "saldoFlexAcumulado";

    public static final String CADASTRO_CIDADE = "cadastroCidade";
    /**
     * Also declared without final, like VALOR_PRODUTOS_COMPLETO: it is read at run time, and an
     * assignment anywhere would change the key for every later lookup made through it.
     */
    public static String USAR_POLITICA_CIDADE_VENDEDOR = "usarPoliticaCidadeVendedor";
    public static final String VALOR_PRODUTOS_SEM_PERC_COND_PAG ="valorTotalProdutosSemPercCondPag" ;
    public final static String VALOR_FLEX_MOVIMENTADO = "valorFlexMovimentado";
    public static final String CONSIDERA_VENDA = "consideraVenda";
    public static final String COMPORTAMENTO_APLICATIVO_ANDROID = "comportamentoAplicativoAndroid";
    public static final String VERSAO_SISTEMA_OPERACIONAL = "versaoSistemaOperacional";
    public static final String PRECO_COM_IMPOSTOS = "precoComImpostos";
    public static final String USOU_TABELA_DESCONTO = "usouTabelaDesconto";
    /**
     * Non-final as well, so it is read at run time and reading it initializes the class, unlike
     * the final literal keys on either side of it.
     */
    public static String  TEM_DESCONTO_MIX = "temDescontoMix";
    public static final String  NUM_PEDIDO_ORIGEM = "numPedidoOrigem";
    public static final String  COD_MIX_PRODUTO = "codMixProduto";

    public static final String PERMITE_EXCEDER_DESCONTO_MINIMO ="permitirExcederDescontoMinimo";
    public static final String VALOR_MINIMO_HIERARQUIA = "valorMinimoHierarquia";
    public static final String NUM_OPCAO_PRECO_PRE_FIXADO = "numOpcaoPrecoPreFixado";
    public static final String  OPCOES_PRECOS_PRE_FIXADOS = "opcoesDePrecoPreFixado";
    public static final String  ID_LISTA_PRECO_FAIXA_FLEX = "idListaPrecoFaixaFlex";
    public static final String OPCOES_CALCULO_IMPOSTO  = "opcoesCalculoImposto";
    public static final String PERMITE_PEDIDO_CLIENTE_INATIVO  = "PermitePedidoClienteInativo";
    public static final String VALIDACOES_IGNORADAS_EMISSAO_PEDIDO = "validacoesIgnoradasEmissaoPedido";
    public static final String STR_PEDIDO_MINUSCULO = "pedido";
    public static final String DPP_350  ="DPP-350";

    public static final String CENARIO_JSON_CAMPOS_AUXILIARES ="cenarioJsonCamposAuxiliares";
    public static final String QTDE_CANCELADO = "qtdeCancelado";
    public static final String QTDE_FATURADO = "qtdeFaturado";

    public static final String DESCONTAR_SALDO_NO_ESTOQUE_CALCULADO = "descontarSaldoNoEstoqueCalculado";
    public static final String VALIDAR_SALDO_ESTOQUE="validarSaldoEstoque";
    public static final String MODULO_VISITA = "moduloVisita";
    public static final String ORIGEM_ACT_EVENTO_CAD = "origemActEventoCad";
    public static final String PRECO_TRAVADO  ="precoTravado";
    public static final String COMPORTAMENTO_QUEBRAR_EMBALAGEM = "comportamentoQuebraEmbalagem";
    public  static final String JSON_FOTOS ="jsonFotos";
    public static final  String DESC_GRUPO_PRODUTO="descGrupoProduto";
    public static final String LISTA_COD_VENDEDORES_RELACIONADOS = "vendedoresRelacionados";

    public static final String SUGERIR_FRETE = "sugerirFrete";

    public static final String ORIGEM_PEDIDO = "origemPedido";

    public static final String PROSPECTO = "prospecto";
    public static final String TIPO_ENDERECO = "tipoEndereco";
    public static final String UTILIZA_REDESPACHO = "utilizaRedespacho";
    public static final String PERCENTUAL_DESCONTO_MAXIMO = "percentualDescontoMaximo";
    public static final String QTDE_OUTROS_PRECOS = "qtdeOutrosPrecos";
    public static final String VALOR_OUTROS_PRECOS = "valorOutrosPrecos";
    public static final String OBSERVACAO_OUTROS_PRECOS = "observacaoOutrosPrecos";
    public static final String VALOR_ULTIMO_PEDIDO = "valorUltimoPedido";
    public static final String LISTAS_PRECO_LIBERADAS = "listasPrecoLiberadas";
    public static final String COD_GRUPO_PAI = "codGrupoPai";
    public static final String COD_GRUPO_FILHO = "codGrupoFilho";
    public static final String COD_GRUPO_PAIS = "codGruposPais";
    public static final String COD_MARCA = "codMarca";
    public static final String DESC_MARCA = "descMarca";
    public static final String EMAIL_COMPRADOR = "emailComprador";
    public static final String PERC_ACRESCIMO_MAXIMO = "percAcrescimoMaximo";
    public static final  String PERMITE_CONTROLAR_ROTA_CLIENTES = "permiteControlarRotaClientes";
    public static final  String PERMITE_ADICIONAR_ROTA_CLIENTES = "permiteAdicionarRotaClientes";

    public static final String NUM_DIAS_UTEIS_MES = "numDiasUteisMes";

    public static final String VEIO_CONFIGURACAO_ITEM = "veioConfiguracaoItem";

    public static final String COD_GRUPO_CLIENTE = "codGrupoCliente";
    /**
     * Same text as LISTA_COD_VENDEDORES_RELACIONADOS, so either name addresses the same entry.
     */
    public static final String VENDEDORES_RELACIONADOS = "vendedoresRelacionados";
    public static final String  TIPO_DE_PRODUTO = "tipoDeProduto";
    public static final String  CONTROLE_POR_LOTE = "controlePorLote";
    public static final String  EXIGE_VINCULO_PEDIDO = "exigeVinculoComPedido";
    public static final String  NUM_PEDIDO_ATUAL = "numPedidoAtual";

    public static final String  ID_HIERARQUIA_LIBERACAO = "idHierarquiaLiberacao";
    public static final String VALOR_IPI_UNIDADE = "valorIpiPorUnidade";
    public static final String VALOR_DESPESAS_ACESSORIAS = "valorDespesasAcessorias";

    public static final String  COMPORTAMENTO_TIPO_IMPRESSAO =  "comportamentoTipoImpressao";
    public static final String MENSAGEM_BLOQUEIO_EDICAO = "mensagemBloqueioEdicao" ;
    public static final String DETALHAMENTO_ACOES = "detalhamentoAcoes";
    public static final String CAMPOS_ATUALIZADOS = "camposAtualizados";
    public static final String SOMENTE_VISUALIZACAO = "somenteVisualizacao";
    public static final String COD_TIPO_PEDIDO = "codTipoPedido";

    public static final String JSON_POLITICA_UTILIZACAO = "jsonPoliticaUtilizacao";
    public static final String VALOR_MULTA_JUROS = "valorMultaJuros";
    public static final String GRAVAR_SEGMENTO = "GRAVAR_SEGMENTO";

    public static final String VIEW_META_BASE = "VW_DadosBaseMeta";
    public static final String TBL_GRUPO_ECONOMICO = "GrupoEconomico";

    public static final String VALOR_IPI = "valorIPI";
    public static final String VALOR_APLICADO = "valorAplicado";
    public static final String PERCENTUAL_ACORDO_COMERCIAL = "percAcordoComercial";

    public static final String PERMITE_DESCONTO = "permiteDesconto";
    public static final String TIPOS_EVENTO = "tiposEvento";

    public static final String EXIGECAPTURAGPSEVENTOS = "exigeCapturaGPSEventos";
    public static final String EXIGEFOTOEVENTOS = "exigeFotoEventos";

    public static final  String PROMOCAO_VALOR = "promocaoValor";
    public static final  String PROMOCAO_DATA_INICIO = "promocaoDataInicio";
    public static final  String PROMOCAO_DATA_FIM = "promocaoDataFim";
    public static final String COD_STATUS_NAO_LIBERADO = "codStatusNaoLiberado";

    public static final String DEBUG_LOGS = "debugLogs";
    public static final String COLETA_UTM = "coletaUTM";
    public static final String COMPORTAMENTO_MODULO_POLITICA_PRECO = "comportamentoModuloPoliticaPreco";

    public static final String COMPORTAMENTO_MODULO_IA = "comportamentoModuloIa";
    public static final String NUM_PEDIDO_INICIAL = "numPedidoInicial";
    public static final String NUM_PEDIDO_FINAL  = "numPedidoFinal";

    public static final String  REALIZADO = "realizado";

    public static final String IS_FILTRAR_BAIRROS_DE_CIDADES_NA_ROTA = "isFiltrarBairrosDeCidadesNaRota";

    public static final String URL_EXCLUIR_ROTA = WEBSERVICE + "integracao/common/excluir_rota.php";
    public static final String URL_EXCLUIR_ROTA_CLIENTES = WEBSERVICE + "integracao/common/excluir_rota_clientes.php";

    public static final String ID_TIPO_OBRIGATORIEDADE = "idTipoObrigatoriedade";
    public  final static String ID_FORMA_PAGAMENTO_RESTRICAO = "idFormaPagamento_Restricao";

    public static final String RETORNAR_CLIENTE_RECEBEDOR_PAGADOR = "naoRetornarClienteRecebedorPagador";

    public static final String CODIGOS_TIPOS_TRANSPORTADORAS = "codigosTiposTransportadoras";
    public static final String PEDIDO_IMPRESSO = "pedidoImpresso";
    public static final String FUNCIONALIDADE = "funcionalidade";
    /**
     * Capitalized TipoPedido. TIPO_PEDIDO holds tipoPedido, so this table name and that key differ
     * in their first letter and never compare equal.
     */
    public static final String TBL_TIPO_PEDIDO = "TipoPedido";
    public static final String CALCULAR_VALOR_UNITARIO_EMBALAGEM = "calcularValorUnidadeEmbalagem";
    public static final String  MODULO_ACAO_VENDA = "habilitarModuloAcaoVendas";
    public static final String SEGMENTOS_RELACIONADOS = "segmentosRelacionados";
    public static final String TIPOS_PEDIDO = "tiposPedido";
    public static final String TABELA = "tabela";

    public static final String VALOR_MINIMO_FRETE = "valorMinimoFrete";
    public static final String VALOR_DEFAULT = "valorDefault";

    public static final String SALVAR_VENDEDOR_SELECIONADO_NA_PREF = "salvarVendedorSelecionado";
    public static final String NOME_RAZAO = "nomeRazao";

    public static final String QTDE_INICIAL = "qtdeInicial";
    public static final String QTDE_FINAL = "qtdeFinal";

    public static final String VALOR_DESCONTO_PEDIDO = "valorDescontoDoPedido";
    public static final String VALOR_INICIAL_PEDIDO = "valorInicialPedido";

    public static final String OPORTUNIDADE = "oportunidade";
    public static final String COD_META_PERSPECTIVA = "codMetaPerspectiva";

    public static final String MODO_BLOQUEADO = "modoBloqueado";
    public static final String PERMITE_VENDA_FRACIONARIA = "permiteVendaFracionaria";
    public final static String COD_STATUS_AGUARDANDO = "codStatusAguardando";
    public static final String PRETO = "#000000";
    public static final String PRETO_TRANSPARENTE ="#A4A4A4";
    public static final String WS_ATUALIZACAO_CADASTRAL = "https://android.app.example/ws/mobile/atualizacao-cadastral";
    /**
     * Ends with an equals sign, so a value appended directly forms one name=value pair.
     * PARAM_QTDE_REGISTROS_TESTES_AUTOMATIZADOS ends the same way, and two pairs joined into one
     * query need an ampersand between them.
     */
    public static final String PARAM_IDCLIENTERETTA_TESTES_AUTOMATIZADOS = "idClienteFennofen=";
    public static final String PARAM_QTDE_REGISTROS_TESTES_AUTOMATIZADOS ="qtdeRegistros=";
    /**
     * Two Android package names; the second adds a .w4b suffix. Package lookups match names
     * exactly, so each app variant needs its own constant.
     */
    public static final String PACKAGE_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_WHATSAPP_BUSINESS = "com.whatsapp.w4b";
    public static final String NUMERO_WHATSAPP_SUPORTE = "numeroWhatsappSuporte";
    public static final String NOME_RAZAO_PESQUISA = "nomeRazaoPesquisa";
    public static final String NOME_FANTASIA_PESQUISA = "nomeFantasiaPesquisa";
    public static final String ID_DIVISAO_VENDAS = "idDivisaoVendas";
    public static final String COD_ROTA = "codRota";
    public static final String CONSIDERA_LIMITE_CREDITO = "consideraLimiteCredito";

    public static final String PRAZO_MINIMO_ENTREGA = "prazoMinimoEntrega";
    public static final String PRAZO_MAXIMO_ENTREGA = "prazoMaximoEntrega";

    public static final String LISTAS_DE_PRECO = "listasDePreco";
    public static final String UNIDADE_VENDA = "unidadeVenda";
    public static final String ENVIANDO_INFORMACOES = "Enviando informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes, aguarde...";
    public static final String PERCENT_JUROS_COND_PAGAMENTO = "percJurosCondPag";

    public static final String COD_NCM = "codNCM";
    public static final String COD_SEGMENTO_PRODUTO = "codSegmentoProduto";
    public static final String EMAIL_FINANCEIRO = "emailFinanceiro";
    public static final String COD_GERENTE = "codGerente";

    public static final String QTDE_MINIMA = "qtdeMinima";
    public static final String DISPOSITIVO = "dispositivo";
    public static final String DATAINSERCAO = "dataInsercao";
    public static final String COD_TIPO_EVENTO = "codTipoEvento";
    public static final String DATA_FIM = "dataFim" ;
    public static final String DATA_INICIO = "dataInicio";
    public static final String MODULO_METAS_HABILITADO = "moduloMetasHabilitado";
    /**
     * Message text fixed in code rather than taken from a string resource, so it stays the same
     * whatever the device language.
     */
    public static final String RENDERIZANDO_MAPA = "Renderizando Mapa, aguarde...";
    public static final String DATA_ALTERACAO = "dataAlteracao";
    /**
     * Three distinct lower-case values, so an equals test picks out exactly one of them. The
     * middle one contains an underscore, which is part of its text.
     */
    public static final String GOOGLE_MAPS_FUNCIONALIDADE_ROTEIRO = "roteiro";
    public static final String GOOGLE_MAPS_FUNCIONALIDADE_COMO_CHEGAR = "como_chegar";
    public static final String GOOGLE_MAPS_FUNCIONALIDADE_CHECKIN = "checkin";
    public static final String GOOGLE_MAPS_PARAM_FUNCIONALIDADE = "googleMapsFuncionalidade";
    public static final String EXIBIR_TELA_LIBERAR_PEDIDO = "exibirTelaLiberacaoPedidos";
    public static final String LISTA_PRECOS_ADICIONAIS = "listaPrecosAdicionais";
    public static final String COD_PRODUTO_GRADE = "codProdutoGrade";

    public static final String STR_SALVOU_CONTAGEM_ESTOQUE_PELO_PEDIDO = "salvouContagemEstoquePeloPedido";
    public static final String COD_TIPO_TRANSPORTADORA = "codTipoTransportadora";
    public static final String NOVA_TELA_PEDIDO = "novaTelaPedido";

    /**
     * Has an underscore before ST, while VALOR_TOTAL_ICMS_ST holds valorTotalICMSST with none.
     * Each key is matched exactly as written.
     */
    public static final String VALOR_ICMS_ST = "valorICMS_ST";
    public static final String BC_ICMSST = "bcICMSST";
    public static final String ALIQUOTA_ICMS = "aliquotaICMS";
    public static final String ALIQUOTA_IPI = "aliquotaIPI";
    public static final String MODALIDADE_CALCULO_ST = "modalidadeCalculoST";

    public static final String COMPORTAMENTO_DESCONTO_EM_PROMOCAO = "comportamentoDescontoEmPromocao";

    public static final String OCULTAR_FILTRO_LANCAMENTOS = "ocultarFiltroLancamentos";
    public static final String OCULTAR_FILTRO_PROMOCOES = "ocultarFiltroPromocoes";
    public static final String OCULTAR_FILTRO_LOTES_VENCENDO = "ocultarFiltroLotesVencendo";
    public static final String OCULTAR_GRUPOS_DE_PRODUTO = "ocultarGruposDeProduto";
    public static final String OCULTAR_MARCA = "ocultarMarca";

    public static final String COD_TIPO_USUARIO = "codTipoUsuario";

    public static final String NOME_MODULO_METAS = "nomeModuloMetas";

    public static final String QTDE_REGISTROS_TOTAL = "qtdeRegistrosTotal";
    /**
     * Holds PRODUCAO2. An equals test against the PRODUCAO code near the top does not match it,
     * although a startsWith test with that code would.
     */
    public static final String DEMANDER_PRODUCAO_2 = "PRODUCAO2";

    public static final String DATA_ULTIMA_ATUALIZACAO = "dataUltimaAtualizacao";
    public static final String QUANTIDADE_MEDIA_ITENS = "qtdeMediaItens";
    public static final String QUANTIDADE_VENDA = "quantidadeVenda";

    public static final String ID_TRIBUTACAO_CONFIG = "idTributacaoConfig";

    public static final String MODULO_COBRANCA_CARTAO = "moduloCobrancaCartao";

    /**
     * Writes Icms and St in mixed case. ALIQUOTA_ICMSST holds aliquotaICMSST, so the two differ
     * only in case and are separate keys.
     */
    public static final String ALIQUOTA_ICMS_ST = "aliquotaIcmsSt";

    public static final String ID_CONDICAO_FORMA_PAGAMENTO_RESTRICAO = "idCondicaoFormaPagamentoRestricao";
    public static final String EXIGE_APROVACAO = "exigeAprovacao";

    public final static String STR_SUCESSO = "SUCESSO";
    /**
     * The same word as STR_SUCESSO plus a trailing equals sign. A text such as SUCESSO=1 starts
     * with both this value and STR_SUCESSO, yet equals neither. SUCESSO further down is the
     * lower-case sucesso and differs from both.
     */
    public final static String STR_SUCESSO_ = "SUCESSO=";

    public static final String API_TOKEN = "apiToken" ;

    public static final String COD_HIERARQUIA_LIBERACAO = "codHierarquiaLiberacao";
    public static final String COD_VENDEDOR_EMISSOR = "codVendedorEmissor";
    public static final String ORDENACAO_SEGMENTO_GRADE_TIPO_GRADE = "ordenacaoSegmentoGradeTipoGrade";

    public static final String TIPO_RATEIO_DESCONTO_PEDIDO = "tipoRateioDescontoPorPedido";

    public static final String AVISO_ESTOQUE_POR_TIPO_PEDIDO_VENDEDOR = "avisoEstoqueTipoPedidoVendedor";
    public static final String PERMITIR_DESCONTO_GERAL_PEDIDO = "permitirDescontoGeralPorPedido";

    public static final String DATA_ALTERACAO_SINCRONIZACAO = "dataAlteracaoSincronizacao";

    public static final String PESO_FINAL = "pesoFinal";
    public static final String PESO_INICIAL = "pesoInicial";

    public static final String CUSTO_REPOSICAO = "custoReposicao";
    public static final String CUSTO_REPOSICAO_NA_VENDA = "custoReposicaoNaVenda";

    public static final String PERMITE_IMPRIMIR_NFE = "permiteImprimirNFe";

    public final static String OPERACAO_FISCAL = "operacaoFiscal";

    public final static String OPERACAO_FLEX = "operacaoFlex";
    public static final String UNIDADE_EMBALAGEM = "unidadeEmbalagem";
    public static final String QTDE_ANEXOS = "qtdeAnexos";

    public static final String COD_TIPO_VALIDACAO_QUEBRA_EMBALAGEM = "codTipoValidacaoQuebraEmbalagem";
    public static final String OCULTAR_PRECO_DE_TABELA = "ocultarPrecoDeTabelaTelaPedido";

    public static final String ID_DESCONTO_VALOR_PEDIDO = "idDescontoValorPedido";

    public static final String ID_OPORTUNIDADE = "idOportunidade";

    public static final String FILIAIS_RELACIONADAS = "filiaisRelacionadas";

    public static final String IS_PESQUISA_CLIENTE_RECEBEDOR_PAGADOR = "isPesquisaClienteRecebedorPagador";

    public static final String PRAZO_ENTREGA_DEFAULT = "prazoEntregaDefault";

    public static final String MENSAGEM_ERRO = "mensagemErro";

    public static final String DESCRICAO_CONFIGURACAO = "descricaoConfiguracao";

    public static final String COD_STATUS_LIBERADO_PARA_ERP = "codStatusLiberadoParaERP";

    public static final String CONSIDERA_FECHADO = "consideraFechado";

    public static final String CUBAGEM = "cubagem";

    public static final String CONSIDERA_NAS_ULTIMAS_VENDAS = "consideraNasUltimasVendas";

    public static final String ID_TIPO_DESCONTO = "idTipoDesconto";

    public static final String COD_TIPO_PESSOA = "codTipoPessoa";

    public static final String TIPO_TELA_EMISSAO = "tipoTelaEmissao";

    public static final String UNIQUE_ID_EVENTO_CHECKIN = "uniqueIdEventoCheckin";

    public static final String TIPO_VALIDACAO_DESCONTO_MAXIMO_PEDIDO = "tipoValidacaoDescontoMaximoPorPedido";
    public static final String PERCENTUAL_MARGEM_CONTRIBUICAO_MAXIMA = "percentualMargemContribuicaoMaxima";

    /**
     * Three of these four reuse texts held elsewhere: idEnderecoEntrega as in ID_ENDERECO_ENTREGA,
     * idTipoDesconto as in ID_TIPO_DESCONTO, and idTipoFrete as in ID_TIPO_FRETE. Each of those
     * pairs names one key. RETORNO_ACT_COD_DIVISAO_VENDAS holds idCodDivisaoVendas, which differs
     * from the idDivisaoVendas in ID_DIVISAO_VENDAS.
     */
    public static final String RETORNO_ACT_ENDERECO_ENTREGA = "idEnderecoEntrega";
    public static final String RETORNO_ACT_COD_DIVISAO_VENDAS = "idCodDivisaoVendas";
    public static final String RETORNO_ACT_TIPO_DESCONTO = "idTipoDesconto";
    public static final String RETORNO_ACT_TIPO_FRETE = "idTipoFrete";

    public static final String FAZER_CALCULO_REVERSO = "fazerCalculoReversivo";

    public static final String ID_TIPO_FRETE = "idTipoFrete";

    public static final String DATA_LIMITE_EXIBICAO_BANNER = "dataLimiteExibicaoBanner";

    public static final String SUCESSO = "sucesso";

    public static final String CONTATO_1 = "contato1";
    public static final String CONTATO_2 = "contato2";

    public static final String ADICIONAL = "adicional";
    public static final String ALIQUOTA_ICMSST = "aliquotaICMSST";
    public static final String ANDROID = "android";
    public static final String API_APP_DEMANDER_COTA_CARREGAMENTO = "https://inside-mobile.app.example//ws/app-mobile/cota-de-carregamento";
    public static final String API_RELACIONAR_VENDEDOR_CLIENTE = "https://android.app.example/public/relacionar-vendedor-cliente";
    public static final String API_UPLOAD_ANEXO_CAMPO_AUXILIAR = "https://inside-mobile.app.example/ws/app-mobile/mobile/upload-anexo-campo-auxiliar";
    public static final String APLICACAO = "aplicacao";
    public static final String ASSUNTO_EMAIL_PEDIDO = "assuntoEmailPedido";
    public static final String BC_IPI = "bcIPI";
    public static final String CAD_ACAO_DE_VENDA = "cadAcaoDeVenda";
    public static final String CAD_VISITA_SEM_VENDA = "cadVisitaSemVenda";
    public static final String CAMPO_FOCO_ITEM_PEDIDO = "campoFocoItemPedido";
    public static final String CANCELADO = "cancelado";
    public static final String CENARIO = "cenario";
    public static final String CEP = "cep";
    public static final String CLASSE = "classe";
    public static final String CLIENTES_CIDADES_ATIVAS = "clientesCidadesAtivas";
    /**
     * Same text as COD_CLIENTE_LISTAPRECOPRODUTO near the top, so either name reads the same
     * entry.
     */
    public static final String COD_CLIENTE_LISTA_PRECO_PRODUTO = "codClienteListaPrecoProduto";
    public static final String COD_CONFIGURACAO = "codConfiguracao";
    public static final String COD_ITEM_PEDIDO = "codItemPedido";
    public static final String COD_MOTIVO = "codMotivo";
    public static final String COD_PORTADOR = "codPortador";
    public static final String COD_STATUS_ATUALIZACAO_APROVADA = "codStatusAtualizacaoAprovada";
    public static final String COD_STATUS_ATUALIZACAO_REJEITADA = "codStatusAtualizacaoRejeitada";
    public static final String COD_STATUS_MODULO = "codStatusModulo";
    public static final String COD_TIPO_GRADE_1 = "codTipoGrade1";
    public static final String COD_TIPO_GRADE_2 = "codTipoGrade2";
    public static final String COD_TIPO_GRADE_3 = "codTipoGrade3";
    public static final String COD_TIPO_GRADE_4 = "codTipoGrade4";
    public static final String COD_VENDEDOR_CONTATO = "codVendedorContato";
    public static final String COD_VENDEDOR_PAI = "codVendedorPai";
    public static final String COMPACTOU = "compactou";
    public static final String COMPORTAMENTO = "comportamento";
    public static final String CONSIDERAR_VALOR_IMP_METAS = "considerarValorImpostosNaMeta";
    public static final String CONSIDERAR_VALOR_PEDIDO_COMO_DESCONTO_DO_PEDIDO_PRINCIPAL = "considerarValorPedidoComoDescontoDoPedidoPrincipal";
    public static final String CONTADOR_PERMISSAO_LOCALIZACAO = "contadorPermissaoLocalizacao";
    public static final String CONTATO_EMAIL = "contatoEmail";
    public static final String CONTROLA_FRETE_PEDIDO = "controlaFretePedido";
    public static final String CONTROLA_STATUS_PEDIDO = "controlaStatusPedido";
    public static final String CORPO_EMAIL_PEDIDO_PDF = "corpoEmailPedidoPDF";
    public static final String CREDITO = "credito";
    public static final String CREDITO_PENDENTE = "creditoPendente";
    public static final String CRO = "cro";
    public static final String DATA = "data";
    public static final String DATA_EMISSAO = "dataEmissao";
    public static final String DATA_FINAL_SINCRONIZACAO = "dataFinalSincronizacao";
    public static final String DATA_FINAL_WS = "dataFinalWS";
    public static final String DATA_HORA_APROVACAO = "dataHoraAprovacao";
    /**
     * Starts with an upper-case D, unlike DATA_HORA's dataHora. A startsWith test with dataHora is
     * case-sensitive and does not match this key.
     */
    public static final String DATA_HORA_ULTIMA_SINCRONIZACAO_WS = "DataHoraUltimaSincronizacaoComWS";
    public static final String DATA_INICIAL_SINCRONIZACAO = "dataInicialSincronizacao";
    public static final String DATA_INICIAL_WS = "dataInicialWS";
    public static final String DATA_LIMITE_TESTES = "dataLimiteTestes";
    public static final String DATA_ULTIMA_EXIBICAO = "dataUltimaExibicao";
    public static final String DEBITO_PENDENTE = "debitoPendente";
    public static final String DESCRICAO_CAMPO = "descricaoCampo";
    public static final String DESC_PRODUTO_PRINCIPAL = "descProdutoPrincipal";
    public static final String DEVE_EXIBIR_AVISO_SINCRONIZACAO_AO_RETORNAR_AO_FLUTTER = "deveExibirAvisoSincronizacaoAoRetornarAoFlutter";
    public static final String EMAIL_NFE = "emailNfe";
    public static final String ERRO = "erro";
    public static final String EXCLUIDO_MOBILE = "excluidoNoMobile";
    public static final String FRETE_SUGERIDO = "freteSugerido";
    public static final String HTTP__ = "http://";
    public static final String ID_ATUALIZCAO_CADASTRAL = "idAtualizacaoCadastral";
    /**
     * Underscore form id_Cliente, separate from ID_CLIENTE's idCliente and SQLLITE_ID_CLIENTE's
     * sqLiteIdCliente.
     */
    public static final String ID_CLIENTE_2 = "id_Cliente";
    public static final String ID_CLIENTE_CONTATO = "idClienteContato";
    public static final String ID_CLIENTE_FILIAL_VENDEDOR = "idClienteFilialVendedor";
    public static final String ID_CLIENTE_FENNOFEN = "idClienteFennofen";
    public static final String ID_CLIENTE_VENDEDOR = "idClienteVendedor";
    public static final String ID_CONFIG_ATUALIZACAO_CADASTRAL = "idConfigAtualizacaoCadastral";
    public static final String ID_DADOS_DIVERSOS = "idDadosDiversos";
    public static final String ID_EVENTO = "idEvento";
    public static final String ID_GRUPO_ECONOMICO = "idGrupoEconomico";
    public static final String ID_HIERARQUIA_LIBERACAO_DETALHE = "idHierarquiaLiberacaoDetalhe";
    public static final String ID_IMPRESSORA_PORTATIL = "idImpressoraPortatil";
    public static final String ID_LOG_SINCRONIZACAO = "idLogSincronizacao";
    public static final String ID_OBRIGATORIEDADE_CAMPO = "idObrigatoriedadeCampo";
    public static final String ID_OPERADORA_CARTAO = "idOperadoraCartao";
    public static final String ID_POLITICA_CAMPOS_PEDIDO = "idPoliticaCamposPedido";
    public static final String ID_POLITICA_CIDADE_VENDEDOR = "idPoliticaCidadeVendedor";
    public static final String ID_POLITICA_FRETE = "idPoliticaFrete";
    public static final String ID_POLITICA_OBSERVACAO_PRODUTO = "idPoliticaObservacaoProduto";
    public static final String ID_PRODUTO_TIPO_PEDIDO = "idProdutoTipoPedido";
    public static final String ID_RECEBIMENTO_FINANCEIRO = "idRecebimentoFinanceiro";
    public static final String ID_SEGMENTO_GRADE = "idSegmentoGrade";
    public static final String ID_SEGMENTO_GRADE_TIPO_GRADE = "idSegmentoGradeTipoGrade";
    public static final String ID_STATUS_AVALIACAO_NPS = "idStatusAvaliacaoNPS";
    public static final String ID_STATUS_EVENTO = "idStatusEvento";
    public static final String ID_TIPO_EVENTO = "idTipoEvento";
    public static final String ID_TIPO_GRADE = "idTipoGrade";
    public static final String ID_TIPO_GRADE_VARIACAO = "idTipoGradeVariacao";
    /**
     * Ends with a question mark, so name=value pairs appended directly form its query string. The
     * first pair takes no ampersand and each later pair needs one. Concatenation does not encode
     * the appended values.
     */
    public static final String INSIDE_MOBILE_AUTO_LOGIN = "https://inside-mobile.app.example/public/autologin-mobile?";
    public static final String JSON_CAMPOS_AUXILIARES = "jsonCamposAuxiliares";
    public static final String JSON_DESCONTOS_ACRESCIMOS = "jsonDescontosAcrescimos";
    public static final String JSON_GRADE = "jsonGrade";
    public static final String JSON_PRECO_POR_QUANTIDADE = "jsonPrecoPorQuantidade";
    public static final String JSON_REGRAS = "jsonRegras";
    public static final String LISTAR_CIDADES_COM_OPORTUNIDADES = "listarCidadesComOportunidades";
    public static final String LISTAR_CIDADES_DOS_CLIENTES_DA_ROTA = "listarCidadesDosClientesDaRota";
    public static final String LISTAR_TODAS = "listartTodas";
    public static final String MAXIMO = "maximo";
    public static final String MENSAGEM_POS_ATUALIZACAO = "mensagemPosAtualizacao";
    public static final String MENSAGEM_PRE_ATUALIZACAO = "mensagemPreAtualizacao";
    public static final String MIGRAR_FLUTTER_APOS_SINCRONIZACAO = "migrarFlutterAposSincronizacao";
    public static final String MODO_CADASTRO = "modoCadastro";
    public static final String MODO_MESTRE = "modoMestre";
    public static final String MODO_PARCEIRO = "modoParceiro";
    public static final String MODO_PESQUISA_ADD_ITEM = "modoPesquisaAddItem";
    public static final String MOTIVO = "motivo";
    public static final String MVA = "mva";
    public static final String NOTA = "nota";
    public static final String NUM_PEDIDO = "numPedido";
    public static final String OBJ_CLIENTE = "objCliente";
    public static final String OBJ_GRUPO_PRODUTO = "objGrupoProduto";
    /**
     * All lower case, objrota, unlike the camelCase objCliente and objGrupoProduto beside it. A
     * key built in camelCase would not match it.
     */
    public static final String OBJ_ROTA = "objrota";
    public static final String OBSERVACAO_CLIENTE = "observacaoCliente";
    public static final String OBSERVACAO_INTEGRACAO = "observacaoIntegracao";
    public static final String OBSERVACOES = "observacoes";
    public static final String OCULTAR_MENU_DUPLICAR_PEDIDO = "ocultarMenuDuplicarPedido";
    public static final String PARAM_NAVEGACAO_SOMENTE_PERMITIDOS_PARA_REGISTRO_COBRANCA = "PARAM_NAVEGACAO_SOMENTE_PERMITIDOS_PARA_REGISTRO_COBRANCA";
    public static final String PARCELAS = "parcelas";
    /**
     * Same text as PERC_ACRESCIMO_MAXIMO, so both names read one entry.
     */
    public static final String PERCENTUAL_ACRESCIMO_MAXIMO = "percAcrescimoMaximo";
    public static final String PERMITE_ADICIONAR_ROTA = "permiteAdicionarRota";
    public static final String PERMITE_CONTROLAR_ROTA = "permiteControlarRota";
    public static final String PERMITE_EDICAO_APOS_SINCRONIZACAO = "permiteEdicaoAposSincronizado";
    /**
     * Same text as PERMITEEDICAOCLIENTE near the top, so either name reads the same entry.
     */
    public static final String PERMITE_EDICAO_CLIENTE = "permiteEdicaoCliente";
    public static final String PESO_LIQUIDO = "pesoLiquido";
    public static final String PRAZO_MEDIO_PAGAMENTO = "prazoMedioPagamento";
    public static final String PRECO_TABELA_MEDIO = "precoTabelaMedio";
    public static final String PercentualDescontoPedido = "PercentualDescontoPedido";
    public static final String QTDE = "qtde";
    public static final String QUANTIDADE_ANTERIOR = "quantidadeAnterior";
    public static final String QUITADO = "quitado";
    public static final String RECIBO_IMPRESSO = "reciboImpresso";
    public static final String RETORNAR_CODIGO = "retornarCodigo";
    public static final String RETORNOU_TELA_OUTROS_PRECOS = "retornouTelaOutrosPrecos";
    public static final String RUA = "rua";
    public static final String SALDO_FLEX_MENSAL = "saldoFlexMensal";
    public static final String STATUS_PERMITE_EDICAO = "StatusPermiteEdicao";
    /**
     * The four-letter text null, not the Java null reference. equals matches only a String holding
     * those letters, so a variable that is actually null needs its own == null test.
     */
    public static final String TAG_NULL = "null";
    public static final String TBL_CAMPOS_AUXILIARES = "CamposAuxiliares";
    public static final String TBL_CONTAGEM_ESTOQUE = "ContagemEstoque";
    public static final String TBL_CONTAGEM_ESTOQUE_REALM = "ContagemEstoqueRealm";
    public static final String TBL_LOG_FUNCIONALIDADE = "LogFuncionalidade";
    public static final String TBL_LOG_FUNCIONALIDADE_PADRAO = "LogFuncionalidadePadrao";
    public static final String TBL_LOG_IMPORTACAO_TABELA = "LogImportacaoTabela";
    public static final String TBL_LOG_PAGAMENTO_CARTAO = "LogPagamentoCartao";
    public static final String TBL_LOG_SINCRONIZACAO_IMPORTACAO = "LogSincronizacaoImportacao";
    public static final String TBL_MARCA = "Marca";
    public static final String TBL_META_NIVEL_PERSPECTIVA = "MetaNivelPerspectiva";
    public static final String TBL_META_PERSPECTIVA = "MetaPerspectiva";
    public static final String TBL_META_VALOR = "MetaValor";
    public static final String TBL_MONITORAMENTO_REALM = "MonitoramentoRealm";
    public static final String TBL_OPORTUNIDADE = "Oportunidade";
    public static final String TBL_REGIAO = "Regiao";
    public static final String TBL_TITULO_FINANCEIRO = "TituloFinanceiro";
    public static final String TEM_FOTO_PARA_ENVIAR = "temFotoParaEnviar";
    /**
     * Six numbered keys, tipo1 through tipo6. The digit is part of each key's text, and TIPO holds
     * the bare tipo, which matches none of them.
     */
    public static final String TIPO_1 = "tipo1";
    public static final String TIPO_2 = "tipo2";
    public static final String TIPO_3 = "tipo3";
    public static final String TIPO_4 = "tipo4";
    public static final String TIPO_5 = "tipo5";
    public static final String TIPO_6 = "tipo6";
    public static final String TIPO_ACRESCIMO_DESCONTO = "tipoAcrescimoDesconto";
    public static final String TIPO_DESCONTO = "tipoDesconto";
    public static final String TipoDescontoPedido = "TipoDescontoPedido";
    public static final String TipoDescontoVisivel = "TipoDescontoVisivel";
    public static final String TipoFreteVisivel = "TipoFreteVisivel";
    public static final String UF_ESTADO = "ufEstado";
    public static final String UNIQUE_ID_CLIENTE = "uniqueIdCliente";
    public static final String UNIQUE_ID_PEDIDO_ORIGEM = "uniqueIDPedidoOrigem";
    public static final String UNIQUE_ID_PEDIDO_PRINCIPAL = "uniqueIDPedidoPrincipal";
    public static final String UTILIZAR_IPI_NA_BASE_CALC_ST = "utilizarIPINaBaseCalcST";
    public static final String VALOR_TOTAL = "valorTotal";
    public static final String VALOR_UNITARIO_COM_DESCONTO = "valorUnitarioComDesconto";
    public static final String VALOR_UNITARIO_COM_IMPOSTOS = "valorUnitarioComImpostos";
    public static final String VALOR_UNITARIO_REDESPACHO = "valorUnitarioRedespacho";
    public static final String VALOR_UNITARIO_SEM_DESCONTO = "valorUnitarioSemDesconto";
    public static final String VALOR_UNITARIO_SEM_RATEIO_DESCONTO = "valorUnitarioSemRateioDesconto";
    public static final String VERSAO_APP2 = "versao_app";
    public static final String ValorDescontoPedido = "ValorDescontoPedido";
    /**
     * Starts with a capital V, so it differs from VALOR_FRETE's valorFrete. ValorDescontoPedido
     * likewise differs from VALOR_DESCONTO_PEDIDO's valorDescontoDoPedido.
     */
    public static final String ValorFrete = "ValorFrete";
    /**
     * A dotted name held as plain text. It is not equal to this class's package, and nothing in
     * the compiler ties the two together, so a rename elsewhere does not update it.
     */
    public static final String providerPath = "br.com.fennofen.demander2.provider";
}
