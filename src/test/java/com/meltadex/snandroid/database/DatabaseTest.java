/*
 * Exercises the DBFlow models Folder, FolderContent, DocumentDelta and UserSignature on a
 * FlowManager set up before each test. The assertions fix how rows are keyed. A Folder is keyed by
 * its id, so a second save updates the row. FolderContent and DocumentDelta rows are told apart by
 * id together with folder id, so one id may exist once per folder. The tests also check that Utils
 * reports system folder ids by folder name, and that null values read back as null.
 */
package com.meltadex.snandroid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltadex.snandroid.Utility.Utils;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The database layer through the project's own adapters, on Android's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() {
        // FlowManager must be initialised before any model or query is used.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @Test
    public void folderSaveUpdatesByPrimaryKeyAndDeletes() {
        Folder folder = new Folder("f1", "Documents", "u1", true, null, null);
        folder.setType("SYSTEM");
        // A SYSTEM folder named Documents is expected to make Utils report its id as the Documents
        // system folder.
        folder.save();
        assertEquals("f1", Utils.getDocumentsSystemFolderId());

        folder.setName("Archive");
        folder.setShared(null);
        // Same id, so this save updates the row: afterwards u1 has one folder, with the new name
        // and a null shared flag. Renaming it to Archive moves the id from Utils' Documents lookup
        // to its Archive lookup.
        folder.save();
        List<Folder> folders = SQLite.select().from(Folder.class).where(Folder_Table.userId.is("u1")).queryList();
        assertEquals(1, folders.size());
        assertEquals("Archive", folders.get(0).getName());
        assertNull(folders.get(0).getShared());
        assertNull(Utils.getDocumentsSystemFolderId());
        assertEquals("f1", Utils.getArchiveSystemFolderId());

        folder.delete();
        assertNull(SQLite.select().from(Folder.class).where(Folder_Table.id.eq("f1")).querySingle());
    }

    @Test
    public void folderContentKeyedByIdAndFolder() {
        saveContent("d1", "f1", "a", 1L);
        saveContent("d1", "f2", "b", 2L);
        // The same id d1 in two folders makes two rows; the quotes in the third name check that
        // values are stored exactly as given.
        saveContent("d2", "f1", "it's \"c\"", 3L);

        // Only id and name are selected, filtered to folder f1 and ordered by updated descending
        // (false means not ascending). So d2 with updated 3 comes before d1 with updated 1, and d1
        // in f2 is left out.
        List<FolderContent> inF1 = SQLite.select(FolderContent_Table.id, FolderContent_Table.name)
                .from(FolderContent.class)
                .where(FolderContent_Table.folderId.is("f1"))
                .orderBy(FolderContent_Table.updated, false)
                .queryList();
        assertEquals(2, inF1.size());
        assertEquals("d2", inF1.get(0).getId());
        assertEquals("it's \"c\"", inF1.get(0).getName());
        assertNull(inF1.get(0).getFolderId()); // not selected

        // The update matches id and folder id together, so only the d1 row in f2 changes, and the
        // d1 row in f1 keeps its null status.
        SQLite.update(FolderContent.class).set(
                FolderContent_Table.status.eq("Signed"),
                FolderContent_Table.updated.eq(9L),
                FolderContent_Table.updatedOffline.eq(true)
        ).where(FolderContent_Table.id.eq("d1"))
                .and(FolderContent_Table.folderId.eq("f2"))
                .execute(FlowManager.getWritableDatabaseForTable(FolderContent.class));
        FolderContent updated = SQLite.select().from(FolderContent.class)
                .where(FolderContent_Table.id.is("d1")).and(FolderContent_Table.folderId.eq("f2")).querySingle();
        assertEquals("Signed", updated.getStatus());
        assertEquals(9L, updated.getUpdated());
        assertTrue(updated.isUpdatedOffline());
        assertFalse(updated.isFolder());
        FolderContent untouched = SQLite.select().from(FolderContent.class)
                .where(FolderContent_Table.id.is("d1")).and(FolderContent_Table.folderId.eq("f1")).querySingle();
        assertNull(untouched.getStatus());

        // Deletes ids d1 and d2 in f1 only, so the one row left is d1 in f2.
        SQLite.delete(FolderContent.class)
                .where(FolderContent_Table.id.in(new HashSet<>(Arrays.asList("d1", "d2"))))
                .and(FolderContent_Table.folderId.eq("f1"))
                .execute();
        List<FolderContent> left = SQLite.select().from(FolderContent.class).where().queryList();
        assertEquals(1, left.size());
        assertEquals("f2", left.get(0).getFolderId());
    }

    @Test
    public void documentDeltaSavedTwiceKeepsOneRow() {
        // The first two saves share id d1 and folder f1 and are expected to leave one row holding
        // the second save's values; the third save, in f2, adds a row.
        new DocumentDelta("d1", "{}", 1L, false, "f1").save();
        new DocumentDelta("d1", "{\"a\":1}", 2L, true, "f1").save();
        new DocumentDelta("d1", "{}", 3L, false, "f2").save();

        DocumentDelta delta = SQLite.select().from(DocumentDelta.class)
                .where(DocumentDelta_Table.id.eq("d1")).and(DocumentDelta_Table.folderId.eq("f1")).querySingle();
        assertEquals("{\"a\":1}", delta.getJsonData());
        assertEquals(2L, delta.getTimestamp());
        assertTrue(delta.isSynced());
        // Only the f2 row was saved with isSynced false.
        assertEquals(1, SQLite.select().from(DocumentDelta.class).where(DocumentDelta_Table.isSynced.is(false)).queryList().size());

        delta.delete();
        assertEquals(1, SQLite.select().from(DocumentDelta.class).where(DocumentDelta_Table.id.is("d1")).queryList().size());
    }

    @Test
    public void asyncTransactionsSaveAndQuery() throws InterruptedException {
        DatabaseDefinition database = FlowManager.getDatabase(MeltaDexDatabase.class);
        List<UserSignature> signatures = Arrays.asList(
                new UserSignature("s1", "u1", 5L, 100, 40, "png"), new UserSignature("s2", "u2", null, 1, 2, null));
        final List<Object> delivered = new ArrayList<>();
        // An async batch save of both signatures is followed by an async query for u1's signature
        // on the same database, and the test expects the query to see the saved row.
        database.beginTransactionAsync(FastStoreModelTransaction
                .saveBuilder(FlowManager.getModelAdapter(UserSignature.class))
                .addAll(signatures).build())
                .build().execute();
        FlowManager.getDatabaseForTable(UserSignature.class).beginTransactionAsync(new QueryTransaction.Builder<>(
                SQLite.select().from(UserSignature.class).where(UserSignature_Table.userId.is("u1")))
                .querySingleResult((transaction, result) -> delivered.add(result))
                .build()).build().execute();
        // Polls for up to 5 seconds, idling the main looper every 10 ms, because the query's
        // result callback is expected there. If nothing arrives in time, get(0) below throws and
        // fails the test.
        for (long end = System.currentTimeMillis() + 5000; delivered.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UserSignature stored = (UserSignature) delivered.get(0);
        assertEquals("png", stored.getData());
        assertEquals(Long.valueOf(5L), stored.getCreated());
        assertEquals(100, stored.getWidth());
        UserSignature second = SQLite.select().from(UserSignature.class).where(UserSignature_Table.id.eq("s2")).querySingle();
        // s2 was built with null created and null data, and both must read back as null rather
        // than as a default.
        assertNull(second.getCreated());
        assertNull(second.getData());
    }

    private static void saveContent(String id, String folderId, String name, long updated) {
        FolderContent content = new FolderContent();
        content.setId(id);
        content.setFolderId(folderId);
        content.setName(name);
        content.setUpdated(updated);
        content.setFolder(false);
        content.save();
    }
}
