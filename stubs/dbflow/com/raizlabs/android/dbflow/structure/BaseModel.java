// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// a model that saves and deletes itself through its table's ModelAdapter, synchronously.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

@SuppressWarnings("unchecked")
public class BaseModel {
    /** Inserts the row, or updates it if a row with the same primary key exists. */
    public void save() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        adapter.save(this);
    }

    /** Deletes the row with this model's primary key. */
    public void delete() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        adapter.delete(this);
    }
}
