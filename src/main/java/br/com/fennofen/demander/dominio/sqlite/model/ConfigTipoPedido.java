/*
 * Holds the settings of one order type, including delivery terms in days, tax calculation flags, a
 * package-break validation code, and released price lists and related segments kept as raw
 * strings. Besides the accessors, it derives answers from those fields: which taxes to compute
 * from the bit flags, whether a default delivery term is suggested, whether the delivery window is
 * usable, and the earliest and latest delivery dates. Both date methods start from hojeMaisDias,
 * so they count from local midnight of the current day in the default time zone.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ConfigTipoPedido implements Serializable {

    private Integer id;
    private int codTipoPedido;
    private String descTipoPedido;
    /**
     * ativo and consideraPedido start true. Every other flag starts false, and every number starts
     * at 0.
     */
    private boolean ativo = true;
    private boolean consideraPedido = true;
    private boolean exigeVinculoComPedido;
    private boolean emissaoNfe;
    private int prazoMinimoEntrega;
    private int prazoMaximoEntrega;
    private int prazoEntregaDefault;
    private int comportamentoControleEstoque;
    private int opcoesCalculoImposto;
    private int codTipoValidacaoQuebraEmbalagem;
    /**
     * Kept as unparsed strings; this class neither splits nor validates them.
     */
    private String listasPrecoLiberadas;
    private String segmentosRelacionados;
    private boolean exigeAtualizacaoCadastral;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getCodTipoPedido() { return codTipoPedido; }
    public void setCodTipoPedido(int codTipoPedido) { this.codTipoPedido = codTipoPedido; }
    public String getDescTipoPedido() { return descTipoPedido; }
    public void setDescTipoPedido(String descTipoPedido) { this.descTipoPedido = descTipoPedido; }
    public boolean isAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean isConsideraPedido() { return consideraPedido; }
    public void setConsideraPedido(boolean consideraPedido) { this.consideraPedido = consideraPedido; }
    public boolean isExigeVinculoComPedido() { return exigeVinculoComPedido; }
    public void setExigeVinculoComPedido(boolean exigeVinculoComPedido) { this.exigeVinculoComPedido = exigeVinculoComPedido; }
    public boolean isEmissaoNfe() { return emissaoNfe; }
    public void setEmissaoNfe(boolean emissaoNfe) { this.emissaoNfe = emissaoNfe; }
    public int getPrazoMinimoEntrega() { return prazoMinimoEntrega; }
    public void setPrazoMinimoEntrega(int prazoMinimoEntrega) { this.prazoMinimoEntrega = prazoMinimoEntrega; }
    public int getPrazoMaximoEntrega() { return prazoMaximoEntrega; }
    public void setPrazoMaximoEntrega(int prazoMaximoEntrega) { this.prazoMaximoEntrega = prazoMaximoEntrega; }
    public int getPrazoEntregaDefault() { return prazoEntregaDefault; }
    public void setPrazoEntregaDefault(int prazoEntregaDefault) { this.prazoEntregaDefault = prazoEntregaDefault; }
    public int getComportamentoControleEstoque() { return comportamentoControleEstoque; }
    public void setComportamentoControleEstoque(int comportamentoControleEstoque) { this.comportamentoControleEstoque = comportamentoControleEstoque; }
    public int getOpcoesCalculoImposto() { return opcoesCalculoImposto; }
    public void setOpcoesCalculoImposto(int opcoesCalculoImposto) { this.opcoesCalculoImposto = opcoesCalculoImposto; }
    public int getCodTipoValidacaoQuebraEmbalagem() { return codTipoValidacaoQuebraEmbalagem; }
    public void setCodTipoValidacaoQuebraEmbalagem(int codTipoValidacaoQuebraEmbalagem) { this.codTipoValidacaoQuebraEmbalagem = codTipoValidacaoQuebraEmbalagem; }
    public String getListasPrecoLiberadas() { return listasPrecoLiberadas; }
    public void setListasPrecoLiberadas(String listasPrecoLiberadas) { this.listasPrecoLiberadas = listasPrecoLiberadas; }
    public String getSegmentosRelacionados() { return segmentosRelacionados; }
    public void setSegmentosRelacionados(String segmentosRelacionados) { this.segmentosRelacionados = segmentosRelacionados; }
    /** Orders of this type need the customer's registration updated first (Consts.EXIGE_ATUALIZACAO_CADASTRAL). */
    public boolean isExigeAtualizacaoCadastral() { return exigeAtualizacaoCadastral; }
    public void setExigeAtualizacaoCadastral(boolean exigeAtualizacaoCadastral) { this.exigeAtualizacaoCadastral = exigeAtualizacaoCadastral; }

    /**
     * Bit values for opcoesCalculoImposto. Combine them with OR, so 3 asks for both taxes.
     */
    public static final int CALCULA_IPI = 1;
    public static final int CALCULA_ICMS = 2;
    /**
     * Only code 0 turns package-break validation off; naoValidarQuebraEmbalagem is false for any
     * other value.
     */
    public static final int NAO_VALIDAR_QUEBRA_EMBALAGEM = 0;

    public String getCodigoAndDescricao() {
        return codTipoPedido + " - " + descTipoPedido;
    }

    /** opcoesCalculoImposto holds flags: 1 IPI, 2 ICMS (3 both). */
    public boolean calculaImpostoIpi() {
        // Tests bit 1 only: opcoesCalculoImposto 3 gives true, 2 gives false, and bits above 2 do
        // not affect the result.
        return (opcoesCalculoImposto & CALCULA_IPI) != 0;
    }

    public boolean calculaImpostoIcms() {
        // Tests bit 2 only: values 2 and 3 give true, 1 gives false.
        return (opcoesCalculoImposto & CALCULA_ICMS) != 0;
    }

    public boolean sugerirPrazoEntrega() {
        // A default of zero or less means no term is suggested.
        return prazoEntregaDefault > 0;
    }

    public boolean naoValidarQuebraEmbalagem() {
        return codTipoValidacaoQuebraEmbalagem == NAO_VALIDAR_QUEBRA_EMBALAGEM;
    }

    /** A delivery window is set when a maximum term is configured that is not before the minimum. */
    public boolean temIntervaloEntregaValido() {
        // Example: min 2 and max 5 is valid, and so is min 5 and max 5. Min 5 and max 2 is not
        // valid. Max 0 is never valid, even with min 0.
        return prazoMaximoEntrega > 0 && prazoMaximoEntrega >= prazoMinimoEntrega;
    }

    /** Today (at 00:00) plus the minimum delivery term, in days. */
    public Date obterDataMinimaEntrega() {
        // The days are added as given, so a negative minimum yields a date in the past.
        return hojeMaisDias(prazoMinimoEntrega);
    }

    /** Today plus the maximum delivery term, at the end of that day. */
    public Date obterDataMaximaEntrega() {
        Calendar c = Calendar.getInstance();
        // Starts at midnight of the last allowed day. Adding one day and then subtracting one
        // millisecond gives 23:59:59.999 of that same day. With a maximum of 3 days, any time on
        // the third day after today still compares as on or before the result.
        c.setTime(hojeMaisDias(prazoMaximoEntrega));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /**
     * Truncates the current time to local midnight before adding, so the result never carries the
     * time of day. Calendar rolls over month and year, so adding days near a month's end lands in
     * the next month.
     */
    private static Date hojeMaisDias(int dias) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }
}
