// Stand-in for the Realm object database: attributes of a field declared in a migration.
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
