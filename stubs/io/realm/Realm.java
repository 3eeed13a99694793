// Stand-in for Realm (io.realm): an open database of one configuration, with queries, transactions and copies.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> INSTANCIAS_DA_THREAD = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    final RealmStore loja;
    private final Thread thread;
    private int referencias = 1;
    private volatile boolean fechado;
    private boolean emTransacao;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, RealmStore loja) {
        this.configuration = configuration;
        this.loja = loja;
        this.thread = Thread.currentThread();
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instancias = INSTANCIAS_DA_THREAD.get();
        // One open instance per path per thread is reused whatever configuration is passed,
        // whereas real Realm throws IllegalArgumentException when a different configuration opens
        // an already open file.
        Realm realm = instancias.get(configuration.getPath());
        if (realm != null && !realm.fechado) {
            realm.referencias++;
            return realm;
        }
        realm = new Realm(configuration, RealmStore.abrir(configuration));
        instancias.put(configuration.getPath(), realm);
        return realm;
    }

    public static boolean compactRealm(RealmConfiguration configuration) {
        return RealmStore.compactar(configuration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.excluir(configuration);
    }

    // ---- estado

    @Override
    public void close() {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (fechado) {
            return;
        }
        if (--referencias > 0) {
            return;
        }
        if (emTransacao) {
            cancelTransaction();
        }
        fechado = true;
        Map<String, Realm> instancias = INSTANCIAS_DA_THREAD.get();
        if (instancias.get(getPath()) == this) {
            instancias.remove(getPath());
        }
        loja.fecharInstancia(this);
    }

    public boolean isClosed() {
        return fechado;
    }

    public boolean isEmpty() {
        verificarAcesso();
        return loja.vazia();
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isInTransaction() {
        return !fechado && emTransacao;
    }

    void verificarAcesso() {
        if (fechado) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void verificarEscrita() {
        verificarAcesso();
        if (!emTransacao) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- transacoes

    public void beginTransaction() {
        verificarAcesso();
        if (emTransacao) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        loja.travaEscrita.lock();
        try {
            loja.iniciarTransacao();
        } catch (RuntimeException e) {
            loja.travaEscrita.unlock();
            throw e;
        }
        emTransacao = true;
    }

    public void commitTransaction() {
        verificarAcesso();
        if (!emTransacao) {
            throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
        }
        java.util.Set<Class<?>> alteradas;
        try {
            alteradas = loja.confirmarTransacao();
        } finally {
            emTransacao = false;
            loja.travaEscrita.unlock();
        }
        loja.notificar(alteradas);
    }

    public void cancelTransaction() {
        verificarAcesso();
        if (!emTransacao) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction.");
        }
        try {
            loja.cancelarTransacao();
        } finally {
            emTransacao = false;
            loja.travaEscrita.unlock();
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    // ---- escrita

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        verificarEscrita();
        verificarNaoNulo(object);
        return (E) loja.copiarParaRealm(object, false, false);
    }

    /**
     * A null iterable throws NullPointerException in the loop, while real Realm returns an empty
     * list.
     */
    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> gerenciados = new ArrayList<>();
        for (E object : objects) {
            gerenciados.add(copyToRealm(object));
        }
        return gerenciados;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        verificarEscrita();
        verificarNaoNulo(object);
        return (E) loja.copiarParaRealm(object, true, true);
    }

    /**
     * Here too a null iterable gives NullPointerException where real Realm returns an empty list.
     */
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> gerenciados = new ArrayList<>();
        for (E object : objects) {
            gerenciados.add(copyToRealmOrUpdate(object));
        }
        return gerenciados;
    }

    public void insert(RealmModel object) {
        verificarEscrita();
        verificarNaoNulo(object);
        loja.copiarParaRealm(object, false, false);
    }

    /**
     * An empty collection runs no check, so it passes outside a transaction, and a null one throws
     * NullPointerException; real Realm checks the transaction first and rejects null with
     * IllegalArgumentException.
     */
    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        verificarEscrita();
        verificarNaoNulo(object);
        loja.copiarParaRealm(object, true, false);
    }

    /**
     * As with insert(Collection), an empty collection skips the transaction check, and null gives
     * NullPointerException instead of IllegalArgumentException.
     */
    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        verificarEscrita();
        return (E) loja.criarObjeto(clazz, null, false);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        verificarEscrita();
        return (E) loja.criarObjeto(clazz, primaryKeyValue, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        verificarEscrita();
        loja.limparTabela(clazz);
    }

    public void deleteAll() {
        verificarEscrita();
        loja.limparTudo();
    }

    private static void verificarNaoNulo(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    // ---- leitura

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        verificarAcesso();
        return new RealmQuery<>(this, clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        verificarAcesso();
        verificarGerenciado(realmObject);
        return (E) RealmStore.copiarObjeto(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        verificarAcesso();
        if (realmObjects == null) {
            return new ArrayList<>(0);
        }
        IdentityHashMap<Object, Object> copiados = new IdentityHashMap<>();
        List<E> copias = new ArrayList<>();
        for (E realmObject : realmObjects) {
            verificarGerenciado(realmObject);
            copias.add((E) RealmStore.copiarObjeto(realmObject, copiados));
        }
        return copias;
    }

    private void verificarGerenciado(RealmModel object) {
        if (object == null || !RealmObject.isValid(object) || !loja.contem(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    // ---- ouvintes

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        verificarAcesso();
        loja.adicionarOuvinte(this, this, null, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        verificarAcesso();
        loja.removerOuvinte(this, listener);
    }

    public void removeAllChangeListeners() {
        verificarAcesso();
        loja.removerOuvinte(this, null);
    }
}
