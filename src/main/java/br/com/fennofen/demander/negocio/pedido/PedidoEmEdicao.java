/*
 * Holds the shared state of the order being issued or edited. Screens register themselves here,
 * setters record the order's header data, and the item methods keep the in-memory item list in
 * step with the ItemPedidoTemp and ItemPedidoGradeTemp tables. Setters for values that affect item
 * prices compare the old and new codes and raise precisaRecalcularItens, while item changes raise
 * precisaAtualizarItens and precisaAtualizarResumo; nothing here lowers these flags after they are
 * read, only their setters and limparVariaveis do. Filial and price list are kept as codes, with
 * the entity loaded lazily from its DAO, and totals, discharge value and the combined payment
 * percentage are derived on demand.
 */
package br.com.fennofen.demander.negocio.pedido;

import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaItens;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaResumo;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.realm.model.PoliticaFrete;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.DadosResumoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.PosicaoGeografica;
import br.com.fennofen.demander.infraestrutura.util.AbaCamposAdicionaisBuilder;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.logs.pedido.LogFuncionalidadePedidoController;

/**
 * Pedido que está sendo emitido ou editado. Uma única instância é compartilhada pela tela do
 * pedido (actPedidoCad), suas abas, a tela de itens e o pedido rápido.
 */
public class PedidoEmEdicao {

    /**
     * Lazily created by getInstance and replaced wholesale by criarNovaInstancia; there is only
     * ever one current order.
     */
    private static PedidoEmEdicao instance;

    // telas que trabalham sobre o pedido
    private actPedidoCad actPedidoCad;
    /**
     * Screen references are plain fields, so a screen that closes stays referenced here until it
     * is overwritten or the instance is replaced.
     */
    private actPedidoAbaItens actPedidoAbaItens;
    private actPedidoAbaResumo actPedidoAbaResumo;
    private AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder;

    // modo de abertura
    private boolean edicao;
    private boolean edicaoBloqueada;
    /**
     * pedidoOriginal and pedidoDuplicado, together with edicao and edicaoBloqueada, decide the
     * mode name written by inserirLogFuncionalidadeIniciarPedido.
     */
    private Pedido pedidoOriginal;
    private Pedido pedidoDuplicado;
    private PosicaoGeografica posicaoGeografica;

    // dados do pedido
    private Integer numPedido;
    private String uniqueIdPedido;
    /**
     * Codes and entities below are cleared by limparVariaveis; filial and price list keep a code
     * plus a cached entity that the code setters drop when the code changes.
     */
    private String numPedidoOrigem;
    private Cliente cliente;
    private Cliente clienteAntigo;
    private ConfigTipoPedido configTipoPedido;
    private String codFilialUnidade;
    private FilialUnidade filialUnidade;
    private String codListaPreco;
    private ListaPreco listaPreco;
    private CondicaoPagamento condicaoPagamento;
    private FormaPagamento formaPagamento;
    /**
     * Signed percentages: positive means interest, negative means discount, combined by
     * obterPercentualJurosDescCondFormaPag.
     */
    private double percDescontoCondicaoPagamento;
    private double percDescontoFormaPagamento;
    private TipoFrete tipoFrete;
    private TipoDesconto tipoDesconto;
    private PoliticaFrete politicaFrete;
    private String codSegmento;
    private String codDivisaoVendas;
    /**
     * Starts as "%" and limparVariaveis restores that value.
     */
    private String tipodescontoPedido = "%";
    private double valorDescontoPedido;
    private double percentualDescontoPedido;
    private double percDescontoSobreDesconto;
    private double valorDescontoDestacado;
    private double valorFrete;
    private double valorDespesasAcessorias;
    private String jsonCamposAuxiliares;
    private String jsonDescontosAcrescimos;

    // itens
    private List<ItemPedido> itensDoPedido = new ArrayList<>();
    /**
     * Snapshots are independent lists, so later edits to itensDoPedido do not reach them, though
     * the item objects themselves are shared.
     */
    private List<ItemPedido> itensDoPedidoAntesAlteracao = new ArrayList<>();
    private List<ItemPedidoGrade> itensGradeAntesAlteracao = new ArrayList<>();
    /**
     * Final so the counters are cleared in place by limparVariaveis rather than replaced.
     */
    private final Map<String, Integer> leiturasCodigoBarras = new HashMap<>();
    /**
     * Per-product suggested unit price; a product absent from the map has no suggestion and
     * getPrecoSugerido returns null for it.
     */
    private Map<String, Double> precosSugeridos = new HashMap<>();

    // controle da tela
    private boolean tipoFreteVisivel = true;
    private boolean tipoDescontoVisivel = true;
    private boolean exibirTiposDePedido = true;
    private boolean impedidoExibicaoTiposDePedido;
    private boolean exibirBannerPromocial;
    private boolean adicionarProdutosNaoEsquecer;
    private boolean recriarTabelasCodProdutosTemp;
    private boolean precisaAtualizarItens;
    private boolean precisaAtualizarResumo;
    private boolean precisaRecalcularItens;
    private boolean salvouContagemEstoquePeloPedido;
    /**
     * Built lazily by getValidacaoLimiteDeCredito or explicitly by inicializarLimiteDeCredito; set
     * back to null by limparVariaveis.
     */
    private ValidacaoLimiteDeCredito validacaoLimiteDeCredito;

    private PedidoEmEdicao() {
    }

    /**
     * Synchronized so two threads asking at once cannot each build their own instance.
     */
    public static synchronized PedidoEmEdicao getInstance() {
        if (instance == null) {
            instance = new PedidoEmEdicao();
        }
        return instance;
    }

    /**
     * Descarta o pedido anterior por inteiro, inclusive as telas e o modo de abertura.
     */
    public static synchronized void criarNovaInstancia() {
        // Callers that kept a reference to the previous instance keep seeing the old object; they
        // must call getInstance again.
        instance = new PedidoEmEdicao();
    }

    /**
     * Limpa os dados do pedido. O modo de abertura (edição, bloqueio, pedido original e
     * duplicado), a posição capturada e as telas abertas são mantidos, pois a tela recarrega os
     * dados logo depois a partir deles.
     */
    public void limparVariaveis() {
        // Assigning the fields directly bypasses the setters, so clearing the order does not
        // itself raise precisaRecalcularItens; the temporary item tables in the database are not
        // touched here.
        numPedido = null;
        uniqueIdPedido = null;
        numPedidoOrigem = null;
        cliente = null;
        clienteAntigo = null;
        configTipoPedido = null;
        codFilialUnidade = null;
        filialUnidade = null;
        codListaPreco = null;
        listaPreco = null;
        condicaoPagamento = null;
        formaPagamento = null;
        percDescontoCondicaoPagamento = 0;
        percDescontoFormaPagamento = 0;
        tipoFrete = null;
        tipoDesconto = null;
        politicaFrete = null;
        codSegmento = null;
        codDivisaoVendas = null;
        tipodescontoPedido = "%";
        valorDescontoPedido = 0;
        percentualDescontoPedido = 0;
        percDescontoSobreDesconto = 0;
        valorDescontoDestacado = 0;
        valorFrete = 0;
        valorDespesasAcessorias = 0;
        jsonCamposAuxiliares = null;
        jsonDescontosAcrescimos = null;
        itensDoPedido = new ArrayList<>();
        itensDoPedidoAntesAlteracao = new ArrayList<>();
        itensGradeAntesAlteracao = new ArrayList<>();
        // The counter map is final, so it is emptied in place; the other collections are swapped
        // for fresh ones, leaving any list a caller still holds unchanged.
        leiturasCodigoBarras.clear();
        precosSugeridos = new HashMap<>();
        exibirTiposDePedido = true;
        impedidoExibicaoTiposDePedido = false;
        precisaAtualizarItens = false;
        precisaAtualizarResumo = false;
        precisaRecalcularItens = false;
        salvouContagemEstoquePeloPedido = false;
        validacaoLimiteDeCredito = null;
    }

    // <editor-fold defaultstate="collapsed" desc="Telas">

    public actPedidoCad getActPedidoCad() {
        return actPedidoCad;
    }

    public void setActPedidoCad(actPedidoCad actPedidoCad) {
        this.actPedidoCad = actPedidoCad;
    }

    public actPedidoAbaItens getActPedidoAbaItens() {
        return actPedidoAbaItens;
    }

    public void setActPedidoAbaItens(actPedidoAbaItens actPedidoAbaItens) {
        this.actPedidoAbaItens = actPedidoAbaItens;
    }

    public actPedidoAbaResumo getActPedidoAbaResumo() {
        return actPedidoAbaResumo;
    }

    public void setActPedidoAbaResumo(actPedidoAbaResumo actPedidoAbaResumo) {
        this.actPedidoAbaResumo = actPedidoAbaResumo;
    }

    public AbaCamposAdicionaisBuilder getAbaCamposAdicionaisBuilder() {
        return abaCamposAdicionaisBuilder;
    }

    public void setAbaCamposAdicionaisBuilder(AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder) {
        this.abaCamposAdicionaisBuilder = abaCamposAdicionaisBuilder;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Modo de abertura">

    public boolean isEdicao() {
        return edicao;
    }

    public void setEdicao(boolean edicao) {
        this.edicao = edicao;
    }

    public boolean isEdicaoBloqueada() {
        return edicaoBloqueada;
    }

    public void setEdicaoBloqueada(boolean edicaoBloqueada) {
        this.edicaoBloqueada = edicaoBloqueada;
    }

    public Pedido getPedidoOriginal() {
        return pedidoOriginal;
    }

    public void setPedidoOriginal(Pedido pedidoOriginal) {
        this.pedidoOriginal = pedidoOriginal;
    }

    public Pedido getPedidoDuplicado() {
        return pedidoDuplicado;
    }

    public void setPedidoDuplicado(Pedido pedidoDuplicado) {
        this.pedidoDuplicado = pedidoDuplicado;
    }

    public PosicaoGeografica getPosicaoGeografica() {
        return posicaoGeografica;
    }

    public void setPosicaoGeografica(PosicaoGeografica posicaoGeografica) {
        this.posicaoGeografica = posicaoGeografica;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Dados do pedido">

    public Integer getNumPedido() {
        return numPedido;
    }

    public void setNumPedido(Integer numPedido) {
        this.numPedido = numPedido;
    }

    public String getUniqueIdPedido() {
        return uniqueIdPedido;
    }

    public void setUniqueIdPedido(String uniqueIdPedido) {
        this.uniqueIdPedido = uniqueIdPedido;
    }

    public String getNumPedidoOrigem() {
        return numPedidoOrigem;
    }

    public void setNumPedidoOrigem(String numPedidoOrigem) {
        this.numPedidoOrigem = numPedidoOrigem;
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Trocar de cliente muda o cenário de preços, então os itens passam a precisar de recálculo.
     */
    public void setClienteDoPedido(Cliente cliente) {
        // Comparison is by code through mesmoCodigo, so assigning another object for the same
        // client (both with code "15") raises no flag, while going from no client to any client
        // does.
        if (!mesmoCodigo(this.cliente == null ? null : this.cliente.getCodigo(), cliente == null ? null : cliente.getCodigo())) {
            precisaRecalcularItens = true;
        }
        this.cliente = cliente;
    }

    public Cliente getClienteAntigo() {
        return clienteAntigo;
    }

    public void setClienteAntigo(Cliente clienteAntigo) {
        this.clienteAntigo = clienteAntigo;
    }

    public ConfigTipoPedido getConfigTipoPedido() {
        return configTipoPedido;
    }

    public void setConfigTipoPedido(ConfigTipoPedido configTipoPedido) {
        // Compares integer codes, with no type counting as 0: going from null to a type whose code
        // is 0 raises no flag, going from 3 to 4 does.
        if (getCodConfigTipoPedido() != (configTipoPedido == null ? 0 : configTipoPedido.getCodTipoPedido())) {
            precisaRecalcularItens = true;
        }
        this.configTipoPedido = configTipoPedido;
    }

    /**
     * 0 quando nenhum tipo de pedido foi escolhido.
     */
    public int getCodConfigTipoPedido() {
        return configTipoPedido == null ? 0 : configTipoPedido.getCodTipoPedido();
    }

    public List<ConfigTipoPedido> getTiposPedidoDisponiveis() {
        // Reads from the DAO on every call; nothing is cached.
        return ConfigTipoPedidoDAO.getInstance().listar("").getLista();
    }

    /**
     * Códigos dos tipos de pedido disponíveis que contam como pedido, separados por vírgula, para
     * uso numa cláusula "in". Sem nenhum, devolve "0", que não corresponde a tipo algum.
     */
    public String obterCodTiposPedidoConsideradosPedidoDisponiveis() {
        // Example: available types 3 (counts as order), 5 (does not) and 7 (counts) produce "3,7";
        // the comma goes in only once a code is already present.
        StringBuilder codigos = new StringBuilder();
        for (ConfigTipoPedido tipoPedido : getTiposPedidoDisponiveis()) {
            if (!tipoPedido.isConsideraPedido()) continue;
            if (codigos.length() > 0) codigos.append(",");
            codigos.append(tipoPedido.getCodTipoPedido());
        }
        return codigos.length() == 0 ? "0" : codigos.toString();
    }

    public String getCodFilialUnidade() {
        return codFilialUnidade;
    }

    public void setCodFilialUnidade(String codFilialUnidade) {
        // A changed code drops the cached FilialUnidade so getFilialUnidade reloads it for the new
        // code.
        if (!mesmoCodigo(this.codFilialUnidade, codFilialUnidade)) {
            this.filialUnidade = null;
            precisaRecalcularItens = true;
        }
        // Stores an empty code as null, which keeps getFilialUnidade from querying with it.
        this.codFilialUnidade = Util.isEmpty(codFilialUnidade) ? null : codFilialUnidade;
    }

    /**
     * Quando só o código foi informado, a filial é lida do banco na primeira consulta.
     */
    public FilialUnidade getFilialUnidade() {
        // If the DAO finds nothing, the field stays null and the lookup is repeated on the next
        // call.
        if (filialUnidade == null && codFilialUnidade != null) {
            filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(codFilialUnidade);
        }
        return filialUnidade;
    }

    public void setFilialUnidade(FilialUnidade filialUnidade) {
        // The code setter runs first because it may null the cached entity; assigning the object
        // afterwards keeps the one passed in instead of forcing a reload.
        setCodFilialUnidade(filialUnidade == null ? null : filialUnidade.getCodigo());
        this.filialUnidade = filialUnidade;
    }

    public String getCodListaPreco() {
        return codListaPreco;
    }

    public void setCodListaPreco(String codListaPreco) {
        // A changed code drops the cached ListaPreco and raises the recalculation flag; empty and
        // null codes count as the same code.
        if (!mesmoCodigo(this.codListaPreco, codListaPreco)) {
            this.listaPreco = null;
            precisaRecalcularItens = true;
        }
        this.codListaPreco = Util.isEmpty(codListaPreco) ? null : codListaPreco;
    }

    /**
     * Quando só o código foi informado, a lista é lida do banco na primeira consulta.
     */
    public ListaPreco getListaPreco() {
        // If no list matches the code, the field stays null and the lookup repeats on the next
        // call.
        if (listaPreco == null && codListaPreco != null) {
            listaPreco = ListaPrecoDAO.getInstance().FindOneByCodigo(codListaPreco);
        }
        return listaPreco;
    }

    public void setListaPreco(ListaPreco listaPreco) {
        // Same ordering as setFilialUnidade: the code setter may clear the cache, so the object is
        // assigned afterwards.
        setCodListaPreco(listaPreco == null ? null : listaPreco.getCodigo());
        this.listaPreco = listaPreco;
    }

    public boolean isQtdeListasPrecoAtivasUm() {
        // True only when exactly one active list exists; zero or several both give false. Queries
        // the database on each call.
        return ListaPrecoDAO.getInstance().ListarByColunaValor("ativo", "1").size() == 1;
    }

    /**
     * O valor de redespacho só se aplica quando a lista de preço do pedido o utiliza.
     */
    public boolean utilizaRedespacho() {
        // Goes through getListaPreco, so a code set without its entity triggers the database load
        // here.
        ListaPreco lista = getListaPreco();
        return lista != null && lista.isUtilizaRedespacho();
    }

    public CondicaoPagamento getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        // Compared by code, so swapping for an equal-coded object raises no flag; clearing the
        // condition (null) when one was set does.
        if (!mesmoCodigo(getCodCondicaoPagamento(), condicaoPagamento == null ? null : condicaoPagamento.getCodigo())) {
            precisaRecalcularItens = true;
        }
        this.condicaoPagamento = condicaoPagamento;
    }

    public String getCodCondicaoPagamento() {
        return condicaoPagamento == null ? null : condicaoPagamento.getCodigo();
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        // Same rule as the payment condition: only a change of code raises the flag.
        if (!mesmoCodigo(getCodFormaPagamento(), formaPagamento == null ? null : formaPagamento.getCodigo())) {
            precisaRecalcularItens = true;
        }
        this.formaPagamento = formaPagamento;
    }

    public String getCodFormaPagamento() {
        return formaPagamento == null ? null : formaPagamento.getCodigo();
    }

    public void setPercDescontoCondicaoPagamento(double percDescontoCondicaoPagamento) {
        this.percDescontoCondicaoPagamento = percDescontoCondicaoPagamento;
    }

    public void setPercDescontoFormaPagamento(double percDescontoFormaPagamento) {
        this.percDescontoFormaPagamento = percDescontoFormaPagamento;
    }

    /**
     * Os percentuais de juros (positivos) ou desconto (negativos) da condição e da forma de
     * pagamento, nessa ordem, que o preço dos produtos aplica um sobre o outro.
     */
    public List<Double> getPercentualJurosDescCondFormaPag() {
        // Condition first, form second; the order does not change the product computed by
        // obterPercentualJurosDescCondFormaPag.
        List<Double> percentuais = new ArrayList<>();
        percentuais.add(percDescontoCondicaoPagamento);
        percentuais.add(percDescontoFormaPagamento);
        return percentuais;
    }

    /**
     * Percentual único equivalente aos dois, aplicados em sequência. Ex.: 2% e 3% dão 5,06%.
     */
    public double obterPercentualJurosDescCondFormaPag() {
        // Percentages compound as factors: -10 and 5 give 0.90 × 1.05 = 0.945, i.e. -5.5; with
        // both at zero the result is 0.
        double fator = 1;
        for (Double percentual : getPercentualJurosDescCondFormaPag()) {
            fator *= 1 + percentual / 100;
        }
        return (fator - 1) * 100;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete tipoFrete) {
        // Unlike the code-based setters, this one raises the recalculation flag on every call,
        // even when the same value is set again.
        this.tipoFrete = tipoFrete;
        precisaRecalcularItens = true;
    }

    public boolean isTipoFreteVisivel() {
        return tipoFreteVisivel;
    }

    public void setTipoFreteVisivel(boolean tipoFreteVisivel) {
        this.tipoFreteVisivel = tipoFreteVisivel;
    }

    public TipoDesconto getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(TipoDesconto tipoDesconto) {
        // Raises the recalculation flag unconditionally, like setTipoFrete.
        this.tipoDesconto = tipoDesconto;
        precisaRecalcularItens = true;
    }

    public boolean isTipoDescontoVisivel() {
        return tipoDescontoVisivel;
    }

    public void setTipoDescontoVisivel(boolean tipoDescontoVisivel) {
        this.tipoDescontoVisivel = tipoDescontoVisivel;
    }

    public PoliticaFrete getPoliticaFrete() {
        return politicaFrete;
    }

    public void setPoliticaFrete(PoliticaFrete politicaFrete) {
        this.politicaFrete = politicaFrete;
    }

    /**
     * O frete é sugerido quando o pedido pode ser alterado e a política de frete aplicada define
     * um percentual sobre o valor dos produtos.
     */
    public boolean isSugerirFrete() {
        // A blocked (view-only) order never gets a freight suggestion, whatever the policy says.
        return !edicaoBloqueada && politicaFrete != null && politicaFrete.getPercentualFreteSugerido() > 0;
    }

    public String getCodSegmento() {
        return codSegmento;
    }

    public void setCodSegmento(String codSegmento) {
        this.codSegmento = codSegmento;
    }

    public String getCodDivisaoVendas() {
        return codDivisaoVendas;
    }

    public void setCodDivisaoVendas(String codDivisaoVendas) {
        this.codDivisaoVendas = codDivisaoVendas;
    }

    public String getTipodescontoPedido() {
        return tipodescontoPedido;
    }

    public void setTipodescontoPedido(String tipodescontoPedido) {
        this.tipodescontoPedido = tipodescontoPedido;
    }

    public double getValorDescontoPedido() {
        return valorDescontoPedido;
    }

    public void setValorDescontoPedido(double valorDescontoPedido) {
        this.valorDescontoPedido = valorDescontoPedido;
    }

    public double getPercentualDescontoPedido() {
        return percentualDescontoPedido;
    }

    public void setPercentualDescontoPedido(double percentualDescontoPedido) {
        this.percentualDescontoPedido = percentualDescontoPedido;
    }

    public double getPercDescontoSobreDesconto() {
        return percDescontoSobreDesconto;
    }

    public void setPercDescontoSobreDesconto(double percDescontoSobreDesconto) {
        this.percDescontoSobreDesconto = percDescontoSobreDesconto;
    }

    public double getValorDescontoDestacado() {
        return valorDescontoDestacado;
    }

    public void setValorDescontoDestacado(double valorDescontoDestacado) {
        this.valorDescontoDestacado = valorDescontoDestacado;
    }

    public double getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
    }

    public double getValorDespesasAcessorias() {
        return valorDespesasAcessorias;
    }

    public void setValorDespesasAcessorias(double valorDespesasAcessorias) {
        this.valorDespesasAcessorias = valorDespesasAcessorias;
    }

    public String getJsonCamposAuxiliares() {
        return jsonCamposAuxiliares;
    }

    public void setJsonCamposAuxiliares(String jsonCamposAuxiliares) {
        this.jsonCamposAuxiliares = jsonCamposAuxiliares;
    }

    public String getJsonDescontosAcrescimos() {
        return jsonDescontosAcrescimos;
    }

    public void setJsonDescontosAcrescimos(String jsonDescontosAcrescimos) {
        this.jsonDescontosAcrescimos = jsonDescontosAcrescimos;
    }

    /**
     * O cliente exige número da ordem de compra do comprador nos seus pedidos.
     */
    public boolean getExigeOrdemDeCompra() {
        // False when no client is set.
        return cliente != null && cliente.isExigeOrdemDeCompra();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Bloqueios pelo cliente">

    public boolean isBloquearConfigTipoPedido() {
        // Each lock here reads a flag from the current client and is false while no client is set.
        return cliente != null && cliente.getBloqueiaTipoPedido();
    }

    public boolean isBloquearFilialUnidade() {
        return cliente != null && cliente.getBloqueiaFilialUnidade();
    }

    public boolean isBloquearListaPreco() {
        return cliente != null && cliente.getBloqueiaListaPreco();
    }

    public boolean isBloquearCondPagamento() {
        return cliente != null && cliente.getBloqueiaCondicaoPagamento();
    }

    public boolean isBloquearFormaPagamento() {
        return cliente != null && cliente.getBloqueiaFormaPagamento();
    }

    /**
     * Cliente bloqueado ou que não pode comprar enquanto estiver inadimplente.
     */
    public boolean isClienteComRestricao() {
        // No client means no restriction; either a blocked client or one not allowed to order
        // while in default is enough.
        return cliente != null && (cliente.getBloqueado() || !cliente.podeEmitirPedidoQuandoInadimplente());
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Itens">

    public List<ItemPedido> getItensDoPedido() {
        return itensDoPedido;
    }

    /**
     * Uma nova lista de itens marca as abas de itens e de resumo para atualizar. A tabela dos itens
     * em edição (ItemPedidoTemp) passa a ter os mesmos itens.
     */
    public void setItensDoPedido(List<ItemPedido> itensDoPedido) {
        // Replacing the list rewrites the temporary item table from scratch: it is emptied first,
        // so after the loop it holds exactly the items of the new list.
        this.itensDoPedido = itensDoPedido == null ? new ArrayList<>() : itensDoPedido;
        ItemPedidoTempDAO.getInstance().excluirTodos();
        for (ItemPedido item : this.itensDoPedido) {
            // Each item's SQLite id is cleared before it is saved into the freshly emptied table.
            item.setSQLLiteId(null);
            ItemPedidoTempDAO.getInstance().salvarItem(item);
        }
        precisaAtualizarItens = true;
        precisaAtualizarResumo = true;
    }

    public boolean temItensAdicionado() {
        // Always true or false by list size here, since the setters never leave the list null.
        return itensDoPedido != null && !itensDoPedido.isEmpty();
    }

    /**
     * Um item do mesmo produto já presente no pedido é substituído pelo novo; senão o item é
     * acrescentado no fim. O item é gravado também na tabela dos itens em edição.
     */
    public void adicionarItemPedido(ItemPedido item) {
        // The item is saved to the temporary table before the list is searched, whether it
        // replaces an existing item or is appended.
        ItemPedidoTempDAO.getInstance().salvarItem(item);
        for (int i = 0; i < itensDoPedido.size(); i++) {
            ItemPedido existente = itensDoPedido.get(i);
            // Matching is by product code; an existing item with a null code never matches, so it
            // is never replaced and the new item is appended instead.
            if (existente != null && existente.getCodProduto() != null && existente.getCodProduto().equals(item.getCodProduto())) {
                // Replacing keeps the item's position in the list. Unlike removal, adding or
                // replacing does not raise precisaRecalcularItens.
                itensDoPedido.set(i, item);
                precisaAtualizarItens = true;
                precisaAtualizarResumo = true;
                return;
            }
        }
        itensDoPedido.add(item);
        precisaAtualizarItens = true;
        precisaAtualizarResumo = true;
    }

    /**
     * Tira o item do pedido, com a sua linha na tabela dos itens em edição e a grade do produto.
     */
    public void removerItemPedido(ItemPedido item) {
        // List removal uses the item's equals; the temporary item and grade rows are deleted by
        // product code even if the object was not in the list.
        itensDoPedido.remove(item);
        ItemPedidoTempDAO.getInstance().excluirItem(item.getCodProduto());
        ItemPedidoGradeTempDAO.getInstance().excluirOnde("codProduto = ?", item.getCodProduto());
        precisaAtualizarItens = true;
        precisaAtualizarResumo = true;
        // Removal raises all three flags, including the price recalculation that adding an item
        // does not raise.
        precisaRecalcularItens = true;
    }

    public List<ItemPedido> getItensDoPedidoAntesAlteracao() {
        return itensDoPedidoAntesAlteracao;
    }

    /**
     * Guarda uma cópia da lista, para que alterações feitas depois na lista do pedido não mudem a
     * foto tirada.
     */
    public void setItensDoPedidoAntesAlteracao(List<ItemPedido> itens) {
        // The copy is shallow: the list is new, but it holds the same ItemPedido objects, so
        // changes made inside an item still show in the snapshot.
        this.itensDoPedidoAntesAlteracao = itens == null ? new ArrayList<>() : new ArrayList<>(itens);
    }

    public List<ItemPedidoGrade> getItensGradeAntesAlteracao() {
        return itensGradeAntesAlteracao;
    }

    public void setItensGradeAntesAlteracao(List<ItemPedidoGrade> itensGrade) {
        // Same shallow copy as the item snapshot; null becomes an empty list.
        this.itensGradeAntesAlteracao = itensGrade == null ? new ArrayList<>() : new ArrayList<>(itensGrade);
    }

    /**
     * Quantidade de políticas de desconto/acréscimo aplicadas ao item, lida do json que o item
     * guarda. Um json vazio ou inválido conta como nenhuma.
     */
    public Object obterDescQtdePoliticasPreco(ItemPedido itemPedido) {
        String json = itemPedido.getJsonDescontosAcrescimos();
        // An empty json short-circuits before parsing; the count comes back as an Integer typed as
        // Object.
        if (Util.isEmpty(json)) return 0;
        try {
            // Example: a json array with two entries gives 2; a json object or malformed text
            // throws JSONException and yields 0.
            return new JSONArray(json).length();
        } catch (JSONException e) {
            return 0;
        }
    }

    public void registrarLeituraCodigoBarras(String codProduto) {
        // First reading of a product stores 1, each later one adds 1; limparVariaveis resets all
        // counts.
        Integer leituras = leiturasCodigoBarras.get(codProduto);
        leiturasCodigoBarras.put(codProduto, leituras == null ? 1 : leituras + 1);
    }

    /**
     * Sugestão de preço do produto para o cliente do pedido: o último valor unitário pelo qual
     * ele o comprou (AtualizarSugestaoPrecoTask), ou null.
     */
    public Double getPrecoSugerido(String codProduto) {
        return precosSugeridos.get(codProduto);
    }

    public void setPrecosSugeridos(Map<String, Double> precosSugeridos) {
        // The map passed in is kept as is, not copied, so a caller that changes it afterwards
        // changes the suggestions seen here.
        this.precosSugeridos = precosSugeridos == null ? new HashMap<>() : precosSugeridos;
    }

    public int obterQtdeLeiturasCodigoBarras(String codProduto) {
        // A product never read by barcode gives 0 rather than null.
        Integer leituras = leiturasCodigoBarras.get(codProduto);
        return leituras == null ? 0 : leituras;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Valores calculados">

    /**
     * Totais do pedido somados a partir dos itens, com o desconto destacado e as despesas
     * acessórias guardados no pedido.
     */
    public DadosResumoPedido getDadosResumoPedido() {
        // Gross value uses the table unit price times quantity, while net value takes each item's
        // discounted total; for an item with table price 10, quantity 3 and discounted total 27,
        // gross grows by 30 and net by 27.
        double valorBruto = 0, valorLiquido = 0, valorIpi = 0, valorIcmsSt = 0, taxaAdicional = 0;
        for (ItemPedido item : itensDoPedido) {
            valorBruto += item.getValorUnitarioDeTabela() * item.getQuantidade();
            valorLiquido += item.getValorTotalProdutosComDesconto();
            valorIpi += item.getValorTotalIPI();
            valorIcmsSt += item.getValorTotalICMSST();
            taxaAdicional += item.getValorTaxaAdicional();
        }
        DadosResumoPedido dados = new DadosResumoPedido();
        dados.setValorBrutoPedido(valorBruto);
        dados.setValorLiquidoPedido(valorLiquido);
        dados.setValorIPI(valorIpi);
        dados.setValorIcmsSt(valorIcmsSt);
        dados.setTaxaAdicional(taxaAdicional);
        // These two values come from the order fields, not from the items, so the discharge value
        // must already be stored by calcularValorDeDescarga for it to appear in the summary.
        dados.setDescontoDestacado(valorDescontoDestacado);
        dados.setValorDespesasAcessorias(valorDespesasAcessorias);
        return dados;
    }

    /**
     * O valor de descarga só existe para clientes que cobram descarga por unidade entregue.
     */
    public boolean precisaCalcularValorDeDescarga() {
        return cliente != null && cliente.getValorDescargaPorUnidade() > 0;
    }

    /**
     * Valor de descarga: o valor por unidade do cliente vezes a quantidade total dos itens. O
     * resultado passa a ser o valor das despesas acessórias do pedido.
     */
    public double calcularValorDeDescarga() {
        // When the client does not charge for discharge, the stored accessory expenses are
        // returned untouched.
        if (!precisaCalcularValorDeDescarga()) return valorDespesasAcessorias;
        double quantidadeTotal = 0;
        // Example: quantities 2, 5 and 3 give 10; at 1.5 per unit the accessory expenses become
        // 15, overwriting any value set before.
        for (ItemPedido item : itensDoPedido) {
            quantidadeTotal += item.getQuantidade();
        }
        valorDespesasAcessorias = quantidadeTotal * cliente.getValorDescargaPorUnidade();
        return valorDespesasAcessorias;
    }

    public void inicializarLimiteDeCredito(TextView tvLimiteDeCredito, ImageView imgLimiteDeCredito) {
        // Replaces any validation built earlier without views, binding the new one to the current
        // client and to the views passed in.
        validacaoLimiteDeCredito = new ValidacaoLimiteDeCredito(cliente, tvLimiteDeCredito, imgLimiteDeCredito);
    }

    /**
     * Antes de inicializarLimiteDeCredito, valida o limite sem exibir nada na tela.
     */
    public ValidacaoLimiteDeCredito getValidacaoLimiteDeCredito() {
        // The instance is built with the client set at this moment and kept until
        // inicializarLimiteDeCredito or limparVariaveis replaces it, so a later client change does
        // not reach it.
        if (validacaoLimiteDeCredito == null) {
            validacaoLimiteDeCredito = new ValidacaoLimiteDeCredito(cliente, null, null);
        }
        return validacaoLimiteDeCredito;
    }

    public boolean podeExibirMargemContribuicao() {
        // Reads the additional configuration on each call; nothing about the order itself affects
        // the answer.
        return ConfiguracoesAdicionais.getInstance().isExibirMargemContribuicaoNoPedido();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Controle da tela">

    public boolean isExibirTiposDePedido() {
        return exibirTiposDePedido;
    }

    public void setExibirTiposDePedido(boolean exibirTiposDePedido) {
        this.exibirTiposDePedido = exibirTiposDePedido;
    }

    public boolean isImpedidoExibicaoTiposDePedido() {
        return impedidoExibicaoTiposDePedido;
    }

    public void setImpedidoExibicaoTiposDePedido(boolean impedidoExibicaoTiposDePedido) {
        this.impedidoExibicaoTiposDePedido = impedidoExibicaoTiposDePedido;
    }

    public boolean isExibirBannerPromocial() {
        return exibirBannerPromocial;
    }

    public void setExibirBannerPromocial(boolean exibirBannerPromocial) {
        this.exibirBannerPromocial = exibirBannerPromocial;
    }

    public boolean isAdicionarProdutosNaoEsquecer() {
        return adicionarProdutosNaoEsquecer;
    }

    public void setAdicionarProdutosNaoEsquecer(boolean adicionarProdutosNaoEsquecer) {
        this.adicionarProdutosNaoEsquecer = adicionarProdutosNaoEsquecer;
    }

    public boolean isRecriarTabelasCodProdutosTemp() {
        return recriarTabelasCodProdutosTemp;
    }

    public void setRecriarTabelasCodProdutosTemp(boolean recriarTabelasCodProdutosTemp) {
        this.recriarTabelasCodProdutosTemp = recriarTabelasCodProdutosTemp;
    }

    public boolean isPrecisaAtualizarItens() {
        // Raised by item changes and never lowered here after being read; the screen that
        // refreshes the items is expected to call the setter with false.
        return precisaAtualizarItens;
    }

    public void setPrecisaAtualizarItens(boolean precisaAtualizarItens) {
        this.precisaAtualizarItens = precisaAtualizarItens;
    }

    public boolean isPrecisaAtualizarResumo() {
        // Raised together with precisaAtualizarItens by every item change.
        return precisaAtualizarResumo;
    }

    public void setPrecisaAtualizarResumo(boolean precisaAtualizarResumo) {
        this.precisaAtualizarResumo = precisaAtualizarResumo;
    }

    /**
     * Ligado quando algo que entra no preço dos itens muda (cliente, tipo de pedido, filial,
     * lista, condição ou forma de pagamento, frete, desconto).
     */
    public boolean isPrecisaRecalcularItens() {
        // Lowered only by its setter or limparVariaveis.
        return precisaRecalcularItens;
    }

    public void setPrecisaRecalcularItens(boolean precisaRecalcularItens) {
        this.precisaRecalcularItens = precisaRecalcularItens;
    }

    public boolean isSalvouContagemEstoquePeloPedido() {
        return salvouContagemEstoquePeloPedido;
    }

    public void setSalvouContagemEstoquePeloPedido(boolean salvouContagemEstoquePeloPedido) {
        this.salvouContagemEstoquePeloPedido = salvouContagemEstoquePeloPedido;
    }

    // </editor-fold>

    /**
     * Registra no log de funcionalidades do pedido o início da emissão ou edição.
     */
    public void inserirLogFuncionalidadeIniciarPedido() {
        // The checks run in order of precedence: a blocked order is "visualizacao" even if
        // duplicated, and a duplicated order is "duplicacao" even when edicao is also true.
        String modo = edicaoBloqueada ? "visualizacao" : pedidoDuplicado != null ? "duplicacao" : edicao ? "edicao" : "novo";
        // The tag is keyed by the order's unique id, so starting the same order again replaces its
        // earlier tag; an unnumbered order is logged with "-".
        LogFuncionalidadePedidoController.adicionarOuSubstituirTag(
                LogFuncionalidadePedidoController.montarTagPedido(uniqueIdPedido),
                "iniciarPedido",
                String.format("Pedido %s iniciado (%s).", numPedido == null ? "-" : numPedido, modo));
    }

    private static boolean mesmoCodigo(String a, String b) {
        // Empty values (as Util.isEmpty decides) are all equal to each other, so null and ""
        // compare as the same code; otherwise the comparison is exact and case-sensitive.
        if (Util.isEmpty(a)) return Util.isEmpty(b);
        return a.equals(b);
    }
}
