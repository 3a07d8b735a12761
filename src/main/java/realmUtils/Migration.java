/*
 * Upgrades an older Realm file to schema version 2 by adding tables step by step: UserSing first,
 * then PlayList and PlayListDetail, whose link field points to the existing Sing table. Realm runs
 * migrate when it opens a file whose stored version is older than the configured one.
 */
package realmUtils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Version 0 -> 1: add the UserSing table
        if (oldVersion == 0) {
            RealmObjectSchema userSingSchema = schema.create("UserSing");
            userSingSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            userSingSchema.addField("userName", String.class);
            userSingSchema.addField("imageProfile", String.class);

            // Bumping the version lets a version-0 file fall into the next block too, so a file at
            // 0 ends at 2 after both steps.
            oldVersion++;
        }

        // Version 1 -> 2: add the PlayList and PlayListDetail tables
        if (oldVersion == 1) {
            RealmObjectSchema playListSchema = schema.create("PlayList");
            playListSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            playListSchema.addField("name", String.class);

            RealmObjectSchema playListDetailSchema = schema.create("PlayListDetail");
            playListDetailSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            playListDetailSchema.addField("playListId", int.class);
            playListDetailSchema.addRealmObjectField("lstSing", schema.get("Sing"));

            oldVersion++;
        }
    }

    /**
     * getRealmConfiguration builds a new Migration on each call, and equality by type keeps those
     * configurations equal for the same file.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Migration;
    }
}
