/*
 * Mutable holder filled by FluxoConsultaDocumentoPessoaOnline.lerDocumento from the lookup's
 * "documento" JSON object, one setter per key, and then passed to the listener's success
 * callbacks. Each reference field is null when its key is missing or is JSON null, and the two
 * non-reference flags stay false when they are absent.
 */
package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import java.util.Date;

/**
 * The registration data that the online lookup returns for a CNPJ or CPF.
 */
public class DocumentoSefaz {

    private String razaoSocial;
    private String nomeFantasia;
    private String ie;
    /**
     * The date is parsed by BaseDAO.lerData from the JSON text.
     */
    private Date dataNascimento;
    /**
     * This is boxed on purpose: null means the answer did not say, which differs from false.
     */
    private Boolean ativo;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    /**
     * This is null when the key is absent or null.
     */
    private Integer codCidade;
    private String telefone;
    private String email;
    /** The tax types allowed for the customer, codes separated by commas. */
    private String codClienteTributario;
    /**
     * Read with optBoolean, so it is false when the answer does not carry the key.
     */
    private boolean tentarNovamente;
    /**
     * Holds the lookup's text for the state-registration problem, and is null when the key is
     * absent.
     */
    private String ieErro;

    public String getRazaoSocial() { return razaoSocial; }
    public void setRazaoSocial(String razaoSocial) { this.razaoSocial = razaoSocial; }

    public String getNomeFantasia() { return nomeFantasia; }
    public void setNomeFantasia(String nomeFantasia) { this.nomeFantasia = nomeFantasia; }

    public String getIe() { return ie; }
    public void setIe(String ie) { this.ie = ie; }

    public Date getDataNascimento() { return dataNascimento; }
    public void setDataNascimento(Date dataNascimento) { this.dataNascimento = dataNascimento; }

    /** Null when the lookup does not tell whether the company is active. */
    public Boolean isAtivo() { return ativo; }
    /**
     * Accepts null, which keeps "unknown" apart from "inactive".
     */
    public void setAtivo(Boolean ativo) { this.ativo = ativo; }

    public String getLogradouro() { return logradouro; }
    public void setLogradouro(String logradouro) { this.logradouro = logradouro; }

    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }

    public String getComplemento() { return complemento; }
    public void setComplemento(String complemento) { this.complemento = complemento; }

    public String getBairro() { return bairro; }
    public void setBairro(String bairro) { this.bairro = bairro; }

    public String getCep() { return cep; }
    public void setCep(String cep) { this.cep = cep; }

    public Integer getCodCidade() { return codCidade; }
    public void setCodCidade(Integer codCidade) { this.codCidade = codCidade; }

    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getCodClienteTributario() { return codClienteTributario; }
    public void setCodClienteTributario(String codClienteTributario) { this.codClienteTributario = codClienteTributario; }

    /** The state registration could not be checked now; the lookup may be repeated. */
    public boolean getTentarNovamente() { return tentarNovamente; }
    /**
     * Holds the lookup's retry flag.
     */
    public void setTentarNovamente(boolean tentarNovamente) { this.tentarNovamente = tentarNovamente; }

    public String getIeErro() { return ieErro; }
    public void setIeErro(String ieErro) { this.ieErro = ieErro; }
}
