// Stand-in for Realm (io.realm): the in-process data of one database file, read from and written (as JSON) to that file.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

final class RealmStore {

    private static final String TAG = "RealmStandIn";
    private static final Map<String, RealmStore> LOJAS = new HashMap<>();
    private static final Map<Class<?>, ModeloInfo> MODELOS = new ConcurrentHashMap<>();

    final String caminho;
    final ReentrantLock travaEscrita = new ReentrantLock();
    volatile long versao;

    private final LinkedHashMap<Class<?>, ArrayList<Object>> tabelas = new LinkedHashMap<>();
    private final Map<Class<?>, HashMap<Object, Object>> indicesChave = new HashMap<>();
    private final Set<Object> gerenciados = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<Ouvinte> ouvintes = new CopyOnWriteArrayList<>();
    private int instanciasAbertas;
    private long carimboArquivo = Long.MIN_VALUE;
    private long schemaVersion;
    private Map<Class<?>, List<Object[]>> instantaneo;

    private RealmStore(String caminho) {
        this.caminho = caminho;
    }

    // ---- abertura e fechamento

    static RealmStore abrir(RealmConfiguration configuracao) {
        synchronized (LOJAS) {
            RealmStore loja = LOJAS.get(configuracao.getPath());
            if (loja == null) {
                loja = new RealmStore(configuracao.getPath());
                LOJAS.put(configuracao.getPath(), loja);
            }
            loja.abrirInstancia(configuracao);
            return loja;
        }
    }

    private synchronized void abrirInstancia(RealmConfiguration configuracao) {
        if (instanciasAbertas == 0 && carimboArquivo != carimbo(new File(caminho))) {
            carregar(configuracao);
        }
        instanciasAbertas++;
    }

    void fecharInstancia(Realm realm) {
        synchronized (LOJAS) {
            synchronized (this) {
                instanciasAbertas--;
            }
        }
        for (Ouvinte ouvinte : ouvintes) {
            if (ouvinte.realm == realm) {
                ouvintes.remove(ouvinte);
            }
        }
    }

    static boolean compactar(RealmConfiguration configuracao) {
        synchronized (LOJAS) {
            RealmStore loja = LOJAS.get(configuracao.getPath());
            File arquivo = new File(configuracao.getPath());
            if (loja != null) {
                synchronized (loja) {
                    if (loja.instanciasAbertas > 0) {
                        return false;
                    }
                    if (loja.carimboArquivo != carimbo(arquivo)) {
                        loja.carregar(configuracao);
                    }
                    loja.salvar();
                    return true;
                }
            }
            if (!arquivo.exists()) {
                return false;
            }
            RealmStore temporaria = new RealmStore(configuracao.getPath());
            synchronized (temporaria) {
                temporaria.carregar(configuracao);
                temporaria.salvar();
            }
            return true;
        }
    }

    static boolean excluir(RealmConfiguration configuracao) {
        synchronized (LOJAS) {
            RealmStore loja = LOJAS.get(configuracao.getPath());
            if (loja != null && loja.instanciasAbertas > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: " + configuracao.getPath());
            }
            LOJAS.remove(configuracao.getPath());
            File arquivo = new File(configuracao.getPath());
            new File(configuracao.getPath() + ".tmp").delete();
            return !arquivo.exists() || arquivo.delete();
        }
    }

    static RealmStore lojaDe(Object objeto) {
        synchronized (LOJAS) {
            for (RealmStore loja : LOJAS.values()) {
                if (loja.contem(objeto)) {
                    return loja;
                }
            }
            return null;
        }
    }

    synchronized boolean contem(Object objeto) {
        return gerenciados.contains(objeto);
    }

    // ---- arquivo

    private static long carimbo(File arquivo) {
        if (!arquivo.exists()) {
            return -1;
        }
        return arquivo.lastModified() * 31 + arquivo.length();
    }

    private void carregar(RealmConfiguration configuracao) {
        limparMemoria();
        schemaVersion = configuracao.getSchemaVersion();
        File arquivo = new File(caminho);
        if (arquivo.exists()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8));
                long versaoArquivo = json.optLong("schemaVersion", 0);
                // When the stored schemaVersion differs from the configuration and
                // deleteRealmIfMigrationNeeded is not set, this stub simply loads the old rows.
                // Realm instead refuses to open the file without a migration and throws
                // RealmMigrationNeededException.
                if (versaoArquivo != configuracao.getSchemaVersion() && configuracao.shouldDeleteRealmIfMigrationNeeded()) {
                    arquivo.delete();
                } else {
                    JSONObject jsonTabelas = json.optJSONObject("tabelas");
                    Iterator<String> nomes = jsonTabelas == null ? Collections.<String>emptyIterator() : jsonTabelas.keys();
                    while (nomes.hasNext()) {
                        String nome = nomes.next();
                        Class<?> classe;
                        try {
                            classe = Class.forName(nome, true, RealmStore.class.getClassLoader());
                        } catch (ClassNotFoundException e) {
                            Log.w(TAG, "Tabela sem classe ignorada: " + nome);
                            continue;
                        }
                        JSONArray linhas = jsonTabelas.getJSONArray(nome);
                        for (int i = 0; i < linhas.length(); i++) {
                            inserir(objetoDeJson(classe, linhas.getJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                // A file that cannot be parsed is logged and opened as an empty database here, so
                // the next commit's salvar overwrites it with the new contents. Realm throws on a
                // file it cannot open rather than starting empty.
                Log.e(TAG, "Arquivo do Realm ilegivel, aberto vazio: " + caminho, e);
                limparMemoria();
            }
        }
        carimboArquivo = carimbo(arquivo);
        versao++;
    }

    private void limparMemoria() {
        for (Object objeto : gerenciados) {
            if (objeto instanceof RealmObject) {
                ((RealmObject) objeto).removidoDoRealm = true;
            }
        }
        tabelas.clear();
        indicesChave.clear();
        gerenciados.clear();
    }

    private void salvar() {
        File arquivo = new File(caminho);
        File temporario = new File(caminho + ".tmp");
        try {
            JSONObject jsonTabelas = new JSONObject();
            for (Map.Entry<Class<?>, ArrayList<Object>> tabela : tabelas.entrySet()) {
                JSONArray linhas = new JSONArray();
                for (Object objeto : tabela.getValue()) {
                    linhas.put(objetoParaJson(objeto));
                }
                jsonTabelas.put(tabela.getKey().getName(), linhas);
            }
            JSONObject json = new JSONObject();
            json.put("schemaVersion", schemaVersion);
            json.put("tabelas", jsonTabelas);
            File diretorio = arquivo.getParentFile();
            if (diretorio != null && !diretorio.exists()) {
                diretorio.mkdirs();
            }
            try (Writer saida = new OutputStreamWriter(new FileOutputStream(temporario), StandardCharsets.UTF_8)) {
                saida.write(json.toString());
            }
            if (!temporario.renameTo(arquivo)) {
                Files.move(temporario.toPath(), arquivo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            carimboArquivo = carimbo(arquivo);
        } catch (Exception e) {
            throw new IllegalStateException("Nao foi possivel gravar o arquivo do Realm: " + caminho, e);
        }
    }

    // ---- tabelas

    synchronized List<Object> listar(Class<?> classe) {
        ArrayList<Object> tabela = tabelas.get(classe);
        return tabela == null ? new ArrayList<>() : new ArrayList<>(tabela);
    }

    synchronized boolean vazia() {
        for (ArrayList<Object> tabela : tabelas.values()) {
            if (!tabela.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void inserir(Object objeto) {
        Class<?> classe = objeto.getClass();
        tabelas.computeIfAbsent(classe, c -> new ArrayList<>()).add(objeto);
        gerenciados.add(objeto);
        versao++;
        ModeloInfo info = info(classe);
        if (info.chave != null) {
            indicesChave.computeIfAbsent(classe, c -> new HashMap<>()).put(normalizarChave(info.ler(info.chave, objeto)), objeto);
        }
    }

    synchronized Object copiarParaRealm(Object objeto, boolean atualizar, boolean exigirChave) {
        if (gerenciados.contains(objeto)) {
            return objeto;
        }
        ModeloInfo info = info(objeto.getClass());
        if (atualizar && exigirChave && info.chave == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + objeto.getClass());
        }
        Object copia = copiarObjeto(objeto, new IdentityHashMap<>());
        if (info.chave != null) {
            Object chave = normalizarChave(info.ler(info.chave, copia));
            HashMap<Object, Object> indice = indicesChave.get(objeto.getClass());
            Object existente = indice == null ? null : indice.get(chave);
            if (existente != null) {
                if (!atualizar) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + chave
                            + " .(" + objeto.getClass().getSimpleName() + ")");
                }
                for (Field campo : info.campos) {
                    info.escrever(campo, existente, info.ler(campo, copia));
                }
                return existente;
            }
        }
        inserir(copia);
        return copia;
    }

    synchronized Object criarObjeto(Class<?> classe, Object chave, boolean informouChave) {
        ModeloInfo info = info(classe);
        if (informouChave && info.chave == null) {
            throw new IllegalArgumentException(classe.getSimpleName() + " does not have a primary key field.");
        }
        if (!informouChave && info.chave != null) {
            throw new IllegalArgumentException("'" + classe.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        Object objeto = info.novaInstancia();
        if (informouChave) {
            Object valor = converterChave(info.chave.getType(), chave);
            HashMap<Object, Object> indice = indicesChave.get(classe);
            if (indice != null && indice.containsKey(normalizarChave(valor))) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + chave
                        + " .(" + classe.getSimpleName() + ")");
            }
            info.escrever(info.chave, objeto, valor);
        }
        inserir(objeto);
        return objeto;
    }

    synchronized void remover(Object objeto) {
        removerTodos(Collections.singletonList(objeto));
    }

    synchronized void removerTodos(Collection<?> objetos) {
        Set<Object> remover = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object objeto : objetos) {
            if (gerenciados.contains(objeto)) {
                remover.add(objeto);
            }
        }
        if (remover.isEmpty()) {
            return;
        }
        versao++;
        for (ArrayList<Object> tabela : tabelas.values()) {
            tabela.removeIf(remover::contains);
        }
        for (Object objeto : remover) {
            gerenciados.remove(objeto);
            if (objeto instanceof RealmObject) {
                ((RealmObject) objeto).removidoDoRealm = true;
            }
            ModeloInfo info = info(objeto.getClass());
            HashMap<Object, Object> indice = indicesChave.get(objeto.getClass());
            if (info.chave != null && indice != null) {
                Object chave = normalizarChave(info.ler(info.chave, objeto));
                if (indice.get(chave) == objeto) {
                    indice.remove(chave);
                }
            }
        }
    }

    synchronized void limparTabela(Class<?> classe) {
        removerTodos(listar(classe));
    }

    synchronized void limparTudo() {
        removerTodos(new ArrayList<>(gerenciados));
    }

    // ---- transacoes

    synchronized void iniciarTransacao() {
        instantaneo = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, ArrayList<Object>> tabela : tabelas.entrySet()) {
            ModeloInfo info = info(tabela.getKey());
            List<Object[]> linhas = new ArrayList<>(tabela.getValue().size());
            for (Object objeto : tabela.getValue()) {
                Object[] valores = new Object[info.campos.size() + 1];
                valores[0] = objeto;
                for (int i = 0; i < info.campos.size(); i++) {
                    valores[i + 1] = copiarValor(info.ler(info.campos.get(i), objeto), new IdentityHashMap<>());
                }
                linhas.add(valores);
            }
            instantaneo.put(tabela.getKey(), linhas);
        }
    }

    synchronized Set<Class<?>> confirmarTransacao() {
        Set<Class<?>> alteradas = new HashSet<>();
        Set<Class<?>> classes = new HashSet<>(tabelas.keySet());
        classes.addAll(instantaneo.keySet());
        for (Class<?> classe : classes) {
            List<Object[]> antes = instantaneo.get(classe);
            List<Object> agora = tabelas.get(classe);
            int qtdeAntes = antes == null ? 0 : antes.size();
            int qtdeAgora = agora == null ? 0 : agora.size();
            if (qtdeAntes != qtdeAgora) {
                alteradas.add(classe);
                continue;
            }
            if (qtdeAgora == 0) {
                continue;
            }
            ModeloInfo info = info(classe);
            for (int i = 0; i < qtdeAgora && !alteradas.contains(classe); i++) {
                Object[] valores = antes.get(i);
                Object objeto = agora.get(i);
                if (valores[0] != objeto) {
                    alteradas.add(classe);
                    break;
                }
                for (int c = 0; c < info.campos.size(); c++) {
                    if (!valoresIguais(valores[c + 1], info.ler(info.campos.get(c), objeto))) {
                        alteradas.add(classe);
                        break;
                    }
                }
            }
        }
        instantaneo = null;
        versao++;
        salvar();
        return alteradas;
    }

    synchronized void cancelarTransacao() {
        Map<Class<?>, List<Object[]>> restaurar = instantaneo;
        instantaneo = null;
        if (restaurar == null) {
            return;
        }
        for (Object objeto : gerenciados) {
            if (objeto instanceof RealmObject) {
                ((RealmObject) objeto).removidoDoRealm = true;
            }
        }
        tabelas.clear();
        indicesChave.clear();
        gerenciados.clear();
        for (Map.Entry<Class<?>, List<Object[]>> tabela : restaurar.entrySet()) {
            ModeloInfo info = info(tabela.getKey());
            for (Object[] valores : tabela.getValue()) {
                Object objeto = valores[0];
                for (int i = 0; i < info.campos.size(); i++) {
                    info.escrever(info.campos.get(i), objeto, valores[i + 1]);
                }
                if (objeto instanceof RealmObject) {
                    ((RealmObject) objeto).removidoDoRealm = false;
                }
                inserir(objeto);
            }
        }
        versao++;
    }

    // ---- ouvintes

    void adicionarOuvinte(Realm realm, Object alvo, Class<?> classe, RealmChangeListener<?> ouvinte) {
        if (ouvinte == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        ouvintes.add(new Ouvinte(realm, alvo, classe, ouvinte, new Handler(looper)));
    }

    void removerOuvinte(Object alvo, RealmChangeListener<?> ouvinte) {
        for (Ouvinte o : ouvintes) {
            if (o.alvo == alvo && (ouvinte == null || o.ouvinte == ouvinte)) {
                ouvintes.remove(o);
            }
        }
    }

    @SuppressWarnings("unchecked")
    void notificar(Set<Class<?>> alteradas) {
        for (Ouvinte o : ouvintes) {
            if (o.realm.isClosed()) {
                ouvintes.remove(o);
                continue;
            }
            if (o.classe != null && !alteradas.contains(o.classe)) {
                continue;
            }
            Runnable chamada = () -> {
                if (o.realm.isClosed() || !ouvintes.contains(o)) {
                    return;
                }
                if (o.alvo instanceof RealmResults) {
                    ((RealmResults<?>) o.alvo).recarregar();
                }
                ((RealmChangeListener<Object>) o.ouvinte).onChange(o.alvo);
            };
            if (o.handler.getLooper().getThread() == Thread.currentThread()) {
                chamada.run();
            } else {
                o.handler.post(chamada);
            }
        }
    }

    /** The first load of an async result list: its listeners are called once. */
    @SuppressWarnings("unchecked")
    void notificarCarga(RealmResults<?> resultados) {
        for (Ouvinte o : ouvintes) {
            if (o.alvo == resultados && !o.realm.isClosed()) {
                resultados.recarregar();
                ((RealmChangeListener<Object>) o.ouvinte).onChange(resultados);
            }
        }
    }

    private static final class Ouvinte {
        final Realm realm;
        final Object alvo;
        final Class<?> classe;
        final RealmChangeListener<?> ouvinte;
        final Handler handler;

        Ouvinte(Realm realm, Object alvo, Class<?> classe, RealmChangeListener<?> ouvinte, Handler handler) {
            this.realm = realm;
            this.alvo = alvo;
            this.classe = classe;
            this.ouvinte = ouvinte;
            this.handler = handler;
        }
    }

    // ---- reflexao sobre os modelos

    static ModeloInfo info(Class<?> classe) {
        return MODELOS.computeIfAbsent(classe, ModeloInfo::new);
    }

    static final class ModeloInfo {
        final Class<?> classe;
        final List<Field> campos = new ArrayList<>();
        final Map<String, Field> porNome = new HashMap<>();
        final Field chave;
        private final Constructor<?> construtor;

        ModeloInfo(Class<?> classe) {
            this.classe = classe;
            List<Class<?>> hierarquia = new ArrayList<>();
            for (Class<?> c = classe; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                hierarquia.add(0, c);
            }
            Field encontrada = null;
            for (Class<?> c : hierarquia) {
                for (Field campo : c.getDeclaredFields()) {
                    int mod = campo.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || campo.isSynthetic()
                            || campo.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    campo.setAccessible(true);
                    campos.add(campo);
                    porNome.put(campo.getName(), campo);
                    if (campo.isAnnotationPresent(PrimaryKey.class)) {
                        encontrada = campo;
                    }
                }
            }
            chave = encontrada;
            Constructor<?> c = null;
            try {
                c = classe.getDeclaredConstructor();
                c.setAccessible(true);
            } catch (NoSuchMethodException e) {
                c = null;
            }
            construtor = c;
        }

        Object novaInstancia() {
            if (construtor == null) {
                throw new IllegalArgumentException("Class " + classe.getName() + " must declare a public constructor with no arguments.");
            }
            try {
                return construtor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Nao foi possivel criar " + classe.getName(), e);
            }
        }

        Object ler(Field campo, Object objeto) {
            try {
                return campo.get(objeto);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void escrever(Field campo, Object objeto, Object valor) {
            try {
                if (valor == null && campo.getType().isPrimitive()) {
                    return;
                }
                campo.set(objeto, valor);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Object normalizarChave(Object chave) {
        if (chave instanceof Integer || chave instanceof Long || chave instanceof Short || chave instanceof Byte) {
            return ((Number) chave).longValue();
        }
        return chave;
    }

    private static Object converterChave(Class<?> tipo, Object chave) {
        if (chave instanceof Number) {
            Number n = (Number) chave;
            if (tipo == int.class || tipo == Integer.class) return n.intValue();
            if (tipo == long.class || tipo == Long.class) return n.longValue();
            if (tipo == short.class || tipo == Short.class) return n.shortValue();
            if (tipo == byte.class || tipo == Byte.class) return n.byteValue();
        }
        if (chave instanceof String && tipo != String.class) {
            if (tipo == int.class || tipo == Integer.class) return Integer.valueOf((String) chave);
            if (tipo == long.class || tipo == Long.class) return Long.valueOf((String) chave);
        }
        return chave;
    }

    static Object copiarObjeto(Object origem, IdentityHashMap<Object, Object> copiados) {
        if (origem == null) {
            return null;
        }
        Object jaCopiado = copiados.get(origem);
        if (jaCopiado != null) {
            return jaCopiado;
        }
        ModeloInfo info = info(origem.getClass());
        Object novo = info.novaInstancia();
        copiados.put(origem, novo);
        for (Field campo : info.campos) {
            info.escrever(campo, novo, copiarValor(info.ler(campo, origem), copiados));
        }
        return novo;
    }

    @SuppressWarnings("unchecked")
    static Object copiarValor(Object valor, IdentityHashMap<Object, Object> copiados) {
        if (valor == null) {
            return null;
        }
        if (valor instanceof Date) {
            return new Date(((Date) valor).getTime());
        }
        if (valor instanceof byte[]) {
            return ((byte[]) valor).clone();
        }
        if (valor instanceof RealmModel) {
            return copiarObjeto(valor, copiados);
        }
        if (valor instanceof List) {
            List<Object> nova = novaLista(valor.getClass());
            for (Object item : (List<Object>) valor) {
                nova.add(copiarValor(item, copiados));
            }
            return nova;
        }
        return valor;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> novaLista(Class<?> tipo) {
        if (!tipo.isInterface() && !Modifier.isAbstract(tipo.getModifiers())) {
            try {
                return (List<Object>) tipo.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    static boolean valoresIguais(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof RealmModel && b instanceof RealmModel) {
            if (a.getClass() != b.getClass()) {
                return false;
            }
            ModeloInfo info = info(a.getClass());
            for (Field campo : info.campos) {
                if (!valoresIguais(info.ler(campo, a), info.ler(campo, b))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof List && b instanceof List) {
            List<?> la = (List<?>) a;
            List<?> lb = (List<?>) b;
            if (la.size() != lb.size()) {
                return false;
            }
            for (int i = 0; i < la.size(); i++) {
                if (!valoresIguais(la.get(i), lb.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }

    // ---- JSON

    static JSONObject objetoParaJson(Object objeto) throws Exception {
        ModeloInfo info = info(objeto.getClass());
        JSONObject json = new JSONObject();
        for (Field campo : info.campos) {
            json.put(campo.getName(), valorParaJson(info.ler(campo, objeto)));
        }
        return json;
    }

    private static Object valorParaJson(Object valor) throws Exception {
        if (valor == null) {
            return JSONObject.NULL;
        }
        if (valor instanceof String || valor instanceof Boolean || valor instanceof Integer || valor instanceof Long) {
            return valor;
        }
        if (valor instanceof Short || valor instanceof Byte) {
            return ((Number) valor).intValue();
        }
        if (valor instanceof Double || valor instanceof Float) {
            double d = ((Number) valor).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? String.valueOf(d) : (Object) d;
        }
        if (valor instanceof Character) {
            return String.valueOf(valor);
        }
        if (valor instanceof Date) {
            return ((Date) valor).getTime();
        }
        if (valor instanceof byte[]) {
            return Base64.getEncoder().encodeToString((byte[]) valor);
        }
        if (valor instanceof Enum) {
            return ((Enum<?>) valor).name();
        }
        if (valor instanceof RealmModel) {
            return objetoParaJson(valor);
        }
        if (valor instanceof List) {
            JSONArray lista = new JSONArray();
            for (Object item : (List<?>) valor) {
                lista.put(valorParaJson(item));
            }
            return lista;
        }
        throw new IllegalArgumentException("Tipo de campo nao suportado pelo Realm: " + valor.getClass().getName());
    }

    static Object objetoDeJson(Class<?> classe, JSONObject json) throws Exception {
        ModeloInfo info = info(classe);
        Object objeto = info.novaInstancia();
        for (Field campo : info.campos) {
            if (json.has(campo.getName())) {
                info.escrever(campo, objeto, valorDeJson(campo.getType(), campo.getGenericType(), json.get(campo.getName())));
            }
        }
        return objeto;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object valorDeJson(Class<?> tipo, Type generico, Object json) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (tipo == String.class) return json.toString();
        if (tipo == int.class || tipo == Integer.class) return ((Number) json).intValue();
        if (tipo == long.class || tipo == Long.class) return ((Number) json).longValue();
        if (tipo == short.class || tipo == Short.class) return ((Number) json).shortValue();
        if (tipo == byte.class || tipo == Byte.class) return ((Number) json).byteValue();
        if (tipo == double.class || tipo == Double.class) {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.parseDouble(json.toString());
        }
        if (tipo == float.class || tipo == Float.class) {
            return json instanceof Number ? ((Number) json).floatValue() : Float.parseFloat(json.toString());
        }
        if (tipo == boolean.class || tipo == Boolean.class) return json instanceof Boolean ? json : Boolean.parseBoolean(json.toString());
        if (tipo == char.class || tipo == Character.class) return json.toString().isEmpty() ? null : json.toString().charAt(0);
        if (tipo == Date.class) return new Date(((Number) json).longValue());
        if (tipo == byte[].class) return Base64.getDecoder().decode(json.toString());
        if (tipo.isEnum()) return Enum.valueOf((Class<Enum>) tipo, json.toString());
        if (RealmModel.class.isAssignableFrom(tipo)) return objetoDeJson(tipo, (JSONObject) json);
        if (List.class.isAssignableFrom(tipo)) {
            Class<?> tipoItem = Object.class;
            if (generico instanceof ParameterizedType) {
                Type argumento = ((ParameterizedType) generico).getActualTypeArguments()[0];
                if (argumento instanceof Class) {
                    tipoItem = (Class<?>) argumento;
                }
            }
            List<Object> lista = novaLista(tipo);
            JSONArray itens = (JSONArray) json;
            for (int i = 0; i < itens.length(); i++) {
                lista.add(valorDeJson(tipoItem, tipoItem, itens.get(i)));
            }
            return lista;
        }
        throw new IllegalArgumentException("Tipo de campo nao suportado pelo Realm: " + tipo.getName());
    }

    static void verificarEscritaNaThread(RealmStore loja) {
        if (!loja.travaEscrita.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @Override
    public String toString() {
        return "RealmStore[" + caminho + "]";
    }
}
