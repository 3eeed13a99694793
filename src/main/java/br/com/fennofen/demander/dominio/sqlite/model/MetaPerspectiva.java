/*
 * Serializable goal perspective row holding a local id, code, description and an integer level,
 * with a getter and setter for each and no logic.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class MetaPerspectiva implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    /**
     * An int, so 0 until set.
     */
    private int nivel;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public int getNivel() { return nivel; }
    public void setNivel(int nivel) { this.nivel = nivel; }
}
