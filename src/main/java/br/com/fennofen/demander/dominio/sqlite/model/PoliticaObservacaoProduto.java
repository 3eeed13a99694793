/*
 * Carries an observation text for products, tied to a product code, product group code or segment
 * code, with start and end dates and an active flag. Nothing here compares those codes or dates;
 * the class only holds the values.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.Date;

public class PoliticaObservacaoProduto implements Serializable {

    /**
     * Nullable Integer exposed as getSQLLiteId. It is separate from idPoliticaObservacaoProduto,
     * an int that reads 0 until it is set.
     */
    private Integer id;
    private int idPoliticaObservacaoProduto;
    private String codProduto;
    private String codGrupoProduto;
    private String codSegmento;
    private String observacao;
    private Date dataInicio;
    private Date dataFim;
    /**
     * Starts true, so a new instance counts as active by default.
     */
    private boolean ativo = true;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getIdPoliticaObservacaoProduto() { return idPoliticaObservacaoProduto; }
    public void setIdPoliticaObservacaoProduto(int idPoliticaObservacaoProduto) { this.idPoliticaObservacaoProduto = idPoliticaObservacaoProduto; }
    public String getCodProduto() { return codProduto; }
    public void setCodProduto(String codProduto) { this.codProduto = codProduto; }
    public String getCodGrupoProduto() { return codGrupoProduto; }
    public void setCodGrupoProduto(String codGrupoProduto) { this.codGrupoProduto = codGrupoProduto; }
    public String getCodSegmento() { return codSegmento; }
    public void setCodSegmento(String codSegmento) { this.codSegmento = codSegmento; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public Date getDataInicio() { return dataInicio; }
    public void setDataInicio(Date dataInicio) { this.dataInicio = dataInicio; }
    public Date getDataFim() { return dataFim; }
    public void setDataFim(Date dataFim) { this.dataFim = dataFim; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
}
