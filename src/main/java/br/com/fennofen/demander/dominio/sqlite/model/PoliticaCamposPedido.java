/*
 * Model of an order-field policy row: plain accessors for its columns, plus readers that interpret
 * two comma-separated columns and the JSON rules column. The readers parse jsonRegras again on
 * every call and keep no cache, so a new value set through setJsonRegras takes effect on the next
 * read. Missing, blank or malformed rules never throw. They fall back to defaults instead: a field
 * is not mandatory, and the lists come back empty.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.infraestrutura.util.Consts;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class PoliticaCamposPedido implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    /**
     * Starts true, so a new instance counts as active until setAtivo(false) is called.
     */
    private boolean ativo = true;
    private String variaveis;
    private String campos;
    private String jsonRegras;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public String getVariaveis() { return variaveis; }
    public void setVariaveis(String variaveis) { this.variaveis = variaveis; }
    public String getCampos() { return campos; }
    public void setCampos(String campos) { this.campos = campos; }
    public String getJsonRegras() { return jsonRegras; }
    public void setJsonRegras(String jsonRegras) { this.jsonRegras = jsonRegras; }

    /** Names of the order fields (CampoPedido) that this policy rules, from the "campos" column. */
    public List<String> obterCamposComPolitica() {
        return separar(campos);
    }

    /** Names of the order fields whose values select this policy, from the "variaveis" column. */
    public List<String> obterVariaveis() {
        return separar(variaveis);
    }

    /**
     * The rule of a field in jsonRegras, {"CAMPO": {"obrigatoriedade": 1, "codigosPermitidos": ["1", "2"]}}:
     * Consts.OBRIGATORIO, NAO_OBRIGATORIO (the default) or NAO_UTILIZADO.
     */
    public int obterObrigatoriedadeCampo(String campo) {
        JSONObject regra = obterRegra(campo);
        // optInt also returns the default when the key exists but its value cannot be read as a
        // number.
        return regra == null ? Consts.NAO_OBRIGATORIO : regra.optInt("obrigatoriedade", Consts.NAO_OBRIGATORIO);
    }

    /** Codes the field may take under this policy; empty means any. */
    public List<String> obterCodigosPermitidos(String campo) {
        List<String> codigos = new ArrayList<>();
        JSONObject regra = obterRegra(campo);
        // If codigosPermitidos is absent or not an array, the list stays empty, which by the rule
        // above allows any code.
        JSONArray array = regra == null ? null : regra.optJSONArray("codigosPermitidos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) codigos.add(array.optString(i));
        }
        return codigos;
    }

    /**
     * Values of a variable (a CampoPedido name) that select this policy, from jsonRegras'
     * "valoresVariaveis": {"TIPO_PEDIDO": ["1", "3"]}; empty means any value.
     */
    public List<String> obterValoresVariavel(String variavel) {
        List<String> valores = new ArrayList<>();
        // Null or blank rules, or a null variable, return the empty list without parsing anything.
        if (jsonRegras == null || jsonRegras.trim().isEmpty() || variavel == null) return valores;
        try {
            JSONObject valoresVariaveis = new JSONObject(jsonRegras).optJSONObject("valoresVariaveis");
            JSONArray array = valoresVariaveis == null ? null : valoresVariaveis.optJSONArray(variavel);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) valores.add(array.optString(i));
            }
        } catch (org.json.JSONException e) {
            return valores;
        }
        return valores;
    }

    private JSONObject obterRegra(String campo) {
        if (jsonRegras == null || jsonRegras.trim().isEmpty() || campo == null) return null;
        try {
            // optJSONObject gives null when the field has no entry or its entry is not an object,
            // so a scalar entry counts as no rule.
            return new JSONObject(jsonRegras).optJSONObject(campo);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /**
     * Splits on commas, trims each piece and drops blank ones: " A, ,B " gives [A, B]. Null gives
     * an empty list.
     */
    private static List<String> separar(String texto) {
        List<String> lista = new ArrayList<>();
        if (texto == null) return lista;
        for (String s : texto.split(",")) {
            if (!s.trim().isEmpty()) lista.add(s.trim());
        }
        return lista;
    }
}
