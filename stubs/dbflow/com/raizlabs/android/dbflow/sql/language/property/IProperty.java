// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// anything that can be named in a query (a column, COUNT(*)).
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The SQL text naming this property. */
    String getQuery();
}
