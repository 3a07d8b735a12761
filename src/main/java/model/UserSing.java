/*
 * A user record in Realm with an int primary key, a user name and a profile image link, all set
 * through setters after the no-argument constructor.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A followed user: the profile name and its image link.
 */
public class UserSing extends RealmObject {
    /**
     * As the primary key, two stored users cannot share an id.
     */
    @PrimaryKey
    private int id;
    private String userName;
    private String imageProfile;

    public UserSing() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }
}
