// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// work run inside one database transaction by Transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {
    void execute(DatabaseWrapper database);
}
