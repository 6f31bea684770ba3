// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// SELECT ... FROM table or DELETE FROM table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;

public class From<T> {
    private final Class<T> table;
    private final String head;

    From(String head, Class<T> table) {
        this.table = table;
        this.head = head + " FROM " + FlowManager.getModelAdapter(table).getTableName();
    }

    public Where<T> where(Condition... conditions) {
        return new Where<>(table, head, new ArrayList<String>(), conditions);
    }

    /** Runs the statement without conditions (for a delete: every row). */
    public void execute() {
        where().execute();
    }
}
