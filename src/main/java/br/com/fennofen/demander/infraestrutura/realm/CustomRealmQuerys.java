/*
 * Generic static helpers for Realm lookups, deletes, sums and counts, chosen by class and column
 * name. The lookups and the single delete pass their value through filtrarPorColuna, which picks
 * the typed equalTo. The sum and count helpers use the caller's Realm and leave it open.
 */
package br.com.fennofen.demander.infraestrutura.realm;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;

/**
 * Short Realm queries used across the screens. The methods without a Realm parameter open their own
 * instance and close it; what they return is an unmanaged copy, usable after that.
 */
public class CustomRealmQuerys {

    public static <T extends RealmModel> T copiarPrimeiro(Class<T> classe) {
        try (Realm realm = RealmUtils.getRealm()) {
            T objeto = realm.where(classe).findFirst();
            // The copy is made inside the try block, before the instance is closed.
            return objeto == null ? null : realm.copyFromRealm(objeto);
        }
    }

    /**
     * The first object whose column equals the value (a null value matches a null column).
     */
    public static <T extends RealmModel> T copiarPrimeiroByColunaValor(Class<T> classe, String coluna, Object valor) {
        try (Realm realm = RealmUtils.getRealm()) {
            T objeto = filtrarPorColuna(realm.where(classe), coluna, valor).findFirst();
            return objeto == null ? null : realm.copyFromRealm(objeto);
        }
    }

    public static <T extends RealmModel> void excluirUmByColunaValor(Class<T> classe, String coluna, Object valor) {
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> {
                // The lookup runs inside the transaction. Only the first match is deleted, and
                // nothing happens when no object matches.
                T objeto = filtrarPorColuna(r.where(classe), coluna, valor).findFirst();
                if (objeto != null) {
                    RealmObject.deleteFromRealm(objeto);
                }
            });
        }
    }

    public static <T extends RealmModel> void excluirTodos(Class<T> classe) {
        try (Realm realm = RealmUtils.getRealm()) {
            // Removes every object of the class in a single transaction.
            realm.executeTransaction(r -> r.delete(classe));
        }
    }

    public static <T extends RealmModel> double somarTodosByColuna(Realm realm, Class<T> classe, String coluna) {
        // Whatever the numeric type of the column, the sum is returned as a double; an int column
        // holding 3 and 4 gives 7.0.
        return realm.where(classe).sum(coluna).doubleValue();
    }

    public static <T extends RealmModel> int contarTodos(Realm realm, Class<T> classe) {
        // Realm's count is a long and is narrowed to int here.
        return (int) realm.where(classe).count();
    }

    /**
     * equalTo with the overload of the value's type.
     */
    public static <T extends RealmModel> RealmQuery<T> filtrarPorColuna(RealmQuery<T> query, String coluna, Object valor) {
        // Each boxed type is sent to its own equalTo overload: 5L goes to the Long overload, and
        // an int literal 5 boxes to Integer. Types not listed here, such as Byte or Character,
        // reach the throw below.
        if (valor == null) {
            return query.isNull(coluna);
        } else if (valor instanceof String) {
            return query.equalTo(coluna, (String) valor);
        } else if (valor instanceof Integer) {
            return query.equalTo(coluna, (Integer) valor);
        } else if (valor instanceof Long) {
            return query.equalTo(coluna, (Long) valor);
        } else if (valor instanceof Double) {
            return query.equalTo(coluna, (Double) valor);
        } else if (valor instanceof Float) {
            return query.equalTo(coluna, (Float) valor);
        } else if (valor instanceof Boolean) {
            return query.equalTo(coluna, (Boolean) valor);
        } else if (valor instanceof Short) {
            return query.equalTo(coluna, (Short) valor);
        } else if (valor instanceof Date) {
            return query.equalTo(coluna, (Date) valor);
        }
        throw new IllegalArgumentException("Tipo de valor nao suportado na consulta: " + valor.getClass().getSimpleName());
    }
}
