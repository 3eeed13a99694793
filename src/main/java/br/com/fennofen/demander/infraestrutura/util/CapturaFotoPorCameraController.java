/*
 * Runs as a chain: the setters first, then executar. executar either opens the camera at once or
 * first asks for the permission through myRequestPermissionResult. abrirCamera makes the folder,
 * turns pathFotoTemp into a content Uri through FileProvider and passes it to the camera app as
 * EXTRA_OUTPUT. The camera app writes the image there itself, so nothing is copied afterwards.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.MyRequestPermissionResult;
import br.com.fennofen.demander.aplicacao.adapter.MyStartActivityResult;

/**
 * Takes a photo with the camera app into pathFotoTemp. Asks for the camera permission first when
 * needed. A photo taken calls sucesso; a refused permission or a failure calls erro; a cancelled
 * capture calls nothing.
 */
public class CapturaFotoPorCameraController {

	/**
	 * sucesso has no argument; the photo is read from the path that was given to setPathFotoTemp.
	 */
	public interface CallbackFotoCapturada {
		void sucesso();

		void erro(Exception erro);
	}

	/**
	 * Must match the authority of a FileProvider in the app's manifest, and that provider's paths
	 * must include pathFotoTemp; otherwise getUriForFile throws and erro is called.
	 */
	public static final String AUTORIDADE_FILE_PROVIDER = "br.com.fennofen.demander2.provider";

	private Activity activity;
	private MyRequestPermissionResult<String, Boolean> myRequestPermissionResult;
	private MyStartActivityResult<Intent, ActivityResult> myStartActivityResult;
	/**
	 * Required: with null, new File throws, and that exception goes to erro.
	 */
	private String pathFotoTemp;
	private CallbackFotoCapturada callbackFotoCapturada;

	public CapturaFotoPorCameraController setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public CapturaFotoPorCameraController setMyRequestPermissionResult(MyRequestPermissionResult<String, Boolean> myRequestPermissionResult) {
		this.myRequestPermissionResult = myRequestPermissionResult;
		return this;
	}

	public CapturaFotoPorCameraController setMyStartActivityResult(MyStartActivityResult<Intent, ActivityResult> myStartActivityResult) {
		this.myStartActivityResult = myStartActivityResult;
		return this;
	}

	public CapturaFotoPorCameraController setPathFotoTemp(String pathFotoTemp) {
		this.pathFotoTemp = pathFotoTemp;
		return this;
	}

	public CapturaFotoPorCameraController setCallbackFotoCapturada(CallbackFotoCapturada callbackFotoCapturada) {
		this.callbackFotoCapturada = callbackFotoCapturada;
		return this;
	}

	public void executar() {
		try {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				abrirCamera();
				return;
			}

			// The answer comes later through the callback; a null answer counts as a refusal.
			myRequestPermissionResult.launch(Manifest.permission.CAMERA, concedida -> {
				if (Boolean.TRUE.equals(concedida))
					abrirCamera();
				else
					callbackFotoCapturada.erro(new Exception(RString.obter(R.string.permissao_nao_aceita)));
			});
		} catch (Exception e) {
			callbackFotoCapturada.erro(e);
		}
	}

	private void abrirCamera() {
		try {
			File fotoTemp = new File(pathFotoTemp);
			File pasta = fotoTemp.getParentFile();
			// The result of mkdirs is not checked; a missing folder shows up as a failure of the
			// capture itself.
			if (pasta != null && !pasta.exists())
				pasta.mkdirs();

			Uri uriFoto = FileProvider.getUriForFile(activity, AUTORIDADE_FILE_PROVIDER, fotoTemp);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
			// Lets the camera app read and write the content Uri that it gets through
			// EXTRA_OUTPUT.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			myStartActivityResult.launch(intent, resultado -> {
				// Any result other than RESULT_OK, such as a cancel, calls nothing, and a file
				// left at pathFotoTemp by an earlier call stays there.
				if (resultado.getResultCode() == Activity.RESULT_OK)
					callbackFotoCapturada.sucesso();
			});
		} catch (Exception e) {
			callbackFotoCapturada.erro(e);
		}
	}
}
