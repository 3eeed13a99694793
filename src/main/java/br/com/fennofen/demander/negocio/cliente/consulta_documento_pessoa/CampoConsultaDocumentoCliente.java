package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import java.util.EnumSet;
import java.util.Set;

/**
 * The customer form's fields that a document lookup can fill (and then lock).
 */
public enum CampoConsultaDocumentoCliente {
    RAZAO_SOCIAL_OU_NOME,
    NOME_FANTASIA,
    IE,
    DATA_FUNDACAO_NASCIMENTO,
    ATIVO,
    ENDERECO,
    NUMERO,
    COMPLEMENTO,
    BAIRRO,
    CEP,
    CIDADE,
    TELEFONE1,
    EMAIL_COMPRADOR,
    TIPO_CLIENTE_TRIBUTARIO;

    /** The address group: the street field is locked when any of them is. */
    public static Set<CampoConsultaDocumentoCliente> obterCamposBloqueioEndereco() {
        return EnumSet.of(ENDERECO, NUMERO, COMPLEMENTO, BAIRRO, CEP, CIDADE);
    }
}
