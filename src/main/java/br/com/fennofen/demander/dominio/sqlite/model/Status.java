/*
 * Holds an order status row: its code, description, hex colour text, and edit and active flags. A
 * static helper lists all statuses through StatusDAO.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.dominio.sqlite.DAO.StatusDAO;
import java.io.Serializable;
import java.util.List;

public class Status implements Serializable {

    private Integer id;
    private int codigo;
    private String descricao;
    private String corHexadecimal;
    private boolean permiteEdicao;
    private boolean ativo = true;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getCodigo() { return codigo; }
    public void setCodigo(int codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getCorHexadecimal() { return corHexadecimal; }
    public void setCorHexadecimal(String corHexadecimal) { this.corHexadecimal = corHexadecimal; }
    public boolean getPermiteEdicao() { return permiteEdicao; }
    public void setPermiteEdicao(boolean permiteEdicao) { this.permiteEdicao = permiteEdicao; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }

    /** The order statuses, by code. */
    public static List<Status> listarTodos() {
        // Runs the DAO query on every call; nothing is cached here.
        return StatusDAO.getInstance().listarOnde(null, "codigo");
    }

    /**
     * Plain concatenation: codigo 3 and descricao "Aberto" give "3 - Aberto", and a null
     * description prints as "null".
     */
    public String getCodigoAndDescricao() {
        return codigo + " - " + descricao;
    }

    /**
     * Shows only the description, unlike getCodigoAndDescricao, and returns null when no
     * description is set.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
