/*
 * Queue alerts with AddMensagem and set the final action with ExecutarNoFinal, then call Executar.
 * Each alert's dismiss listener shows the next index, so the chain advances through callbacks
 * rather than a loop.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.MensagemAlerta;

/**
 * Shows queued alerts one after the other, each opening when the previous one closes, and then
 * runs the final action. With no alert queued the final action runs at once.
 */
public class ExibicaoMensagens {

	private final Activity activity;
	private final List<MensagemAlerta> mensagens = new ArrayList<>();
	private Runnable executarNoFinal;

	public ExibicaoMensagens(Activity activity) {
		this.activity = activity;
	}

	public ExibicaoMensagens AddMensagem(MensagemAlerta mensagem) {
		mensagens.add(mensagem);
		return this;
	}

	public ExibicaoMensagens ExecutarNoFinal(Runnable executarNoFinal) {
		this.executarNoFinal = executarNoFinal;
		return this;
	}

	public void Executar() {
		exibirProxima(0);
	}

	private void exibirProxima(int indice) {
		// When the activity is gone or finishing, the remaining alerts are skipped and the final
		// action still runs.
		if (indice >= mensagens.size() || activity == null || activity.isFinishing()) {
			if (executarNoFinal != null)
				executarNoFinal.run();
			return;
		}

		MensagemAlerta mensagem = mensagens.get(indice);
		// An empty button text falls back to the "ok" resource.
		String textoBotao = Util.isEmpty(mensagem.getPositiveButtonTexto()) ? RString.obter(R.string.ok) : mensagem.getPositiveButtonTexto();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (Util.isNotEmpty(mensagem.getTitulo()))
			builder.setTitle(mensagem.getTitulo());
		builder.setMessage(mensagem.getMensagem());
		// The dialog can't be cancelled, so only the button closes it, and the chain can't be
		// skipped by a back press.
		builder.setCancelable(false);
		builder.setPositiveButton(textoBotao, (dialog, which) -> dialog.dismiss());
		// The listener fires on every dismiss. It shows alert indice + 1, and after the last alert
		// it runs the final action.
		builder.setOnDismissListener(dialog -> exibirProxima(indice + 1));
		builder.show();
	}
}
