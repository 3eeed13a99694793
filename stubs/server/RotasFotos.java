// Stand-in for the company's servers: the product photos, the list of those changed since a date (web service, for an authenticated seller) and the photo files (photo hosting).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

public class RotasFotos {

    public static final String LISTA = "/app/producao/webservice/mobile/fotos_produto.php";
    public static final String ARQUIVOS = "/fotos-produtos/";

    public static void registrar(ServidorVendas s) {
        s.rota(LISTA, req -> {
            if (RotasAutenticacao.vendedorDaRequisicao(s, req) == null) {
                return RotasAutenticacao.erro(401, "Vendedor não autenticado. Faça o login novamente.");
            }
            String desde = RotasAutenticacao.parametros(req).optString("dataUltimoDownloadFoto");
            JSONArray resposta = new JSONArray();
            JSONArray fotos = fotos(s);
            for (int i = 0; i < fotos.length(); i++) {
                JSONObject foto = fotos.getJSONObject(i);
                if (desde.isEmpty() || foto.getString("dataAlteracao").compareTo(desde) > 0) {
                    resposta.put(new JSONObject()
                            .put("codigoProduto", foto.getString("codigoProduto"))
                            .put("dataAlteracao", foto.getString("dataAlteracao"))
                            .put("url", s.getEndereco() + ARQUIVOS + foto.getString("arquivo")));
                }
            }
            return ServidorVendas.Resposta.json(200, new JSONObject().put("fotos", resposta));
        });
        s.rota(ARQUIVOS, req -> {
            String arquivo = req.caminho.substring(ARQUIVOS.length());
            JSONArray fotos = fotos(s);
            for (int i = 0; i < fotos.length(); i++) {
                JSONObject foto = fotos.getJSONObject(i);
                if (foto.getString("arquivo").equals(arquivo)) {
                    String tipo = arquivo.endsWith(".png") ? "image/png" : "image/jpeg";
                    return new ServidorVendas.Resposta(200, tipo, Base64.getDecoder().decode(foto.getString("conteudo")));
                }
            }
            return ServidorVendas.Resposta.json(404, new JSONObject().put("erro", "Foto nao encontrada: " + arquivo));
        });
    }

    private static JSONArray fotos(ServidorVendas s) {
        JSONArray fotos = s.getDados().optJSONArray("fotos");
        return fotos != null ? fotos : new JSONArray();
    }
}
