/*
 * Static CRUD for Sing rows, following the same pattern as the playlist helpers: one transaction
 * per write, ids from the table maximum, and live results from a Realm left open. Deleting a song
 * first removes every playlist detail linking to it, then removes the song row.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import model.Sing;

public class RealmSing extends BaseRealm{

    public static void createSing(Context context , Sing sing) {
        RealmConfiguration config;
        Realm realm;
        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        realm.beginTransaction();
        // With an empty table this gives id 0, so the first saved song gets 0 and the next one
        // gets 1.
        int id = getNextKey(realm, Sing.class);
        sing.setId(id);
        realm.copyToRealm(sing);
        realm.commitTransaction();
        realm.close();
    }

    public static void updateSing(Context context, String name, Sing sing) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Setting the title inside the transaction also works for a managed sing;
        // copyToRealmOrUpdate then writes every field, matched by id.
        sing.setTitle(name);
        realm.copyToRealmOrUpdate(sing);
        realm.commitTransaction();
        realm.close();
    }

    public static List<Sing> getSings(Context context){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<Sing> query;
        RealmResults<Sing> result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(Sing.class);
        result = query.findAll();
        return result;
    }

    public static Sing getSingById(Context context, int id){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<Sing> query;
        Sing result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(Sing.class);
        query.equalTo("id", id);
        // Null when no song has this id, so callers must check before use.
        result = query.findFirst();
        return result;
    }

    public static void deleteSingById(Context context, int id){
        // Without this step, those details would remain with an empty song link once the Sing row
        // is deleted.
        RealmPlaylistDetail.deletePlayListDetailBySingId(context, id);

        RealmConfiguration config;
        Realm realm;
        RealmQuery<Sing> query;
        Sing result;

        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        query = realm.where(Sing.class);
        query.equalTo("id", id);
        result = query.findFirst();
        realm.beginTransaction();
        if (result != null) {
            result.removeFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
}
