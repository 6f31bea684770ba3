// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// runs a query in a Transaction and hands the rows (or the first row) to the main looper.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class QueryTransaction<T> implements ITransaction {
    private final Where<T> query;
    private final QueryResultCallback<T> queryResult;
    private final QueryResultSingleCallback<T> querySingleResult;

    private QueryTransaction(Builder<T> builder) {
        query = builder.query;
        queryResult = builder.queryResult;
        querySingleResult = builder.querySingleResult;
    }

    @Override
    public void execute(DatabaseWrapper database) {
        if (queryResult != null) {
            CursorResult<T> result = new CursorResult<>(query.queryList());
            Transaction.post(() -> queryResult.onQueryResult(this, result));
        }
        // When both callbacks are set, the query runs a second time here with LIMIT 1, whereas
        // DBFlow's QueryTransaction runs the query once and takes the single row from that same
        // result.
        if (querySingleResult != null) {
            T result = query.querySingle();
            Transaction.post(() -> querySingleResult.onSingleQueryResult(this, result));
        }
    }

    public interface QueryResultCallback<T> {
        void onQueryResult(QueryTransaction transaction, CursorResult<T> tResult);
    }

    public interface QueryResultSingleCallback<T> {
        /** result is null when no row matches. */
        void onSingleQueryResult(QueryTransaction transaction, T result);
    }

    public static final class Builder<T> {
        private final Where<T> query;
        private QueryResultCallback<T> queryResult;
        private QueryResultSingleCallback<T> querySingleResult;

        public Builder(Where<T> query) {
            this.query = query;
        }

        public Builder<T> queryResult(QueryResultCallback<T> queryResult) {
            this.queryResult = queryResult;
            return this;
        }

        public Builder<T> querySingleResult(QueryResultSingleCallback<T> querySingleResult) {
            this.querySingleResult = querySingleResult;
            return this;
        }

        public QueryTransaction<T> build() {
            return new QueryTransaction<>(this);
        }
    }
}
