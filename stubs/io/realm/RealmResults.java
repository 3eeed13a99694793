// Stand-in for Realm (io.realm): the live result list of a query, re-read after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> consulta;
    private List<E> itens;
    private long versao;
    /** findAllAsync: the first load reaches the listeners added before it, on their looper. */
    private boolean cargaAssincronaPendente;

    RealmResults(Realm realm, RealmQuery<E> consulta) {
        this.realm = realm;
        this.consulta = consulta;
        recarregar();
    }

    void recarregar() {
        versao = realm.loja.versao;
        itens = consulta.executar();
    }

    private List<E> itens() {
        realm.verificarAcesso();
        if (versao != realm.loja.versao) {
            recarregar();
        }
        return itens;
    }

    @Override
    public E get(int location) {
        return itens().get(location);
    }

    @Override
    public int size() {
        return itens().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(itens())).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return Collections.unmodifiableList(new ArrayList<>(itens())).listIterator(index);
    }

    public boolean isLoaded() {
        // Always true in this stub, even for a list made by findAllAsync whose first load is still
        // pending; in Realm, isLoaded() returns false for an async query until its results have
        // arrived.
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean isManaged() {
        return true;
    }

    public E first() {
        List<E> lista = itens();
        if (lista.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return lista.get(0);
    }

    public E first(E defaultValue) {
        List<E> lista = itens();
        return lista.isEmpty() ? defaultValue : lista.get(0);
    }

    public E last() {
        List<E> lista = itens();
        if (lista.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return lista.get(lista.size() - 1);
    }

    public E last(E defaultValue) {
        List<E> lista = itens();
        return lista.isEmpty() ? defaultValue : lista.get(lista.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, consulta.getClasse(), new ArrayList<>(itens()));
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        realm.verificarAcesso();
        return new RealmResults<>(realm, consulta.copiaOrdenadaPor(fieldNames, sortOrders));
    }

    public Number sum(String fieldName) {
        return where().sum(fieldName);
    }

    public double average(String fieldName) {
        return where().average(fieldName);
    }

    public Number max(String fieldName) {
        return where().max(fieldName);
    }

    public Number min(String fieldName) {
        return where().min(fieldName);
    }

    public Date maxDate(String fieldName) {
        return where().maximumDate(fieldName);
    }

    public Date minDate(String fieldName) {
        return where().minimumDate(fieldName);
    }

    public boolean deleteAllFromRealm() {
        realm.verificarEscrita();
        List<E> lista = itens();
        if (lista.isEmpty()) {
            return false;
        }
        realm.loja.removerTodos(new ArrayList<>(lista));
        return true;
    }

    public boolean deleteFirstFromRealm() {
        realm.verificarEscrita();
        List<E> lista = itens();
        if (lista.isEmpty()) {
            return false;
        }
        realm.loja.remover(lista.get(0));
        return true;
    }

    public boolean deleteLastFromRealm() {
        realm.verificarEscrita();
        List<E> lista = itens();
        if (lista.isEmpty()) {
            return false;
        }
        realm.loja.remover(lista.get(lista.size() - 1));
        return true;
    }

    public void deleteFromRealm(int location) {
        realm.verificarEscrita();
        realm.loja.remover(itens().get(location));
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.verificarAcesso();
        realm.loja.adicionarOuvinte(realm, this, consulta.getClasse(), listener);
        if (cargaAssincronaPendente) {
            cargaAssincronaPendente = false;
            new android.os.Handler(android.os.Looper.myLooper()).post(() -> realm.loja.notificarCarga(this));
        }
    }

    RealmResults<E> assincrona() {
        cargaAssincronaPendente = true;
        return this;
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.loja.removerOuvinte(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.loja.removerOuvinte(this, null);
    }
}
