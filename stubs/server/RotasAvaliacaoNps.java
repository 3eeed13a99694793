// Stand-in for the company's servers: the NPS survey of the main screen (ws/avaliacao-nps/salvar-avaliacao-nps).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the seller's rating (email, senha_criptografada, nota 0-10, versao) and keeps it in
 * "avaliacoesNps" with the seller's code; refuses an unknown or inactive seller and a rating
 * outside 0-10.
 */
public class RotasAvaliacaoNps {

    public static final String ROTA_AVALIACAO_NPS = "/ws/avaliacao-nps/salvar-avaliacao-nps";

    public static void registrar(ServidorVendas s) {
        s.rota(ROTA_AVALIACAO_NPS, req -> {
            JSONObject vendedor = RotasAutenticacao.vendedorDaRequisicao(s, req);
            if (vendedor == null) {
                return RotasAutenticacao.erro(401, "Vendedor não autenticado. Faça o login novamente.");
            }
            JSONObject p = RotasAutenticacao.parametros(req);
            int nota = p.optInt("nota", -1);
            if (nota < 0 || nota > 10) {
                return RotasAutenticacao.erro(400, "A nota deve ser de 0 a 10.");
            }
            JSONArray avaliacoes = s.getDados().optJSONArray("avaliacoesNps");
            if (avaliacoes == null) {
                s.getDados().put("avaliacoesNps", avaliacoes = new JSONArray());
            }
            avaliacoes.put(new JSONObject().put("codVendedor", vendedor.optString("codigo")).put("nota", nota).put("versao", p.optString("versao")));
            return ServidorVendas.Resposta.json(200, new JSONObject().put("sucesso", true));
        });
    }
}
