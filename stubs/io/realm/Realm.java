// Stand-in for the Realm object database (native, not runnable on a JVM): an in-memory store per
// configuration file, so each app data folder has its own data. Stored rows are copies of the objects
// handed in; linked objects are stored with them.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized Realm getInstance(RealmConfiguration config) {
        String key = config.file.getAbsolutePath();
        Store store = STORES.get(key);
        if (store == null) {
            store = new Store(config.schemaVersion);
            STORES.put(key, store);
        } else if (store.version < config.schemaVersion && config.migration != null) {
            config.migration.migrate(new DynamicRealm(store.schema), store.version, config.schemaVersion);
            store.version = config.schemaVersion;
            store.migrated = true;
        }
        return new Realm(store);
    }

    /**
     * Empty in this stub: writes take effect at once, and nothing checks that a transaction is
     * open, unlike Realm, which throws when an object is written outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** Nothing to release: the store stays for the next getInstance. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store.put(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.put(object, true);
    }

    static class Store {
        long version;
        /** An upgraded store holds only the classes it had before and those its migration created. */
        boolean migrated;
        final RealmSchema schema = new RealmSchema();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        Store(long version) {
            this.version = version;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }

        synchronized void remove(RealmObject object) {
            table(object.getClass()).remove(object);
            object.store = null;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E put(E object, boolean update) {
            if (object.store == this) {
                return object;
            }
            try {
                Class<E> clazz = (Class<E>) object.getClass();
                E row = null;
                for (Field field : fields(clazz)) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        for (RealmObject stored : table(clazz)) {
                            if (field.get(stored).equals(field.get(object))) {
                                row = (E) stored;
                            }
                        }
                    }
                }
                if (row != null && !update) {
                    throw new IllegalArgumentException("Primary key value already exists in " + clazz.getSimpleName());
                }
                if (row == null) {
                    row = clazz.getDeclaredConstructor().newInstance();
                    row.store = this;
                    table(clazz).add(row);
                }
                for (Field field : fields(clazz)) {
                    Object value = field.get(object);
                    field.set(row, value instanceof RealmObject ? put((RealmObject) value, true) : value);
                }
                return row;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        static Object value(Object object, String name) {
            try {
                return RealmQuery.field(object.getClass(), name).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                if (!schema.classes.containsKey(clazz.getSimpleName())) {
                    if (migrated) {
                        throw new IllegalStateException("Class '" + clazz.getSimpleName() + "' is missing from the schema: the migration must create it");
                    }
                    schema.create(clazz.getSimpleName());
                }
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        private static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        }
    }
}
