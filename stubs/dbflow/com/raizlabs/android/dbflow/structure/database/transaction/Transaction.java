// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// runs an ITransaction in one database transaction on a single background thread (in call
// order); callbacks go to the main looper, success after the commit.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Transaction {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Success success;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        database = builder.database;
        success = builder.success;
    }

    /** Returns at once; the work runs later on the background thread. */
    public void execute() {
        EXECUTOR.execute(() -> {
            DatabaseWrapper wrapper = database.getWritableDatabase();
            SQLiteDatabase sqLiteDatabase = wrapper.getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
                transaction.execute(wrapper);
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            if (success != null) {
                post(() -> success.onSuccess(this));
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
