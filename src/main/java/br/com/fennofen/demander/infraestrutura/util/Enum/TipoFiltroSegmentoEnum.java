package br.com.fennofen.demander.infraestrutura.util.Enum;

/**
 * How the segment works: the standard way, or applied as a filter of the products, shown on the
 * order and saved with it.
 */
public enum TipoFiltroSegmentoEnum {
	PADRAO_DEMANDER(0),
	APLICAR_MOSTRAR_GRAVAR(1);

	private final int codigo;

	TipoFiltroSegmentoEnum(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}

	/** Unknown codes read as PADRAO_DEMANDER. */
	public static TipoFiltroSegmentoEnum fromInt(int codigo) {
		for (TipoFiltroSegmentoEnum t : values())
			if (t.codigo == codigo)
				return t;
		return PADRAO_DEMANDER;
	}
}
