/*
 * Holds one row of the price policy dialog and converts it to and from JSON. Values and limits are
 * stored with their sign and read as absolute values where needed. The dialog's widgets are
 * attached to the row, and salvarValoresAplicadosCalculados copies their state back before saving.
 * toJSONObject and fromJSONObject use the same keys, and fromStringJSONArray rebuilds a list of
 * rows from the saved text.
 */
package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.DescontoAcrescimo;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.PoliticaAplicacao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.StatusPoliticaDePreco;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.TipoCalculoPoliticaDePreco;
import br.com.fennofen.demander.negocio.ui.MySpinnerDescontoAcrescimo;
import br.com.fennofen.framework.ui.MyEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One discount/surcharge scenario of the price policy dialog: a policy from the web service or one
 * typed by the seller. Discounts keep a negative valorAplicado and surcharges a positive one; the
 * limits minimo/maximo follow the same sign rule. It also stands for the dialog's summary row and
 * add-button row (resumoPolitica, botaoAdicionar).
 */
public class CenarioPoliticaDePreco {

    /**
     * This and resumoPolitica are set only by the two-argument constructor; the no-argument
     * constructor makes an ordinary policy row.
     */
    private boolean botaoAdicionar;
    private boolean resumoPolitica;

    private String idPolitica;
    private int nivel;
    private String descricao;
    /**
     * Starts as empty text rather than null.
     */
    private String observacao = "";
    /**
     * A new scenario starts as a typed percent discount applied to the item.
     */
    public DescontoAcrescimo politicaDescAcresTipo = DescontoAcrescimo.PERC_DESCONTO;
    public StatusPoliticaDePreco statusPoliticaDePreco = StatusPoliticaDePreco.DIGITADO;
    private PoliticaAplicacao politicaAplicacao = PoliticaAplicacao.ITEM;
    private double valorBase;
    private double valorAplicado;
    private double valorCalculado;
    private double minimo;
    private double maximo;
    /**
     * True by default, so only a web-service policy explicitly set to false gets its type locked.
     */
    private boolean permiteAlterarTipo = true;
    private Exception erroPoliticaInvalida;

    // Widgets of the dialog row this scenario is bound to (null until bound)
    public MyDoubleEditText edtValor;
    private MyEditText edtDescricao;
    private MySpinnerDescontoAcrescimo spDescontoAcrescimo;

    public CenarioPoliticaDePreco() {
    }

    public CenarioPoliticaDePreco(boolean botaoAdicionar, boolean resumoPolitica) {
        this.botaoAdicionar = botaoAdicionar;
        this.resumoPolitica = resumoPolitica;
    }

    public boolean isBotaoAdicionar() {
        return botaoAdicionar;
    }

    public boolean isResumoPolitica() {
        return resumoPolitica;
    }

    public String getIdPolitica() {
        return idPolitica;
    }

    public CenarioPoliticaDePreco setIdPolitica(String idPolitica) {
        this.idPolitica = idPolitica;
        return this;
    }

    public int getNivel() {
        return nivel;
    }

    public CenarioPoliticaDePreco setNivel(int nivel) {
        this.nivel = nivel;
        return this;
    }

    public String getDescricao() {
        return descricao;
    }

    public CenarioPoliticaDePreco setDescricao(String descricao) {
        this.descricao = descricao;
        return this;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public DescontoAcrescimo getPoliticaDescAcresTipo() {
        return politicaDescAcresTipo;
    }

    public void setTipoValorPoliticaDePreco(DescontoAcrescimo tipo) {
        // A null type is ignored and the current type is kept.
        if (tipo != null) this.politicaDescAcresTipo = tipo;
    }

    /**
     * The calculation kind follows from the discount/surcharge type.
     */
    public TipoCalculoPoliticaDePreco getTipoCalculo() {
        return politicaDescAcresTipo.getTipoCalculo();
    }

    public StatusPoliticaDePreco getStatusPoliticaDePreco() {
        return statusPoliticaDePreco;
    }

    public void setStatusPoliticaDePreco(StatusPoliticaDePreco statusPoliticaDePreco) {
        this.statusPoliticaDePreco = statusPoliticaDePreco;
    }

    public PoliticaAplicacao getPoliticaAplicacao() {
        return politicaAplicacao;
    }

    public void setPoliticaAplicacao(PoliticaAplicacao politicaAplicacao) {
        this.politicaAplicacao = politicaAplicacao;
    }

    public double getValorBase() {
        return valorBase;
    }

    public void setValorBase(double valorBase) {
        this.valorBase = valorBase;
    }

    public double getValorAplicado() {
        return valorAplicado;
    }

    public double getValorAplicadoPositivo() {
        // Drops the sign; e.g. a discount of -5 reads as 5.
        return Math.abs(valorAplicado);
    }

    public void setValorAplicado(double valorAplicado) {
        this.valorAplicado = valorAplicado;
    }

    public double getValorCalculado() {
        return valorCalculado;
    }

    public void setValorCalculado(double valorCalculado) {
        this.valorCalculado = valorCalculado;
    }

    public double getMinimo() {
        return minimo;
    }

    public double getMinimoPositivo() {
        return Math.abs(minimo);
    }

    public void setMinimo(double minimo) {
        this.minimo = minimo;
    }

    public double getMaximo() {
        return maximo;
    }

    public double getMaximoPositivo() {
        return Math.abs(maximo);
    }

    public void setMaximo(double maximo) {
        this.maximo = maximo;
    }

    public boolean isValoresMinMaxIguais() {
        // Compares the signed limits, so -5 and 5 are not equal.
        return minimo == maximo;
    }

    public void setPermiteAlterarTipo(boolean permiteAlterarTipo) {
        this.permiteAlterarTipo = permiteAlterarTipo;
    }

    /**
     * A policy from the web service keeps its type unless it allows the change.
     */
    public boolean bloquearDescontoAcrescimo() {
        return statusPoliticaDePreco.isStatusCadastradoWS() && !permiteAlterarTipo;
    }

    public Exception getErroPoliticaInvalida() {
        return erroPoliticaInvalida;
    }

    public void setErroPoliticaInvalida(Exception erroPoliticaInvalida) {
        this.erroPoliticaInvalida = erroPoliticaInvalida;
    }

    /**
     * Summary and button rows, and policies whose loading failed, take no part in the calculation.
     */
    public boolean isPoliticaInvalida() {
        return botaoAdicionar || resumoPolitica || erroPoliticaInvalida != null;
    }

    /**
     * A typed row left at zero is not saved.
     */
    public boolean isPoliticaDigitadaInvalida() {
        // Uses the absolute value, so any typed value other than zero makes the row valid.
        return statusPoliticaDePreco.isStatusDigitado() && getValorAplicadoPositivo() == 0;
    }

    public String obterDescricaoIdentificacao() {
        // The label starts with the type. Typed rows then add the word manual, rows with a
        // description show it, and other rows fall back to the level word and the level number,
        // e.g. 2.
        String tipo = politicaDescAcresTipo.isDescontoSelecionado() ? RString.obter(R.string.Desconto) : RString.obter(R.string.Acrescimo);
        if (statusPoliticaDePreco.isStatusDigitado())
            return String.format("%s %s", tipo, RString.obter(R.string.manual));
        if (descricao != null && !descricao.isEmpty())
            return String.format("%s - %s", tipo, descricao);
        return String.format("%s %s %d", tipo, RString.obter(R.string.nivel), nivel);
    }

    public MySpinnerDescontoAcrescimo getSpDescontoAcrescimo() {
        return spDescontoAcrescimo;
    }

    public void setSpDescontoAcrescimo(MySpinnerDescontoAcrescimo spDescontoAcrescimo) {
        this.spDescontoAcrescimo = spDescontoAcrescimo;
    }

    public MyEditText getEdtDescricao() {
        return edtDescricao;
    }

    public void setEdtDescricao(MyEditText edtDescricao) {
        this.edtDescricao = edtDescricao;
    }

    public MyDoubleEditText getEdtValor() {
        return edtValor;
    }

    public void setEdtValor(MyDoubleEditText edtValor) {
        this.edtValor = edtValor;
    }

    /**
     * Copies what the row's widgets show into the scenario before it is saved: the observation and
     * the type chosen in the spinner. The values were already kept by the dialog's calculation.
     */
    public void salvarValoresAplicadosCalculados() {
        // A widget that is null leaves its stored value as it was, so rows without widgets keep
        // what they loaded.
        if (edtDescricao != null)
            observacao = edtDescricao.getText().toString();
        if (spDescontoAcrescimo != null)
            politicaDescAcresTipo = spDescontoAcrescimo.obterSelecionado();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // A null id is written as JSON null, which fromJSONObject reads back as null rather than
        // as text.
        json.put(Consts.ID, idPolitica == null ? JSONObject.NULL : idPolitica);
        json.put(Consts.NIVEL, nivel);
        // Null texts are written as empty strings.
        json.put(Consts.DESCRICAO, descricao == null ? "" : descricao);
        json.put(Consts.OBSERVACAO, observacao == null ? "" : observacao);
        // The type is written by enum name, while the status and the application are written by
        // numeric id; fromJSONObject reads each back through the matching obter.
        json.put(Consts.TIPO_POLITICA_DES_ACRES, politicaDescAcresTipo.name());
        json.put(Consts.STATUS_POLITICA_DE_PRECO, statusPoliticaDePreco.getId());
        json.put(Consts.POLITICA_UTILIZACAO, politicaAplicacao.getId());
        json.put(Consts.VALOR_BASE, valorBase);
        // Values keep their sign, so a discount is written as a negative number.
        json.put(Consts.VALOR_APLICADO, valorAplicado);
        json.put(Consts.VALOR_CALCULADO, valorCalculado);
        json.put(Consts.MINIMO, minimo);
        json.put(Consts.MAXIMO, maximo);
        return json;
    }

    public static CenarioPoliticaDePreco fromJSONObject(JSONObject json) {
        CenarioPoliticaDePreco cenario = new CenarioPoliticaDePreco();
        // isNull is also true for a missing key, so both a missing id and a JSON null give null.
        cenario.idPolitica = json.isNull(Consts.ID) ? null : json.optString(Consts.ID, null);
        cenario.nivel = json.optInt(Consts.NIVEL);
        // Missing texts read as empty, missing numbers read as 0, and a missing application
        // defaults to ITEM.
        cenario.descricao = json.optString(Consts.DESCRICAO, "");
        cenario.observacao = json.optString(Consts.OBSERVACAO, "");
        cenario.politicaDescAcresTipo = DescontoAcrescimo.obter(json.optString(Consts.TIPO_POLITICA_DES_ACRES));
        cenario.statusPoliticaDePreco = StatusPoliticaDePreco.obter(json.optInt(Consts.STATUS_POLITICA_DE_PRECO));
        cenario.politicaAplicacao = PoliticaAplicacao.obter(json.optInt(Consts.POLITICA_UTILIZACAO, PoliticaAplicacao.ITEM.getId()));
        cenario.valorBase = json.optDouble(Consts.VALOR_BASE, 0);
        cenario.valorAplicado = json.optDouble(Consts.VALOR_APLICADO, 0);
        cenario.valorCalculado = json.optDouble(Consts.VALOR_CALCULADO, 0);
        cenario.minimo = json.optDouble(Consts.MINIMO, 0);
        cenario.maximo = json.optDouble(Consts.MAXIMO, 0);
        // Widgets, the button and summary flags, permiteAlterarTipo and the loading error are not
        // read, so a restored scenario is an ordinary row that allows its type to change.
        return cenario;
    }

    /**
     * An empty or null text gives an empty list.
     */
    public static List<CenarioPoliticaDePreco> fromStringJSONArray(String jsonArray) throws JSONException {
        List<CenarioPoliticaDePreco> lista = new ArrayList<>();
        // Text of only whitespace also counts as empty.
        if (jsonArray == null || jsonArray.trim().isEmpty())
            return lista;
        // Throws JSONException when the text is not an array or an element is not an object, and
        // in that case no partial list is returned.
        JSONArray array = new JSONArray(jsonArray);
        for (int i = 0; i < array.length(); i++) {
            lista.add(fromJSONObject(array.getJSONObject(i)));
        }
        return lista;
    }
}
