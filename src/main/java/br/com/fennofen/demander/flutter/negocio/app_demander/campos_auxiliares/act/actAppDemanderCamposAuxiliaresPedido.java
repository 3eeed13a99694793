/*
 * Shows the order's extra fields in a Flutter page and keeps the page's edits in the order being
 * edited. When the page starts, construirParametros reads PedidoEmEdicao and nests a "parametros"
 * object holding the class, order type, order id, current JSON and lock flag. The handler then
 * writes each JSON the page sends back into that same singleton, which CtrlCamposAuxiliaresPedido
 * later reads to check the required fields.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.act;

import org.json.JSONObject;

import br.com.fennofen.demander.flutter.negocio.app_demander.FlutterConsts;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderCustom;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Extra-fields tab of the order form as a Flutter page. It starts with the order's JSON of extra
 * fields; each change the page sends (onAlterarJsonCamposAuxiliares) is kept in PedidoEmEdicao.
 */
public class actAppDemanderCamposAuxiliaresPedido extends actAppDemanderCustom {

    public static final String PAGINA = "camposAuxiliaresPedido";
    public static final String METODO_ALTERAR_JSON = "onAlterarJsonCamposAuxiliares";

    @Override
    protected String construirParametros() throws Exception {
        PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();
        // A missing JSON goes as "", so Dart always receives a string under that key.
        JSONObject parametros = new JSONObject()
                .put("classe", CampoAuxiliarClasse.actPedido.name())
                .put("codTipoPedido", pedido.getCodConfigTipoPedido())
                .put("uniqueIdPedido", pedido.getUniqueIdPedido())
                .put(Consts.JSON_CAMPOS_AUXILIARES, pedido.getJsonCamposAuxiliares() == null ? "" : pedido.getJsonCamposAuxiliares())
                .put("edicaoBloqueada", pedido.isEdicaoBloqueada());
        JSONObject json = construirJSONParametros();
        json.put(Consts.PARAM_REDIRECT_FLUTTER, PAGINA);
        json.put(FlutterConsts.PARAM_PARAMETROS, parametros);
        return json.toString();
    }

    @Override
    protected void implementarMethodCallHandler(MethodCall call, MethodChannel.Result result) throws Exception {
        if (METODO_ALTERAR_JSON.equals(call.method)) {
            // A null argument stores "" rather than null; any other argument is stored through
            // toString. The page is answered true after the store.
            PedidoEmEdicao.getInstance().setJsonCamposAuxiliares(call.arguments == null ? "" : call.arguments.toString());
            result.success(true);
        } else {
            // Methods other than METODO_ALTERAR_JSON are passed to the base class's handler.
            super.implementarMethodCallHandler(call, result);
        }
    }
}
