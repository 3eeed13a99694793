/*
 * Serializable sales opportunity row for a client and seller, with a period and a done flag. It
 * also has a static counter for the menu badge, which queries the table directly for the seller
 * selected in Util.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import java.io.Serializable;
import java.util.Date;

public class Oportunidade implements Serializable {

    private Integer id;
    private int idOportunidade;
    private String uniqueIdCliente;
    private String codCliente;
    private String codVendedor;
    private String descricao;
    private Date dataInicio;
    private Date dataFim;
    /**
     * The badge count takes only rows whose realizado column is 0.
     */
    private boolean realizado;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getIdOportunidade() { return idOportunidade; }
    public void setIdOportunidade(int idOportunidade) { this.idOportunidade = idOportunidade; }
    public String getUniqueIdCliente() { return uniqueIdCliente; }
    public void setUniqueIdCliente(String uniqueIdCliente) { this.uniqueIdCliente = uniqueIdCliente; }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public String getCodVendedor() { return codVendedor; }
    public void setCodVendedor(String codVendedor) { this.codVendedor = codVendedor; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public Date getDataInicio() { return dataInicio; }
    public void setDataInicio(Date dataInicio) { this.dataInicio = dataInicio; }
    public Date getDataFim() { return dataFim; }
    public void setDataFim(Date dataFim) { this.dataFim = dataFim; }
    public boolean getRealizado() { return realizado; }
    public void setRealizado(boolean realizado) { this.realizado = realizado; }

    /** Open opportunities of the selected seller for the menu button: "" for none, "99+" above 99. */
    public static String obterQuantidadeParaBotao() {
        Vendedor vendedor = Util.getVendedorSelecionado();
        // With no selected seller the count is 0 and no query runs. The flag from isVendedorTODOS
        // is bound and compared with 1 in SQL, so that when it matches the seller filter drops out
        // and every seller's open rows count.
        int qtde = vendedor == null ? 0 : BaseDAO.contar("SELECT COUNT(*) FROM " + Consts.TBL_OPORTUNIDADE
                + " WHERE realizado = 0 AND (codVendedor = ? OR ? = 1)", vendedor.getCodigo(), vendedor.isVendedorTODOS());
        if (qtde <= 0) return "";
        // Example: 0 gives "", 37 gives "37" and 150 gives "99+", keeping the badge to at most
        // three characters.
        return qtde > 99 ? "99+" : String.valueOf(qtde);
    }
}
