/*
 * The same one-handler-per-launch wrapper as for permissions, for any ActivityResultContract. The
 * constructor registers with the caller, launch keeps the handler and starts the launcher, and the
 * result lambda hands the result to that handler once and then forgets it. A result that arrives
 * with no stored handler is ignored.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * ActivityResultLauncher que recebe o tratamento do resultado a cada launch. Deve ser registrado
 * antes da tela ser criada (inicializador de campo ou onCreate).
 */
public class MyStartActivityResult<I, O> {

    public interface OnResultado<O> {
        void onResultado(O resultado);
    }

    private final ActivityResultLauncher<I> launcher;
    private OnResultado<O> aoReceberResultado;

    public MyStartActivityResult(ActivityResultCaller caller, ActivityResultContract<I, O> contrato) {
        this.launcher = caller.registerForActivityResult(contrato, resultado -> {
            OnResultado<O> tratamento = aoReceberResultado;
            aoReceberResultado = null;
            if (tratamento != null) {
                tratamento.onResultado(resultado);
            }
        });
    }

    /**
     * Convenience form for starting an Intent and receiving the ActivityResult, which carries its
     * result code and data intent.
     */
    public static MyStartActivityResult<Intent, ActivityResult> registerForActivityResult(ActivityResultCaller caller) {
        return new MyStartActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public void launch(I entrada, OnResultado<O> aoReceberResultado) {
        this.aoReceberResultado = aoReceberResultado;
        launcher.launch(entrada);
    }
}
