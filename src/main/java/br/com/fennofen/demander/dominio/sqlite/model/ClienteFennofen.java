/*
 * Holds the company settings as one record: identity data, a support phone number, order and
 * display options as booleans, counts for decimal places and new-client days, and the promotional
 * banner's limit date and file. Cliente reads this record through Util.getClienteFennofen. It uses
 * destacarClientesNovos with qtdeDiasClienteNovo to decide on highlighting, and
 * permitePedidoClienteInativo to let inactive clients through. isPeriodoParaExibicaoBanner turns
 * the limit date into an end-of-day cutoff and compares it with the current time to decide whether
 * the banner shows now.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ClienteFennofen implements Serializable {

    /**
     * Local row id, exposed as getSQLLiteId.
     */
    private Integer id;
    /**
     * A numeric code, unlike Cliente, whose codigo is text.
     */
    private int codigo;
    private String razaoSocial;
    private String nomeFantasia;
    private String cpfCNPJ;
    private String email;
    private String numeroWhatsappSuporte;
    /**
     * Free text naming a field; nothing here checks it against a set of valid names.
     */
    private String campoFocoItemPedido;
    /**
     * Defaults to 2 when the record does not set it. The setter accepts any int without a range
     * check.
     */
    private int qtdeCasasDecimaisProduto = 2;
    /**
     * This flag and the other unassigned boolean options default to false, so a record built
     * without them has those options off.
     */
    private boolean controlaStatusPedido;
    private boolean calcularImpostos;
    private boolean calcularValorUnidadeEmbalagem;
    private boolean calculoImpostoReversoAtivo;
    private boolean capturarPosGeoNoPedido;
    private boolean controlaFretePedido;
    private boolean habilitarModoPedidoRapido;
    private boolean habilitarModuloComissionamento;
    private boolean habilitarModuloVisita;
    private boolean incrementarQtdePorEmbalagem;
    private boolean moduloCalculoImpostoAtivo;
    private boolean obrigatorioObservacaoQuandoNaoPedido;
    private boolean ocultarFiltroLancamentos;
    private boolean ocultarFiltroLotesVencendo;
    private boolean ocultarFiltroPromocoes;
    private boolean ocultarMarca;
    private boolean ocultarMenuDuplicarPedido;
    private boolean ocultarPrecoDeTabelaTelaPedido;
    private boolean permiteDescontoEmPromocao;
    private boolean solicitarTipoPedido;
    /**
     * Cliente.isDestacarClienteNovo highlights clients only when this is true, and then compares
     * elapsed days with qtdeDiasClienteNovo.
     */
    private boolean destacarClientesNovos;
    /**
     * Compared with whole elapsed days, so 0 highlights only clients inserted less than 24 hours
     * ago. A client inserted 3 days and 5 hours ago needs a value of at least 3.
     */
    private int qtdeDiasClienteNovo;
    /**
     * Lets inactive clients pass Cliente.podeCadastrarVisitaSemVendaSeInativo; active clients pass
     * regardless of this flag.
     */
    private boolean permitePedidoClienteInativo;
    private boolean bloquearPdfPedidoNaoSincronizado;
    /**
     * Null means the banner never shows. Otherwise isPeriodoParaExibicaoBanner takes the date's
     * own day and moves the time to 23:59:59.
     */
    private Date dataLimiteExibicaoBanner;
    /**
     * Kept as text beside the limit date; isPeriodoParaExibicaoBanner looks only at the date, not
     * at this field.
     */
    private String arquivoBannerPromocional;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getCodigo() { return codigo; }
    public void setCodigo(int codigo) { this.codigo = codigo; }
    public String getRazaoSocial() { return razaoSocial; }
    public void setRazaoSocial(String razaoSocial) { this.razaoSocial = razaoSocial; }
    public String getNomeFantasia() { return nomeFantasia; }
    public void setNomeFantasia(String nomeFantasia) { this.nomeFantasia = nomeFantasia; }
    public String getCpfCNPJ() { return cpfCNPJ; }
    public void setCpfCNPJ(String cpfCNPJ) { this.cpfCNPJ = cpfCNPJ; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getNumeroWhatsappSuporte() { return numeroWhatsappSuporte; }
    public void setNumeroWhatsappSuporte(String numeroWhatsappSuporte) { this.numeroWhatsappSuporte = numeroWhatsappSuporte; }
    public String getCampoFocoItemPedido() { return campoFocoItemPedido; }
    public void setCampoFocoItemPedido(String campoFocoItemPedido) { this.campoFocoItemPedido = campoFocoItemPedido; }
    public int getQtdeCasasDecimaisProduto() { return qtdeCasasDecimaisProduto; }
    public void setQtdeCasasDecimaisProduto(int qtdeCasasDecimaisProduto) { this.qtdeCasasDecimaisProduto = qtdeCasasDecimaisProduto; }
    public boolean getControlaStatusPedido() { return controlaStatusPedido; }
    public void setControlaStatusPedido(boolean controlaStatusPedido) { this.controlaStatusPedido = controlaStatusPedido; }
    public boolean isCalcularImpostos() { return calcularImpostos; }
    public void setCalcularImpostos(boolean calcularImpostos) { this.calcularImpostos = calcularImpostos; }
    public boolean isCalcularValorUnidadeEmbalagem() { return calcularValorUnidadeEmbalagem; }
    public void setCalcularValorUnidadeEmbalagem(boolean calcularValorUnidadeEmbalagem) { this.calcularValorUnidadeEmbalagem = calcularValorUnidadeEmbalagem; }
    public boolean isCalculoImpostoReversoAtivo() { return calculoImpostoReversoAtivo; }
    public void setCalculoImpostoReversoAtivo(boolean calculoImpostoReversoAtivo) { this.calculoImpostoReversoAtivo = calculoImpostoReversoAtivo; }
    public boolean isCapturarPosGeoNoPedido() { return capturarPosGeoNoPedido; }
    public void setCapturarPosGeoNoPedido(boolean capturarPosGeoNoPedido) { this.capturarPosGeoNoPedido = capturarPosGeoNoPedido; }
    public boolean isControlaFretePedido() { return controlaFretePedido; }
    public void setControlaFretePedido(boolean controlaFretePedido) { this.controlaFretePedido = controlaFretePedido; }
    public boolean isHabilitarModoPedidoRapido() { return habilitarModoPedidoRapido; }
    public void setHabilitarModoPedidoRapido(boolean habilitarModoPedidoRapido) { this.habilitarModoPedidoRapido = habilitarModoPedidoRapido; }
    public boolean isHabilitarModuloComissionamento() { return habilitarModuloComissionamento; }
    public void setHabilitarModuloComissionamento(boolean habilitarModuloComissionamento) { this.habilitarModuloComissionamento = habilitarModuloComissionamento; }
    public boolean isHabilitarModuloVisita() { return habilitarModuloVisita; }
    public void setHabilitarModuloVisita(boolean habilitarModuloVisita) { this.habilitarModuloVisita = habilitarModuloVisita; }
    public boolean isIncrementarQtdePorEmbalagem() { return incrementarQtdePorEmbalagem; }
    public void setIncrementarQtdePorEmbalagem(boolean incrementarQtdePorEmbalagem) { this.incrementarQtdePorEmbalagem = incrementarQtdePorEmbalagem; }
    public boolean isModuloCalculoImpostoAtivo() { return moduloCalculoImpostoAtivo; }
    public void setModuloCalculoImpostoAtivo(boolean moduloCalculoImpostoAtivo) { this.moduloCalculoImpostoAtivo = moduloCalculoImpostoAtivo; }
    public boolean isObrigatorioObservacaoQuandoNaoPedido() { return obrigatorioObservacaoQuandoNaoPedido; }
    public void setObrigatorioObservacaoQuandoNaoPedido(boolean obrigatorioObservacaoQuandoNaoPedido) { this.obrigatorioObservacaoQuandoNaoPedido = obrigatorioObservacaoQuandoNaoPedido; }
    public boolean isOcultarFiltroLancamentos() { return ocultarFiltroLancamentos; }
    public void setOcultarFiltroLancamentos(boolean ocultarFiltroLancamentos) { this.ocultarFiltroLancamentos = ocultarFiltroLancamentos; }
    public boolean isOcultarFiltroLotesVencendo() { return ocultarFiltroLotesVencendo; }
    public void setOcultarFiltroLotesVencendo(boolean ocultarFiltroLotesVencendo) { this.ocultarFiltroLotesVencendo = ocultarFiltroLotesVencendo; }
    public boolean isOcultarFiltroPromocoes() { return ocultarFiltroPromocoes; }
    public void setOcultarFiltroPromocoes(boolean ocultarFiltroPromocoes) { this.ocultarFiltroPromocoes = ocultarFiltroPromocoes; }
    public boolean isOcultarMarca() { return ocultarMarca; }
    public void setOcultarMarca(boolean ocultarMarca) { this.ocultarMarca = ocultarMarca; }
    public boolean isOcultarMenuDuplicarPedido() { return ocultarMenuDuplicarPedido; }
    public void setOcultarMenuDuplicarPedido(boolean ocultarMenuDuplicarPedido) { this.ocultarMenuDuplicarPedido = ocultarMenuDuplicarPedido; }
    public boolean isOcultarPrecoDeTabelaTelaPedido() { return ocultarPrecoDeTabelaTelaPedido; }
    public void setOcultarPrecoDeTabelaTelaPedido(boolean ocultarPrecoDeTabelaTelaPedido) { this.ocultarPrecoDeTabelaTelaPedido = ocultarPrecoDeTabelaTelaPedido; }
    public boolean isPermiteDescontoEmPromocao() { return permiteDescontoEmPromocao; }
    public void setPermiteDescontoEmPromocao(boolean permiteDescontoEmPromocao) { this.permiteDescontoEmPromocao = permiteDescontoEmPromocao; }
    public boolean isSolicitarTipoPedido() { return solicitarTipoPedido; }
    public void setSolicitarTipoPedido(boolean solicitarTipoPedido) { this.solicitarTipoPedido = solicitarTipoPedido; }
    public boolean isDestacarClientesNovos() { return destacarClientesNovos; }
    public void setDestacarClientesNovos(boolean destacarClientesNovos) { this.destacarClientesNovos = destacarClientesNovos; }
    public int getQtdeDiasClienteNovo() { return qtdeDiasClienteNovo; }
    public void setQtdeDiasClienteNovo(int qtdeDiasClienteNovo) { this.qtdeDiasClienteNovo = qtdeDiasClienteNovo; }
    public boolean isPermitePedidoClienteInativo() { return permitePedidoClienteInativo; }
    public void setPermitePedidoClienteInativo(boolean permitePedidoClienteInativo) { this.permitePedidoClienteInativo = permitePedidoClienteInativo; }
    public boolean isBloquearPdfPedidoNaoSincronizado() { return bloquearPdfPedidoNaoSincronizado; }
    public void setBloquearPdfPedidoNaoSincronizado(boolean bloquearPdfPedidoNaoSincronizado) { this.bloquearPdfPedidoNaoSincronizado = bloquearPdfPedidoNaoSincronizado; }
    public Date getDataLimiteExibicaoBanner() { return dataLimiteExibicaoBanner; }
    public void setDataLimiteExibicaoBanner(Date dataLimiteExibicaoBanner) { this.dataLimiteExibicaoBanner = dataLimiteExibicaoBanner; }
    /** The banner's image on the server (Consts.URL_BANNERS_PROMOCIONAIS_S3), which the sync downloads. */
    public String getArquivoBannerPromocional() { return arquivoBannerPromocional; }
    public void setArquivoBannerPromocional(String arquivoBannerPromocional) { this.arquivoBannerPromocional = arquivoBannerPromocional; }

    /**
     * codigo is an int, so it prints as plain digits, for example 7 gives "7 - " followed by
     * razaoSocial.
     */
    public String getCodigoEDescricao() {
        return codigo + " - " + razaoSocial;
    }

    /** The promotional banner shows up to and including its limit day. */
    public boolean isPeriodoParaExibicaoBanner() {
        // With no limit date the method returns false before doing any calendar work.
        if (dataLimiteExibicaoBanner == null) return false;
        // Calendar.getInstance uses the device's default time zone, so the end of the day is in
        // local time.
        Calendar limite = Calendar.getInstance();
        limite.setTime(dataLimiteExibicaoBanner);
        // Moves the limit to 23:59:59 on its own day while keeping the date, so a limit stored at
        // 08:00 still shows the banner at 22:00 that day.
        limite.set(Calendar.HOUR_OF_DAY, 23);
        limite.set(Calendar.MINUTE, 59);
        limite.set(Calendar.SECOND, 59);
        // True while the current time is not after the limit, which includes the exact limit
        // moment. From the next midnight on, after() is true and the method returns false.
        return !Calendar.getInstance().after(limite);
    }

    @Override
    public String toString() {
        // The string form is the numeric code and razaoSocial, from getCodigoEDescricao.
        return getCodigoEDescricao();
    }
}
