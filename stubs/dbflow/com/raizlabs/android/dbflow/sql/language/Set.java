// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// UPDATE table SET column=?,... .
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class Set<T> {
    private final Class<T> table;
    private final StringBuilder head = new StringBuilder("UPDATE ");
    private final List<String> args = new ArrayList<>();

    Set(Class<T> table, Condition[] assignments) {
        this.table = table;
        head.append(FlowManager.getModelAdapter(table).getTableName()).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            head.append(i > 0 ? "," : "");
            assignments[i].appendTo(head, args);
        }
    }

    public Where<T> where(Condition... conditions) {
        return new Where<>(table, head.toString(), args, conditions);
    }
}
