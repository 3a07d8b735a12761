/*
 * Plain holder of an email, register id and site id, built either empty or with all three values.
 */
package firebaseUtils;

public class User {

    public String email;
    public String registerId;
    public String siteId;

    public User(){
    }

    public User(String email, String registerId, String siteId) {
        this.email = email;
        this.registerId = registerId;
        this.siteId = siteId;
    }

}
