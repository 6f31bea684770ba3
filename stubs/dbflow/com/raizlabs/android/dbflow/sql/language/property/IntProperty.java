// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language.property;

public class IntProperty extends BaseProperty {
    public IntProperty(Class<?> table, String name) {
        super(table, name);
    }
}
