/*
 * Carries one contact person's name, role, phone and e-mail, together with the two keys that tie
 * the contact to its client, plus active and export flags that start as a new contact's defaults.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

/**
 * A contact person of a customer (table ClienteContato), sent at the next sync (precisaExportar);
 * a removed contact stays inactive until it is sent.
 */
public class ClienteContato implements Serializable {

    private Integer id;
    private String uniqueId;
    /**
     * Keeps both keys of the owning client: its uniqueId here and its code in codCliente, matching
     * Cliente.getUniqueId and Cliente.getCodigo.
     */
    private String uniqueIdCliente;
    private String codCliente;
    private String nome;
    private String funcao;
    private String telefone;
    private String email;
    /**
     * Starts true, so a new contact is active until setAtivo(false) is called.
     */
    private boolean ativo = true;
    /**
     * Defaults to false, so a newly built contact is not marked for sending until
     * setPrecisaExportar(true) is called.
     */
    private boolean precisaExportar;

    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getUniqueIdCliente() { return uniqueIdCliente; }
    public void setUniqueIdCliente(String uniqueIdCliente) { this.uniqueIdCliente = uniqueIdCliente; }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getFuncao() { return funcao; }
    public void setFuncao(String funcao) { this.funcao = funcao; }
    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public boolean isAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean isPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }
}
