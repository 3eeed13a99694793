/*
 * Links one client to a route, with the client's position, seller and inclusion date, and refers
 * to both sides by unique id and by code. getCliente loads the client object lazily and caches it
 * in a transient field. setUniqueIdCliente and setCliente keep that cache in step with
 * uniqueIdCliente. getRota fetches the route afresh on every call.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.RotaDAO;
import java.io.Serializable;
import java.util.Date;

public class RotaClientes implements Serializable {

    private Integer id;
    private String uniqueId;
    private String uniqueIdRota;
    private String codRota;
    private String uniqueIdCliente;
    private String codCliente;
    private String cpfCNPJCliente;
    private Integer codVendedor;
    private Integer posicao;
    private boolean ativo = true;
    private boolean precisaExportar;
    private Date dataInclusao;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getUniqueIdRota() { return uniqueIdRota; }
    public void setUniqueIdRota(String uniqueIdRota) { this.uniqueIdRota = uniqueIdRota; }
    public String getCodRota() { return codRota; }
    public void setCodRota(String codRota) { this.codRota = codRota; }
    public String getUniqueIdCliente() { return uniqueIdCliente; }
    public void setUniqueIdCliente(String uniqueIdCliente) {
        this.uniqueIdCliente = uniqueIdCliente;
        // Drops the cached client when the new id is null or differs from the cached client's
        // uniqueId, so the next getCliente reloads it. Setting the same id keeps the cache.
        // codCliente is left unchanged here, unlike in setCliente.
        if (cliente != null && (uniqueIdCliente == null || !uniqueIdCliente.equals(cliente.getUniqueId()))) cliente = null;
    }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public String getCpfCNPJCliente() { return cpfCNPJCliente; }
    public void setCpfCNPJCliente(String cpfCNPJCliente) { this.cpfCNPJCliente = cpfCNPJCliente; }
    public Integer getCodVendedor() { return codVendedor; }
    public void setCodVendedor(Integer codVendedor) { this.codVendedor = codVendedor; }
    public Integer getPosicao() { return posicao; }
    public void setPosicao(Integer posicao) { this.posicao = posicao; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean getPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }
    public Date getDataInclusao() { return dataInclusao; }
    public void setDataInclusao(Date dataInclusao) { this.dataInclusao = dataInclusao; }

    /**
     * Transient, so it is not serialized; after deserialization the next getCliente queries again.
     */
    private transient Cliente cliente;

    /** The route's client, read once from the database. */
    public Cliente getCliente() {
        // Queries only when nothing is cached and an id is set. If the lookup yields null, the
        // field stays null and the next call queries again.
        if (cliente == null && uniqueIdCliente != null) {
            cliente = ClienteDAO.getInstance().FindOneByUniqueId(uniqueIdCliente);
        }
        return cliente;
    }

    /**
     * Sets the cache and copies both the unique id and the code from the client. Given null, it
     * clears all three.
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
        this.uniqueIdCliente = cliente == null ? null : cliente.getUniqueId();
        this.codCliente = cliente == null ? null : cliente.getCodigo();
    }

    /**
     * Nothing is cached: each call runs a fresh lookup. A null uniqueIdRota returns null without
     * querying.
     */
    public Rota getRota() {
        return uniqueIdRota == null ? null : RotaDAO.getInstance().FindOneByUniqueId(uniqueIdRota);
    }
}
