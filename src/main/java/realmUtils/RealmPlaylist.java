/*
 * Static CRUD for PlayList rows. Each method opens a Realm from the shared configuration. Write
 * methods wrap their change in one transaction and close the Realm, while readers leave it open so
 * the returned live objects stay usable. Deleting a playlist first removes its PlayListDetail rows
 * in a separate transaction, then removes the playlist itself.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import model.PlayList;

public class RealmPlaylist extends BaseRealm {

    public static void createPlaylist(Context context, PlayList playList) {
        RealmConfiguration config;
        Realm realm;
        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        realm.beginTransaction();
        // The max id is read inside the write transaction, so no other write can take the same id
        // between the lookup and the insert.
        int id = getNextKey(realm, PlayList.class);
        playList.setId(id);
        // The stored row is a managed copy; the passed playList stays unmanaged but now carries
        // the assigned id.
        realm.copyToRealm(playList);
        realm.commitTransaction();
        realm.close();
    }

    public static void updatePlaylist(Context context, PlayList playList) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Inserts when no row has this id, and otherwise overwrites every field of the existing
        // row.
        realm.copyToRealmOrUpdate(playList);
        realm.commitTransaction();
        realm.close();
    }

    public static List<PlayList> getPlaylist(Context context){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayList> query;
        RealmResults<PlayList> result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayList.class);
        result = query.findAll();
        return result;
    }

    public static PlayList getPlaylistById(Context context, int playListId){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayList> query;
        PlayList result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayList.class);
        query.equalTo("id", playListId);
        result = query.findFirst();
        return result;
    }

    public static void deletePlaylistById(Context context, int playListId){
        // Runs before the playlist lookup, so the details are removed even when no playlist has
        // this id.
        RealmPlaylistDetail.deletePlayListDetailByPlayListId(context, playListId);

        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayList> query;
        PlayList result;

        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        query = realm.where(PlayList.class);
        query.equalTo("id", playListId);
        result = query.findFirst();
        realm.beginTransaction();
        // A missing id removes nothing and the transaction still commits.
        if (result != null) {
            result.removeFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    public static void edtNamePlaylistById(Context context, int playListId, String name){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayList> query;
        PlayList result;

        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        query = realm.where(PlayList.class);
        query.equalTo("id", playListId);
        result = query.findFirst();
        realm.beginTransaction();
        // result is managed, so setName inside the transaction already changes the stored row.
        result.setName(name);
        realm.copyToRealmOrUpdate(result);
        realm.commitTransaction();
        realm.close();
    }
}
