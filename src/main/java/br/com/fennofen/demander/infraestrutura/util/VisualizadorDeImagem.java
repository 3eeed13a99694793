/*
 * Builder whose chained setters collect the caller, the photo and display options. executar checks
 * that an activity can be reached and that a photo is set. It then packs the options as Intent
 * extras and starts actVisualizarFoto on the UI thread. A fragment, when set, comes first both as
 * the source of the activity and as the receiver of the result.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.File;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actVisualizarFoto;

/**
 * Opens a photo full screen in actVisualizarFoto, from an activity or a fragment. With a request
 * code the caller gets actVisualizarFoto.RESULT_SALVAR back when the user keeps the photo.
 */
public class VisualizadorDeImagem {

	private Activity activity;
	private Fragment fragment;
	private File foto;
	private String titulo;
	private boolean exibirEditarSalvar = false;
	private boolean podeEditar = true;
	/**
	 * Null means no result is wanted; only setRequestCodeForResult sets it.
	 */
	private Integer requestCodeForResult;

	public VisualizadorDeImagem setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public VisualizadorDeImagem setFragment(Fragment fragment) {
		this.fragment = fragment;
		return this;
	}

	public VisualizadorDeImagem setFoto(File foto) {
		this.foto = foto;
		return this;
	}

	public VisualizadorDeImagem setTitulo(String titulo) {
		this.titulo = titulo;
		return this;
	}

	public VisualizadorDeImagem setExibirEditarSalvar(boolean exibirEditarSalvar) {
		this.exibirEditarSalvar = exibirEditarSalvar;
		return this;
	}

	public VisualizadorDeImagem setPodeEditar(boolean podeEditar) {
		this.podeEditar = podeEditar;
		return this;
	}

	public VisualizadorDeImagem setRequestCodeForResult(int requestCodeForResult) {
		this.requestCodeForResult = requestCodeForResult;
		return this;
	}

	public void executar() {
		// A fragment with no activity returns null here and ends in the IllegalStateException.
		Activity origem = fragment != null ? fragment.getActivity() : activity;
		if (origem == null)
			throw new IllegalStateException("VisualizadorDeImagem sem activity ou fragment.");
		if (foto == null)
			throw new IllegalStateException(RString.obter(R.string.nenhuma_imagem_informada));

		Intent intent = new Intent(origem, actVisualizarFoto.class);
		// File is Serializable, so it travels as a serializable extra.
		intent.putExtra("arquivo", foto);
		intent.putExtra("titulo", titulo != null ? titulo : RString.obter(R.string.visualizar_foto));
		intent.putExtra("exibirEditarSalvar", exibirEditarSalvar);
		// Without keep/discard the photo opens only to be viewed (close, edit, share).
		intent.putExtra("visualizar", !exibirEditarSalvar);
		intent.putExtra("podeEditar", podeEditar);

		// SalvaFotoCampoAuxiliarTask calls this from a background thread.
		origem.runOnUiThread(() -> {
			// runOnUiThread runs this at once when already on the UI thread and posts it
			// otherwise; the fields are read when it runs.
			if (requestCodeForResult == null) {
				origem.startActivity(intent);
			} else if (fragment != null) {
				// The result is delivered to the fragment's onActivityResult.
				fragment.startActivityForResult(intent, requestCodeForResult);
			} else {
				origem.startActivityForResult(intent, requestCodeForResult);
			}
		});
	}
}
