package br.com.fennofen.demander.negocio.pedido;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.models_utilitarios.PrecoPorQuantidade;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;

/**
 * Tabela de preço por quantidade de um produto na lista de preço, lida do json da
 * ListaPrecoProduto: um array de faixas {qtdeInicial, qtdeFinal, valor, percDescontoMaximo}.
 */
public class PrecoPorQuantidadeController {

    private ListaPrecoProduto listaPrecoProduto;
    private List<PrecoPorQuantidade> faixas = new ArrayList<>();
    private Exception erroJson;

    public PrecoPorQuantidadeController setListaPrecoProduto(ListaPrecoProduto listaPrecoProduto) {
        this.listaPrecoProduto = listaPrecoProduto;
        return this;
    }

    /**
     * Lê as faixas do json da ListaPrecoProduto informada. Um json inválido deixa a tabela vazia
     * e o erro disponível em validarJson.
     */
    public PrecoPorQuantidadeController getInstanceByLLP() {
        faixas = new ArrayList<>();
        erroJson = null;
        try {
            faixas = lerFaixas(getJsonPrecoPorQuantidade());
        } catch (Exception e) {
            erroJson = e;
        }
        return this;
    }

    public String getJsonPrecoPorQuantidade() {
        return listaPrecoProduto == null ? null : listaPrecoProduto.getJsonPrecoPorQuantidade();
    }

    public boolean isJsonValido() {
        return validarJson() == null;
    }

    /**
     * O erro encontrado ao ler o json, ou nulo quando ele é válido.
     */
    public Exception validarJson() {
        try {
            lerFaixas(getJsonPrecoPorQuantidade());
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Uma cópia das faixas, que o chamador pode ordenar e alterar.
     */
    public List<PrecoPorQuantidade> obterListaPrecoPorQuantidade() {
        return new ArrayList<>(faixas);
    }

    /**
     * A faixa que contém a quantidade, ou nulo quando nenhuma contém.
     */
    public PrecoPorQuantidade obterPrecoPorQuantidade(double quantidade) {
        for (PrecoPorQuantidade faixa : faixas) {
            if (faixa.contem(quantidade)) return faixa;
        }
        return null;
    }

    private static List<PrecoPorQuantidade> lerFaixas(String json) throws JSONException {
        List<PrecoPorQuantidade> lista = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return lista;

        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject faixa = array.getJSONObject(i);
            if (!faixa.has("qtdeInicial")) {
                throw new JSONException("Faixa " + (i + 1) + " sem qtdeInicial");
            }
            lista.add(PrecoPorQuantidade.deJson(faixa));
        }
        return lista;
    }
}
