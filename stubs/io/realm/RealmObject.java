// Stand-in for Realm (io.realm): base class of the stored models; tells whether an object is managed and deletes it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient boolean removidoDoRealm;

    public final boolean isManaged() {
        return isManaged(this);
    }

    public final boolean isValid() {
        return isValid(this);
    }

    /**
     * Always true here. Realm gives false for an async-loaded object until it loads.
     */
    public final boolean isLoaded() {
        return true;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        if (object instanceof RealmObject && ((RealmObject) object).removidoDoRealm) {
            return true;
        }
        return RealmStore.lojaDe(object) != null;
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        // A closed Realm is not checked, unlike Realm, where closing it invalidates objects.
        return !(object instanceof RealmObject) || !((RealmObject) object).removidoDoRealm;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Object may not be null.");
        }
        RealmStore loja = RealmStore.lojaDe(object);
        if (loja == null) {
            if (object instanceof RealmObject && ((RealmObject) object).removidoDoRealm) {
                throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
            }
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        RealmStore.verificarEscritaNaThread(loja);
        loja.remover(object);
    }
}
