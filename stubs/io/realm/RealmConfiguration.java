// Stand-in for the Realm object database: names the store's file in the app's data folder.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        file = builder.file;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private final File file;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder(Context context) {
            file = new File(context.getFilesDir(), "default.realm");
        }

        /**
         * Negative versions are accepted here, unlike Realm's builder, which rejects them.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
