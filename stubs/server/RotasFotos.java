// Stand-in for the company's servers: the product photos, the list of those changed since a date (web service, for an authenticated seller), the photo files (photo hosting) and the company's promotional banners.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

public class RotasFotos {

    public static final String LISTA = "/app/producao/webservice/mobile/fotos_produto.php";
    public static final String ARQUIVOS = "/fotos-produtos/";
    public static final String BANNERS = "/banners-app/";

    public static void registrar(ServidorVendas s) {
        s.rota(LISTA, req -> {
            if (RotasAutenticacao.vendedorDaRequisicao(s, req) == null) {
                return RotasAutenticacao.erro(401, "Vendedor não autenticado. Faça o login novamente.");
            }
            String desde = RotasAutenticacao.parametros(req).optString("dataUltimoDownloadFoto");
            JSONArray resposta = new JSONArray();
            JSONArray fotos = lista(s, "fotos");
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
        s.rota(ARQUIVOS, req -> arquivo(lista(s, "fotos"), req.caminho.substring(ARQUIVOS.length())));
        s.rota(BANNERS, req -> arquivo(lista(s, "banners"), req.caminho.substring(BANNERS.length())));
    }

    /** The file of the list ("arquivo", base64 "conteudo") by its name. */
    private static ServidorVendas.Resposta arquivo(JSONArray arquivos, String arquivo) throws Exception {
        for (int i = 0; i < arquivos.length(); i++) {
            JSONObject foto = arquivos.getJSONObject(i);
            if (foto.getString("arquivo").equals(arquivo)) {
                String tipo = arquivo.endsWith(".png") ? "image/png" : "image/jpeg";
                return new ServidorVendas.Resposta(200, tipo, Base64.getDecoder().decode(foto.getString("conteudo")));
            }
        }
        return ServidorVendas.Resposta.json(404, new JSONObject().put("erro", "Foto nao encontrada: " + arquivo));
    }

    private static JSONArray lista(ServidorVendas s, String nome) {
        JSONArray lista = s.getDados().optJSONArray(nome);
        return lista != null ? lista : new JSONArray();
    }
}
