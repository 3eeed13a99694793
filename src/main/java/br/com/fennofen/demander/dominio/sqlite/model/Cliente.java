/*
 * Holds one customer record from the local SQLite store, including text codes that point to a
 * city, branch, price list, payment terms, carriers and an order type. The lookup getters resolve
 * those codes on demand through each DAO singleton, with a new query on every call, and return
 * null without querying when the code is blank. Other methods combine the record with the company
 * settings and the selected seller read through Util, with overdue bills via TituloFinanceiro and
 * with routes via RotaDAO to decide what may be done with the client. The class also builds
 * display labels, a maps intent and a JSON form.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.CidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CondicaoPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FormaPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.RotaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.TransportadoraDAO;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import java.io.Serializable;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

public class Cliente implements Serializable {

    /**
     * Local row id, exposed as getSQLLiteId. It is separate from codigo, the code text that
     * isClienteNovo compares with "0".
     */
    private Integer id;
    private String codigo;
    /**
     * A random UUID from gerarUniqueId, when the caller assigns one; nothing in this class sets it
     * on its own.
     */
    private String uniqueId;
    private String nomeRazao;
    private String nomeFantasia;
    private String tipoPessoa;
    private String cpfCnpj;
    private String rgIE;
    private String inscricaoEstadualPessoaFisica;
    private String cro;
    private Date dataNascimento;
    /**
     * isDestacarClienteNovo counts whole days from this date and returns false when it is null.
     */
    private Date dataInsercao;
    /**
     * Starts true, so a freshly built client counts as active until it is set otherwise.
     */
    private boolean ativo = true;
    private boolean bloqueado;
    private String motivoBloqueio;
    private String telefone1;
    private String telefone2;
    private String email;
    private String emailNfe;
    private String emailFinanceiro;
    private String emailComprador;
    private String contato;
    private String observacao;
    /**
     * Text handed to the dialog as HTML by abreObservacaoIntegracaoClienteSeNecessario; null,
     * empty or whitespace-only counts as absent.
     */
    private String observacaoIntegracao;
    private String endereco;
    /**
     * 0 means no number, because getEnderecoCompletoComCidade appends it only when it is above
     * zero.
     */
    private int numero;
    private String complemento;
    private String bairro;
    private String cep;
    /**
     * The cod* text fields are resolved by matching getters through their DAOs. A null, empty or
     * whitespace-only code makes the getter return null without a query.
     */
    private String codCidade;
    private String uf;
    private String codRegiao;
    private String codFilialUnidade;
    private String codListaPreco;
    private String codCondPagamento;
    private String codFormaPagamento;
    private String codTransportadora;
    /**
     * getRedespacho looks this up in the same TransportadoraDAO used for codTransportadora.
     */
    private String codRedespacho;
    private String codGrupoEconomico;
    private String codTipoCliente;
    private String codTipoClienteTributario;
    private String codDivisaoVendas;
    private String segmentosRelacionados;
    /**
     * A primitive int, so 0 is the unset value; getConfigTipoPedido treats 0 or below as no order
     * type.
     */
    private int codTipoPedido;
    /**
     * Boxed, so unlike the int codes it can be null.
     */
    private Integer codVendedor;
    private int intervaloVisitas;
    private double limiteCredito;
    /**
     * Kept as text. ExibirClienteMapa uses the latitude and longitude pair only when both are
     * non-blank.
     */
    private String latitude;
    private String longitude;
    private boolean bloqueiaFilialUnidade;
    private boolean bloqueiaListaPreco;
    private boolean bloqueiaCondPagamento;
    private boolean bloqueiaFormaPagamento;
    private boolean bloqueiaTipoPedido;
    private boolean permiteAlterarDespesasAcessorias;
    private boolean exigeOrdemDeCompra;
    /**
     * When true, podeEmitirPedidoQuandoInadimplente checks for overdue bills; when false, that
     * check is skipped.
     */
    private boolean bloquearPedidoInadimplente;
    private double valorDescargaPorUnidade;
    private boolean prospecto;
    private boolean precisaExportar;
    /**
     * Raw JSON text stored as-is; no method here parses it.
     */
    private String jsonCamposAuxiliares;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getNomeRazao() { return nomeRazao; }
    public void setNomeRazao(String nomeRazao) { this.nomeRazao = nomeRazao; }
    public String getNomeFantasia() { return nomeFantasia; }
    public void setNomeFantasia(String nomeFantasia) { this.nomeFantasia = nomeFantasia; }
    public String getTipoPessoa() { return tipoPessoa; }
    public void setTipoPessoa(String tipoPessoa) { this.tipoPessoa = tipoPessoa; }
    /** "" for a client without document (the form compares it as text). */
    public String getCpfCnpj() { return cpfCnpj == null ? "" : cpfCnpj; }
    public void setCpfCnpj(String cpfCnpj) { this.cpfCnpj = cpfCnpj; }
    public String getRgIE() { return rgIE; }
    public void setRgIE(String rgIE) { this.rgIE = rgIE; }
    public String getInscricaoEstadualPessoaFisica() { return inscricaoEstadualPessoaFisica; }
    public void setInscricaoEstadualPessoaFisica(String inscricaoEstadualPessoaFisica) { this.inscricaoEstadualPessoaFisica = inscricaoEstadualPessoaFisica; }
    public String getCro() { return cro; }
    public void setCro(String cro) { this.cro = cro; }
    public Date getDataNascimento() { return dataNascimento; }
    public void setDataNascimento(Date dataNascimento) { this.dataNascimento = dataNascimento; }
    public Date getDataInsercao() { return dataInsercao; }
    public void setDataInsercao(Date dataInsercao) { this.dataInsercao = dataInsercao; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean getBloqueado() { return bloqueado; }
    public void setBloqueado(boolean bloqueado) { this.bloqueado = bloqueado; }
    public String getMotivoBloqueio() { return motivoBloqueio; }
    public void setMotivoBloqueio(String motivoBloqueio) { this.motivoBloqueio = motivoBloqueio; }
    public String getTelefone1() { return telefone1; }
    public void setTelefone1(String telefone1) { this.telefone1 = telefone1; }
    public String getTelefone2() { return telefone2; }
    public void setTelefone2(String telefone2) { this.telefone2 = telefone2; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getEmailNfe() { return emailNfe; }
    public void setEmailNfe(String emailNfe) { this.emailNfe = emailNfe; }
    public String getEmailFinanceiro() { return emailFinanceiro; }
    public void setEmailFinanceiro(String emailFinanceiro) { this.emailFinanceiro = emailFinanceiro; }
    public String getEmailComprador() { return emailComprador; }
    public void setEmailComprador(String emailComprador) { this.emailComprador = emailComprador; }
    public String getContato() { return contato; }
    public void setContato(String contato) { this.contato = contato; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public String getObservacaoIntegracao() { return observacaoIntegracao; }
    public void setObservacaoIntegracao(String observacaoIntegracao) { this.observacaoIntegracao = observacaoIntegracao; }
    public String getEndereco() { return endereco; }
    public void setEndereco(String endereco) { this.endereco = endereco; }
    public int getNumero() { return numero; }
    public void setNumero(int numero) { this.numero = numero; }
    public String getComplemento() { return complemento; }
    public void setComplemento(String complemento) { this.complemento = complemento; }
    public String getBairro() { return bairro; }
    public void setBairro(String bairro) { this.bairro = bairro; }
    public String getCep() { return cep; }
    public void setCep(String cep) { this.cep = cep; }
    public String getCodCidade() { return codCidade; }
    public void setCodCidade(String codCidade) { this.codCidade = codCidade; }
    public String getUf() { return uf; }
    public void setUf(String uf) { this.uf = uf; }
    public String getCodRegiao() { return codRegiao; }
    public void setCodRegiao(String codRegiao) { this.codRegiao = codRegiao; }
    public String getCodFilialUnidade() { return codFilialUnidade; }
    public void setCodFilialUnidade(String codFilialUnidade) { this.codFilialUnidade = codFilialUnidade; }
    public String getCodListaPreco() { return codListaPreco; }
    public void setCodListaPreco(String codListaPreco) { this.codListaPreco = codListaPreco; }
    public String getCodCondPagamento() { return codCondPagamento; }
    public void setCodCondPagamento(String codCondPagamento) { this.codCondPagamento = codCondPagamento; }
    public String getCodFormaPagamento() { return codFormaPagamento; }
    public void setCodFormaPagamento(String codFormaPagamento) { this.codFormaPagamento = codFormaPagamento; }
    public String getCodTransportadora() { return codTransportadora; }
    public void setCodTransportadora(String codTransportadora) { this.codTransportadora = codTransportadora; }
    public String getCodRedespacho() { return codRedespacho; }
    public void setCodRedespacho(String codRedespacho) { this.codRedespacho = codRedespacho; }
    public String getCodGrupoEconomico() { return codGrupoEconomico; }
    public void setCodGrupoEconomico(String codGrupoEconomico) { this.codGrupoEconomico = codGrupoEconomico; }
    public String getCodTipoCliente() { return codTipoCliente; }
    public void setCodTipoCliente(String codTipoCliente) { this.codTipoCliente = codTipoCliente; }
    public String getCodTipoClienteTributario() { return codTipoClienteTributario; }
    public void setCodTipoClienteTributario(String codTipoClienteTributario) { this.codTipoClienteTributario = codTipoClienteTributario; }
    public String getCodDivisaoVendas() { return codDivisaoVendas; }
    public void setCodDivisaoVendas(String codDivisaoVendas) { this.codDivisaoVendas = codDivisaoVendas; }
    public String getSegmentosRelacionados() { return segmentosRelacionados; }
    public void setSegmentosRelacionados(String segmentosRelacionados) { this.segmentosRelacionados = segmentosRelacionados; }
    public int getCodTipoPedido() { return codTipoPedido; }
    public void setCodTipoPedido(int codTipoPedido) { this.codTipoPedido = codTipoPedido; }
    public Integer getCodVendedor() { return codVendedor; }
    public void setCodVendedor(Integer codVendedor) { this.codVendedor = codVendedor; }
    public int getIntervaloVisitas() { return intervaloVisitas; }
    public void setIntervaloVisitas(int intervaloVisitas) { this.intervaloVisitas = intervaloVisitas; }
    public double getLimiteCredito() { return limiteCredito; }
    public void setLimiteCredito(double limiteCredito) { this.limiteCredito = limiteCredito; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public boolean getBloqueiaFilialUnidade() { return bloqueiaFilialUnidade; }
    public void setBloqueiaFilialUnidade(boolean bloqueiaFilialUnidade) { this.bloqueiaFilialUnidade = bloqueiaFilialUnidade; }
    public boolean getBloqueiaListaPreco() { return bloqueiaListaPreco; }
    public void setBloqueiaListaPreco(boolean bloqueiaListaPreco) { this.bloqueiaListaPreco = bloqueiaListaPreco; }
    public boolean getBloqueiaCondPagamento() { return bloqueiaCondPagamento; }
    public void setBloqueiaCondPagamento(boolean bloqueiaCondPagamento) { this.bloqueiaCondPagamento = bloqueiaCondPagamento; }
    public boolean getBloqueiaFormaPagamento() { return bloqueiaFormaPagamento; }
    public void setBloqueiaFormaPagamento(boolean bloqueiaFormaPagamento) { this.bloqueiaFormaPagamento = bloqueiaFormaPagamento; }
    public boolean getBloqueiaTipoPedido() { return bloqueiaTipoPedido; }
    public void setBloqueiaTipoPedido(boolean bloqueiaTipoPedido) { this.bloqueiaTipoPedido = bloqueiaTipoPedido; }
    public boolean isPermiteAlterarDespesasAcessorias() { return permiteAlterarDespesasAcessorias; }
    public void setPermiteAlterarDespesasAcessorias(boolean permiteAlterarDespesasAcessorias) { this.permiteAlterarDespesasAcessorias = permiteAlterarDespesasAcessorias; }
    public boolean isExigeOrdemDeCompra() { return exigeOrdemDeCompra; }
    public void setExigeOrdemDeCompra(boolean exigeOrdemDeCompra) { this.exigeOrdemDeCompra = exigeOrdemDeCompra; }
    public boolean getBloquearPedidoInadimplente() { return bloquearPedidoInadimplente; }
    public void setBloquearPedidoInadimplente(boolean bloquearPedidoInadimplente) { this.bloquearPedidoInadimplente = bloquearPedidoInadimplente; }
    public double getValorDescargaPorUnidade() { return valorDescargaPorUnidade; }
    public void setValorDescargaPorUnidade(double valorDescargaPorUnidade) { this.valorDescargaPorUnidade = valorDescargaPorUnidade; }
    public boolean isProspecto() { return prospecto; }
    public void setProspecto(boolean prospecto) { this.prospecto = prospecto; }
    public boolean getPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }
    public String getJsonCamposAuxiliares() { return jsonCamposAuxiliares; }
    public void setJsonCamposAuxiliares(String jsonCamposAuxiliares) { this.jsonCamposAuxiliares = jsonCamposAuxiliares; }

    /**
     * Returns a random version 4 UUID in its 36-character text form, so every call yields a new
     * value.
     */
    public static String gerarUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Each call queries CidadeDAO again, so keep the result when the city is needed several times.
     * A null, empty or whitespace-only code returns null without touching the database.
     */
    public Cidade getCidade() {
        return vazio(codCidade) ? null : CidadeDAO.getInstance().FindOneByCodigo(codCidade);
    }

    /**
     * Works like getCidade: a blank code short-circuits to null, and otherwise there is one DAO
     * query per call.
     */
    public FilialUnidade getFilialUnidade() {
        return vazio(codFilialUnidade) ? null : FilialUnidadeDAO.getInstance().FindOneByCodigo(codFilialUnidade);
    }

    /**
     * Works like getCidade, with ListaPrecoDAO.
     */
    public ListaPreco getListaPreco() {
        return vazio(codListaPreco) ? null : ListaPrecoDAO.getInstance().FindOneByCodigo(codListaPreco);
    }

    /**
     * Works like getCidade, with CondicaoPagamentoDAO.
     */
    public CondicaoPagamento getCondicaoPagamento() {
        return vazio(codCondPagamento) ? null : CondicaoPagamentoDAO.getInstance().FindOneByCodigo(codCondPagamento);
    }

    public FormaPagamento getFormaPagamento() {
        return vazio(codFormaPagamento) ? null : FormaPagamentoDAO.getInstance().FindOneByCodigo(codFormaPagamento);
    }

    /**
     * Works like getCidade, with TransportadoraDAO.
     */
    public Transportadora getTransportadora() {
        return vazio(codTransportadora) ? null : TransportadoraDAO.getInstance().FindOneByCodigo(codTransportadora);
    }

    /**
     * Resolves the redespacho code among carriers, so it returns the same type as
     * getTransportadora.
     */
    public Transportadora getRedespacho() {
        return vazio(codRedespacho) ? null : TransportadoraDAO.getInstance().FindOneByCodigo(codRedespacho);
    }

    /** A client registered on this device and not yet received back from the ERP has code "0". */
    public boolean isClienteNovo() {
        // Null and whitespace-only codes also count as new, because vazio trims before it checks.
        return vazio(codigo) || "0".equals(codigo);
    }

    /**
     * Highlighted as new when the company turns this on and the client was registered within
     * the company's number of days.
     */
    public boolean isDestacarClienteNovo() {
        // Reads the company settings through Util. Without them, or with highlighting turned off,
        // no client is highlighted.
        ClienteFennofen empresa = br.com.fennofen.demander.infraestrutura.util.Util.getClienteFennofen();
        if (empresa == null || !empresa.isDestacarClientesNovos() || dataInsercao == null) return false;
        // Elapsed time is cut down to whole days. A client inserted 47 hours ago gives 1 and is
        // highlighted when the limit is 1 or more; one inserted 20 hours ago gives 0 and passes
        // even with a limit of 0.
        long dias = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - dataInsercao.getTime());
        return dias <= empresa.getQtdeDiasClienteNovo();
    }

    public boolean podeCadastrarVisitaSemVendaSeInativo() {
        ClienteFennofen empresa = br.com.fennofen.demander.infraestrutura.util.Util.getClienteFennofen();
        // An active client passes without the settings being consulted. An inactive one passes
        // only when the settings exist and allow orders for inactive clients.
        return ativo || (empresa != null && empresa.isPermitePedidoClienteInativo());
    }

    public boolean temObservacaoIntegracao() {
        return !vazio(observacaoIntegracao);
    }

    public boolean IsNomeFantasiaIgualRazaoSocial() {
        // A blank nomeFantasia counts as equal. Otherwise both names are trimmed and compared
        // ignoring case, with a null nomeRazao read as "", so " Loja Sul" and "LOJA SUL " match.
        return vazio(nomeFantasia) || nomeFantasia.trim().equalsIgnoreCase(nomeRazao == null ? "" : nomeRazao.trim());
    }

    public String getCodigoENomeFantasia() {
        // Falls back to nomeRazao when nomeFantasia is blank, so code "15" with no trade name
        // gives "15 - " followed by the legal name.
        return codigo + " - " + (vazio(nomeFantasia) ? nomeRazao : nomeFantasia);
    }

    public String getCodigoERazaoSocial() {
        // Also serves as the string form through toString.
        return codigo + " - " + nomeRazao;
    }

    /**
     * Returns the same field as getBloqueiaCondPagamento, under a second name.
     */
    public boolean getBloqueiaCondicaoPagamento() {
        return bloqueiaCondPagamento;
    }

    public ConfigTipoPedido getConfigTipoPedido() {
        // codTipoPedido is a primitive that defaults to 0, so this guard keeps clients with no
        // order type from querying ConfigTipoPedidoDAO.
        return codTipoPedido <= 0 ? null : ConfigTipoPedidoDAO.getInstance().obterUmByCodigo(codTipoPedido);
    }

    /** An order may go to a client with overdue bills unless the client is set to block it. */
    public boolean podeEmitirPedidoQuandoInadimplente() {
        // Short-circuits: with the block flag off, the overdue-bill lookup in TituloFinanceiro
        // never runs. With the flag on, the result is true only when this client has no overdue
        // bill.
        return !bloquearPedidoInadimplente || !new TituloFinanceiro().clienteTemTituloVencido(this);
    }

    /** When the selected seller requires it, the client must be active in some active route. */
    public void validarSeClienteEstaNumaRotaAtiva() throws ETryedExceptionSemSentry {
        // If there is no selected seller, or the seller does not require routes, the check passes
        // without a route query.
        Vendedor vendedor = br.com.fennofen.demander.infraestrutura.util.Util.getVendedorSelecionado();
        if (vendedor == null || !vendedor.isExigeClienteEmRotaAtiva()) return;
        // The checked exception's message names the client by code and legal name, and callers
        // must handle or declare it.
        if (RotaDAO.getInstance().obterRotasQueClienteEsta(this, true).isEmpty()) {
            throw new ETryedExceptionSemSentry("O cliente " + getCodigoERazaoSocial() + " não está em nenhuma rota ativa.");
        }
    }

    /** Shows the ERP's note about the client, when there is one. */
    public void abreObservacaoIntegracaoClienteSeNecessario(Context context) {
        // Null, empty or whitespace-only notes open no dialog.
        if (!temObservacaoIntegracao()) return;
        // The dialog is allowed to open links in the note in the browser.
        new WebViewDialog(context).setPermiteAbrirLinkNoNavegador().abrirHtml(observacaoIntegracao);
    }

    public String getDescricaoComCodigoParaExibirNosBotoes() {
        return codigo + " - " + getDescricaoParaExibirNosBotoes();
    }

    public String getDescricaoParaExibirNosBotoes() {
        // Prefers the trade name and falls back to the legal name when the trade name is blank.
        return vazio(nomeFantasia) ? nomeRazao : nomeFantasia;
    }

    public String getEnderecoCompletoComCidade() {
        // Parts are joined in the order street, number, district, city, and " - " goes before the
        // district and the city only when something precedes them. For example, "Rua A", 10,
        // "Centro" and a city labelled "Lins - SP" give "Rua A, 10 - Centro - Lins - SP".
        StringBuilder sb = new StringBuilder();
        if (!vazio(endereco)) sb.append(endereco);
        if (numero > 0) sb.append(", ").append(numero);
        if (!vazio(bairro)) sb.append(sb.length() > 0 ? " - " : "").append(bairro);
        // Each time the address is built, getCidade runs a CidadeDAO query.
        Cidade cidade = getCidade();
        if (cidade != null) sb.append(sb.length() > 0 ? " - " : "").append(cidade.getDescricaoComUF());
        return sb.toString();
    }

    /**
     * Opens the client's position (or its address when it has no coordinates) in the maps app;
     * with montarRota, the navigation to it.
     */
    public void ExibirClienteMapa(Activity activity, Cliente cliente, boolean montarRota) throws ETryedException {
        // Reads the cliente argument, not this object. Coordinates win over the address only when
        // both latitude and longitude are non-blank; with only a latitude, the address is used.
        String destino;
        if (!vazio(cliente.getLatitude()) && !vazio(cliente.getLongitude())) {
            destino = cliente.getLatitude() + "," + cliente.getLongitude();
        } else if (!vazio(cliente.getEndereco())) {
            destino = cliente.getEnderecoCompletoComCidade();
        } else {
            // With neither coordinates nor a street, the caller gets this checked exception and no
            // intent is started.
            throw new ETryedException("Cliente sem posição geográfica nem endereço cadastrado.");
        }
        // Uri.encode escapes the destination, so "-23.5,-46.6" becomes "-23.5%2C-46.6". The
        // navigation form asks for a route to it, while the geo form with 0,0 and q searches for
        // the place.
        Uri uri = montarRota
                ? Uri.parse("google.navigation:q=" + Uri.encode(destino))
                : Uri.parse("geo:0,0?q=" + Uri.encode(destino));
        // Fires an ACTION_VIEW intent, which is handled by whichever installed app accepts that
        // URI scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public JSONObject getJson() {
        // Builds the JSON by passing this object to JsonModelo.paraJson.
        return JsonModelo.paraJson(this);
    }

    private static boolean vazio(String s) {
        // Trims before testing, so "   " counts as empty just like null and "".
        return s == null || s.trim().isEmpty();
    }

    @Override
    public String toString() {
        // The string form is the code and the legal name, for example "15 - " followed by
        // nomeRazao.
        return getCodigoERazaoSocial();
    }
}
