/*
 * Immutable snapshot of twelve values from the customer form, set once by the constructor and read
 * through getters, with no other logic. Unlike DocumentoSefaz, which carries what the lookup
 * returned, this class carries what the form held.
 */
package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

/**
 * The values in the customer form's lookup fields when it is saved, to compare with what the
 * lookup filled.
 */
public class DadosCamposClienteConsultaDocumento {

    private final String razaoSocialOuNome;
    private final String nomeFantasia;
    private final String ieOuRg;
    /**
     * Both the IE field and the RG field map here, as the name shows.
     */
    private final String dataFundacaoNascimento;
    /**
     * This is a primitive, so it always has a value, whereas the lookup's ativo can be null.
     */
    private final boolean ativo;
    private final String endereco;
    private final String numero;
    private final String complemento;
    private final String bairro;
    private final String cep;
    /**
     * This is boxed, so it can be null when no city was chosen.
     */
    private final Integer codCidade;
    private final String codTipoClienteTributario;

    public DadosCamposClienteConsultaDocumento(String razaoSocialOuNome, String nomeFantasia, String ieOuRg,
                                               String dataFundacaoNascimento, boolean ativo, String endereco,
                                               String numero, String complemento, String bairro, String cep,
                                               Integer codCidade, String codTipoClienteTributario) {
        this.razaoSocialOuNome = razaoSocialOuNome;
        this.nomeFantasia = nomeFantasia;
        this.ieOuRg = ieOuRg;
        // The date is kept as the form's text, not as a parsed Date.
        this.dataFundacaoNascimento = dataFundacaoNascimento;
        this.ativo = ativo;
        this.endereco = endereco;
        this.numero = numero;
        this.complemento = complemento;
        this.bairro = bairro;
        this.cep = cep;
        this.codCidade = codCidade;
        this.codTipoClienteTributario = codTipoClienteTributario;
    }

    public String getRazaoSocialOuNome() { return razaoSocialOuNome; }
    public String getNomeFantasia() { return nomeFantasia; }
    public String getIeOuRg() { return ieOuRg; }
    public String getDataFundacaoNascimento() { return dataFundacaoNascimento; }
    public boolean isAtivo() { return ativo; }
    public String getEndereco() { return endereco; }
    public String getNumero() { return numero; }
    public String getComplemento() { return complemento; }
    public String getBairro() { return bairro; }
    public String getCep() { return cep; }
    public Integer getCodCidade() { return codCidade; }
    public String getCodTipoClienteTributario() { return codTipoClienteTributario; }
}
