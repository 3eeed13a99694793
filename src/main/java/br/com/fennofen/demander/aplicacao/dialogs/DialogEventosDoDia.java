/*
 * Shows today's open events in an AlertDialog on the activity set through setActivity, which must
 * be called before executar. With the rules on, executar does nothing if the dialog was already
 * shown today or if there are no events. The last day shown is kept as a "yyyy-MM-dd" string in
 * private preferences and is written only when the dialog is about to be shown. Tapping an event
 * opens actEventoCad for a result, passing the event's uniqueId.
 */
package br.com.fennofen.demander.aplicacao.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actEventoCad;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.framework.util.Data;

import java.util.Date;
import java.util.List;

/**
 * Lista os eventos em aberto de hoje. Pelas regras, aparece so uma vez por dia e so quando ha
 * eventos; abrirSemValidarRegras mostra sempre. Tocar num evento abre o cadastro dele com
 * REQUEST_EVENTO (a tela chamadora reabre este dialogo quando o cadastro retorna OK).
 */
public class DialogEventosDoDia {

    /**
     * Request code under which actEventoCad is started, so the caller can recognise its result.
     */
    public static final int REQUEST_EVENTO = 1001;
    private static final String PREFERENCIAS = "DialogEventosDoDia";
    private static final String ULTIMA_EXIBICAO = "ultimaExibicao";

    private Activity activity;
    private boolean validarRegras = true;

    public DialogEventosDoDia setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DialogEventosDoDia abrirSemValidarRegras() {
        this.validarRegras = false;
        return this;
    }

    public void executar() throws Exception {
        // Only the day is formatted, so any two calls on the same day compare equal.
        String hoje = Data.FormatDate("yyyy-MM-dd", Data.Hoje());
        SharedPreferences preferencias = activity.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        // abrirSemValidarRegras skips both this check and the empty-list check below.
        if (validarRegras && hoje.equals(preferencias.getString(ULTIMA_EXIBICAO, ""))) {
            return;
        }

        final List<Evento> eventos = Evento.listarAbertosDoDia(Data.Hoje());
        if (validarRegras && eventos.isEmpty()) {
            return;
        }
        // The day is recorded even when the rules are skipped, so a forced showing also stops the
        // automatic one later that day.
        preferencias.edit().putString(ULTIMA_EXIBICAO, hoje).apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.eventos_do_dia)
                .setPositiveButton(R.string.fechar, null);
        if (eventos.isEmpty()) {
            builder.setMessage(R.string.nenhum_evento_para_hoje);
        } else {
            CharSequence[] descricoes = new CharSequence[eventos.size()];
            for (int i = 0; i < eventos.size(); i++) {
                descricoes[i] = descrever(eventos.get(i));
            }
            // Items are in the same order as eventos, so which indexes the same event.
            builder.setItems(descricoes, (dialog, which) -> abrirEvento(eventos.get(which)));
        }
        builder.show();
    }

    private String descrever(Evento evento) {
        Date data = evento.getDataAgendamento();
        // Gives, for example, "14:30 - description"; without a date only the description is shown,
        // and without a description only the time prefix.
        String hora = data != null ? Data.FormatDate("HH:mm", data) + " - " : "";
        return hora + (evento.getDescricao() != null ? evento.getDescricao() : "");
    }

    private void abrirEvento(Evento evento) {
        Intent intent = new Intent(activity, actEventoCad.class);
        intent.putExtra("uniqueId", evento.getUniqueId());
        // The result is delivered to the activity, not to this object.
        activity.startActivityForResult(intent, REQUEST_EVENTO);
    }
}
