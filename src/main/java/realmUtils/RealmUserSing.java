/*
 * Static create, list and delete for UserSing rows, the table added by the first migration step.
 * Create takes the next id inside its write transaction, the list is live and its Realm stays
 * open, and delete works by id.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import model.UserSing;

public class RealmUserSing extends BaseRealm{

    public static void createUserSing(Context context , UserSing userSing) {
        RealmConfiguration config;
        Realm realm;
        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Same id scheme as songs: the table maximum plus one, or 0 for an empty table.
        int id = getNextKey(realm, UserSing.class);
        userSing.setId(id);
        realm.copyToRealm(userSing);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns every UserSing row as live results that follow later writes.
     */
    public static List<UserSing> getSings(Context context){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<UserSing> query;
        RealmResults<UserSing> result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(UserSing.class);
        result = query.findAll();
        return result;
    }

    /**
     * Unlike the song delete, nothing else is cleaned up first; a missing id removes nothing.
     */
    public static void deleteUserSingById(Context context, int id){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<UserSing> query;
        UserSing result;

        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        query = realm.where(UserSing.class);
        query.equalTo("id", id);
        result = query.findFirst();
        realm.beginTransaction();
        // removeFromRealm needs the open transaction started just above.
        if (result != null) {
            result.removeFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
}
