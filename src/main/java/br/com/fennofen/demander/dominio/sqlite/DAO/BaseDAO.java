/*
 * Gives the DAOs a shared layer over the app's single SQLite database. Queries are plain SQL whose
 * values are bound through parametros. Each result row is turned into a model by mapear, which
 * matches columns to cached reflective fields. On writing, valores takes the fields that are real
 * table columns, and salvar inserts the row or updates it by id. Paged listings remember each
 * query's parameters by its unique SQL text, so later pages can rerun the same query. The helpers
 * at the end convert dates, booleans and SQL value lists in both directions.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;

/**
 * Base of the DAOs: plain SQL with "?" parameters over the one DatabaseHelper. A row becomes a
 * model by column name: each column fills the model field of the same name (String, numbers,
 * booleans stored as 0/1, dates stored as "yyyy-MM-dd HH:mm:ss"); fields without a column stay
 * as they are. Saving writes the fields whose names are columns of the table.
 */
public abstract class BaseDAO<T> {

    /**
     * Dates are written in this format, and lerData tries it first when reading.
     */
    public static final String FORMATO_DATA = "yyyy-MM-dd HH:mm:ss";
    public static final String COLUNA_ID = "id";

    /**
     * These caches are static and shared by every DAO. Entries are never removed, so a table's
     * columns are read once per process. The synchronized campos and colunas methods guard them.
     */
    private static final Map<Class<?>, Map<String, Field>> camposPorClasse = new HashMap<>();
    private static final Map<String, Set<String>> colunasPorTabela = new HashMap<>();

    /**
     * Rows per page for both listarPaginado and listarProximaPagina.
     */
    public static final int TAMANHO_PAGINA = 50;

    /**
     * The parameters of each listing, under its own SQL (marked with its number): an entry lasts
     * as long as a screen keeps the listing's RetornoListagem.
     */
    private final Map<String, Object[]> parametrosPorSql = new WeakHashMap<>();
    /**
     * Counter per DAO instance whose number is appended to each paged SQL, so repeated listings of
     * the same query get different keys.
     */
    private int listagens;

    protected final String tabela;
    protected final Class<T> classe;

    protected BaseDAO(String tabela, Class<T> classe) {
        this.tabela = tabela;
        this.classe = classe;
    }

    /**
     * Each call asks the helper singleton for its writable database instead of keeping a reference
     * here.
     */
    public static SQLiteDatabase getDb() {
        return DatabaseHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    public String getTabela() {
        return tabela;
    }

    // ---- consultas

    public List<T> listar(String sql, Object... args) {
        List<T> lista = new ArrayList<>();
        // The cursor is closed by try-with-resources even when mapear throws.
        try (Cursor c = getDb().rawQuery(sql, parametros(args))) {
            while (c.moveToNext()) {
                lista.add(mapear(c));
            }
        }
        return lista;
    }

    public T obterUm(String sql, Object... args) {
        try (Cursor c = getDb().rawQuery(sql, parametros(args))) {
            // Only the first row is mapped; null when there is none.
            return c.moveToFirst() ? mapear(c) : null;
        }
    }

    public List<T> listarOnde(String where, String orderBy, Object... args) {
        // where and orderBy are pasted into the SQL as they are; only the args are bound. Example:
        // listarOnde("codigo = ?", "nome", "5") runs SELECT * FROM t WHERE codigo = ? ORDER BY
        // nome with "5".
        return listar("SELECT * FROM " + tabela + (vazio(where) ? "" : " WHERE " + where) + (vazio(orderBy) ? "" : " ORDER BY " + orderBy), args);
    }

    public T obterUmOnde(String where, Object... args) {
        // LIMIT 1 stops the database after the first match.
        return obterUm("SELECT * FROM " + tabela + " WHERE " + where + " LIMIT 1", args);
    }

    public List<T> ListarTodos() {
        return listarOnde(null, null);
    }

    public T FindOneById(int id) {
        // The int id is bound as its text, for example "5", which SQLite compares with the integer
        // column.
        return obterUmOnde(COLUNA_ID + " = ?", id);
    }

    public T FindOne(String coluna, String valor) {
        return obterUmOnde(coluna + " = ?", valor);
    }

    public T FindOneByCodigo(String codigo) {
        // Returns null before querying, because a null argument would be bound as "" by
        // parametros.
        if (codigo == null) return null;
        return obterUmOnde("codigo = ?", codigo);
    }

    public T FindOneByColunaValor(String coluna, Object valor) {
        return obterUmOnde(coluna + " = ?", valor);
    }

    public List<T> ListarByColunaValor(String coluna, String valor) {
        return listarOnde(coluna + " = ?", null, valor);
    }

    public static int contar(String sql, Object... args) {
        try (Cursor c = getDb().rawQuery(sql, parametros(args))) {
            // Reads the first column of the first row, so it serves any single-number query; 0
            // when there are no rows.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static double somar(String sql, Object... args) {
        try (Cursor c = getDb().rawQuery(sql, parametros(args))) {
            // Returns 0 when the query yields no row.
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    public static String obterTexto(String sql, Object... args) {
        try (Cursor c = getDb().rawQuery(sql, parametros(args))) {
            // Returns null when there is no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static List<String> listarTextos(String sql, Object... args) {
        List<String> lista = new ArrayList<>();
        try (Cursor c = getDb().rawQuery(sql, parametros(args))) {
            while (c.moveToNext()) {
                lista.add(c.getString(0));
            }
        }
        return lista;
    }

    public int CountTodos() {
        return contar("SELECT COUNT(*) FROM " + tabela);
    }

    // ---- listagens paginadas

    /**
     * First page of a listing plus the total of rows its query finds. The SQL is kept with its
     * parameters, so listarProximaPagina(sql, offset) reads the next pages of the same query.
     */
    protected RetornoListagem<T> listarPaginado(String sql, Object... args) {
        synchronized (parametrosPorSql) {
            sql += " /* " + (++listagens) + " */";
            parametrosPorSql.put(sql, args);
        }
        // The total counts every row of the full query, wrapped as a subquery, before any LIMIT
        // applies.
        int total = contar("SELECT COUNT(*) FROM (" + sql + ")", args);
        // The first page is the first TAMANHO_PAGINA rows, and the returned listing carries the
        // marked SQL so that later pages can find their parameters.
        List<T> lista = listar(sql + " LIMIT " + TAMANHO_PAGINA, args);
        return new RetornoListagem<>(lista, total, sql);
    }

    public List<T> listarProximaPagina(String sql, int offset) {
        Object[] args;
        synchronized (parametrosPorSql) {
            // The lookup needs the exact marked SQL string that came back in RetornoListagem.
            args = parametrosPorSql.get(sql);
        }
        // Example: offset 50 with page size 50 reads rows 51 to 100 of the same query.
        return listar(sql + " LIMIT " + TAMANHO_PAGINA + " OFFSET " + offset, args);
    }

    // ---- gravação

    /** Inserts when the model has no id yet, updates its row otherwise; returns the id. */
    public long salvar(T obj) {
        ContentValues valores = valores(obj);
        // A missing id field or an id of 0 or less means the model has never been saved.
        long id = obterId(obj);
        if (id > 0) {
            // The id is removed so that the update never rewrites the key. The update's row count
            // is not checked, so an id with no row writes nothing but is still returned.
            valores.remove(COLUNA_ID);
            getDb().update(tabela, valores, COLUNA_ID + " = ?", new String[]{String.valueOf(id)});
            return id;
        }
        // Removing the id lets SQLite assign a new one, and insertOrThrow throws on failure
        // instead of returning -1.
        valores.remove(COLUNA_ID);
        id = getDb().insertOrThrow(tabela, null, valores);
        // The new id is written back, so saving the same object again updates the row instead of
        // inserting another.
        definirId(obj, id);
        return id;
    }

    public int atualizar(ContentValues valores, String where, Object... args) {
        return getDb().update(tabela, valores, where, parametros(args));
    }

    public int excluirOnde(String where, Object... args) {
        return getDb().delete(tabela, where, parametros(args));
    }

    public int excluirRegistro(T obj) {
        // Deletes by the model's id; a model that was never saved binds "0".
        return excluirOnde(COLUNA_ID + " = ?", obterId(obj));
    }

    public int excluirTodos() {
        // A null where clause deletes every row of the table.
        return getDb().delete(tabela, null, null);
    }

    // ---- mapeamento

    public T mapear(Cursor c) {
        try {
            // The model needs a no-argument constructor; reflection failures are rethrown as
            // IllegalStateException with the class name.
            T obj = classe.getDeclaredConstructor().newInstance();
            Map<String, Field> campos = campos(classe);
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Names must match exactly, since the map lookup is case-sensitive. Columns with
                // no field are ignored, and NULL values are skipped, so the field keeps its
                // default.
                Field f = campos.get(c.getColumnName(i));
                if (f != null && !c.isNull(i)) {
                    f.set(obj, lerValor(c, i, f.getType()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Falha ao ler " + classe.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    public ContentValues valores(T obj) {
        ContentValues v = new ContentValues();
        Set<String> colunas = colunas(tabela);
        try {
            // Uses the object's runtime class, so fields from the model's superclasses are written
            // too.
            for (Map.Entry<String, Field> e : campos(obj.getClass()).entrySet()) {
                if (!colunas.contains(e.getKey())) continue;
                Object valor = e.getValue().get(obj);
                // Booleans become 1 or 0 and dates become FORMATO_DATA text. Other kept types such
                // as Short, Byte, char or BigDecimal are written as their toString text.
                if (valor == null) v.putNull(e.getKey());
                else if (valor instanceof Boolean) v.put(e.getKey(), ((Boolean) valor) ? 1 : 0);
                else if (valor instanceof Integer) v.put(e.getKey(), (Integer) valor);
                else if (valor instanceof Long) v.put(e.getKey(), (Long) valor);
                else if (valor instanceof Double) v.put(e.getKey(), (Double) valor);
                else if (valor instanceof Float) v.put(e.getKey(), (Float) valor);
                else if (valor instanceof Date) v.put(e.getKey(), formatarData((Date) valor));
                else v.put(e.getKey(), valor.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    protected long obterId(T obj) {
        try {
            // A model without an id field counts as id 0.
            Field f = campos(obj.getClass()).get(COLUNA_ID);
            Object valor = f == null ? null : f.get(obj);
            return valor == null ? 0 : ((Number) valor).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void definirId(T obj, long id) {
        try {
            Field f = campos(obj.getClass()).get(COLUNA_ID);
            if (f == null) return;
            // An int id field gets the value narrowed from long, so ids above Integer.MAX_VALUE
            // would wrap.
            if (f.getType() == int.class || f.getType() == Integer.class) f.set(obj, (int) id);
            else f.set(obj, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object lerValor(Cursor c, int i, Class<?> tipo) {
        // The field's declared type, not the column's stored type, decides how the value is read.
        if (tipo == String.class) return c.getString(i);
        if (tipo == int.class || tipo == Integer.class) return c.getInt(i);
        if (tipo == long.class || tipo == Long.class) return c.getLong(i);
        if (tipo == double.class || tipo == Double.class) return c.getDouble(i);
        if (tipo == float.class || tipo == Float.class) return c.getFloat(i);
        if (tipo == boolean.class || tipo == Boolean.class) {
            // Numeric columns are true when not 0. Text columns are true for "1", "true", "S" or
            // "SIM" in any case, so "sim" is true and "N" is false.
            if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER || c.getType(i) == Cursor.FIELD_TYPE_FLOAT) return c.getDouble(i) != 0;
            String s = c.getString(i).trim();
            return "1".equals(s) || "true".equalsIgnoreCase(s) || "S".equalsIgnoreCase(s) || "SIM".equalsIgnoreCase(s);
        }
        if (tipo == Date.class) return lerData(c.getString(i));
        // Any other kept type is given null.
        return null;
    }

    public static String formatarData(Date data) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the default time zone applies.
        return data == null ? null : new SimpleDateFormat(FORMATO_DATA, Locale.US).format(data);
    }

    public static Date lerData(String texto) {
        if (texto == null || texto.isEmpty()) return null;
        // The formats are tried in order and the first that parses wins. A text with only year,
        // month and day fails the first two and parses as midnight.
        for (String formato : new String[]{FORMATO_DATA, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(formato, Locale.US).parse(texto);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Built once per class. The walk goes from the class up to its superclasses, and a field
     * already taken from a subclass hides a superclass field of the same name.
     */
    private static synchronized Map<String, Field> campos(Class<?> classe) {
        Map<String, Field> campos = camposPorClasse.get(classe);
        if (campos == null) {
            campos = new HashMap<>();
            for (Class<?> k = classe; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Static and transient fields are never mapped.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || campos.containsKey(f.getName())) continue;
                    Class<?> t = f.getType();
                    // Only primitives, String, Number subclasses, Boolean and Date take part, so
                    // fields holding lists or other models are ignored.
                    if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) {
                        f.setAccessible(true);
                        campos.put(f.getName(), f);
                    }
                }
            }
            camposPorClasse.put(classe, campos);
        }
        return campos;
    }

    public static synchronized Set<String> colunas(String tabela) {
        Set<String> colunas = colunasPorTabela.get(tabela);
        if (colunas == null) {
            colunas = new HashSet<>();
            try (Cursor c = getDb().rawQuery("PRAGMA table_info(\"" + tabela + "\")", null)) {
                while (c.moveToNext()) {
                    colunas.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
            }
            colunasPorTabela.put(tabela, colunas);
        }
        return colunas;
    }

    /** Columns of the first table that the second also has, except the id. */
    public static List<String> colunasComuns(String origem, String destino) {
        // The result follows HashSet iteration order, not the table's column order.
        List<String> comuns = new ArrayList<>();
        Set<String> destinoColunas = colunas(destino);
        for (String c : colunas(origem)) {
            if (!COLUNA_ID.equals(c) && destinoColunas.contains(c)) comuns.add(c);
        }
        return comuns;
    }

    /**
     * The arguments as the query's "?" values. A query cannot bind a null through rawQuery, so a
     * null goes as "" (a key column never holds "", and NULL would not match "=" anyway).
     */
    public static String[] parametros(Object... args) {
        // With no arguments the result is null, which rawQuery accepts as no bound values.
        if (args == null || args.length == 0) return null;
        String[] r = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            // Booleans and dates are turned into the same text that valores stores, so "="
            // comparisons match the stored values.
            if (a instanceof Boolean) r[i] = ((Boolean) a) ? "1" : "0";
            else if (a instanceof Date) r[i] = formatarData((Date) a);
            else r[i] = a == null ? "" : a.toString();
        }
        return r;
    }

    /**
     * The values of a list already written for SQL ("'1', 'a''b'", as Util.obterListaValoresParaSql
     * builds it), so that they go back into a query as parameters.
     */
    public static List<String> valoresDaListaSql(String listaSql) {
        List<String> valores = new ArrayList<>();
        if (listaSql == null) return valores;
        // With no quotes the list is split on commas, trimmed, and blank entries are dropped: "1,
        // 2,,3" gives 1, 2 and 3.
        if (listaSql.indexOf('\'') < 0) {
            for (String v : listaSql.split(",")) {
                if (!v.trim().isEmpty()) valores.add(v.trim());
            }
            return valores;
        }
        // atual is null while outside quotes. Characters outside quotes, such as commas and
        // spaces, are skipped.
        StringBuilder atual = null;
        for (int i = 0; i < listaSql.length(); i++) {
            char ch = listaSql.charAt(i);
            if (atual == null) {
                if (ch == '\'') atual = new StringBuilder();
            } else if (ch == '\'') {
                // A doubled quote inside a value stands for one quote, so "'a''b'" gives a'b; a
                // single quote ends the value.
                if (i + 1 < listaSql.length() && listaSql.charAt(i + 1) == '\'') {
                    atual.append('\'');
                    i++;
                } else {
                    valores.add(atual.toString());
                    atual = null;
                }
            } else {
                atual.append(ch);
            }
        }
        return valores;
    }

    /** "?, ?, ?" for an IN list of n values. */
    public static String marcadores(int n) {
        StringBuilder sb = new StringBuilder();
        // marcadores(3) gives "?, ?, ?"; n of 0 or less gives "".
        for (int i = 0; i < n; i++) sb.append(i == 0 ? "?" : ", ?");
        return sb.toString();
    }

    protected static boolean vazio(String s) {
        // Blank means null or whitespace only; listarOnde uses it to leave out WHERE and ORDER BY.
        return s == null || s.trim().isEmpty();
    }
}
