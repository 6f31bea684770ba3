// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// a column with conditions on it; values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

public class Property<T> extends BaseProperty {
    public Property(Class<?> table, String name) {
        super(table, name);
    }

    /** column = value (a null value gives column=NULL); in an update's set(), the assignment. */
    public Operator eq(T value) {
        return new Operator(getQuery(), value, false);
    }

    public Operator is(T value) {
        return eq(value);
    }

    public Operator in(Collection<T> values) {
        return new Operator(getQuery(), values, true);
    }
}
