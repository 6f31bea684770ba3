// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// column=value or column IN (values), the values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

public class Operator implements Condition {
    private final String column;
    private final Object value;
    private final boolean in;

    public Operator(String column, Object value, boolean in) {
        this.column = column;
        this.value = value;
        this.in = in;
    }

    @Override
    public void appendTo(StringBuilder sql, List<String> args) {
        sql.append(column);
        if (!in) {
            if (value == null) {
                sql.append("=NULL");
            } else {
                sql.append("=?");
                args.add(text(value));
            }
            return;
        }
        sql.append(" IN (");
        String separator = "";
        for (Object item : (Collection<?>) value) {
            sql.append(separator).append('?');
            args.add(text(item));
            separator = ",";
        }
        sql.append(')');
    }

    // Parameters are bound as text; SQLite's column affinity turns them back into numbers.
    private static String text(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
