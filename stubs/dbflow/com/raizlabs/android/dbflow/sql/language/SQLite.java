// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// entry points of the query builder. Queries run synchronously on the calling thread.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {
    /** No properties selects all columns. */
    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}
