// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    /** Wraps a column name in backticks unless it already is: id becomes `id`. */
    public static String quoteIfNeeded(String name) {
        return name.startsWith("`") ? name : "`" + name + "`";
    }
}
