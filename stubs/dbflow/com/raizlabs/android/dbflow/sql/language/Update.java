// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** Each assignment is a property's eq(value). */
    public Set<T> set(Condition... assignments) {
        return new Set<>(table, assignments);
    }
}
