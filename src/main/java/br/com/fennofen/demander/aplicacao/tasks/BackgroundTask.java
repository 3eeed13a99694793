package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tarefa simples em segundo plano: onPreExecute e onPostExecute na thread da tela, doInBackground
 * numa thread propria. O resultado de doInBackground chega a onPostExecute; se a activity ja
 * estiver encerrada, onPostExecute nao e chamado.
 */
public abstract class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Activity activity;
    private final Handler principal = new Handler(Looper.getMainLooper());

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onPreExecute() {
    }

    public abstract Object doInBackground();

    public void onPostExecute(Object dataFromBackground) {
    }

    public void executar() {
        activity.runOnUiThread(() -> {
            onPreExecute();
            EXECUTOR.execute(() -> {
                final Object resultado = doInBackground();
                principal.post(() -> {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        onPostExecute(resultado);
                    }
                });
            });
        });
    }
}
