// Stand-in for the company's NFe web service (EmitirNfe.class.php): issues the NFe of an order, and its boleto when the order is paid by boleto.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The request carries the seller (email, senha_criptografada), "pedido" (with "itens") and
 * "cliente". The NFe gets the next number of "nfes" (kept in the data) and its 44-digit access key;
 * an order asked again gets the same NFe. A payment form described as BOLETO adds the boleto, due in
 * 30 days, for the order's total.
 */
public class RotasNfe {

    public static final String ROTA_EMITIR_NFE = "/app/producao/webservice/EmitirNfe.class.php";

    public static void registrar(ServidorVendas s) {
        s.rota(ROTA_EMITIR_NFE, req -> {
            if (RotasAutenticacao.vendedorDaRequisicao(s, req) == null) {
                return RotasAutenticacao.erro(401, "Vendedor não autenticado. Faça o login novamente.");
            }
            JSONObject p = RotasAutenticacao.parametros(req);
            JSONObject pedido = p.getJSONObject("pedido");
            JSONObject cliente = p.optJSONObject("cliente");
            if (cliente == null || cliente.isNull("cpfCnpj") || cliente.optString("cpfCnpj").isEmpty()) {
                return RotasAutenticacao.erro(400, "NF-e não emitida: o cliente do pedido não tem CPF/CNPJ.");
            }
            JSONArray itens = pedido.optJSONArray("itens");
            if (itens == null || itens.length() == 0) {
                return RotasAutenticacao.erro(400, "NF-e não emitida: o pedido não tem itens.");
            }
            JSONObject dados = s.getDados();
            JSONArray nfes = dados.optJSONArray("nfes");
            if (nfes == null) dados.put("nfes", nfes = new JSONArray());
            for (int i = 0; i < nfes.length(); i++) {
                if (pedido.optString("uniqueID").equals(nfes.getJSONObject(i).optString("uniqueIdPedido"))) {
                    return ServidorVendas.Resposta.json(200, nfes.getJSONObject(i));
                }
            }
            int numero = nfes.length() + 1;
            Calendar hoje = Calendar.getInstance();
            String chave = String.format(Locale.US, "35%s%s55001%09d1%08d", new SimpleDateFormat("yyMM", Locale.US).format(hoje.getTime()),
                    dados.getJSONObject("empresa").optString("cpfCNPJ").replaceAll("\\D", ""), numero, numero);
            JSONObject nfe = new JSONObject().put("uniqueIdPedido", pedido.optString("uniqueID")).put("numero", numero).put("serie", 1)
                    .put("chave", chave + digitoModulo11(chave));
            JSONObject forma = RotasPdf.buscar(dados, "FormaPagamento", "codigo", pedido.optString("codFormaPagamento"));
            if (forma != null && forma.optString("descricao").toUpperCase(Locale.ROOT).contains("BOLETO")) {
                hoje.add(Calendar.DAY_OF_MONTH, 30);
                long centavos = Math.round(pedido.optDouble("valorTotalPedido") * 100);
                nfe.put("boleto", new JSONObject().put("vencimento", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(hoje.getTime()))
                        .put("valor", centavos / 100.0)
                        .put("linhaDigitavel", String.format(Locale.US, "00190.00009 %05d.%05d %010d", numero / 100000, numero % 100000, centavos)));
            }
            nfes.put(nfe);
            return ServidorVendas.Resposta.json(200, nfe);
        });
    }

    /** The access key's check digit: weights 2 to 9 from the right, 11 minus the rest (0 for 10 and 11). */
    static int digitoModulo11(String numeros) {
        int soma = 0;
        for (int i = numeros.length() - 1, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
            soma += (numeros.charAt(i) - '0') * peso;
        }
        int digito = 11 - soma % 11;
        return digito >= 10 ? 0 : digito;
    }
}
