package br.com.fennofen.demander.infraestrutura.util;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Throws the framework exceptions with the text of a string resource.
 */
public class RStringException {

	public static void lancarETryedExceptionSemSentry(int idMensagem) throws ETryedExceptionSemSentry {
		throw new ETryedExceptionSemSentry(RString.obter(idMensagem));
	}
}
