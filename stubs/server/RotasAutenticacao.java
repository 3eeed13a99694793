// Stand-in for the company's servers: the seller's login (ws/mobile/autenticar), answered from the data file's "vendedores" and "empresa".
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A seller of "vendedores" logs in with e-mail and password ("senha", as typed) or with the
 * encrypted password the login answered ("senha_criptografada"). The answer carries the seller
 * (with the encrypted password), the company and the tokens of the session.
 */
public class RotasAutenticacao {

    public static final String ROTA_AUTENTICAR = "/ws/mobile/autenticar";

    public static void registrar(ServidorVendas s) {
        s.rota(ROTA_AUTENTICAR, req -> {
            JSONObject p = parametros(req);
            JSONObject vendedor = vendedorPorEmail(s.getDados(), p.optString("email"));
            if (vendedor == null || !senhaConfere(vendedor, p)) {
                return erro(401, "E-mail ou senha inválidos.");
            }
            if (!vendedor.optBoolean("ativo", true)) {
                return erro(403, "Vendedor inativo. Procure o administrador do sistema.");
            }
            return ServidorVendas.Resposta.json(200, new JSONObject()
                    .put("vendedor", vendedorParaApp(vendedor, true))
                    .put("empresa", s.getDados().optJSONObject("empresa"))
                    .put("apiToken", criptografar("api:" + vendedor.optString("email")))
                    .put("mobileApiToken", criptografar("mobile:" + vendedor.optString("email"))));
        });
    }

    /**
     * The seller a request of the app names (e-mail and senha_criptografada, in the form or the JSON
     * body), or null when they do not match an active seller. Other routes use it to authenticate.
     */
    public static JSONObject vendedorDaRequisicao(ServidorVendas s, ServidorVendas.Requisicao req) throws Exception {
        JSONObject p = parametros(req);
        JSONObject vendedor = vendedorPorEmail(s.getDados(), p.optString("email"));
        if (vendedor == null || !senhaConfere(vendedor, p) || !vendedor.optBoolean("ativo", true)) {
            return null;
        }
        return vendedor;
    }

    /** The form parameters, or the JSON body when it is one. */
    public static JSONObject parametros(ServidorVendas.Requisicao req) throws Exception {
        String texto = req.getTexto().trim();
        if (texto.startsWith("{")) {
            return new JSONObject(texto);
        }
        return new JSONObject(req.parametros);
    }

    public static JSONObject vendedorPorEmail(JSONObject dados, String email) {
        JSONArray vendedores = dados.optJSONArray("vendedores");
        for (int i = 0; vendedores != null && i < vendedores.length(); i++) {
            JSONObject v = vendedores.optJSONObject(i);
            if (v != null && v.optString("email").equalsIgnoreCase(email.trim())) {
                return v;
            }
        }
        return null;
    }

    private static boolean senhaConfere(JSONObject vendedor, JSONObject p) {
        String senha = vendedor.optString("senha");
        if (p.has("senha") && !p.isNull("senha")) {
            return senha.equals(p.optString("senha"));
        }
        return p.has("senha_criptografada") && criptografar(senha).equals(p.optString("senha_criptografada"));
    }

    /** The seller's row as the app keeps it: the password only for the seller itself, encrypted. */
    public static JSONObject vendedorParaApp(JSONObject vendedor, boolean comSenha) throws Exception {
        JSONObject copia = new JSONObject(vendedor.toString());
        copia.remove("senha");
        if (comSenha) {
            copia.put("senha", criptografar(vendedor.optString("senha")));
        }
        return copia;
    }

    public static String criptografar(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static ServidorVendas.Resposta erro(int status, String mensagem) throws Exception {
        return ServidorVendas.Resposta.json(status, new JSONObject().put("mensagem", mensagem));
    }
}
