package br.com.fennofen.demander.infraestrutura.util;

import android.content.Context;

import java.io.File;

import br.com.fennofen.demander.aplicacao.base.MyApplication;

/**
 * Folders and files of the app, all under its external files folder (the internal files folder when
 * there is no external storage). The FileProvider paths must cover this root.
 */
public class DirectoryUtils {

	private static final String PASTA_RAIZ = "Demander";
	private static final String PASTA_BACKUPS_PEDIDO = "BackupsPedido";
	private static final String PASTA_IMAGENS = "Imagens";
	private static final String PASTA_IMAGENS_PRODUTO = "ImagensProduto";
	private static final String PASTA_FOTOS_CADASTRADAS = "Cadastradas";
	private static final String PASTA_PDF = "Pdf";
	private static final String PASTA_TEMP = "Temp";

	private static File obterPastaBase() {
		Context ctx = MyApplication.getContext();
		File base = ctx.getExternalFilesDir(null);
		if (base == null)
			base = ctx.getFilesDir();
		return base;
	}

	private static File obterPasta(String... caminho) {
		File pasta = new File(obterPastaBase(), PASTA_RAIZ);
		for (String parte : caminho)
			pasta = new File(pasta, parte);
		if (!pasta.exists())
			pasta.mkdirs();
		return pasta;
	}

	/** Path of the root folder, without a trailing separator. */
	public static String DiretorioRaizDemander() {
		return obterPasta().getAbsolutePath();
	}

	public static void CriarEstruturaPastasDemander() {
		obterPasta();
		obterPasta(PASTA_BACKUPS_PEDIDO);
		obterPasta(PASTA_IMAGENS);
		obterPasta(PASTA_IMAGENS_PRODUTO, PASTA_FOTOS_CADASTRADAS);
		obterPasta(PASTA_PDF);
		obterPasta(PASTA_TEMP);
	}

	/** One subfolder per order backup is kept inside it. */
	public static File diretorioBackupsPedido() {
		return obterPasta(PASTA_BACKUPS_PEDIDO);
	}

	/** Outside the backups folder, so the zip does not take itself in. */
	public static File getArquivoBackupPedidosCompactado() {
		return new File(obterPasta(PASTA_TEMP), "backup_pedidos.zip");
	}

	public static File getArquivoBannerPromocional() {
		return new File(obterPasta(PASTA_IMAGENS), "banner_promocional.png");
	}

	public static File getArquivoLogoTelaInicial() {
		return new File(obterPasta(PASTA_IMAGENS), "logo_tela_inicial.png");
	}

	/**
	 * Folder of the product photos: the downloaded ones, or with fotosCadastradasNoAparelho the
	 * ones taken on the device that wait to be sent.
	 */
	public static String getCaminhoPastaImagensProduto(boolean fotosCadastradasNoAparelho) {
		if (fotosCadastradasNoAparelho)
			return obterPasta(PASTA_IMAGENS_PRODUTO, PASTA_FOTOS_CADASTRADAS).getAbsolutePath();
		return obterPasta(PASTA_IMAGENS_PRODUTO).getAbsolutePath();
	}

	/** Path of the PDF folder ending with a separator, ready to take a file name. */
	public static String getCaminhoPdfPedido() {
		return obterPasta(PASTA_PDF).getAbsolutePath() + File.separator;
	}

	/** The photos of the extra fields (CamposAuxiliares.TIPO_FOTO), kept and named by the tab that takes them. */
	public static String getCaminhoFotosCamposAuxiliares() {
		return obterPasta(PASTA_IMAGENS, "CamposAuxiliares").getAbsolutePath();
	}

	/** Where the photo of an event is kept until the sync sends it. */
	public static File getFotoEvento(String uniqueIdEvento) {
		return new File(obterPasta(PASTA_IMAGENS, "Eventos"), uniqueIdEvento + ".jpeg");
	}

	public static File getFotoEventoCheckinTemp() {
		return new File(obterPasta(PASTA_TEMP), "foto_evento_checkin.jpeg");
	}
}
