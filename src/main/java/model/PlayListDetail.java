package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One song filed under a playlist; lstSing links the stored Sing itself.
 */
public class PlayListDetail extends RealmObject {
    @PrimaryKey
    private int id;
    private int playListId;
    private Sing lstSing;

    /**
     * Realm creates objects through this no-argument constructor.
     */
    public PlayListDetail() {
    }

    /**
     * id stays 0; set it before storing, as it is the primary key.
     */
    public PlayListDetail(int playListId, Sing lstSing) {
        this.playListId = playListId;
        this.lstSing = lstSing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Sing getLstSing() {
        return lstSing;
    }
}
