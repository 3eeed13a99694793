/*
 * Builds a PDF 1.4 document by hand from the order's text lines and writes it to a file. Gerar
 * asks TextoImpressaoPedido for the lines at a width of COLUNAS. documento then turns them into
 * objects: a catalog, a page tree, one Courier font, and a content stream plus a page object for
 * each page. The page tree is filled in last, once the page object numbers are known. The
 * cross-reference table records each object's byte offset as escrever writes it.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.impressao.TextoImpressaoPedido;

/**
 * Draws the order PDF on the device: the order's text (TextoImpressaoPedido) in a monospaced font
 * on A4 pages, written as a plain PDF 1.4 file.
 */
public class PDF {

	/**
	 * Line width passed to TextoImpressaoPedido.montar; documento itself does not cut lines.
	 */
	public static final int COLUNAS = 90;
	/**
	 * Starting at y 812 with 12 points of leading, the 64th line's baseline lands at y 56.
	 */
	private static final int LINHAS_POR_PAGINA = 64;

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
		List<String> linhas = TextoImpressaoPedido.montar(pedido, pedido.getItensPedido(), COLUNAS, ocultarValorImposto);
		File arquivo = new File(DirectoryUtils.getCaminhoPdfPedido() + pedido.getNomeArquivoPdfPedido());
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			saida.write(documento(linhas));
		}
		return arquivo;
	}

	/** A PDF of the lines, in Courier 9 on A4 pages of LINHAS_POR_PAGINA lines. */
	public static byte[] documento(List<String> linhas) {
		// Index i holds object i+1, so the catalog is object 1, the page tree 2 and the font 3;
		// index 1 stays a placeholder until the page list is known.
		List<String> objetos = new ArrayList<>();
		objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
		objetos.add("");
		objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
		StringBuilder paginas = new StringBuilder();
		// Ceiling division: 130 lines give (130+63)/64 = 3 pages; an empty list still gives one
		// blank page.
		int total = Math.max(1, (linhas.size() + LINHAS_POR_PAGINA - 1) / LINHAS_POR_PAGINA);
		for (int p = 0; p < total; p++) {
			// Courier 9 point with 12 point leading, first baseline at x 30, y 812 from the bottom
			// left; each "Tj T*" shows a line and moves down one leading.
			StringBuilder conteudo = new StringBuilder("BT /F1 9 Tf 12 TL 30 812 Td\n");
			for (String linha : linhas.subList(p * LINHAS_POR_PAGINA, Math.min(linhas.size(), (p + 1) * LINHAS_POR_PAGINA))) {
				// Backslashes are escaped before parentheses, otherwise the backslashes added for
				// the parentheses would be doubled.
				conteudo.append('(').append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			}
			conteudo.append("ET");
			// Length is counted in ISO-8859-1, the charset escrever writes in, so it matches the
			// stream's bytes in the file.
			objetos.add("<< /Length " + conteudo.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + conteudo + "\nendstream");
			// objetos.size() is the content stream's object number here: on the first page the
			// content is object 4 and the page 5, on the second 6 and 7.
			objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + objetos.size() + " 0 R >>");
			paginas.append(objetos.size()).append(" 0 R ");
		}
		objetos.set(1, "<< /Type /Pages /Kids [" + paginas.toString().trim() + "] /Count " + total + " >>");

		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
		escrever(saida, "%PDF-1.4\n");
		for (int i = 0; i < objetos.size(); i++) {
			// The offset is the byte count written so far, taken just before the object; each
			// entry is the fixed 20-byte form.
			xref.append(String.format("%010d 00000 n \n", saida.size()));
			escrever(saida, (i + 1) + " 0 obj\n" + objetos.get(i) + "\nendobj\n");
		}
		int inicioXref = saida.size();
		escrever(saida, xref + "trailer\n<< /Size " + (objetos.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + inicioXref + "\n%%EOF\n");
		return saida.toByteArray();
	}

	private static void escrever(ByteArrayOutputStream saida, String texto) {
		byte[] bytes = texto.getBytes(StandardCharsets.ISO_8859_1);
		saida.write(bytes, 0, bytes.length);
	}
}
