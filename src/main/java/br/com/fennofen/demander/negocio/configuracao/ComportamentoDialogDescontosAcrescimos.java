package br.com.fennofen.demander.negocio.configuracao;

/**
 * Whether the item screen offers the discounts and surcharges dialog, where the seller adds
 * discount or surcharge rules to the item by hand.
 */
public enum ComportamentoDialogDescontosAcrescimos {
	DESABILITADO(0),
	HABILITADO(1);

	private final int codigo;

	ComportamentoDialogDescontosAcrescimos(int codigo) {
		this.codigo = codigo;
	}

	public boolean isHabilitado() {
		return this == HABILITADO;
	}

	/** Unknown codes read as DESABILITADO. */
	public static ComportamentoDialogDescontosAcrescimos fromInt(int codigo) {
		for (ComportamentoDialogDescontosAcrescimos c : values())
			if (c.codigo == codigo)
				return c;
		return DESABILITADO;
	}
}
