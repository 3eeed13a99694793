/*
 * Checks the required extra fields of order items, either one item at a time through the Dart
 * check inherited from CtrlCamposAuxiliares, or for a whole order locally. For a whole order, each
 * item's JSON is first completed with a blank entry for every field configured for itemPedido and
 * codTipoPedido, and written back onto the item. Each item is then checked in list order. The
 * callback gets exactly one call.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.flutter.base.MyFlutterEngineCache;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;

/**
 * Required extra fields of order items.
 */
public class CtrlCamposAuxiliaresItemPedido extends CtrlCamposAuxiliares {

    /**
     * Uses the engine kept for item validation unless the caller names another.
     */
    public CtrlCamposAuxiliaresItemPedido(Activity activity) {
        this(activity, MyFlutterEngineCache.ENGINE_CAMPOS_AUXILIARES_VALIDACAO_ITEM_PEDIDO);
    }

    public CtrlCamposAuxiliaresItemPedido(Activity activity, String idEngine) {
        super(activity, idEngine);
    }

    @Override
    protected String obterClasse() {
        return CampoAuxiliarClasse.itemPedido.name();
    }

    /** One item: descricaoProduto names it in the message. */
    public void validarObrigatorios(String descricaoProduto, String jsonCamposAuxiliares, OnValidarCamposObrigatoriosCallback callback) {
        validar(jsonCamposAuxiliares, descricaoProduto, callback);
    }

    /**
     * Every item of the order: each item's JSON gets every configured field (blank when it had
     * none), then the required ones are checked; the first item with a blank one stops the check.
     */
    public void validarObrigatoriosESalvarJson(List<ItemPedido> itens, OnValidarCamposObrigatoriosCallback callback) {
        try {
            // Reads the public codTipoPedido field, so the caller sets it first; left unset, the
            // fields are looked up for order type 0.
            List<CamposAuxiliares> campos = CamposAuxiliares.listarParaClasseAndCodTipoPedido(obterClasse(), codTipoPedido);
            for (ItemPedido item : itens) {
                item.setJsonCamposAuxiliares(completarJson(item.getJsonCamposAuxiliares(), campos));
            }
            // Completion runs over all items before any check. Items after a failing one therefore
            // still get their completed JSON written, even though the check stops there.
            for (ItemPedido item : itens) {
                // The product code names the item in the ERequiredException message: code "P10"
                // and field description "Cor" give "P10 - Cor".
                verificarObrigatorios(item.getJsonCamposAuxiliares(), item.getCodProduto());
            }
        } catch (Exception e) {
            callback.executarOnCampoNaoPreenchido(e);
            return;
        }
        callback.executarOnSucesso();
    }

    private static String completarJson(String json, List<CamposAuxiliares> campos) throws Exception {
        // With no configured fields the JSON is returned unchanged, null included.
        if (campos.isEmpty()) {
            return json;
        }
        JSONObject valores = json == null || json.trim().isEmpty() ? new JSONObject() : new JSONObject(json);
        for (CamposAuxiliares campo : campos) {
            // Keys already present keep their value, even when blank or null; only absent keys get
            // "". For example, {"a":"1"} with fields a and b becomes {"a":"1","b":""}, and the
            // check then fails on b if b is required.
            if (!valores.has(campo.getNomeCampo())) {
                valores.put(campo.getNomeCampo(), "");
            }
        }
        return valores.toString();
    }
}
