// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// a piece of a WHERE (or SET) clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface Condition {
    /** Appends this condition's SQL, with ? for each value, and adds the values to args. */
    void appendTo(StringBuilder sql, List<String> args);
}
