package br.com.fennofen.demander.infraestrutura.util.Enum;

/**
 * How a scanned barcode is read: as a product code, or as an EAN-13 weighing-scale label carrying
 * the weight or the price.
 */
public enum ComportamentoLeituraCodigoBarras {
	padrao(0),
	ean13ParaPeso(1),
	ean13ParaPreco(2);

	private final int codigo;

	ComportamentoLeituraCodigoBarras(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}

	/** Unknown codes read as padrao. */
	public static ComportamentoLeituraCodigoBarras fromInt(int codigo) {
		for (ComportamentoLeituraCodigoBarras c : values())
			if (c.codigo == codigo)
				return c;
		return padrao;
	}
}
