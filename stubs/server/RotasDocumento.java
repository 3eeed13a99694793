// Stand-in for the company's servers: the online lookup of a customer's CNPJ/CPF (public/mobile/consulta-documento), answered from the data file's "documentos" and customers, and the link of a server customer to a seller (integracao/common/vincula_vendedor_cliente.php).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lookup: the path names the company, the document and the seller. A customer of "tabelas" with
 * the document that is another seller's (and not linked to this one) answers {"clienteExiste":
 * true, "cliente"}; a document of "documentos" answers {"documento": its data}; an unknown CPF
 * {"documento": null}; an unknown CNPJ 404. Link: the seller (e-mail, senha_criptografada) and
 * "uniqueIdCliente"; the link goes into the table ClienteVendedor, so the next sync brings the
 * customer to the seller.
 */
public class RotasDocumento {

    public static final String ROTA_CONSULTA = "/public/mobile/consulta-documento/";
    public static final String ROTA_VINCULAR = "/app/producao/webservice/integracao/common/vincula_vendedor_cliente.php";

    public static void registrar(ServidorVendas s) {
        s.rota(ROTA_CONSULTA, req -> {
            String[] partes = req.caminho.substring(ROTA_CONSULTA.length()).split("/");
            if (partes.length < 6 || !partes[1].equals(s.getDados().optJSONObject("empresa").optString("codigo"))) {
                return RotasAutenticacao.erro(404, "Empresa não encontrada.");
            }
            String documento = limpar(partes[3]);
            String codVendedor = partes[5];
            JSONObject tabelas = s.getDados().optJSONObject("tabelas");
            JSONArray clientes = tabelas.optJSONArray("Cliente");
            for (int i = 0; clientes != null && i < clientes.length(); i++) {
                JSONObject c = clientes.getJSONObject(i);
                if (limpar(c.optString("cpfCnpj")).equals(documento) && !c.optString("codVendedor").equals(codVendedor)
                        && !vinculado(tabelas, c.optString("uniqueId"), codVendedor)) {
                    JSONObject cliente = new JSONObject();
                    for (String campo : new String[]{"uniqueId", "codigo", "nomeRazao", "nomeFantasia", "cpfCnpj"}) {
                        cliente.put(campo, c.opt(campo));
                    }
                    return ServidorVendas.Resposta.json(200, new JSONObject().put("clienteExiste", true).put("cliente", cliente));
                }
            }
            JSONArray documentos = s.getDados().optJSONArray("documentos");
            for (int i = 0; documentos != null && i < documentos.length(); i++) {
                JSONObject d = documentos.getJSONObject(i);
                if (limpar(d.optString("documento")).equals(documento)) {
                    JSONObject dados = new JSONObject(d.toString());
                    dados.remove("documento");
                    return ServidorVendas.Resposta.json(200, new JSONObject().put("documento", dados));
                }
            }
            if (documento.length() == 11) {
                return ServidorVendas.Resposta.json(200, new JSONObject().put("documento", JSONObject.NULL));
            }
            return RotasAutenticacao.erro(404, "CNPJ não encontrado na consulta da Receita.");
        });

        s.rota(ROTA_VINCULAR, req -> {
            JSONObject vendedor = RotasAutenticacao.vendedorDaRequisicao(s, req);
            if (vendedor == null) {
                return RotasAutenticacao.erro(401, "Vendedor não autenticado. Faça o login novamente.");
            }
            String uniqueIdCliente = RotasAutenticacao.parametros(req).optString("uniqueIdCliente");
            JSONObject tabelas = s.getDados().optJSONObject("tabelas");
            JSONArray clientes = tabelas.optJSONArray("Cliente");
            for (int i = 0; clientes != null && i < clientes.length(); i++) {
                JSONObject c = clientes.getJSONObject(i);
                if (c.optString("uniqueId").equals(uniqueIdCliente)) {
                    String codVendedor = vendedor.optString("codigo");
                    if (!vinculado(tabelas, uniqueIdCliente, codVendedor)) {
                        JSONArray vinculos = tabelas.optJSONArray("ClienteVendedor");
                        if (vinculos == null) tabelas.put("ClienteVendedor", vinculos = new JSONArray());
                        vinculos.put(new JSONObject().put("uniqueIdCliente", uniqueIdCliente)
                                .put("codCliente", c.optString("codigo")).put("codVendedor", codVendedor));
                    }
                    return ServidorVendas.Resposta.json(200, new JSONObject().put("sucesso", 1).put("mensagem",
                            "O cliente " + c.optString("nomeRazao") + " foi incluído na carteira de " + vendedor.optString("nome") + "."));
                }
            }
            return ServidorVendas.Resposta.json(404, new JSONObject().put("erro", "Cliente não encontrado no servidor."));
        });
    }

    /** A row of the table nome that a seller sees through a link (a customer in ClienteVendedor). */
    public static boolean vinculadoAoVendedor(JSONObject tabelas, String nome, JSONObject linha, String codVendedor) {
        return "Cliente".equals(nome) && vinculado(tabelas, linha.optString("uniqueId"), codVendedor);
    }

    private static boolean vinculado(JSONObject tabelas, String uniqueIdCliente, String codVendedor) {
        JSONArray vinculos = tabelas == null ? null : tabelas.optJSONArray("ClienteVendedor");
        for (int i = 0; vinculos != null && i < vinculos.length(); i++) {
            JSONObject v = vinculos.optJSONObject(i);
            if (v != null && v.optString("uniqueIdCliente").equals(uniqueIdCliente) && v.optString("codVendedor").equals(codVendedor)) {
                return true;
            }
        }
        return false;
    }

    private static String limpar(String documento) {
        return documento.toUpperCase().replaceAll("[^0-9A-Z]", "");
    }
}
