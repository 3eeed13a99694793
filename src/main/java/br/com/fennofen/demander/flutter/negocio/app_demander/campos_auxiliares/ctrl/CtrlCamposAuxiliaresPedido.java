/*
 * Checks the required extra fields of the order under edit. It reads the JSON from PedidoEmEdicao
 * at call time, so the check sees the latest edits kept by the Flutter page.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl;

import android.app.Activity;

import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Required extra fields of the order being edited (PedidoEmEdicao's JSON).
 */
public class CtrlCamposAuxiliaresPedido extends CtrlCamposAuxiliares {

    public CtrlCamposAuxiliaresPedido(Activity activity, String idEngine) {
        super(activity, idEngine);
    }

    @Override
    protected String obterClasse() {
        return CampoAuxiliarClasse.actPedido.name();
    }

    public void validarObrigatorios(OnValidarCamposObrigatoriosCallback callback) {
        // No record description is passed, so in the local check a missing field's message holds
        // only that field's description.
        validar(PedidoEmEdicao.getInstance().getJsonCamposAuxiliares(), null, callback);
    }
}
