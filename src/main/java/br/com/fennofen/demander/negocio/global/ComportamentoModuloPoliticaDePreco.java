package br.com.fennofen.demander.negocio.global;

/**
 * How the price policy module works: off, on with the synced rules only, or on letting the seller
 * also add rules by hand.
 */
public enum ComportamentoModuloPoliticaDePreco {
	DESABILITADO(0),
	HABILITADO(1),
	HABILITADO_COM_REGRA_MANUAL(2);

	private final int codigo;

	ComportamentoModuloPoliticaDePreco(int codigo) {
		this.codigo = codigo;
	}

	public boolean estaDesabilitado() {
		return this == DESABILITADO;
	}

	public boolean estaHabilitado() {
		return !estaDesabilitado();
	}

	public boolean permiteAddRegraManual() {
		return this == HABILITADO_COM_REGRA_MANUAL;
	}

	public boolean naoPermiteAddRegraManual() {
		return !permiteAddRegraManual();
	}

	/** Unknown codes read as DESABILITADO. */
	public static ComportamentoModuloPoliticaDePreco fromInt(int codigo) {
		for (ComportamentoModuloPoliticaDePreco c : values())
			if (c.codigo == codigo)
				return c;
		return DESABILITADO;
	}
}
