/*
 * Drives the folder list of MainActivity against the test server. A test seeds documents, logs in
 * and opens a drawer position: the tests use 0 for Documents, 1 for Templates, 2 for Archive and 3
 * for an added user folder. It runs the download service until no row shows its loading image,
 * then acts on a row through its swipe delete button, its context menu or the add button. Results
 * are checked on the server's record, the local FolderContent row and the PDF file named by the
 * id. The fields main and list are set by open, so the helpers that read rows or dialogs need open
 * to run first.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.DocumentDelta;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Table;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentMode;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.stream.IntStream;

public class FolderActionsTest extends ServerTestBase {

    /**
     * Set anew by open in each test and read by the row, menu, dialog and wait helpers.
     */
    private MainActivity main;
    private RecyclerView list;
    /** Logs in and opens the folder at the drawer position until its rows show. */
    private void open(int drawerPosition, int rows) {
        Intent intent = logIn().putExtra("drawer_position", drawerPosition);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        list = (RecyclerView) main.findViewById(R.id.document_list);
        // Both counts must match, because the adapter can hold the rows before the RecyclerView
        // lays them out, and row() searches only laid-out children.
        waitFor("the rows", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    /** Runs the download service the folder started, as the host would, until the rows are downloaded. */
    private void download() {
        runDownloadService();
        // A row is finished when its loading image is GONE, and every laid-out row must reach that
        // state.
        waitFor("the downloads", () -> IntStream.range(0, list.getChildCount())
                .allMatch(i -> list.getChildAt(i).findViewById(R.id.loading_image).getVisibility() == View.GONE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the delete button's debounce
    }

    /** The row showing this document name. */
    private View row(String name) {
        // Only laid-out children are searched, so a row not laid out is not found and the lookup
        // fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.document_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private void swipeDelete(String name) {
        // The row view itself is the SwipeLayout; opening it exposes the delete button, which is
        // then clicked as after a user's swipe.
        SwipeLayout swipe = (SwipeLayout) row(name);
        swipe.open();
        swipe.findViewById(R.id.delete).performClick();
    }

    /** Taps the row, then the context menu item at this position, checking its title. */
    private void menu(String name, int position, String title) {
        ((SwipeLayout) row(name)).getSurfaceView().performClick();
        // The tap posts the menu fragment, so the looper is idled before it is looked up by the
        // library's tag.
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        // Items sit in the first child of the fragment's view, counted by position, and the tests
        // pick from 1 upward. An item's second child is its title, checked before clicking so a
        // reordered menu fails here rather than running another action.
        ViewGroup item = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0)).getChildAt(position);
        assertEquals(title, ((TextView) item.getChildAt(1)).getText().toString());
        item.performClick();
        // Idling runs the work the item posted, such as starting an activity or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the name dialog found by its tag and presses its positive button. */
    private void nameDialog(String tag, String name) {
        // Both the template name dialog and the template copy dialog are this fragment type, told
        // apart by the tag passed in.
        TemplateSignDialogFragment dialog = (TemplateSignDialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) dialog.getDialog().findViewById(R.id.template_copy_edittext)).setText(name);
        dialog.getDialog().findViewById(R.id.positive_button).performClick();
    }

    private FolderContent stored(String id) {
        // Returns null when no row has this id, which assertGone and the template test rely on.
        return SQLite.select().from(FolderContent.class).where(FolderContent_Table.id.is(id)).querySingle();
    }

    private File file(String id) {
        return new File(Utils.getDocumentsDir(app), id + ".pdf");
    }

    /** Adds the document and another to the folder, opens it at the drawer position and downloads both; returns the id. */
    private String openWith(String folder, int drawerPosition, String name) throws Exception {
        String id = server.addDocument(EMAIL, folder(folder), name, pdf());
        // The second document is why moves and deletes are detected by the row count falling from
        // 2 to 1.
        server.addDocument(EMAIL, folder(folder), "Other", pdf());
        open(drawerPosition, 2);
        download();
        return id;
    }

    private String folder(String name) {
        return server.folderId(EMAIL, name);
    }

    private void assertMoved(String id, String to) {
        waitFor("the move", () -> list.getAdapter().getItemCount() == 1);
        // The move must reach both the server's parent and the local row's folder.
        assertEquals(folder(to), server.document(id).get("parent_id").getAsString());
        assertEquals(folder(to), stored(id).getFolderId());
    }

    private void assertGone(String id) {
        waitFor("the delete", () -> list.getAdapter().getItemCount() == 1);
        assertNull(server.document(id));
        assertNull(stored(id));
        assertFalse(file(id).exists());
    }

    @Test
    public void swipeArchivesInDocumentsOnceDownloaded() throws Exception {
        String a = server.addDocument(EMAIL, null, "Alpha", pdf());
        server.addDocument(EMAIL, null, "Other", pdf());
        open(0, 2);
        // Without download() the debounce wait is done here, so the first swipe reaches the check
        // that refuses a document not yet downloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        swipeDelete("Alpha");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Operation prohibited"));
        download();
        swipeDelete("Alpha");
        assertMoved(a, "Archive");
    }

    @Test
    public void swipeArchivesThatRowWhenTheListReloadsMeanwhile() throws Exception {
        String a = server.addDocument(EMAIL, null, "Alpha", pdf());
        String other = server.addDocument(EMAIL, null, "Other", pdf());
        open(0, 2);
        // The receiver is read from the download service's start intent before download() runs the
        // service, so a result can be sent to the list later.
        ResultReceiver downloads = shadowOf(app).peekNextStartedService().getParcelableExtra("receiver");
        download();
        // a row stored meanwhile (e.g. by a refresh) comes first once the list reloads
        Document memo = new Document();
        memo.setId("memo");
        memo.setDocumentName("Memo");
        memo.setTemplate(false);
        // Its updated time is now in seconds plus 3600, one hour ahead, which puts the swiped row
        // at a new position while its move is pending.
        memo.setUpdated(System.currentTimeMillis() / 1000 + 3600);
        new FolderContent(memo, false, EMAIL, folder("Documents"), true).save();
        synchronized (server) { // the stand-in answers the move after the reload
            // The swipe starts the move, then a RESULT_OK carrying memo's id through the download
            // receiver reloads the list to three rows before the move is answered.
            swipeDelete("Alpha");
            Bundle result = new Bundle();
            result.putString("documentId", "memo");
            downloads.send(Activity.RESULT_OK, result);
            waitFor("the reload", () -> list.getAdapter().getItemCount() == 3);
        }
        // The progress dialog closing marks the end of the move.
        waitFor("the move", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(folder("Archive"), server.document(a).get("parent_id").getAsString());
        assertEquals(folder("Archive"), stored(a).getFolderId());
        // Other and memo staying in Documents shows that the move used Alpha's id rather than the
        // row now at Alpha's old position.
        assertEquals(folder("Documents"), stored(other).getFolderId());
        assertEquals(folder("Documents"), stored("memo").getFolderId());
    }

    @Test
    public void swipeUnArchivesInArchive() throws Exception {
        String a = openWith("Archive", 2, "Alpha");
        // In Archive the swipe button moves the document back to Documents.
        swipeDelete("Alpha");
        assertMoved(a, "Documents");
    }

    @Test
    public void swipeDeletesInTemplates() throws Exception {
        String t = openWith("Templates", 1, "Lease");
        // In Templates the swipe deletes on the server, in the database and on disk instead of
        // moving.
        swipeDelete("Lease");
        assertGone(t);
    }

    @Test
    public void documentMenuOpensAndEmails() throws Exception {
        String a = openWith("Documents", 0, "Alpha");
        // In Documents, position 1 opens the document in IN_PERSON mode with its folder id, and
        // position 2 starts EmailActivity.
        menu("Alpha", 1, "Open");
        Intent open = nextStarted(main);
        assertEquals(DocumentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a, open.getStringExtra("document_id"));
        assertEquals("Alpha", open.getStringExtra("document_name"));
        assertEquals(folder("Documents"), open.getStringExtra("folder_id"));
        assertEquals(DocumentMode.IN_PERSON, open.getSerializableExtra("mode"));

        menu("Alpha", 2, "Email");
        Intent email = nextStarted(main);
        assertEquals(EmailActivity.class.getName(), email.getComponent().getClassName());
        assertEquals(a, email.getStringExtra("document_id"));
        assertEquals("Alpha", email.getStringExtra("document_name"));
    }

    @Test
    public void documentMenuMakesTemplate() throws Exception {
        String a = openWith("Documents", 0, "Alpha");
        menu("Alpha", 4, "Template");
        // An empty name is refused with a toast and the dialog stays, so the same tag is found
        // again for the second try.
        nameDialog("fragment_edittext", "");
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        nameDialog("fragment_edittext", "Alpha form");
        // Making a template restarts MainActivity at drawer position 1, the Templates list.
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(1, restart.getIntExtra("drawer_position", -1));
        JsonObject template = named("Alpha form").get(0);
        String t = template.get("id").getAsString();
        assertTrue(template.get("template").getAsBoolean());
        assertEquals(folder("Templates"), template.get("parent_id").getAsString());
        assertEquals(folder("Templates"), stored(t).getFolderId());
        assertTrue(stored(t).isFileDownloaded() && file(t).exists());
        // The original is removed after the copy is made, so its local row is awaited before the
        // server is checked.
        waitFor("the original deleted", () -> stored(a) == null);
        assertNull(server.document(a));
    }

    @Test
    public void documentMenuDeletesAfterConfirm() throws Exception {
        String a = openWith("Documents", 0, "Alpha");
        // A pending delta for the document is saved first; deleting the document must also clear
        // it, as the final count checks.
        new DocumentDelta(a, "{}", 1L, false, folder("Documents")).save();
        assertTrue(file(a).exists());
        menu("Alpha", 5, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertGone(a);
        assertEquals(0, SQLite.select().from(DocumentDelta.class).where().queryList().size());
    }

    @Test
    public void archiveMenuViewsAndUnArchives() throws Exception {
        String a = openWith("Archive", 2, "Alpha");
        // Archived documents offer View at position 1 and Un-Archive at position 3, and open in
        // ARCHIVE_VIEW mode.
        menu("Alpha", 1, "View");
        Intent view = nextStarted(main);
        assertEquals(a, view.getStringExtra("document_id"));
        assertEquals(folder("Archive"), view.getStringExtra("folder_id"));
        assertEquals(DocumentMode.ARCHIVE_VIEW, view.getSerializableExtra("mode"));
        menu("Alpha", 3, "Un-Archive");
        assertMoved(a, "Documents");
    }

    @Test
    public void templateMenuSignsACopy() throws Exception {
        String t = server.addDocument(EMAIL, folder("Templates"), "Lease", pdf());
        // The template carries a role with one signature field, so the copy's first invite must
        // name the logged-in user and that role.
        String role = server.addRole(t, "Tenant");
        server.addField(t, role, "signature", 0, 100, 100, 120, 40, true, "Sign here");
        server.addDocument(EMAIL, folder("Templates"), "Other", pdf());
        open(1, 2);
        download();
        menu("Lease", 1, "Sign");
        nameDialog("fragment_templatecopy", "Lease for Bob");
        Intent open = nextStarted(main);
        assertEquals(DocumentActivity.class.getName(), open.getComponent().getClassName());
        String copy = open.getStringExtra("document_id");
        assertEquals("Lease for Bob", open.getStringExtra("document_name"));
        assertEquals(folder("Documents"), open.getStringExtra("folder_id"));
        // Both folder extras point at Documents, where the copy is also stored and downloaded.
        assertEquals(folder("Documents"), open.getStringExtra("folder_to_open_on_finish"));
        JsonObject invite = server.document(copy).getAsJsonArray("field_invites").get(0).getAsJsonObject();
        assertEquals(EMAIL, invite.get("email").getAsString());
        assertEquals(role, invite.get("role_id").getAsString());
        assertEquals(folder("Documents"), stored(copy).getFolderId());
        assertTrue(stored(copy).isFileDownloaded() && file(copy).exists());
    }

    @Test
    public void userFolderMenuActsAsDocuments() throws Exception {
        // The added folder shows at drawer position 3, and its menu matches the Documents menu,
        // with Archive at position 3.
        server.addFolder(EMAIL, null, "Projects");
        String a = openWith("Projects", 3, "Alpha");
        menu("Alpha", 3, "Archive");
        assertMoved(a, "Archive");
    }

    /** Opens Documents, taps the add button and the menu item; returns the screen the item started. */
    private Intent add(int item) throws Exception {
        openWith("Documents", 0, "Alpha");
        // The add button shows its menu, whose items are found by tags equal to their menu ids,
        // and the intent started by the item is returned for the test to answer.
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fabMenu).findViewWithTag(item).performClick();
        return nextStarted(main);
    }

    private File picked(String fileName) throws Exception {
        // Writes PDF bytes under external storage so a provided Uri can be made for the file.
        File pdf = new File(Environment.getExternalStorageDirectory(), fileName);
        Files.write(pdf.toPath(), pdf());
        return pdf;
    }

    private void assertUploaded(String name) {
        // A third row must appear and finish loading, shown under the picked file's name without
        // its .pdf extension.
        waitFor("the new row", () -> list.getAdapter().getItemCount() == 3
                && row(name).findViewById(R.id.loading_image).getVisibility() == View.GONE);
        assertEquals(folder("Documents"), named(name).get(0).get("parent_id").getAsString());
        // The server's document of that name sits in Documents, and the local row marks its file
        // downloaded.
        assertTrue(stored(named(name).get(0).get("id").getAsString()).isFileDownloaded());
    }

    @Test
    public void addButtonUploadsPickedFile() throws Exception {
        Intent picker = add(R.id.menu_other);
        assertEquals(DocumentFilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result carries the file's provided Uri as its data.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(provided(picked("Contract.pdf"))));
        assertUploaded("Contract");
    }

    @Test
    public void addButtonKeepsPickedFileOffline() throws Exception {
        Intent picker = add(R.id.menu_other);
        // Going offline after the picker starts makes the pick produce a local row instead of an
        // upload.
        setOnline(false);
        File pdf = picked("Contract.PDF"); // picked while online, where every name shows
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(provided(pdf)));
        waitFor("the new row", () -> list.getAdapter().getItemCount() == 3);
        // The row is found by the name with its upper-case extension dropped.
        FolderContent kept = SQLite.select().from(FolderContent.class).where(FolderContent_Table.name.is("Contract")).querySingle();
        assertTrue(kept.isCreatedOffline() && kept.isFileDownloaded());
        assertEquals(folder("Documents"), kept.getFolderId());
        waitFor("the copy at <id>.pdf, where the sync and the document screen read it",
                () -> file(kept.getId()).length() == pdf.length());
        // The server still holds only the two seeded documents.
        assertEquals(2, server.documents().size());
    }

    @Test
    public void addButtonUploadsCameraPhoto() throws Exception {
        Intent cameraIntent = add(R.id.menu_camera);
        // The returned intent holds an image_uri for the saved picture, whose size is checked
        // before the result is delivered to the activity.
        Intent photo = capture(cameraIntent, "Receipt", true);
        Bitmap saved = BitmapFactory.decodeFile(com.nononsenseapps.filepicker.Utils.getFileForUri((Uri) photo.getParcelableExtra("image_uri")).getPath());
        assertEquals("turned upright, fit to the screen", 720 + "x" + 960, saved.getWidth() + "x" + saved.getHeight());
        shadowOf(main).receiveResult(cameraIntent, Activity.RESULT_OK, photo);
        assertUploaded("Receipt");
    }
}
