package br.com.fennofen.demander.infraestrutura.util;

import android.content.Context;

import java.io.File;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

/**
 * Draws the order PDF on the device.
 */
public class PDF {

	private final Context context;
	private final Pedido pedido;
	private final boolean ocultarValorImposto;

	public PDF(Context context, Pedido pedido, boolean ocultarValorImposto) {
		this.context = context;
		this.pedido = pedido;
		this.ocultarValorImposto = ocultarValorImposto;
	}

	/** Writes the PDF into DirectoryUtils.getCaminhoPdfPedido() and returns the file. */
	public File Gerar() throws Exception {
		throw new UnsupportedOperationException("issue 9");
	}
}
