package br.com.fennofen.demander.infraestrutura.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import br.com.fennofen.demander.aplicacao.base.MyApplication;

public class ImageUtil {

	/** Writes the bitmap as JPEG with the given quality (0 to 100), replacing the file. */
	public static void saveBitmapToLowQualityJpg(Bitmap bitmap, File arquivo, int qualidade) throws IOException {
		try (FileOutputStream fos = new FileOutputStream(arquivo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, qualidade, fos);
			fos.flush();
		}
	}

	/** Turns the bitmap upright by the EXIF orientation of the photo file it was read from. */
	public static Bitmap rotacionarImagem(File arquivoFoto, Bitmap bitmap) throws IOException {
		ExifInterface exif = new ExifInterface(arquivoFoto.getAbsolutePath());
		return rotacionarPelaOrientacao(bitmap, exif);
	}

	/** Same as rotacionarImagem, reading the EXIF data through the content resolver. */
	public static Bitmap rotateImageIfRequired(Bitmap bitmap, Uri uriFoto) throws IOException {
		try (InputStream is = MyApplication.getContext().getContentResolver().openInputStream(uriFoto)) {
			if (is == null)
				return bitmap;
			return rotacionarPelaOrientacao(bitmap, new ExifInterface(is));
		}
	}

	private static Bitmap rotacionarPelaOrientacao(Bitmap bitmap, ExifInterface exif) {
		int orientacao = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientacao) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotacionar(bitmap, 90);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotacionar(bitmap, 180);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotacionar(bitmap, 270);
			default:
				return bitmap;
		}
	}

	private static Bitmap rotacionar(Bitmap bitmap, float graus) {
		Matrix matrix = new Matrix();
		matrix.postRotate(graus);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
