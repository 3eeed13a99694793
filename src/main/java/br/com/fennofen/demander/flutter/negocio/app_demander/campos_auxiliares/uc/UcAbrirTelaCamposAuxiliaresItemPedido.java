/*
 * Opens the item extra-fields page for a result through AbrirPageGenerica. The fluent setters
 * collect the screen, the item's current JSON, its order type, product and lock flag; executar
 * nests them as the page's parameters. The activity and product must be set before executar, since
 * both are used without a null check, while the JSON, order type and lock flag may stay unset.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.uc;

import android.app.Activity;

import org.json.JSONObject;

import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Opens the Flutter page of an item's extra fields. The page answers (onRetornarResultado) with
 * the extra "cenarioJsonCamposAuxiliares": a JSON with codProduto and jsonCamposAuxiliares, to the
 * request code REQUEST_CODE.
 */
public class UcAbrirTelaCamposAuxiliaresItemPedido {

    /**
     * The caller's onActivityResult compares against this value to pick up the page's answer.
     */
    public static final int REQUEST_CODE = 64940;
    public static final String PAGINA = "camposAuxiliaresItemPedido";

    private Activity activity;
    private String jsonCampos;
    private ConfigTipoPedido tipoPedido;
    private Produto produto;
    private boolean edicaoBloqueada;

    public UcAbrirTelaCamposAuxiliaresItemPedido setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirTelaCamposAuxiliaresItemPedido setJsonCampos(String jsonCampos) {
        this.jsonCampos = jsonCampos;
        return this;
    }

    public UcAbrirTelaCamposAuxiliaresItemPedido setTipoPedido(ConfigTipoPedido tipoPedido) {
        this.tipoPedido = tipoPedido;
        return this;
    }

    public UcAbrirTelaCamposAuxiliaresItemPedido setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public UcAbrirTelaCamposAuxiliaresItemPedido setEdicaoBloqueada(boolean edicaoBloqueada) {
        this.edicaoBloqueada = edicaoBloqueada;
        return this;
    }

    public void executar() throws Exception {
        JSONObject parametros = new JSONObject()
                .put("classe", CampoAuxiliarClasse.itemPedido.name())
                .put("codTipoPedido", tipoPedido == null ? 0 : tipoPedido.getCodTipoPedido())
                .put("codProduto", produto.getCodigo())
                .put("descricaoProduto", produto.getCodigoEDescricao())
                .put(Consts.JSON_CAMPOS_AUXILIARES, jsonCampos == null ? "" : jsonCampos)
                .put("edicaoBloqueada", edicaoBloqueada);
        // startActivityForResult delivers the page's RESULT_OK and string extras back to the
        // activity under REQUEST_CODE.
        AbrirPageGenerica.abrirParaResultado(activity, PAGINA, parametros, REQUEST_CODE);
    }
}
