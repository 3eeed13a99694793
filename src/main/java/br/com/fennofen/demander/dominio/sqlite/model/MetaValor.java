/*
 * Serializable goal row for a perspective and seller, with a client code, value and quantity
 * targets, the value reached and start and end dates, plus a period text. toString returns that
 * period text, so any widget that shows the object through toString shows the period.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MetaValor implements Serializable {

    private Integer id;
    /**
     * The back-office id, kept apart from the local id in id; an int, so 0 until set.
     */
    private int idRetaguarda;
    private String codPerspectivaMeta;
    private String codVendedor;
    private String codCliente;
    private String descricao;
    private Date dataInicio;
    private Date dataFim;
    private double valorMeta;
    private double qtdeMeta;
    private double valorAtingido;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getIdRetaguarda() { return idRetaguarda; }
    public void setIdRetaguarda(int idRetaguarda) { this.idRetaguarda = idRetaguarda; }
    public String getCodPerspectivaMeta() { return codPerspectivaMeta; }
    public void setCodPerspectivaMeta(String codPerspectivaMeta) { this.codPerspectivaMeta = codPerspectivaMeta; }
    public String getCodVendedor() { return codVendedor; }
    public void setCodVendedor(String codVendedor) { this.codVendedor = codVendedor; }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public Date getDataInicio() { return dataInicio; }
    public void setDataInicio(Date dataInicio) { this.dataInicio = dataInicio; }
    public Date getDataFim() { return dataFim; }
    public void setDataFim(Date dataFim) { this.dataFim = dataFim; }
    public double getValorMeta() { return valorMeta; }
    public void setValorMeta(double valorMeta) { this.valorMeta = valorMeta; }
    public double getQtdeMeta() { return qtdeMeta; }
    public void setQtdeMeta(double qtdeMeta) { this.qtdeMeta = qtdeMeta; }
    public double getValorAtingido() { return valorAtingido; }
    public void setValorAtingido(double valorAtingido) { this.valorAtingido = valorAtingido; }

    /** For example "01/03/2024 a 31/03/2024". */
    public String getDescricaoPeriodoParaVisualizacao() {
        // A new formatter on each call, so no formatter state is shared between calls; the fixed
        // pattern uses Locale.US and the default time zone.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String inicio = dataInicio == null ? "" : f.format(dataInicio);
        String fim = dataFim == null ? "" : f.format(dataFim);
        // A missing date leaves its side empty but keeps the separator: with only dataInicio set
        // the text ends in " a ", and with neither date it is just " a ".
        return inicio + " a " + fim;
    }

    @Override
    public String toString() {
        return getDescricaoPeriodoParaVisualizacao();
    }
}
