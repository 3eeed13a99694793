/*
 * Runs as a chain: the setters first, then executar. executar either opens the gallery at once or
 * first asks for the permission through myRequestPermissionResult. abrirGaleria launches an image
 * chooser through myStartActivityResult, and when it answers the picked Uri is copied by
 * copiarParaFotoTemp before sucesso is called. Any exception from these steps is passed to erro
 * instead of being thrown.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.MyRequestPermissionResult;
import br.com.fennofen.demander.aplicacao.adapter.MyStartActivityResult;

/**
 * Picks an image from the gallery. The picked image is also copied into pathFotoTemp, so it stays
 * readable after the grant on its Uri ends, and the result intent is handed to sucesso. Before
 * Android 13 the storage read permission is asked first when needed.
 */
public class CapturaFotoDaGaleriaController {

	/**
	 * sucesso gets the whole result intent, whose getData is the picked Uri. erro gets a refused
	 * permission or any failure. A cancelled chooser calls neither.
	 */
	public interface CallbackFotoCapturada {
		void sucesso(Intent data);

		void erro(Exception erro);
	}

	private Activity activity;
	private MyRequestPermissionResult<String, Boolean> myRequestPermissionResult;
	private MyStartActivityResult<Intent, ActivityResult> myStartActivityResult;
	/**
	 * May be left null; the copy is then skipped, and sucesso is still called with the intent.
	 */
	private String pathFotoTemp;
	private CallbackFotoCapturada callbackFotoCapturada;

	public CapturaFotoDaGaleriaController setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public CapturaFotoDaGaleriaController setMyRequestPermissionResult(MyRequestPermissionResult<String, Boolean> myRequestPermissionResult) {
		this.myRequestPermissionResult = myRequestPermissionResult;
		return this;
	}

	public CapturaFotoDaGaleriaController setMyStartActivityResult(MyStartActivityResult<Intent, ActivityResult> myStartActivityResult) {
		this.myStartActivityResult = myStartActivityResult;
		return this;
	}

	public CapturaFotoDaGaleriaController setPathFotoTemp(String pathFotoTemp) {
		this.pathFotoTemp = pathFotoTemp;
		return this;
	}

	public CapturaFotoDaGaleriaController setCallbackFotoCapturada(CallbackFotoCapturada callbackFotoCapturada) {
		this.callbackFotoCapturada = callbackFotoCapturada;
		return this;
	}

	public void executar() {
		try {
			// From Android 13 on, no storage permission is checked. Before it, the gallery opens
			// at once only when READ_EXTERNAL_STORAGE is already granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
					|| ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				abrirGaleria();
				return;
			}

			// The answer comes later through the callback. Boolean.TRUE.equals treats a null
			// answer the same as a refusal.
			myRequestPermissionResult.launch(Manifest.permission.READ_EXTERNAL_STORAGE, concedida -> {
				if (Boolean.TRUE.equals(concedida))
					abrirGaleria();
				else
					callbackFotoCapturada.erro(new Exception(RString.obter(R.string.permissao_nao_aceita)));
			});
		} catch (Exception e) {
			callbackFotoCapturada.erro(e);
		}
	}

	private void abrirGaleria() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			myStartActivityResult.launch(intent, resultado -> {
				// A cancel or a missing result intent returns with no callback at all.
				if (resultado.getResultCode() != Activity.RESULT_OK || resultado.getData() == null)
					return;
				try {
					// The copy finishes before sucesso runs, so the file is complete by then. If
					// the copy fails, erro is called and sucesso is not.
					copiarParaFotoTemp(resultado.getData().getData());
					callbackFotoCapturada.sucesso(resultado.getData());
				} catch (Exception e) {
					callbackFotoCapturada.erro(e);
				}
			});
		} catch (Exception e) {
			callbackFotoCapturada.erro(e);
		}
	}

	private void copiarParaFotoTemp(Uri uriImagem) throws Exception {
		if (uriImagem == null || pathFotoTemp == null)
			return;

		File fotoTemp = new File(pathFotoTemp);
		File pasta = fotoTemp.getParentFile();
		// The result of mkdirs is not checked; if the folder can't be made, FileOutputStream
		// throws, and that goes to erro.
		if (pasta != null && !pasta.exists())
			pasta.mkdirs();

		// The output file is opened, and so emptied, before the input is checked, so a null stream
		// from the resolver leaves pathFotoTemp existing but empty.
		try (InputStream is = activity.getContentResolver().openInputStream(uriImagem);
			 OutputStream os = new FileOutputStream(fotoTemp)) {
			if (is == null)
				return;
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = is.read(buffer)) != -1)
				os.write(buffer, 0, lidos);
		}
	}
}
