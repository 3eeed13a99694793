/*
 * Holds the database schema as one ordered array of SQL statements: every CREATE TABLE comes
 * first, then the indexes, then the views, so each index and view is created after the tables it
 * reads. Each table written out in full has an AUTOINCREMENT integer id as its key. Rows point to
 * one another only through text code and uniqueId columns, with no foreign keys, so most lookups
 * and joins go through those columns and many of the indexes sit on them. The composite indexes on
 * ListaPrecoProduto and ObrigatoriedadeCampo serve lookups by their first column alone or by both
 * columns, but not by the second column alone.
 */
package br.com.fennofen.demander.dominio.sqlite;

/**
 * The schema of forcadevenda.db, run in this order by DatabaseHelper.onCreate. Table names are
 * Consts' TBL_* values and the columns the models' field names (dates as "yyyy-MM-dd HH:mm:ss",
 * booleans as 0/1). ViewProdutosLista lists the products with the sort order of their size;
 * vw_listaAcaoVenda joins the sales actions to their type, client and details; vw_historicoVenda
 * and ViewUltimosValoresVenda give each client's purchases of each product.
 */
public class EsquemaBanco {

    /**
     * PoliticaPrecoNivel2 and 3 copy PoliticaPrecoNivel1's columns through CREATE TABLE ... AS
     * SELECT ... WHERE 0, which adds no rows and in SQLite carries over no PRIMARY KEY,
     * AUTOINCREMENT or DEFAULT clause, so they must come after Nivel1. ViewProdutosLista gives
     * ordem 0 to a product with no matching Tamanho. vw_listaAcaoVenda keeps actions with no type
     * or client, with those columns NULL, and leaves detalhamentoAcoes NULL when there are no
     * details. vw_historicoVenda drops orders without items. ViewUltimosValoresVenda compares
     * dataEmissao as text, keeps every row tied at the latest one per product and cpfCNPJCliente,
     * and drops rows whose cpfCNPJCliente is NULL.
     */
    public static final String[] SQL = {
            "CREATE TABLE Cliente (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, uniqueId TEXT, nomeRazao " +
                "TEXT, nomeFantasia TEXT, tipoPessoa TEXT, cpfCnpj TEXT, rgIE TEXT, inscricaoEstadualPessoaFisica " +
                "TEXT, cro TEXT, dataNascimento TEXT, dataInsercao TEXT, ativo INTEGER DEFAULT 1, bloqueado INTEGER " +
                "DEFAULT 0, motivoBloqueio TEXT, telefone1 TEXT, telefone2 TEXT, email TEXT, emailNfe TEXT, " +
                "emailFinanceiro TEXT, emailComprador TEXT, contato TEXT, observacao TEXT, observacaoIntegracao TEXT," +
                " endereco TEXT, numero INTEGER DEFAULT 0, complemento TEXT, bairro TEXT, cep TEXT, codCidade TEXT, " +
                "uf TEXT, codRegiao TEXT, codFilialUnidade TEXT, codListaPreco TEXT, codCondPagamento TEXT, " +
                "codFormaPagamento TEXT, codTransportadora TEXT, codRedespacho TEXT, codGrupoEconomico TEXT, " +
                "codTipoCliente TEXT, codTipoClienteTributario TEXT, codDivisaoVendas TEXT, segmentosRelacionados " +
                "TEXT, codTipoPedido INTEGER DEFAULT 0, codVendedor INTEGER, intervaloVisitas INTEGER DEFAULT 0, " +
                "limiteCredito REAL DEFAULT 0, latitude TEXT, longitude TEXT, bloqueiaFilialUnidade INTEGER DEFAULT " +
                "0, bloqueiaListaPreco INTEGER DEFAULT 0, bloqueiaCondPagamento INTEGER DEFAULT 0, " +
                "bloqueiaFormaPagamento INTEGER DEFAULT 0, bloqueiaTipoPedido INTEGER DEFAULT 0, " +
                "permiteAlterarDespesasAcessorias INTEGER DEFAULT 0, exigeOrdemDeCompra INTEGER DEFAULT 0, " +
                "bloquearPedidoInadimplente INTEGER DEFAULT 0, valorDescargaPorUnidade REAL DEFAULT 0, prospecto " +
                "INTEGER DEFAULT 0, precisaExportar INTEGER DEFAULT 0, jsonCamposAuxiliares TEXT)",
            "CREATE TABLE Cidade (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, uf TEXT, " +
                "codEstado TEXT, ativo INTEGER DEFAULT 1)",
            "CREATE TABLE ClienteFennofen (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER DEFAULT 0, " +
                "razaoSocial TEXT, nomeFantasia TEXT, cpfCNPJ TEXT, email TEXT, numeroWhatsappSuporte TEXT, " +
                "campoFocoItemPedido TEXT, qtdeCasasDecimaisProduto INTEGER DEFAULT 2, controlaStatusPedido INTEGER " +
                "DEFAULT 0, calcularImpostos INTEGER DEFAULT 0, calcularValorUnidadeEmbalagem INTEGER DEFAULT 0, " +
                "calculoImpostoReversoAtivo INTEGER DEFAULT 0, capturarPosGeoNoPedido INTEGER DEFAULT 0, " +
                "controlaFretePedido INTEGER DEFAULT 0, habilitarModoPedidoRapido INTEGER DEFAULT 0, " +
                "habilitarModuloComissionamento INTEGER DEFAULT 0, habilitarModuloVisita INTEGER DEFAULT 0, " +
                "incrementarQtdePorEmbalagem INTEGER DEFAULT 0, moduloCalculoImpostoAtivo INTEGER DEFAULT 0, " +
                "obrigatorioObservacaoQuandoNaoPedido INTEGER DEFAULT 0, ocultarFiltroLancamentos INTEGER DEFAULT 0, " +
                "ocultarFiltroLotesVencendo INTEGER DEFAULT 0, ocultarFiltroPromocoes INTEGER DEFAULT 0, ocultarMarca" +
                " INTEGER DEFAULT 0, ocultarMenuDuplicarPedido INTEGER DEFAULT 0, ocultarPrecoDeTabelaTelaPedido " +
                "INTEGER DEFAULT 0, permiteDescontoEmPromocao INTEGER DEFAULT 0, solicitarTipoPedido INTEGER DEFAULT " +
                "0, destacarClientesNovos INTEGER DEFAULT 0, qtdeDiasClienteNovo INTEGER DEFAULT 0, " +
                "permitePedidoClienteInativo INTEGER DEFAULT 0, bloquearPdfPedidoNaoSincronizado INTEGER DEFAULT 0, " +
                "dataLimiteExibicaoBanner TEXT, arquivoBannerPromocional TEXT)",
            "CREATE TABLE CondicaoPagamento (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "ativo INTEGER DEFAULT 1, percJurosDesconto REAL DEFAULT 0, codFormaPagamento TEXT, " +
                "prazoMedioPagamento INTEGER DEFAULT 0, valorMinimoPedido REAL DEFAULT 0)",
            "CREATE TABLE ConfigTipoPedido (id INTEGER PRIMARY KEY AUTOINCREMENT, codTipoPedido INTEGER DEFAULT " +
                "0, descTipoPedido TEXT, ativo INTEGER DEFAULT 1, consideraPedido INTEGER DEFAULT 1, " +
                "exigeVinculoComPedido INTEGER DEFAULT 0, emissaoNfe INTEGER DEFAULT 0, prazoMinimoEntrega INTEGER " +
                "DEFAULT 0, prazoMaximoEntrega INTEGER DEFAULT 0, prazoEntregaDefault INTEGER DEFAULT 0, " +
                "comportamentoControleEstoque INTEGER DEFAULT 0, opcoesCalculoImposto INTEGER DEFAULT 0, " +
                "codTipoValidacaoQuebraEmbalagem INTEGER DEFAULT 0, listasPrecoLiberadas TEXT, segmentosRelacionados " +
                "TEXT, exigeAtualizacaoCadastral INTEGER DEFAULT 0)",
            "CREATE TABLE FilialUnidade (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "cpfCNPJ TEXT, uf TEXT, ativo INTEGER DEFAULT 1, tiposFreteLiberados TEXT)",
            "CREATE TABLE FormaPagamento (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "ativo INTEGER DEFAULT 1, percJurosDesconto REAL DEFAULT 0, valorMinimoPedido REAL DEFAULT 0)",
            "CREATE TABLE GrupoProduto (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "codGrupoPai TEXT, nivel INTEGER DEFAULT 0, ativo INTEGER DEFAULT 1)",
            "CREATE TABLE ItemPedido (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, uniqueIDPedido TEXT, " +
                "codProduto TEXT, codListaPreco TEXT, quantidade REAL DEFAULT 0, qtdeEmbalagem REAL DEFAULT 0, " +
                "valorUnitarioDeTabela REAL DEFAULT 0, valorUnitarioDeVenda REAL DEFAULT 0, " +
                "valorUnitarioSemRateioDesconto REAL DEFAULT 0, valorUnitarioSemDescontoSobreDesconto REAL DEFAULT 0," +
                " valorUnitarioComImpostos REAL DEFAULT 0, valorUnitarioRedespacho REAL DEFAULT 0, " +
                "tipoAcrescimoDesconto TEXT, percentualDesconto REAL DEFAULT 0, valorDescontoUnitario REAL DEFAULT 0," +
                " percentualAcrescimo REAL DEFAULT 0, valorAcrescimoUnitario REAL DEFAULT 0, percDescontoDigitado " +
                "REAL DEFAULT 0, descontoManual INTEGER DEFAULT 0, valorTotalProdutosComDesconto REAL DEFAULT 0, " +
                "valorTotalProdutosSemPercCondPag REAL DEFAULT 0, valorTotalDescontoRateado REAL DEFAULT 0, " +
                "valorProdutosSemRateioDesconto REAL DEFAULT 0, valorFlexMovimentado REAL DEFAULT 0, " +
                "valorTaxaAdicional REAL DEFAULT 0, aliquotaIPI REAL DEFAULT 0, aliquotaICMS REAL DEFAULT 0, " +
                "aliquotaICMSST REAL DEFAULT 0, valorTotalIPI REAL DEFAULT 0, valorTotalICMSProprio REAL DEFAULT 0, " +
                "valorTotalICMSST REAL DEFAULT 0, valorTotalComImpostos REAL DEFAULT 0, percComissao REAL DEFAULT 0, " +
                "valorTotalComissao REAL DEFAULT 0, valorCustoReposicao REAL DEFAULT 0, valorFrete REAL DEFAULT 0, " +
                "dataHoraCadastro TEXT, valorAbaterBCComissao REAL DEFAULT 0, pesoBruto REAL DEFAULT 0, pesoLiquido " +
                "REAL DEFAULT 0, cubagem REAL DEFAULT 0, numOpcaoPrecoPreFixado INTEGER DEFAULT 0, tipoTelaEmissao " +
                "INTEGER DEFAULT 0, usouTabelaDesconto INTEGER DEFAULT 0, motivoBloqueio TEXT, observacao TEXT, " +
                "jsonDescontosAcrescimos TEXT, jsonCamposAuxiliares TEXT, precisaExportar INTEGER DEFAULT 0)",
            "CREATE TABLE ItemPedidoTemp (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, uniqueIDPedido TEXT," +
                " codProduto TEXT, codListaPreco TEXT, quantidade REAL DEFAULT 0, qtdeEmbalagem REAL DEFAULT 0, " +
                "valorUnitarioDeTabela REAL DEFAULT 0, valorUnitarioDeVenda REAL DEFAULT 0, " +
                "valorUnitarioSemRateioDesconto REAL DEFAULT 0, valorUnitarioSemDescontoSobreDesconto REAL DEFAULT 0," +
                " valorUnitarioComImpostos REAL DEFAULT 0, valorUnitarioRedespacho REAL DEFAULT 0, " +
                "tipoAcrescimoDesconto TEXT, percentualDesconto REAL DEFAULT 0, valorDescontoUnitario REAL DEFAULT 0," +
                " percentualAcrescimo REAL DEFAULT 0, valorAcrescimoUnitario REAL DEFAULT 0, percDescontoDigitado " +
                "REAL DEFAULT 0, descontoManual INTEGER DEFAULT 0, valorTotalProdutosComDesconto REAL DEFAULT 0, " +
                "valorTotalProdutosSemPercCondPag REAL DEFAULT 0, valorTotalDescontoRateado REAL DEFAULT 0, " +
                "valorProdutosSemRateioDesconto REAL DEFAULT 0, valorFlexMovimentado REAL DEFAULT 0, " +
                "valorTaxaAdicional REAL DEFAULT 0, aliquotaIPI REAL DEFAULT 0, aliquotaICMS REAL DEFAULT 0, " +
                "aliquotaICMSST REAL DEFAULT 0, valorTotalIPI REAL DEFAULT 0, valorTotalICMSProprio REAL DEFAULT 0, " +
                "valorTotalICMSST REAL DEFAULT 0, valorTotalComImpostos REAL DEFAULT 0, percComissao REAL DEFAULT 0, " +
                "valorTotalComissao REAL DEFAULT 0, valorCustoReposicao REAL DEFAULT 0, valorFrete REAL DEFAULT 0, " +
                "dataHoraCadastro TEXT, valorAbaterBCComissao REAL DEFAULT 0, pesoBruto REAL DEFAULT 0, pesoLiquido " +
                "REAL DEFAULT 0, cubagem REAL DEFAULT 0, numOpcaoPrecoPreFixado INTEGER DEFAULT 0, tipoTelaEmissao " +
                "INTEGER DEFAULT 0, usouTabelaDesconto INTEGER DEFAULT 0, motivoBloqueio TEXT, observacao TEXT, " +
                "jsonDescontosAcrescimos TEXT, jsonCamposAuxiliares TEXT, precisaExportar INTEGER DEFAULT 0)",
            "CREATE TABLE ItemPedidoGrade (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueIDPedido TEXT, " +
                "codItemPedido TEXT, codProduto TEXT, codProdutoGrade TEXT, codTamanho TEXT, descricao TEXT, " +
                "quantidade REAL DEFAULT 0, ordem INTEGER DEFAULT 0)",
            "CREATE TABLE ItemPedidoGradeTemp (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueIDPedido TEXT, " +
                "codItemPedido TEXT, codProduto TEXT, codProdutoGrade TEXT, codTamanho TEXT, descricao TEXT, " +
                "quantidade REAL DEFAULT 0, ordem INTEGER DEFAULT 0)",
            "CREATE TABLE ListaPreco (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "codFilialUnidade TEXT, ativo INTEGER DEFAULT 1, valorMinimoPedido REAL DEFAULT 0, " +
                "qtdeMinimaUnidadesPedido REAL DEFAULT 0, qtdeMaximaUnidadesPedido REAL DEFAULT 0, " +
                "percentualDescontoMaximo REAL DEFAULT 0, percAcrescimoMaximo REAL DEFAULT 0, utilizaRedespacho " +
                "INTEGER DEFAULT 0)",
            "CREATE TABLE ListaPrecoProduto (id INTEGER PRIMARY KEY AUTOINCREMENT, codListaPreco TEXT, codProduto" +
                " TEXT, codCliente TEXT, valor REAL DEFAULT 0, valorUnitarioRedespacho REAL DEFAULT 0, qtdeEmbalagem " +
                "REAL DEFAULT 0, unidade TEXT, unidadeEmbalagem TEXT, percentualDescontoMaximo REAL DEFAULT 0, " +
                "percAcrescimoMaximo REAL DEFAULT 0, promocaoValor REAL DEFAULT 0, promocaoDataInicio TEXT, " +
                "promocaoDataFim TEXT, precoTravado REAL DEFAULT 0, lancamentoAte TEXT, opcoesDePrecoPreFixado TEXT, " +
                "multiplosPermitidosPorEmbalagem TEXT, jsonPrecoPorQuantidade TEXT, permiteVendaFracionaria INTEGER " +
                "DEFAULT 1, precoPauta REAL DEFAULT 0)",
            "CREATE TABLE MetaPerspectiva (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "nivel INTEGER DEFAULT 0)",
            "CREATE TABLE MetaValor (id INTEGER PRIMARY KEY AUTOINCREMENT, idRetaguarda INTEGER DEFAULT 0, " +
                "codPerspectivaMeta TEXT, codVendedor TEXT, codCliente TEXT, descricao TEXT, dataInicio TEXT, dataFim" +
                " TEXT, valorMeta REAL DEFAULT 0, qtdeMeta REAL DEFAULT 0, valorAtingido REAL DEFAULT 0)",
            "CREATE TABLE ObrigatoriedadeCampo (id INTEGER PRIMARY KEY AUTOINCREMENT, tela TEXT, campo TEXT, " +
                "obrigatoriedade INTEGER DEFAULT 0)",
            "CREATE TABLE Oportunidade (id INTEGER PRIMARY KEY AUTOINCREMENT, idOportunidade INTEGER DEFAULT 0, " +
                "uniqueIdCliente TEXT, codCliente TEXT, codVendedor TEXT, descricao TEXT, dataInicio TEXT, dataFim " +
                "TEXT, realizado INTEGER DEFAULT 0)",
            "CREATE TABLE Pedido (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER DEFAULT 0, numPedido " +
                "INTEGER DEFAULT 0, uniqueID TEXT, numPedidoERP TEXT, numPedidoOrigem TEXT, uniqueIDPedidoPrincipal " +
                "TEXT, numOrdemCompra TEXT, origemPedido INTEGER DEFAULT 0, codTipoPedido INTEGER DEFAULT 0, " +
                "codCliente TEXT, uniqueIdCliente TEXT, cpfCNPJCliente TEXT, codVendedor TEXT, codVendedorEmissor " +
                "TEXT, codFilialUnidade TEXT, codListaPreco TEXT, codCondicaoPagamento TEXT, codFormaPagamento TEXT, " +
                "codTransportadora TEXT, codRedespacho TEXT, codDivisaoVenda TEXT, codTipoDesconto TEXT, tipoDesconto" +
                " TEXT, idSegmento TEXT, tipoFrete INTEGER DEFAULT 0, codRota INTEGER, codStatus INTEGER, " +
                "codStatusLiberacao INTEGER, dataEmissao TEXT, previsaoEntrega TEXT, observacao TEXT, " +
                "observacaoCliente TEXT, observacaoIntegracao TEXT, uniqueIdEnderecoEntrega TEXT, " +
                "uniqueIdEnderecoFaturamento TEXT, uniqueIdEnderecoCobranca TEXT, latitude TEXT, longitude TEXT, " +
                "provider TEXT, qtdeItens REAL DEFAULT 0, valorProdutosSemDescAcres REAL DEFAULT 0, " +
                "valorProdutosComDescAcres REAL DEFAULT 0, valorIPI REAL DEFAULT 0, valorICMS_ST REAL DEFAULT 0, " +
                "valorFrete REAL DEFAULT 0, valorDespesasAcessorias REAL DEFAULT 0, descontoDestacado REAL DEFAULT 0," +
                " totalTaxaAdicional REAL DEFAULT 0, valorDescontoDoPedido REAL DEFAULT 0, " +
                "percentualDescontoANivelDePedido REAL DEFAULT 0, percDescontoSobreDesconto REAL DEFAULT 0, " +
                "percJurosCondPag REAL DEFAULT 0, percMargemContribuicao REAL DEFAULT 0, custoReposicaoNaVenda REAL " +
                "DEFAULT 0, valorAbaterBCComissao REAL DEFAULT 0, valorTotalComissao REAL DEFAULT 0, valorTotalPedido" +
                " REAL DEFAULT 0, pesoBruto REAL DEFAULT 0, pesoLiquido REAL DEFAULT 0, cubagem REAL DEFAULT 0, " +
                "pedidoImpresso INTEGER DEFAULT 0, cancelado INTEGER DEFAULT 0, usouTabelaDesconto INTEGER DEFAULT 0," +
                " sincronizar INTEGER DEFAULT 0, precisaExportar INTEGER DEFAULT 0, precisaReenviar INTEGER DEFAULT " +
                "0, jsonCamposAuxiliares TEXT, jsonDescontosAcrescimos TEXT)",
            "CREATE TABLE PoliticaCamposPedido (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao " +
                "TEXT, ativo INTEGER DEFAULT 1, variaveis TEXT, campos TEXT, jsonRegras TEXT)",
            "CREATE TABLE PoliticaObservacaoProduto (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "idPoliticaObservacaoProduto INTEGER DEFAULT 0, codProduto TEXT, codGrupoProduto TEXT, codSegmento " +
                "TEXT, observacao TEXT, dataInicio TEXT, dataFim TEXT, ativo INTEGER DEFAULT 1)",
            "CREATE TABLE Produto (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, unidade " +
                "TEXT, unidadeVenda TEXT, ean TEXT, referencia TEXT, codGrupoProduto TEXT, codMarca TEXT, descMarca " +
                "TEXT, codSegmento TEXT, codNCM TEXT, codTamanho TEXT, codTipoGrade TEXT, codProdutoPrincipal TEXT, " +
                "observacao TEXT, campoLivre1 TEXT, campoLivre2 TEXT, campoLivre3 TEXT, pesoBruto REAL DEFAULT 0, " +
                "pesoLiquido REAL DEFAULT 0, cubagem REAL DEFAULT 0, saldoEstoque REAL DEFAULT 0, qtdeAnexos INTEGER " +
                "DEFAULT 0, motivoBloqueio TEXT, controlePorLote INTEGER DEFAULT 0, ativo INTEGER DEFAULT 1, temFoto " +
                "INTEGER DEFAULT 0, temFotoParaEnviar INTEGER DEFAULT 0)",
            "CREATE TABLE Rota (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, descricao TEXT, uniqueId " +
                "TEXT, codVendedor TEXT, ativo INTEGER DEFAULT 1, precisaExportar INTEGER DEFAULT 0)",
            "CREATE TABLE RotaClientes (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueId TEXT, uniqueIdRota TEXT, " +
                "codRota TEXT, uniqueIdCliente TEXT, codCliente TEXT, cpfCNPJCliente TEXT, codVendedor INTEGER, " +
                "posicao INTEGER, ativo INTEGER DEFAULT 1, precisaExportar INTEGER DEFAULT 0, dataInclusao TEXT)",
            "CREATE TABLE Status (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER DEFAULT 0, descricao TEXT," +
                " corHexadecimal TEXT, permiteEdicao INTEGER DEFAULT 0, ativo INTEGER DEFAULT 1)",
            "CREATE TABLE TipoAcaoVenda (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, ativo" +
                " INTEGER DEFAULT 1)",
            "CREATE TABLE Transportadora (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "cpfCNPJ TEXT, telefone TEXT, ativo INTEGER DEFAULT 1, codTipoTransportadora INTEGER DEFAULT 0)",
            "CREATE TABLE ValorConfiguracao (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER DEFAULT 0, " +
                "valor TEXT)",
            "CREATE TABLE Vendedor (id INTEGER PRIMARY KEY AUTOINCREMENT, idVendedor INTEGER, codigo TEXT, nome " +
                "TEXT, email TEXT, senha TEXT, telefone TEXT, ativo INTEGER DEFAULT 1, gerente INTEGER DEFAULT 0, " +
                "mestre INTEGER DEFAULT 0, codVendedorPai TEXT, filiais TEXT, segmentosRelacionados TEXT, " +
                "permiteCadastroCliente INTEGER DEFAULT 0, permiteEdicaoCliente INTEGER DEFAULT 0, " +
                "permiteCadastroDeFotoDeProduto INTEGER DEFAULT 0, exibirLiberacaoPedidos INTEGER DEFAULT 0, " +
                "exigeCheckinCheckout INTEGER DEFAULT 0, exigeCheckout INTEGER DEFAULT 0, exigeFotoEventos INTEGER " +
                "DEFAULT 0, exigeCapturaGPSEventos INTEGER DEFAULT 0, permiteAdicionarRotaClientes INTEGER DEFAULT 0," +
                " permiteControlarRotaClientes INTEGER DEFAULT 0, capturarPosGeoNoPedido INTEGER DEFAULT 0, " +
                "exigeClienteEmRotaAtiva INTEGER DEFAULT 0, comportamentoBotaoDashboard INTEGER DEFAULT 0, " +
                "comportamentoTipoImpressao INTEGER DEFAULT 0, comportamentoCoordenadasEnderecoPedido INTEGER DEFAULT" +
                " 0, regraPedidoClienteOutroVendedor INTEGER DEFAULT 0, templatesPdf TEXT, permiteRegistroCobranca INTEGER " +
                "DEFAULT 0)",
            "CREATE TABLE AcaoVenda (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueID TEXT, uniqueIdCliente TEXT, " +
                "uniqueIDPedido TEXT, numPedido INTEGER DEFAULT 0, codTipoAcaoVenda TEXT, codVendedor TEXT, dataHora " +
                "TEXT, observacao TEXT, valor REAL DEFAULT 0, precisaExportar INTEGER DEFAULT 0)",
            "CREATE TABLE ComissaoConfig (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, " +
                "codProduto TEXT, codGrupoProduto TEXT, percDescontoInicial REAL DEFAULT 0, percDescontoFinal REAL " +
                "DEFAULT 0, percentualComissao REAL DEFAULT 0)",
            "CREATE TABLE ConfigChaveValorCliente (id INTEGER PRIMARY KEY AUTOINCREMENT, chave TEXT, valor TEXT)",
            "CREATE TABLE TipoClienteTributario (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao " +
                "TEXT)",
            "CREATE TABLE EquipeDeVenda (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT)",
            "CREATE TABLE EquipeDeVenda_Gerente (id INTEGER PRIMARY KEY AUTOINCREMENT, codEquipeVenda TEXT, " +
                "codVendedor TEXT)",
            "CREATE TABLE EquipeDeVenda_Vendedor (id INTEGER PRIMARY KEY AUTOINCREMENT, codEquipeVenda TEXT, " +
                "codVendedor TEXT)",
            "CREATE TABLE ClienteContato (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueId TEXT, uniqueIdCliente TEXT, " +
                "codCliente TEXT, nome TEXT, funcao TEXT, telefone TEXT, email TEXT, ativo INTEGER DEFAULT 1, " +
                "precisaExportar INTEGER DEFAULT 0)",
            "CREATE TABLE ClienteVendedor (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueIdCliente TEXT, codCliente" +
                " TEXT, codVendedor TEXT)",
            "CREATE TABLE ClienteFilialVendedor (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueIdCliente TEXT, " +
                "codFilialUnidade TEXT, codVendedor TEXT)",
            "CREATE TABLE CondicaoPagamento_Restricoes (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "codCondicaoPagamento TEXT, codTipoPedido INTEGER DEFAULT 0, uniqueIdCliente TEXT, codListaPreco " +
                "TEXT)",
            "CREATE TABLE FormaPagamento_Restricoes (id INTEGER PRIMARY KEY AUTOINCREMENT, codFormaPagamento " +
                "TEXT, codTipoPedido INTEGER DEFAULT 0, uniqueIdCliente TEXT)",
            "CREATE TABLE CondicaoFormaPagamentoRestricao (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "codCondicaoPagamento TEXT, codFormaPagamento TEXT)",
            "CREATE TABLE AcaoVendaDetalhamento (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueIDAcaoVenda TEXT, " +
                "descricao TEXT, precisaExportar INTEGER DEFAULT 0)",
            "CREATE TABLE Tamanho (id INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, descricao TEXT, ordem " +
                "INTEGER DEFAULT 0)",
            "CREATE TABLE GruposProdutoHierarquia (id INTEGER PRIMARY KEY AUTOINCREMENT, codGrupoPai TEXT, " +
                "codGrupoFilho TEXT)",
            "CREATE TABLE SegmentoDoProduto (id INTEGER PRIMARY KEY AUTOINCREMENT, codProduto TEXT, codSegmento " +
                "TEXT)",
            "CREATE TABLE EstoqueFilial (id INTEGER PRIMARY KEY AUTOINCREMENT, codProduto TEXT, codFilialUnidade " +
                "TEXT, saldo REAL DEFAULT 0)",
            "CREATE TABLE EstoqueTipoPedidoVendedor (id INTEGER PRIMARY KEY AUTOINCREMENT, codProduto TEXT, " +
                "codTipoPedido INTEGER DEFAULT 0, codVendedor TEXT, saldo REAL DEFAULT 0)",
            "CREATE TABLE ProdutoLote (id INTEGER PRIMARY KEY AUTOINCREMENT, codProduto TEXT, lote TEXT, " +
                "dataFabricacao TEXT, dataValidade TEXT, saldo REAL DEFAULT 0)",
            "CREATE TABLE PoliticaRestricaoProduto (id INTEGER PRIMARY KEY AUTOINCREMENT, codCliente TEXT, " +
                "codProduto TEXT, codGrupoProduto TEXT, motivo TEXT, ativo INTEGER DEFAULT 1)",
            "CREATE TABLE PoliticaPrecoNivel1 (id INTEGER PRIMARY KEY AUTOINCREMENT, idPolitica TEXT, descricao TEXT, " +
                "codProduto TEXT, codGrupoProduto TEXT, codCliente TEXT, codListaPreco TEXT, tipo INTEGER DEFAULT 1, " +
                "valor REAL DEFAULT 0, minimo REAL DEFAULT 0, maximo REAL DEFAULT 0, permiteAlterarTipo INTEGER DEFAULT 0, " +
                "dataInicio TEXT, dataFim TEXT, ativo INTEGER DEFAULT 1)",
            "CREATE TABLE PoliticaPrecoNivel2 AS SELECT * FROM PoliticaPrecoNivel1 WHERE 0",
            "CREATE TABLE PoliticaPrecoNivel3 AS SELECT * FROM PoliticaPrecoNivel1 WHERE 0",
            "CREATE INDEX idx_Cliente_codigo ON Cliente (codigo)",
            "CREATE INDEX idx_Cliente_uniqueId ON Cliente (uniqueId)",
            "CREATE INDEX idx_Cliente_cpfCnpj ON Cliente (cpfCnpj)",
            "CREATE INDEX idx_Cidade_codigo ON Cidade (codigo)",
            "CREATE INDEX idx_Produto_codigo ON Produto (codigo)",
            "CREATE INDEX idx_Produto_codGrupoProduto ON Produto (codGrupoProduto)",
            "CREATE INDEX idx_Produto_ean ON Produto (ean)",
            "CREATE INDEX idx_ListaPrecoProduto_codProduto ON ListaPrecoProduto (codProduto, codListaPreco)",
            "CREATE INDEX idx_ListaPreco_codigo ON ListaPreco (codigo)",
            "CREATE INDEX idx_GrupoProduto_codigo ON GrupoProduto (codigo)",
            "CREATE INDEX idx_GrupoProduto_codGrupoPai ON GrupoProduto (codGrupoPai)",
            "CREATE INDEX idx_Pedido_uniqueID ON Pedido (uniqueID)",
            "CREATE INDEX idx_Pedido_uniqueIdCliente ON Pedido (uniqueIdCliente)",
            "CREATE INDEX idx_Pedido_numPedido ON Pedido (numPedido)",
            "CREATE INDEX idx_ItemPedido_uniqueIDPedido ON ItemPedido (uniqueIDPedido)",
            "CREATE INDEX idx_ItemPedidoGrade_uniqueIDPedido ON ItemPedidoGrade (uniqueIDPedido)",
            "CREATE INDEX idx_Vendedor_idVendedor ON Vendedor (idVendedor)",
            "CREATE INDEX idx_RotaClientes_uniqueIdRota ON RotaClientes (uniqueIdRota)",
            "CREATE INDEX idx_RotaClientes_uniqueIdCliente ON RotaClientes (uniqueIdCliente)",
            "CREATE INDEX idx_Rota_uniqueId ON Rota (uniqueId)",
            "CREATE INDEX idx_AcaoVenda_uniqueIdCliente ON AcaoVenda (uniqueIdCliente)",
            "CREATE INDEX idx_ConfigTipoPedido_codTipoPedido ON ConfigTipoPedido (codTipoPedido)",
            "CREATE INDEX idx_CondicaoPagamento_codigo ON CondicaoPagamento (codigo)",
            "CREATE INDEX idx_FormaPagamento_codigo ON FormaPagamento (codigo)",
            "CREATE INDEX idx_Transportadora_codigo ON Transportadora (codigo)",
            "CREATE INDEX idx_FilialUnidade_codigo ON FilialUnidade (codigo)",
            "CREATE INDEX idx_ObrigatoriedadeCampo_tela ON ObrigatoriedadeCampo (tela, campo)",
            "CREATE VIEW ViewProdutosLista AS SELECT P.codigo AS codigo, IFNULL(T.ordem, 0) AS ordem FROM Produto" +
                " P LEFT JOIN Tamanho T ON T.codigo = P.codTamanho",
            "CREATE VIEW vw_listaAcaoVenda AS SELECT A.id AS id, A.uniqueID AS uniqueID, A.uniqueIdCliente AS " +
                "uniqueIdCliente, A.uniqueIDPedido AS uniqueIDPedido, A.numPedido AS numPedido, A.codTipoAcaoVenda AS" +
                " codTipoAcaoVenda, T.descricao AS descTipoAcaoVenda, C.codigo AS codCliente, C.nomeRazao AS " +
                "nomeRazao, C.nomeFantasia AS nomeFantasia, A.codVendedor AS codVendedor, A.dataHora AS dataHora, " +
                "A.observacao AS observacao, A.valor AS valor, A.precisaExportar AS precisaExportar, (SELECT " +
                "group_concat(D.descricao, ', ') FROM AcaoVendaDetalhamento D WHERE D.uniqueIDAcaoVenda = A.uniqueID)" +
                " AS detalhamentoAcoes FROM AcaoVenda A LEFT JOIN TipoAcaoVenda T ON T.codigo = A.codTipoAcaoVenda " +
                "LEFT JOIN Cliente C ON C.uniqueId = A.uniqueIdCliente",
            "CREATE VIEW VW_ObrigatoriedadeCampo AS SELECT tela, campo, obrigatoriedade FROM ObrigatoriedadeCampo",
            "CREATE VIEW vw_historicoVenda AS SELECT P.uniqueID AS uniqueIDPedido, P.numPedido AS numPedido, " +
                "P.dataEmissao AS dataEmissao, P.codTipoPedido AS codTipoPedido, P.uniqueIdCliente AS " +
                "uniqueIdCliente, P.codCliente AS codCliente, P.cpfCNPJCliente AS cpfCNPJCliente, P.codListaPreco AS " +
                "codListaPreco, I.codProduto AS codProduto, I.quantidade AS quantidade, I.valorUnitarioDeTabela AS " +
                "valorUnitarioDeTabela, I.valorUnitarioDeVenda AS valorUnitarioDeVenda, I.percentualDesconto AS " +
                "percentualDesconto, I.valorTotalProdutosComDesconto AS valorTotal FROM Pedido P INNER JOIN " +
                "ItemPedido I ON I.uniqueIDPedido = P.uniqueID",
            "CREATE VIEW ViewUltimosValoresVenda AS SELECT H.* FROM vw_historicoVenda H WHERE H.dataEmissao = " +
                "(SELECT MAX(H2.dataEmissao) FROM vw_historicoVenda H2 WHERE H2.codProduto = H.codProduto AND " +
                "H2.cpfCNPJCliente = H.cpfCNPJCliente)"
    };
}
