/*
 * A playlist row in Realm holding only a name, keyed by an int id that is set separately.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored in Realm; id is the primary key, assigned by RealmPlaylist.createPlaylist.
 */
public class PlayList extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;

    /**
     * Realm builds stored objects through this no-argument constructor.
     */
    public PlayList() {
    }

    /**
     * Leaves id at 0 until setId is called.
     */
    public PlayList(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
