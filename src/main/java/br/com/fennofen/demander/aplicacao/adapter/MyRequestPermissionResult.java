/*
 * Wraps an ActivityResultLauncher so that each launch brings its own result handler. launch stores
 * the handler and starts the request; the lambda registered by the constructor then takes that
 * handler, clears the field and runs it. Only one handler is held at a time, so launching again
 * before a result arrives replaces the earlier handler.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Pedido de permissao com o tratamento da resposta informado a cada launch. Deve ser registrado
 * antes da tela ser criada (inicializador de campo ou onCreate).
 */
public class MyRequestPermissionResult<I, O> {

    public interface OnResultado<O> {
        void onResultado(O resultado);
    }

    private final ActivityResultLauncher<I> launcher;
    private OnResultado<O> aoReceberResultado;

    public MyRequestPermissionResult(ActivityResultCaller caller, ActivityResultContract<I, O> contrato) {
        this.launcher = caller.registerForActivityResult(contrato, resultado -> {
            OnResultado<O> tratamento = aoReceberResultado;
            // Cleared before running, so a handler may call launch again from inside onResultado
            // without its new handler being wiped.
            aoReceberResultado = null;
            if (tratamento != null) {
                tratamento.onResultado(resultado);
            }
        });
    }

    public static MyRequestPermissionResult<String, Boolean> registerForPermissionResult(ActivityResultCaller caller) {
        return new MyRequestPermissionResult<>(caller, new ActivityResultContracts.RequestPermission());
    }

    public void launch(I entrada, OnResultado<O> aoReceberResultado) {
        this.aoReceberResultado = aoReceberResultado;
        launcher.launch(entrada);
    }
}
