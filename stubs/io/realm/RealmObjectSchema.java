// Stand-in for the Realm object database: the fields of one class, as a migration declares them.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    final Map<String, Class<?>> fields = new LinkedHashMap<>();

    /**
     * Attributes are dropped here, whereas Realm applies them to the field.
     */
    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        fields.put(name, type);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema objectSchema) {
        fields.put(name, RealmObject.class);
        return this;
    }
}
