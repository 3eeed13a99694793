package br.com.fennofen.demander.negocio.pdf.exceptions;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * The seller's settings list PDF templates, but none of them.
 */
public class ENenhumTemplatePDFConfigurado extends ETryedExceptionSemSentry {

    public ENenhumTemplatePDFConfigurado() {
        super("Nenhum modelo de PDF do pedido está configurado para o vendedor.");
    }
}
