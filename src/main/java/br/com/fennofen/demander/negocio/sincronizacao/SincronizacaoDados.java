/*
 * Sends the records waiting for export and writes the server's answer into SQLite and Realm.
 * sincronizar fixes the order. It collects pending SQLite rows by their unique key, with child
 * rows added through FILHOS, and pending Realm objects into one array. It posts them with the
 * default parameters and the seller's password. Then it clears the export flags of what was sent,
 * writes the answer through gravarDadosRecebidos and downloads the banner. Rows, ContentValues,
 * JSON and Realm objects are converted by reflection over the simple-typed fields that campos
 * returns.
 */
package br.com.fennofen.demander.negocio.sincronizacao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.RecebimentoFinanceiro;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.ConfigAtualizacaoCadastral;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.fotos.DialogSincronizacaoFotosProduto;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

/**
 * The sync with the server (Consts.URL_SINCRONIZACAO), in one request: it sends what waits for
 * export (the rows with precisaExportar of every table, with the rows of their children, and the
 * Realm objects waiting of MODELOS_REALM_EXPORTADOS) and writes the seller's data it answers:
 * "tabelas" (table name: rows by column name) and "realm" (model class name: objects by field).
 * A table whose rows carry a unique id (its first column named unique...) is merged by it, so the
 * rows the server does not know (orders kept on the device) stay; any other table is replaced.
 * Then it downloads the promotional banner the company record names.
 */
public class SincronizacaoDados {

    /**
     * The models whose objects with precisaExportar true are sent; contarPendentesRealm counts the
     * same models.
     */
    public static final List<Class<? extends RealmModel>> MODELOS_REALM_EXPORTADOS =
            Arrays.asList(Evento.class, EnderecoEntrega.class, RecebimentoFinanceiro.class, AtualizacaoCadastral.class);

    /** The packages of the Realm models a sync downloads (by the model's class name). */
    private static final String[] PACOTES_REALM = {
            Evento.class.getPackage().getName(), ConfigAtualizacaoCadastral.class.getPackage().getName()};

    /** Tables without the flag, or whose rows go by their parent: child table, parent table. */
    private static final String[][] FILHOS = {
            {"ItemPedido", "Pedido"}, {"ItemPedidoGrade", "Pedido"}, {"AcaoVendaDetalhamento", "AcaoVenda"}};

    private static final String PRECISA_EXPORTAR = CustomDAO.COLUNA_PRECISA_EXPORTAR;
    /**
     * Values bound per IN (...) query, so no statement binds more than 500 parameters, which stays
     * below SQLite's default limit of host parameters.
     */
    private static final int LOTE = 500;

    private final Context context;
    /**
     * Optional progress callback: informar passes it the text of each step, and nothing is
     * reported when it is null.
     */
    private Consumer<String> aoAvancar;

    public SincronizacaoDados(Context context) {
        this.context = context;
    }

    public SincronizacaoDados setAoAvancar(Consumer<String> aoAvancar) {
        this.aoAvancar = aoAvancar;
        return this;
    }

    /** Sends, downloads and writes; returns the number of records sent. */
    public int sincronizar() throws Exception {
        // The logged seller, whose password goes into the request body.
        Vendedor vendedor = Util.getVendedorLogado();
        if (vendedor == null) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.vendedor_nao_encontrado_sincronize_novamente));
        }
        informar(R.string.sinc_etapa_enviando);
        // Both builders append to this one array: SQLite blocks carry "tabela" and Realm blocks
        // carry "realm", which is how marcarExportados tells them apart.
        JSONArray exportar = new JSONArray();
        List<RealmModel> realmEnviados = new ArrayList<>();
        montarExportacaoSqlite(exportar);
        montarExportacaoRealm(exportar, realmEnviados);

        JSONObject corpo = new JSONObject();
        for (NameValuePair par : Util.getDefaultPostParameters()) {
            corpo.put(par.getName(), par.getValue());
        }
        corpo.put(Consts.SENHA_CRIPTOGRAFADA, vendedor.getSenha());
        corpo.put("exportar", exportar);
        // Flags are cleared only after this call returns, so records stay pending when the request
        // does not complete.
        JSONObject resposta = RequisicaoJson.postar(Consts.URL_SINCRONIZACAO, corpo, context);

        informar(R.string.sinc_etapa_gravando);
        // Clearing the Realm flags before gravarRealm means its delete of objects whose flag is
        // false also removes the ones just sent, so the server's copies take their place.
        int enviados = marcarExportados(exportar, realmEnviados);
        gravarDadosRecebidos(resposta);
        baixarBannerPromocional();
        return enviados;
    }

    /** Writes the seller's data of a sync answer (also the support screen's TXT file holding one). */
    public void gravarDadosRecebidos(JSONObject resposta) throws Exception {
        // optJSONObject gives null for a missing key and both writers then do nothing; an answer
        // without dataHora saves an empty text as the last sync time.
        gravarTabelas(resposta.optJSONObject("tabelas"));
        gravarRealm(resposta.optJSONObject("realm"));

        Preferences.SavePreference(Preferences.Config.JaSincronizou, true);
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, resposta.optString("dataHora"));
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
        VendedorDAO.getInstance().validarVendedorSelecionado();
    }

    /**
     * The image the company record names, into the file the quick order shows as its banner. A
     * failure only leaves the banner as it was.
     */
    private void baixarBannerPromocional() {
        ClienteFennofen empresa = Util.getClienteFennofen();
        if (empresa == null || Util.isEmpty(empresa.getArquivoBannerPromocional())) return;
        try {
            byte[] banner = DialogSincronizacaoFotosProduto.baixar(Consts.URL_BANNERS_PROMOCIONAIS_S3 + empresa.getArquivoBannerPromocional(), context);
            try (OutputStream out = new FileOutputStream(DirectoryUtils.getArquivoBannerPromocional())) {
                out.write(banner);
            }
        } catch (Exception e) {
            // The error is recorded and not rethrown, so sincronizar still returns its count.
            MyException.capturarException(e);
        }
    }

    private void informar(int idMensagem) {
        if (aoAvancar != null) aoAvancar.accept(RString.obter(idMensagem));
    }

    // ---- envio

    private void montarExportacaoSqlite(JSONArray exportar) throws Exception {
        // Table to the distinct key values of its pending rows, kept in insertion order; a child
        // table from FILHOS without pending rows of its own is added at the end.
        Map<String, Set<String>> chavesPorTabela = new LinkedHashMap<>();
        for (String tabela : CustomDAO.contarRegistrosPendentesPorTabela().keySet()) {
            String chave = chaveDaTabela(tabela);
            // Temp tables and tables without a unique... column are left out, since the export and
            // marcarExportados both match rows by that key.
            if (tabela.endsWith("Temp") || chave == null) continue;
            chavesPorTabela.put(tabela, new LinkedHashSet<>(BaseDAO.listarTextos(
                    "SELECT DISTINCT \"" + chave + "\" FROM \"" + tabela + "\" WHERE " + PRECISA_EXPORTAR + " = 1 AND \"" + chave + "\" IS NOT NULL")));
        }
        // Each child receives its parent's pending keys: Pedido with pending keys {A, B} makes
        // ItemPedido select every row whose first unique... column holds A or B, even rows without
        // the flag.
        for (String[] filho : FILHOS) {
            Set<String> pais = chavesPorTabela.get(filho[1]);
            if (pais == null) continue;
            Set<String> chaves = chavesPorTabela.get(filho[0]);
            if (chaves == null) chavesPorTabela.put(filho[0], chaves = new LinkedHashSet<>());
            chaves.addAll(pais);
        }
        for (Map.Entry<String, Set<String>> e : chavesPorTabela.entrySet()) {
            String chave = chaveDaTabela(e.getKey());
            JSONArray registros = new JSONArray();
            List<String> valores = new ArrayList<>(e.getValue());
            // Batches of LOTE values: 1,234 keys give queries with 500, 500 and 234 placeholders.
            for (int i = 0; i < valores.size(); i += LOTE) {
                List<String> lote = valores.subList(i, Math.min(valores.size(), i + LOTE));
                String sql = "SELECT * FROM \"" + e.getKey() + "\" WHERE \"" + chave + "\" IN (" + BaseDAO.marcadores(lote.size()) + ")";
                try (Cursor c = BaseDAO.getDb().rawQuery(sql, lote.toArray(new String[0]))) {
                    while (c.moveToNext()) registros.put(linhaParaJson(c));
                }
            }
            // Tables whose key values matched no rows add no block.
            if (registros.length() > 0) {
                exportar.put(new JSONObject().put("tabela", e.getKey()).put("chave", chave).put("registros", registros));
            }
        }
    }

    private void montarExportacaoRealm(JSONArray exportar, List<RealmModel> enviados) throws Exception {
        try (Realm realm = RealmUtils.getRealm()) {
            for (Class<? extends RealmModel> modelo : MODELOS_REALM_EXPORTADOS) {
                // copyFromRealm detaches the objects, so they stay usable after this Realm closes
                // and can be changed and saved again in marcarExportados.
                List<? extends RealmModel> pendentes = realm.copyFromRealm(realm.where(modelo).equalTo(PRECISA_EXPORTAR, true).findAll());
                if (pendentes.isEmpty()) continue;
                JSONArray registros = new JSONArray();
                for (RealmModel objeto : pendentes) registros.put(objetoParaJson(objeto));
                enviados.addAll(pendentes);
                exportar.put(new JSONObject().put("realm", modelo.getSimpleName())
                        .put("chave", chavePrimaria(modelo)).put("registros", registros));
            }
        }
    }

    private int marcarExportados(JSONArray exportar, List<RealmModel> realmEnviados) throws Exception {
        // Each Realm object counts once, and each SQLite block adds its number of rows, including
        // child rows that never had the flag.
        int total = realmEnviados.size();
        SQLiteDatabase db = BaseDAO.getDb();
        db.beginTransaction();
        try {
            for (int i = 0; i < exportar.length(); i++) {
                JSONObject bloco = exportar.getJSONObject(i);
                if (!bloco.has("tabela")) continue;
                String tabela = bloco.getString("tabela");
                JSONArray registros = bloco.getJSONArray("registros");
                total += registros.length();
                // Tables without the flag column, such as some children, are counted but not
                // updated.
                if (!BaseDAO.colunas(tabela).contains(PRECISA_EXPORTAR)) continue;
                ContentValues exportado = new ContentValues();
                exportado.put(PRECISA_EXPORTAR, 0);
                for (int j = 0; j < registros.length(); j++) {
                    // Every row holding the same key value is cleared; the transaction commits all
                    // updates together or none of them.
                    db.update("\"" + tabela + "\"", exportado, "\"" + bloco.getString("chave") + "\" = ?",
                            new String[]{registros.getJSONObject(j).optString(bloco.getString("chave"))});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!realmEnviados.isEmpty()) {
            try (Realm realm = RealmUtils.getRealm()) {
                realm.executeTransaction(r -> {
                    for (RealmModel objeto : realmEnviados) {
                        // The objects are detached copies, so the flag is set by reflection, and
                        // insertOrUpdate writes each one back over the stored object with the same
                        // primary key.
                        definirCampo(objeto, PRECISA_EXPORTAR, false);
                        r.insertOrUpdate(objeto);
                    }
                });
            }
        }
        return total;
    }

    // ---- gravação do que o servidor devolve

    private void gravarTabelas(JSONObject tabelas) throws Exception {
        if (tabelas == null) return;
        SQLiteDatabase db = BaseDAO.getDb();
        db.beginTransaction();
        try {
            Iterator<String> nomes = tabelas.keys();
            while (nomes.hasNext()) {
                String tabela = nomes.next();
                // When BaseDAO.colunas gives no columns for a name, nothing is deleted or inserted
                // for it.
                Set<String> colunas = BaseDAO.colunas(tabela);
                if (colunas.isEmpty()) continue;
                JSONArray linhas = tabelas.getJSONArray(tabela);
                String chave = chaveDaTabela(tabela);
                // Without a unique key the table is replaced whole. With one, only rows without a
                // key and rows whose key the answer repeats are deleted: local U1 and U2 with an
                // answer of U2 and U3 keep U1, replace U2 and add U3.
                if (chave == null) {
                    db.delete("\"" + tabela + "\"", null, null);
                } else {
                    db.delete("\"" + tabela + "\"", "\"" + chave + "\" IS NULL", null);
                    Set<String> valores = new LinkedHashSet<>();
                    for (int i = 0; i < linhas.length(); i++) {
                        // Null keys are skipped here because the delete above already removed
                        // every local row whose key is null.
                        if (!linhas.getJSONObject(i).isNull(chave)) valores.add(linhas.getJSONObject(i).getString(chave));
                    }
                    for (String valor : valores) db.delete("\"" + tabela + "\"", "\"" + chave + "\" = ?", new String[]{valor});
                }
                // insertOrThrow aborts on a constraint failure; setTransactionSuccessful is then
                // never reached and every table is rolled back.
                for (int i = 0; i < linhas.length(); i++) {
                    db.insertOrThrow("\"" + tabela + "\"", null, jsonParaValores(linhas.getJSONObject(i), colunas));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void gravarRealm(JSONObject modelos) throws Exception {
        if (modelos == null) return;
        // Names are tried against each package in PACOTES_REALM order; a name found in none adds
        // no class, and its objects are not written.
        List<Class<?>> classes = new ArrayList<>();
        Iterator<String> nomes = modelos.keys();
        while (nomes.hasNext()) {
            String nome = nomes.next();
            for (String pacote : PACOTES_REALM) {
                try {
                    classes.add(Class.forName(pacote + "." + nome));
                    break;
                } catch (ClassNotFoundException naoEstaNestePacote) {
                    // in the next package, or a model this version of the app does not have: nothing to write
                }
            }
        }
        // Objects are built before the Realm transaction opens, so a conversion error leaves Realm
        // unchanged.
        List<RealmModel> objetos = new ArrayList<>();
        for (Class<?> classe : classes) {
            JSONArray lista = modelos.getJSONArray(classe.getSimpleName());
            for (int i = 0; i < lista.length(); i++) objetos.add((RealmModel) jsonParaObjeto(classe, lista.getJSONObject(i)));
        }
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> {
                for (Class<?> classe : classes) {
                    @SuppressWarnings("unchecked") Class<? extends RealmModel> modelo = (Class<? extends RealmModel>) classe;
                    // Models with the flag keep the objects still waiting for export and lose the
                    // rest; the others are emptied, while a model absent from the answer keeps all
                    // its objects.
                    if (campos(classe).containsKey(PRECISA_EXPORTAR)) {
                        r.where(modelo).equalTo(PRECISA_EXPORTAR, false).findAll().deleteAllFromRealm();
                    } else {
                        r.delete(modelo);
                    }
                }
                // insertOrUpdate merges by primary key, so a kept pending object is overwritten
                // when the answer has one with the same key.
                r.insertOrUpdate(objetos);
            });
        }
    }

    // ---- dados locais

    /** Records of Realm waiting for the sync, per model that has any. */
    public static Map<String, Integer> contarPendentesRealm() {
        Map<String, Integer> pendentes = new LinkedHashMap<>();
        try (Realm realm = RealmUtils.getRealm()) {
            for (Class<? extends RealmModel> modelo : MODELOS_REALM_EXPORTADOS) {
                // Only models with at least one pending object get an entry.
                long qtde = realm.where(modelo).equalTo(PRECISA_EXPORTAR, true).count();
                if (qtde > 0) pendentes.put(modelo.getSimpleName(), (int) qtde);
            }
        }
        return pendentes;
    }

    /** Erases the local data (SQLite and Realm) of the seller, so another starts from nothing. */
    public static void limparDadosLocais() {
        CustomDAO.limparTodasAsTabelas();
        try (Realm realm = RealmUtils.getRealm()) {
            // SQLite is cleared first, then every Realm object is deleted, then the preferences
            // say no sync happened and no seller is selected before the settings reload.
            realm.executeTransaction(Realm::deleteAll);
        }
        Preferences.SavePreference(Preferences.Config.JaSincronizou, false);
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, "");
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 0);
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    /** Writes one row the server sent, in place of the rows with its value of chave (all rows when chave is null). */
    public static void gravarLinha(String tabela, String chave, JSONObject linha) throws Exception {
        // Unlike gravarTabelas, this opens no transaction of its own; getString throws when the
        // row lacks the key.
        if (chave == null) BaseDAO.getDb().delete("\"" + tabela + "\"", null, null);
        else BaseDAO.getDb().delete("\"" + tabela + "\"", "\"" + chave + "\" = ?", new String[]{linha.getString(chave)});
        BaseDAO.getDb().insertOrThrow("\"" + tabela + "\"", null, jsonParaValores(linha, BaseDAO.colunas(tabela)));
    }

    /** The table's first column named unique... (the rows' id shared with the server), or null. */
    static String chaveDaTabela(String tabela) {
        try (Cursor c = BaseDAO.getDb().rawQuery("PRAGMA table_info(\"" + tabela + "\")", null)) {
            while (c.moveToNext()) {
                String coluna = c.getString(c.getColumnIndexOrThrow("name"));
                // The test ignores case, so UniqueId and uniquePedido both match.
                if (coluna.toLowerCase().startsWith("unique")) return coluna;
            }
        }
        return null;
    }

    // ---- conversões

    /** The rows of the table whose column holds the value, as the sync sends them. */
    public static JSONArray linhasParaJson(String tabela, String coluna, String valor) throws Exception {
        JSONArray linhas = new JSONArray();
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT * FROM \"" + tabela + "\" WHERE \"" + coluna + "\" = ?", new String[]{valor})) {
            while (c.moveToNext()) linhas.put(linhaParaJson(c));
        }
        return linhas;
    }

    private static JSONObject linhaParaJson(Cursor c) throws Exception {
        JSONObject linha = new JSONObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String coluna = c.getColumnName(i);
            // The local id column is skipped in both directions, so inserted rows get the id
            // SQLite assigns on the device.
            if (BaseDAO.COLUNA_ID.equals(coluna)) continue;
            switch (c.getType(i)) {
                // Integers stay long and reals double, so the JSON keeps each value's SQLite
                // storage class.
                case Cursor.FIELD_TYPE_INTEGER: linha.put(coluna, c.getLong(i)); break;
                case Cursor.FIELD_TYPE_FLOAT: linha.put(coluna, c.getDouble(i)); break;
                case Cursor.FIELD_TYPE_NULL: linha.put(coluna, JSONObject.NULL); break;
                default: linha.put(coluna, c.getString(i));
            }
        }
        return linha;
    }

    private static ContentValues jsonParaValores(JSONObject linha, Set<String> colunas) throws Exception {
        ContentValues valores = new ContentValues();
        Iterator<String> nomes = linha.keys();
        while (nomes.hasNext()) {
            String coluna = nomes.next();
            // Keys without a matching column are dropped, so fields the table lacks do not reach
            // the insert.
            if (!colunas.contains(coluna) || BaseDAO.COLUNA_ID.equals(coluna)) continue;
            Object valor = linha.get(coluna);
            // Booleans become 1 or 0, Integer and Long stay whole, other numbers become double and
            // anything else is stored as text.
            if (valor == JSONObject.NULL) valores.putNull(coluna);
            else if (valor instanceof Boolean) valores.put(coluna, ((Boolean) valor) ? 1 : 0);
            else if (valor instanceof Integer || valor instanceof Long) valores.put(coluna, ((Number) valor).longValue());
            else if (valor instanceof Number) valores.put(coluna, ((Number) valor).doubleValue());
            else valores.put(coluna, valor.toString());
        }
        return valores;
    }

    private static JSONObject objetoParaJson(Object objeto) throws Exception {
        JSONObject json = new JSONObject();
        for (Field f : campos(objeto.getClass()).values()) {
            Object valor = f.get(objeto);
            // Dates go out through BaseDAO.formatarData, the text form jsonParaObjeto reads back
            // with BaseDAO.lerData.
            json.put(f.getName(), valor == null ? JSONObject.NULL : valor instanceof Date ? BaseDAO.formatarData((Date) valor) : valor);
        }
        return json;
    }

    private static Object jsonParaObjeto(Class<?> classe, JSONObject json) throws Exception {
        // The model needs a no-argument constructor.
        Object objeto = classe.getDeclaredConstructor().newInstance();
        for (Field f : campos(classe).values()) {
            if (!json.has(f.getName())) continue;
            Class<?> t = f.getType();
            // A JSON null leaves a primitive field at its default value and clears an object
            // field.
            if (json.isNull(f.getName())) {
                if (!t.isPrimitive()) f.set(objeto, null);
            } else if (t == String.class) f.set(objeto, json.getString(f.getName()));
            else if (t == int.class || t == Integer.class) f.set(objeto, json.getInt(f.getName()));
            else if (t == long.class || t == Long.class) f.set(objeto, json.getLong(f.getName()));
            else if (t == double.class || t == Double.class) f.set(objeto, json.getDouble(f.getName()));
            else if (t == float.class || t == Float.class) f.set(objeto, (float) json.getDouble(f.getName()));
            else if (t == boolean.class || t == Boolean.class) f.set(objeto, lerBoolean(json.get(f.getName())));
            else if (t == Date.class) f.set(objeto, BaseDAO.lerData(json.getString(f.getName())));
        }
        return objeto;
    }

    private static boolean lerBoolean(Object valor) {
        if (valor instanceof Boolean) return (Boolean) valor;
        if (valor instanceof Number) return ((Number) valor).doubleValue() != 0;
        String texto = valor.toString().trim();
        // Text is accepted as true for "true", "1" or "S" in any case and with surrounding spaces;
        // any other text is false.
        return texto.equalsIgnoreCase("true") || texto.equals("1") || texto.equalsIgnoreCase("S");
    }

    private static void definirCampo(Object objeto, String nome, Object valor) {
        try {
            Field f = campos(objeto.getClass()).get(nome);
            // A model without the named field is left unchanged.
            if (f != null) f.set(objeto, valor);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String chavePrimaria(Class<?> classe) {
        for (Field f : campos(classe).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f.getName();
        }
        // Without a @PrimaryKey field, the SQLite id column's name is sent as the key.
        return BaseDAO.COLUNA_ID;
    }

    /** The fields of simple type (text, numbers, booleans, dates) of a model, by name. */
    private static Map<String, Field> campos(Class<?> classe) {
        Map<String, Field> campos = new LinkedHashMap<>();
        // Walks from the class up to its superclasses; putIfAbsent keeps the subclass field when a
        // superclass declares one with the same name.
        for (Class<?> k = classe; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                // Other Number types are collected too, but jsonParaObjeto fills only the types it
                // lists, so such fields stay unset on the way in.
                if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) {
                    f.setAccessible(true);
                    campos.putIfAbsent(f.getName(), f);
                }
            }
        }
        return campos;
    }
}
