/*
 * Static CRUD for PlayListDetail rows, each tying a playlist id to a linked Sing. Creation takes
 * the next free id inside the write transaction, and lookups return live results from a Realm left
 * open. Deletes work by the row's own id, by playlist id, or by the id of the linked Sing.
 * RealmPlaylist and RealmSing call the bulk deletes before removing their own rows.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import model.PlayListDetail;

public class RealmPlaylistDetail extends BaseRealm {

    public static void createPlaylistDetail(Context context , PlayListDetail playListDetail) {
        RealmConfiguration config;
        Realm realm;
        config = getRealmConfiguration(context);

        realm = Realm.getInstance(config);
        realm.beginTransaction();
        int id = getNextKey(realm, PlayListDetail.class);
        playListDetail.setId(id);
        // playListId is stored as given, with no check that such a playlist exists.
        realm.copyToRealm(playListDetail);
        realm.commitTransaction();
        realm.close();
    }

    public static void updatePlayListDetail(Context context, PlayListDetail playListDetail) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Matched by the primary key id, so a detail with an unknown id is inserted as a new row.
        realm.copyToRealmOrUpdate(playListDetail);
        realm.commitTransaction();
        realm.close();
    }

    public static List<PlayListDetail> getPlayListDetail(Context context){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayListDetail> query;
        RealmResults<PlayListDetail> result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayListDetail.class);
        result = query.findAll();
        return result;
    }

    public static List<PlayListDetail> getPlayListDetailById(Context context, int playlistId){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayListDetail> query;
        RealmResults<PlayListDetail> result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayListDetail.class);
        // Plain int match on playListId; a playlist with no details gives an empty result, not
        // null.
        query.equalTo("playListId", playlistId);
        result = query.findAll();
        return result;
    }

    public static void deletePlayListDetailBySingId(Context context, int singId){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayListDetail> query;
        RealmResults<PlayListDetail> results;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayListDetail.class);
        // Queries through the link, matching every detail whose linked Sing has this id, across
        // all playlists.
        query.equalTo("lstSing.id", singId);
        results = query.findAll();
        realm.beginTransaction();
        if (results != null) {
            // clear deletes every matched row from the Realm, not just from the results list, so
            // it has to run inside the transaction.
            results.clear();
        }
        realm.commitTransaction();
        realm.close();
    }

    public static void deletePlayListDetailByPlayListId(Context context, int playListId){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayListDetail> query;
        RealmResults<PlayListDetail> results;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayListDetail.class);
        query.equalTo("playListId", playListId);
        // For example, details 3 and 7 under playlist 2 are both matched here and both removed by
        // clear below.
        results = query.findAll();
        realm.beginTransaction();
        if (results != null) {
            results.clear();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Takes the detail's own id; a missing id removes nothing.
     */
    public static void deletePlayListDetailById(Context context, int id){
        RealmConfiguration config;
        Realm realm;
        RealmQuery<PlayListDetail> query;
        PlayListDetail result;

        config = getRealmConfiguration(context);
        realm = Realm.getInstance(config);
        query = realm.where(PlayListDetail.class);
        query.equalTo("id", id);
        // Only the first match is taken, which is the single row because id is the primary key.
        result = query.findFirst();
        realm.beginTransaction();
        if (result != null) {
            result.removeFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
}
