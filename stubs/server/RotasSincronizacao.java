// Stand-in for the company's servers: the sync (mobile/cria_arquivo_sincronizacao.php), which keeps what the app sends and answers the seller's data from the data file.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * The request carries the seller (email, senha_criptografada) and "exportar": blocks
 * {"tabela" or "realm": name, "chave": key field, "registros": [...]}. Each block is kept in
 * "recebidos" and merged by its key into "tabelas" / "realm", so a later sync downloads it. The
 * answer holds "dataHora", and "tabelas" and "realm" as the seller sees them: the rows of another
 * seller (codVendedor) only for a manager, the sellers and the company as tables Vendedor and
 * ClienteFennofen.
 */
public class RotasSincronizacao {

    public static final String ROTA_SINCRONIZACAO = "/app/producao/webservice/mobile/cria_arquivo_sincronizacao.php";

    public static void registrar(ServidorVendas s) {
        s.rota(ROTA_SINCRONIZACAO, req -> {
            JSONObject vendedor = RotasAutenticacao.vendedorDaRequisicao(s, req);
            if (vendedor == null) {
                return RotasAutenticacao.erro(401, "Vendedor não autenticado. Faça o login novamente.");
            }
            JSONObject dados = s.getDados();
            JSONArray exportar = RotasAutenticacao.parametros(req).optJSONArray("exportar");
            for (int i = 0; exportar != null && i < exportar.length(); i++) {
                receber(dados, exportar.getJSONObject(i));
            }
            boolean gerente = vendedor.optBoolean("gerente");
            String codigo = vendedor.optString("codigo");
            JSONObject tabelas = filtrar(dados.optJSONObject("tabelas"), gerente, codigo);
            JSONArray vendedores = new JSONArray();
            JSONArray todos = dados.optJSONArray("vendedores");
            for (int i = 0; todos != null && i < todos.length(); i++) {
                JSONObject v = todos.getJSONObject(i);
                boolean proprio = v == vendedor;
                if (proprio || gerente) {
                    vendedores.put(RotasAutenticacao.vendedorParaApp(v, proprio));
                }
            }
            tabelas.put("Vendedor", vendedores);
            tabelas.put("ClienteFennofen", new JSONArray().put(dados.optJSONObject("empresa")));
            return ServidorVendas.Resposta.json(200, new JSONObject()
                    .put("dataHora", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .put("tabelas", tabelas)
                    .put("realm", filtrar(dados.optJSONObject("realm"), gerente, codigo)));
        });
    }

    private static void receber(JSONObject dados, JSONObject bloco) throws Exception {
        boolean realm = bloco.has("realm");
        String nome = bloco.getString(realm ? "realm" : "tabela");
        String chave = bloco.getString("chave");
        JSONArray registros = bloco.getJSONArray("registros");

        JSONObject recebidos = obterObjeto(dados, "recebidos");
        JSONArray lista = recebidos.optJSONArray(nome);
        if (lista == null) recebidos.put(nome, lista = new JSONArray());

        Set<String> chaves = new HashSet<>();
        for (int i = 0; i < registros.length(); i++) {
            JSONObject r = registros.getJSONObject(i);
            lista.put(new JSONObject(r.toString()));
            chaves.add(r.optString(chave));
        }
        JSONObject destino = obterObjeto(dados, realm ? "realm" : "tabelas");
        JSONArray atuais = destino.optJSONArray(nome);
        JSONArray novos = new JSONArray();
        for (int i = 0; atuais != null && i < atuais.length(); i++) {
            if (!chaves.contains(atuais.getJSONObject(i).optString(chave))) novos.put(atuais.get(i));
        }
        for (int i = 0; i < registros.length(); i++) {
            JSONObject r = new JSONObject(registros.getJSONObject(i).toString());
            r.remove("id");
            if (r.has("precisaExportar")) r.put("precisaExportar", realm ? (Object) false : (Object) 0);
            novos.put(r);
        }
        destino.put(nome, novos);
    }

    private static JSONObject filtrar(JSONObject origem, boolean gerente, String codVendedor) throws Exception {
        JSONObject resultado = new JSONObject();
        Iterator<String> nomes = origem == null ? new HashSet<String>().iterator() : origem.keys();
        while (nomes.hasNext()) {
            String nome = nomes.next();
            JSONArray linhas = origem.getJSONArray(nome);
            JSONArray visiveis = new JSONArray();
            for (int i = 0; i < linhas.length(); i++) {
                JSONObject linha = linhas.getJSONObject(i);
                if (gerente || linha.isNull("codVendedor") || String.valueOf(linha.get("codVendedor")).equals(codVendedor)
                        || RotasDocumento.vinculadoAoVendedor(origem, nome, linha, codVendedor)) {
                    visiveis.put(linha);
                }
            }
            resultado.put(nome, visiveis);
        }
        return resultado;
    }

    private static JSONObject obterObjeto(JSONObject dados, String nome) throws Exception {
        JSONObject objeto = dados.optJSONObject(nome);
        if (objeto == null) dados.put(nome, objeto = new JSONObject());
        return objeto;
    }
}
