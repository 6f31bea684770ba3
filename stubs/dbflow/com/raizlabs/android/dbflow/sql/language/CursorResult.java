// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// the rows of a QueryTransaction, read on the transaction's thread.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class CursorResult<T> {
    private final List<T> models;

    public CursorResult(List<T> models) {
        this.models = models;
    }

    /** The rows as a list (never null); the cursor was already closed after reading. */
    public List<T> toListClose() {
        return models;
    }
}
