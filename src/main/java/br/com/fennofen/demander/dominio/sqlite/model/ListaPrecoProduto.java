/*
 * Serializable price of one product in a price list, with a client code, promotion, locked price,
 * launch limit, fixed price options, allowed package multiples and a quantity price table stored
 * as text. A transient FatoresDeJurosDesc, set from outside, is applied by comFatores to the
 * prices this class formats and to the locked price it returns; raw getters such as getValor
 * bypass it. Day-based checks go through inicioDoDia, so the time of day of the compared dates
 * does not matter. The text columns are parsed again on every call and nothing is cached.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListaPrecoProduto implements Serializable {

    private Integer id;
    private String codListaPreco;
    private String codProduto;
    private String codCliente;
    private double valor;
    private double valorUnitarioRedespacho;
    private double qtdeEmbalagem;
    private String unidade;
    private String unidadeEmbalagem;
    private double percentualDescontoMaximo;
    private double percAcrescimoMaximo;
    private double promocaoValor;
    private Date promocaoDataInicio;
    private Date promocaoDataFim;
    private double precoTravado;
    private Date lancamentoAte;
    private String opcoesDePrecoPreFixado;
    private String multiplosPermitidosPorEmbalagem;
    private String jsonPrecoPorQuantidade;
    /**
     * Starts true, so fractional sale is allowed until setPermiteVendaFracionaria(false) is
     * called.
     */
    private boolean permiteVendaFracionaria = true;
    private double precoPauta;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodListaPreco() { return codListaPreco; }
    public void setCodListaPreco(String codListaPreco) { this.codListaPreco = codListaPreco; }
    public String getCodProduto() { return codProduto; }
    public void setCodProduto(String codProduto) { this.codProduto = codProduto; }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public double getValor() { return valor; }
    public void setValor(double valor) { this.valor = valor; }
    public double getValorUnitarioRedespacho() { return valorUnitarioRedespacho; }
    public void setValorUnitarioRedespacho(double valorUnitarioRedespacho) { this.valorUnitarioRedespacho = valorUnitarioRedespacho; }
    public double getQtdeEmbalagem() { return qtdeEmbalagem; }
    public void setQtdeEmbalagem(double qtdeEmbalagem) { this.qtdeEmbalagem = qtdeEmbalagem; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }
    public String getUnidadeEmbalagem() { return unidadeEmbalagem; }
    public void setUnidadeEmbalagem(String unidadeEmbalagem) { this.unidadeEmbalagem = unidadeEmbalagem; }
    public double getPercentualDescontoMaximo() { return percentualDescontoMaximo; }
    public void setPercentualDescontoMaximo(double percentualDescontoMaximo) { this.percentualDescontoMaximo = percentualDescontoMaximo; }
    public double getPercAcrescimoMaximo() { return percAcrescimoMaximo; }
    public void setPercAcrescimoMaximo(double percAcrescimoMaximo) { this.percAcrescimoMaximo = percAcrescimoMaximo; }
    public double getPromocaoValor() { return promocaoValor; }
    public void setPromocaoValor(double promocaoValor) { this.promocaoValor = promocaoValor; }
    public Date getPromocaoDataInicio() { return promocaoDataInicio; }
    public void setPromocaoDataInicio(Date promocaoDataInicio) { this.promocaoDataInicio = promocaoDataInicio; }
    public Date getPromocaoDataFim() { return promocaoDataFim; }
    public void setPromocaoDataFim(Date promocaoDataFim) { this.promocaoDataFim = promocaoDataFim; }
    public Date getLancamentoAte() { return lancamentoAte; }
    public void setLancamentoAte(Date lancamentoAte) { this.lancamentoAte = lancamentoAte; }
    public String getOpcoesDePrecoPreFixado() { return opcoesDePrecoPreFixado; }
    public void setOpcoesDePrecoPreFixado(String opcoesDePrecoPreFixado) { this.opcoesDePrecoPreFixado = opcoesDePrecoPreFixado; }
    public String getJsonPrecoPorQuantidade() { return jsonPrecoPorQuantidade; }
    public void setJsonPrecoPorQuantidade(String jsonPrecoPorQuantidade) { this.jsonPrecoPorQuantidade = jsonPrecoPorQuantidade; }
    public boolean getPermiteVendaFracionaria() { return permiteVendaFracionaria; }
    public void setPermiteVendaFracionaria(boolean permiteVendaFracionaria) { this.permiteVendaFracionaria = permiteVendaFracionaria; }
    public double getPrecoPauta() { return precoPauta; }
    public void setPrecoPauta(double precoPauta) { this.precoPauta = precoPauta; }

    /**
     * Transient: Java serialization does not write it and JsonModelo skips it; after
     * deserialization it is null until set again.
     */
    private transient FatoresDeJurosDesc fatoresDeJurosDesc;

    public void setFatoresDeJurosDesc(FatoresDeJurosDesc fatoresDeJurosDesc) {
        this.fatoresDeJurosDesc = fatoresDeJurosDesc;
    }

    /**
     * Without factors the value passes through unchanged; otherwise aplicar decides the result.
     */
    private double comFatores(double v) {
        return fatoresDeJurosDesc == null ? v : fatoresDeJurosDesc.aplicar(v);
    }

    /** A promotional price in force today (the period's limits are whole days). */
    public boolean temPromocao() {
        // A zero or negative promotional price means no promotion, whatever the dates.
        if (promocaoValor <= 0) return false;
        Date hoje = inicioDoDia(new Date());
        if (promocaoDataInicio != null && hoje.before(inicioDoDia(promocaoDataInicio))) return false;
        // Both ends are inclusive: with an end day equal to today, at any hour, today is not after
        // it and the promotion holds; a null start or end leaves that side open.
        return promocaoDataFim == null || !hoje.after(inicioDoDia(promocaoDataFim));
    }

    public String getMensagemValorPromocional() {
        NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // Builds HTML with the list price struck through and the promotional price in bold, both
        // after factors; it does not check temPromocao itself.
        return "<s>" + moeda.format(comFatores(valor)) + "</s> <b>" + moeda.format(comFatores(promocaoValor)) + "</b>";
    }

    public boolean temPrecoTravado() {
        // Tests the raw stored value, while getPrecoTravado returns it after factors.
        return precoTravado > 0;
    }

    public double getPrecoTravado() {
        return comFatores(precoTravado);
    }

    /** A launch while lancamentoAte is today or later. */
    public boolean IsLancamento() {
        // Inclusive of the lancamentoAte day: on that day it is a launch, from the next day on it
        // is not, and a null date is never a launch.
        return lancamentoAte != null && !inicioDoDia(new Date()).after(inicioDoDia(lancamentoAte));
    }

    /** The fixed price options of the column opcoesDePrecoPreFixado ("10.5;11;12.9"). */
    public List<Double> getValoresPreFixados() {
        List<Double> valores = new ArrayList<>();
        if (opcoesDePrecoPreFixado == null) return valores;
        // Values are split on ; or | but not on commas, because a comma here is a decimal mark:
        // "10,5;abc;0|12" gives 10.5 and 12.0, dropping the text and the zero.
        for (String s : opcoesDePrecoPreFixado.split("[;|]")) {
            try {
                double v = Double.parseDouble(s.trim().replace(',', '.'));
                if (v > 0) valores.add(v);
            } catch (NumberFormatException ignored) {
            }
        }
        return valores;
    }

    public boolean temValoresPreFixadosValidos() {
        return !getValoresPreFixados().isEmpty();
    }

    public List<String> getValoresPreFixadosFormatados() {
        NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        List<String> lista = new ArrayList<>();
        // Factors are applied per option here, while getValoresPreFixados returns the raw numbers.
        for (Double v : getValoresPreFixados()) lista.add(moeda.format(comFatores(v)));
        return lista;
    }

    public String getTodosValoresPreFixadosFormatados() {
        return String.join(" / ", getValoresPreFixadosFormatados());
    }

    /** Quantities allowed beyond the package multiples (column multiplosPermitidosPorEmbalagem, "6;12"). */
    public List<Double> getMultiplosPermitidosPorEmbalagem() {
        List<Double> lista = new ArrayList<>();
        if (multiplosPermitidosPorEmbalagem == null) return lista;
        // Here a comma also separates values, so "6,12" gives 6 and 12 and a decimal needs a dot;
        // blank and unparsable parts are skipped, while zero and negatives are kept.
        for (String s : multiplosPermitidosPorEmbalagem.split("[;|,]")) {
            try {
                if (!s.trim().isEmpty()) lista.add(Double.parseDouble(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return lista;
    }

    public String obterTodosMultiplosPermitidosParaMsg() {
        List<String> textos = new ArrayList<>();
        for (Double d : getMultiplosPermitidosPorEmbalagem()) {
            // Whole numbers lose the .0: 6.0 and 2.5 print as "6, 2.5".
            textos.add(d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(d));
        }
        return String.join(", ", textos);
    }

    public boolean temPrecoPorQuantidade() {
        // A text check only: the trimmed value must start with [ and must not be exactly [].
        return jsonPrecoPorQuantidade != null && jsonPrecoPorQuantidade.trim().startsWith("[")
                && !jsonPrecoPorQuantidade.trim().equals("[]");
    }

    public boolean temPrecoPorQuantidadeValido() {
        if (!temPrecoPorQuantidade()) return false;
        try {
            // Also parses the text: "[ ]" passes temPrecoPorQuantidade but yields an empty array
            // here and so false, and malformed JSON gives false instead of an exception.
            return new org.json.JSONArray(jsonPrecoPorQuantidade).length() > 0;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    private static Date inicioDoDia(Date d) {
        // Uses the device's default time zone and locale, with a new Calendar per call.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
