// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final StringBuilder head = new StringBuilder("SELECT ");

    public Select(IProperty... properties) {
        for (int i = 0; i < properties.length; i++) {
            head.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        if (properties.length == 0) {
            head.append('*');
        }
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(head.toString(), table);
    }
}
