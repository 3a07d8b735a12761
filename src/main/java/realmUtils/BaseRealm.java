/*
 * Shared Realm setup for the realmUtils helpers: one configuration at schema version 2 with
 * Migration, plus primary-key allocation for new rows.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

public class BaseRealm {
    protected static RealmConfiguration getRealmConfiguration(Context context) {
        RealmConfiguration config = new RealmConfiguration.Builder(context)
                .schemaVersion(2)
                .migration(new Migration())
                .build();
        return config;
    }

    // Next primary key: highest existing id + 1, or 0 when the table is empty
    protected static int getNextKey(Realm realm, Class<? extends RealmObject> classTmp) {
        // Stored ids 0, 1 and 4 give a max of 4, so the next key is 5; gaps below the max are not
        // reused.
        return realm.where(classTmp).max("id") != null ? realm.where(classTmp).max("id").intValue() + 1 : 0;
    }
}
