package br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums;

/**
 * The classes that extra fields are configured for (CamposAuxiliares.classe holds the name).
 */
public enum CampoAuxiliarClasse {
    actPedido,
    itemPedido,
    actCliente,
    actProspecto
}
