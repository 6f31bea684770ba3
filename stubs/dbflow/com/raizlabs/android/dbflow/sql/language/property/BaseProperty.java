// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// a table column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public abstract class BaseProperty implements IProperty {
    private final String name;

    protected BaseProperty(Class<?> table, String name) {
        this.name = QueryBuilder.quoteIfNeeded(name);
    }

    /** The key of this column in ContentValues (the quoted column name). */
    public String getCursorKey() {
        return name;
    }

    @Override
    public String getQuery() {
        return name;
    }
}
