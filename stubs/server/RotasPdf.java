// Stand-in for the company's PDF server (gerarpdf): draws the order PDF from the order the app posts or from the orders its data holds.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import br.com.fennofen.demander.infraestrutura.util.PDF;

/**
 * POST dados={idClienteFennofen, pedido (with "itens"), cliente}: an order not synced yet. GET
 * uniqueIdPedido and idClienteFennofen: an order the sync sent, looked up in "tabelas" (Pedido,
 * ItemPedido, Cliente, Produto). "template" names the PDF model. A company other than the data
 * file's, or an order it does not hold, is answered with an error status and the "error" header.
 */
public class RotasPdf {

    public static final String ROTA_GERAR_PDF = "/gerarpdf";

    public static void registrar(ServidorVendas s) {
        s.rota(ROTA_GERAR_PDF, req -> {
            JSONObject dados = s.getDados();
            JSONObject enviado = req.get("dados") == null ? null : new JSONObject(req.get("dados"));
            String idCliente = enviado != null ? enviado.optString("idClienteFennofen") : req.get("idClienteFennofen");
            if (!dados.getJSONObject("empresa").optString("codigo").equals(idCliente)) {
                return erro(403, "Empresa " + idCliente + " não encontrada no servidor de PDF.");
            }
            JSONObject pedido;
            JSONArray itens;
            JSONObject cliente;
            if (enviado != null) {
                pedido = enviado.getJSONObject("pedido");
                itens = pedido.optJSONArray("itens");
                cliente = enviado.optJSONObject("cliente");
            } else {
                pedido = buscar(dados, "Pedido", "uniqueID", req.get("uniqueIdPedido"));
                if (pedido == null) {
                    return erro(404, "Pedido " + req.get("uniqueIdPedido") + " não encontrado no servidor.");
                }
                itens = new JSONArray();
                JSONArray todos = tabela(dados, "ItemPedido");
                for (int i = 0; i < todos.length(); i++) {
                    if (pedido.optString("uniqueID").equals(todos.getJSONObject(i).optString("uniqueIDPedido"))) itens.put(todos.get(i));
                }
                cliente = buscar(dados, "Cliente", "uniqueId", pedido.optString("uniqueIdCliente"));
            }
            List<String> linhas = new ArrayList<>();
            linhas.add(dados.getJSONObject("empresa").optString("razaoSocial") + "  CNPJ " + dados.getJSONObject("empresa").optString("cpfCNPJ"));
            linhas.add("PEDIDO Nº " + pedido.optInt("numPedido") + "   Emissão: " + pedido.optString("dataEmissao"));
            if (req.get("template") != null) linhas.add("Modelo: " + req.get("template"));
            if (cliente != null) linhas.add("Cliente: " + cliente.optString("codigo") + " - " + cliente.optString("nomeRazao") + "  " + cliente.optString("cpfCnpj"));
            for (int i = 0; itens != null && i < itens.length(); i++) {
                JSONObject item = itens.getJSONObject(i);
                JSONObject produto = item.has("produto") ? item.getJSONObject("produto") : buscar(dados, "Produto", "codigo", item.optString("codProduto"));
                linhas.add(String.format(Locale.US, "%-50s %8.2f x %10.2f = %12.2f", item.optString("codProduto") + " " + (produto == null ? "" : produto.optString("descricao")),
                        item.optDouble("quantidade"), item.optDouble("valorUnitarioDeVenda"), item.optDouble("valorTotalProdutosComDesconto")));
            }
            linhas.add(String.format(Locale.US, "Total do pedido: %.2f", pedido.optDouble("valorTotalPedido")));
            return new ServidorVendas.Resposta(200, "application/pdf", PDF.documento(linhas));
        });
    }

    static JSONArray tabela(JSONObject dados, String nome) {
        JSONObject tabelas = dados.optJSONObject("tabelas");
        JSONArray linhas = tabelas == null ? null : tabelas.optJSONArray(nome);
        return linhas == null ? new JSONArray() : linhas;
    }

    /** The first row of the table whose column holds the value, or null. */
    static JSONObject buscar(JSONObject dados, String nome, String coluna, String valor) throws Exception {
        JSONArray linhas = tabela(dados, nome);
        for (int i = 0; valor != null && i < linhas.length(); i++) {
            if (valor.equals(linhas.getJSONObject(i).optString(coluna))) return linhas.getJSONObject(i);
        }
        return null;
    }

    private static ServidorVendas.Resposta erro(int status, String mensagem) {
        ServidorVendas.Resposta resposta = new ServidorVendas.Resposta(status, "text/plain; charset=utf-8", mensagem.getBytes(StandardCharsets.UTF_8));
        resposta.cabecalhos.put("error", mensagem);
        return resposta;
    }
}
