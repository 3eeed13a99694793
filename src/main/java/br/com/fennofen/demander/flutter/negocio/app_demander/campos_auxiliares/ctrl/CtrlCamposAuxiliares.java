package br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.flutter.base.MyFlutterEngineCache;
import br.com.fennofen.framework.exceptions.ERequiredException;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Checks the required extra fields of a record (its values as JSON, field name to value). The
 * check is asked to the Dart side of a cached engine; when that engine has no handler for it
 * (notImplemented), the fields configured in CamposAuxiliares are checked here.
 */
public abstract class CtrlCamposAuxiliares {

    public interface OnValidarCamposObrigatoriosCallback {
        void executarOnSucesso();

        void executarOnCampoNaoPreenchido(Exception e);
    }

    public static final String CANAL = "app_demander/campos_auxiliares";
    public static final String METODO_VALIDAR_OBRIGATORIOS = "validarCamposObrigatorios";

    protected final Activity activity;
    protected final String idEngine;
    public int codTipoPedido;
    /** Added to the names of the files (photos) the fields save, e.g. the order number. */
    public String nomeAdicionalDoArquivo;

    protected CtrlCamposAuxiliares(Activity activity, String idEngine) {
        this.activity = activity;
        this.idEngine = idEngine;
    }

    /** The CampoAuxiliarClasse name of the records checked. */
    protected abstract String obterClasse();

    /**
     * Dart answers success with null or "" when every required field is filled, or with the
     * message to show.
     */
    protected void validar(String jsonCampos, String descricaoRegistro, OnValidarCamposObrigatoriosCallback callback) {
        JSONObject parametros;
        MethodChannel canal;
        try {
            parametros = new JSONObject()
                    .put("classe", obterClasse())
                    .put("codTipoPedido", codTipoPedido)
                    .put("descricaoRegistro", descricaoRegistro == null ? JSONObject.NULL : descricaoRegistro)
                    .put("nomeAdicionalDoArquivo", nomeAdicionalDoArquivo == null ? JSONObject.NULL : nomeAdicionalDoArquivo)
                    .put("jsonCamposAuxiliares", jsonCampos == null ? "" : jsonCampos);
            FlutterEngine engine = MyFlutterEngineCache.obterOuCriar(activity, idEngine);
            canal = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), CANAL);
        } catch (Exception e) {
            callback.executarOnCampoNaoPreenchido(e);
            return;
        }
        canal.invokeMethod(METODO_VALIDAR_OBRIGATORIOS, parametros.toString(), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (result == null || result.toString().trim().isEmpty()) {
                    callback.executarOnSucesso();
                } else {
                    callback.executarOnCampoNaoPreenchido(new Exception(result.toString()));
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.executarOnCampoNaoPreenchido(new Exception(errorMessage));
            }

            @Override
            public void notImplemented() {
                validarLocalmente(jsonCampos, descricaoRegistro, callback);
            }
        });
    }

    private void validarLocalmente(String jsonCampos, String descricaoRegistro, OnValidarCamposObrigatoriosCallback callback) {
        try {
            verificarObrigatorios(jsonCampos, descricaoRegistro);
        } catch (Exception e) {
            callback.executarOnCampoNaoPreenchido(e);
            return;
        }
        callback.executarOnSucesso();
    }

    /**
     * Throws for the first required field of the class and order type that is missing or blank in
     * the JSON.
     */
    protected void verificarObrigatorios(String jsonCampos, String descricaoRegistro) throws Exception {
        List<CamposAuxiliares> campos = CamposAuxiliares.listarParaClasseAndCodTipoPedido(obterClasse(), codTipoPedido);
        JSONObject valores = jsonCampos == null || jsonCampos.trim().isEmpty() ? new JSONObject() : new JSONObject(jsonCampos);
        for (CamposAuxiliares campo : campos) {
            if (!campo.isObrigatorio()) {
                continue;
            }
            Object valor = valores.opt(campo.getNomeCampo());
            if (valor == null || valor == JSONObject.NULL || valor.toString().trim().isEmpty()) {
                String nome = descricaoRegistro == null || descricaoRegistro.isEmpty()
                        ? campo.getDescricao()
                        : descricaoRegistro + " - " + campo.getDescricao();
                throw new ERequiredException(nome);
            }
        }
    }
}
