// Stand-in for the Realm object database: base of every stored model; a stored copy knows its store.
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;

    public void removeFromRealm() {
        if (store != null) {
            store.remove(this);
        }
    }
}
