// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class LongProperty extends BaseProperty {
    public LongProperty(Class<?> table, String name) {
        super(table, name);
    }

    public Operator eq(long value) {
        return new Operator(getQuery(), value, false);
    }
}
