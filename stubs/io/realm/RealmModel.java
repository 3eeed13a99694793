// Stand-in for Realm (io.realm): marker interface of the classes that Realm stores.
package io.realm;

public interface RealmModel {
}
