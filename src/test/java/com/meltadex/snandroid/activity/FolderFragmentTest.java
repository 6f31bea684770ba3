/*
 * Drives the folder screen end to end under Robolectric against the API server that ServerTestBase
 * runs. Each test seeds documents and folders on that server, opens MainActivity or FolderActivity
 * with the logged-in intent, and then compares three things: what the list shows, what the
 * FolderContent table stores and what the server holds. The row helpers turn the laid-out
 * RecyclerView into sorted names, so tests can poll with waitFor until an expected list appears.
 * Offline work is simulated by calling setOnline(false), picking files through onActivityResult
 * and writing DocumentDelta rows directly. A pull-to-refresh then uploads and merges, and
 * runDownloadService fetches PDFs that are compared byte for byte with server.collapsed.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.meltadex.apistub.ApiServer;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.DocumentDelta;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Table;
import com.meltadex.snandroid.database.MeltaDexDatabase;
import com.meltadex.snandroid.helper.UriInOut;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The folder list's features run from the screens against the API stand-in. */
public class FolderFragmentTest extends ServerTestBase {
    /**
     * Returns the visible FolderFragment, so that after the drawer swaps folders the current one
     * is found rather than a hidden one; get() throws if no fragment is visible yet.
     */
    private static FolderFragment fragment(FragmentActivity activity) {
        return (FolderFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FolderFragment && f.isVisible()).findFirst().get();
    }

    private static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        // Robolectric lays out nothing on its own, so pending main-looper work runs first and then
        // the list is measured and laid out at a fixed 1080 by 4000 pixels; without this the list
        // has no children, and rows placed below 4000 pixels would not appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static List<View> rowViews(FolderFragment fragment) {
        // Only the children bound by the layout above are returned, so the result reflects rows on
        // screen rather than the adapter's item count.
        RecyclerView list = laidOut(fragment.getView().findViewById(R.id.document_list));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.document_name)).getText().toString();
    }

    /** The names on the rows the list shows, sorted; "*" marks a row still showing the download GIF. */
    private static List<String> rows(FolderFragment fragment) {
        // Sorting makes the result independent of adapter order; for example, a "Lease" row whose
        // loading image is still visible becomes "Lease*".
        return rowViews(fragment).stream().map(row -> name(row)
                + (row.findViewById(R.id.loading_image).getVisibility() == View.VISIBLE ? "*" : "")).sorted().collect(Collectors.toList());
    }

    private List<FolderContent> stored(String folderId) {
        return SQLite.select().from(FolderContent.class).where(FolderContent_Table.folderId.eq(folderId)).queryList();
    }
    /**
     * Logs in, waits until the list holds exactly the given number of rows, then runs the download
     * service and waits until no row ends in "*".
     */
    private MainActivity openDocuments(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        waitFor("the folder to load", () -> rows(fragment(main)).size() == rows);
        runDownloadService(); // its results reload the list: wait for all, so none lands in a later step
        waitFor("the downloads", () -> rows(fragment(main)).stream().noneMatch(row -> row.endsWith("*")));
        return main;
    }

    /** Calls the stand-in's REST API as the user (from another device). */
    private void api(String method, String path, String json) throws Exception {
        // The bearer token of EMAIL makes the call act as the same user that the app is logged in
        // as.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server.host() + ApiServer.BASE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "bearer " + server.token(EMAIL));
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and throws on an HTTP error status, so a refused API
        // call fails the test here.
        c.getInputStream().close();
    }

    /** Picks a file in the FAB's file picker. */
    private void pick(FolderFragment fragment, File file) {
        // Hands RESULT_OK and the URI from provided(file) straight to onActivityResult, so no
        // picker UI is involved.
        fragment.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(provided(file)));
    }

    /** Pulls the list down: the spinner shows and the listener runs, as the layout does. */
    private static void pullToRefresh(FolderFragment fragment) throws Exception {
        // The listener is read by reflection from the private mListener field; setRefreshing(true)
        // comes first so the spinner state matches a real pull, which later tests check is turned
        // off again.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Saves an unsynced change (texts, attachments) of a document, as DocumentActivity does offline. */
    private static void saveDelta(String id, String folderId, String json) {
        // Gson's lenient parsing accepts the single-quoted JSON the tests pass in; the model
        // object is then written out again with the UriInOut adapter registered for Uri fields
        // before it is stored.
        Object delta = new GsonBuilder().create().fromJson(json, com.meltadex.snandroid.model.DocumentDelta.class);
        new DocumentDelta(id, new GsonBuilder().registerTypeAdapter(Uri.class, new UriInOut()).create().toJson(delta),
                1, false, folderId).save();
        // Flags the listed row as updatedOffline, matching both id and folderId so a row with the
        // same id in another folder is left alone.
        SQLite.update(FolderContent.class).set(FolderContent_Table.updatedOffline.eq(true))
                .where(FolderContent_Table.id.eq(id)).and(FolderContent_Table.folderId.eq(folderId)).execute();
    }

    private static String first(JsonObject document, String list, String key) {
        // Throws if the array is missing or empty, so a missing text or attachment on the server
        // fails the assertion that calls it.
        return document.getAsJsonArray(list).get(0).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void pullToRefreshUploadsPushesAndMerges() throws Exception {
        String documents = server.folderId(EMAIL, "Documents");
        String a = server.addDocument(EMAIL, null, "Lease", pdf());
        String b = server.addDocument(EMAIL, null, "Invoice", pdf());
        String offer = server.addDocument(EMAIL, null, "Offer", pdf());
        MainActivity main = openDocuments(3);
        FolderFragment folder = fragment(main);
        // offline: a picked PDF is kept on the device and signed; "Lease" gets a text and an attachment
        setOnline(false);
        // While offline the refresh only shows the toast checked next.
        pullToRefresh(folder);
        assertEquals("Oops!!! No Internet Connection", ShadowToast.getTextOfLatestToast());
        File scan = new File(app.getFilesDir(), "Scan.pdf");
        Files.write(scan.toPath(), pdf());
        pick(folder, scan);
        waitFor("the offline row", () -> rows(folder).contains("Scan"));
        // The picked file gets a local id; after upload the server assigns another id (scanId
        // below), so the two are kept apart.
        String scanUuid = stored(documents).stream().filter(FolderContent::isCreatedOffline).findFirst().get().getId();
        saveDelta(scanUuid, documents, "{'texts':[{'data':'Signed offline','isUserSaved':true}]}");
        // The file name joins the field_id and mime_type used in the delta below, so the
        // attachment the delta names has bytes on disk.
        Files.write(new File(Utils.getAttachmentsDir(app), "f1.png").toPath(), new byte[]{1, 2, 3});
        saveDelta(a, documents, "{'texts':[{'data':'Paid in full','isUserSaved':true}],'attachments':[{'field_id':'f1',"
                + "'mime_type':'png','role_id':'r1','original_attachment_name':'photo.png','isUserSaved':true}]}");
        // meanwhile on the server: "Memo" added, "Invoice" deleted, "Offer" changed after the stored copy
        // (times are in seconds, so the stored copy is dated back rather than waiting a second)
        String memo = server.addDocument(EMAIL, null, "Memo", pdf());
        api("DELETE", "document/" + b, null);
        SQLite.update(FolderContent.class).set(FolderContent_Table.updated.eq(0L)).where(FolderContent_Table.id.eq(offer)).execute();
        api("PUT", "document/" + offer, "{\"texts\":[{\"data\":\"Counter offer\",\"page_number\":0,\"x\":50,\"y\":50}]}");
        setOnline(true);

        // This single refresh is expected to upload Scan, push Lease's delta, drop the deleted
        // Invoice, add Memo and take the newer Offer.
        pullToRefresh(folder);
        runDownloadService();
        waitFor("the merged list", () -> rows(folder).equals(List.of("Lease", "Memo", "Offer", "Scan")));
        // Exactly one "Scan" on the server shows that the offline document was posted once.
        assertEquals(1, named("Scan").size());
        JsonObject scanDoc = named("Scan").get(0), lease = server.document(a);
        String scanId = scanDoc.get("id").getAsString();
        assertEquals("Signed offline", first(scanDoc, "texts", "data"));
        assertEquals("Paid in full", first(lease, "texts", "data"));
        assertEquals("photo.png", first(lease, "attachments", "original_attachment_name"));
        assertTrue(first(lease, "attachments", "filename").endsWith(".png"));
        // Invoice is gone from the table and the local id of Scan has been replaced by its server
        // id.
        assertEquals(Set.of(a, memo, offer, scanId), stored(documents).stream().map(FolderContent::getId).collect(Collectors.toSet()));
        // Both deltas remain but are marked synced; each entry is the id followed by its flag,
        // such as the id of a followed by "true".
        assertEquals(Set.of(a + true, scanId + true), SQLite.select().from(DocumentDelta.class).where().queryList().stream()
                .map(d -> d.getId() + d.isSynced()).collect(Collectors.toSet()));
        for (String id : List.of(a, memo, offer, scanId)) {
            assertArrayEquals(server.collapsed(id), Files.readAllBytes(new File(Utils.getDocumentsDir(app), id + ".pdf").toPath()));
        }
        // a second refresh posts nothing again and keeps the downloaded rows
        pullToRefresh(folder);
        // The download service starting again marks the end of this refresh's merge, so the checks
        // that follow see its result.
        waitFor("the download service to start", () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(1, named("Scan").size());
        assertTrue(stored(documents).stream().allMatch(FolderContent::isFileDownloaded));
    }

    @Test
    public void offlinePicksAreUploadedAsPdfAndKeptWhenRefused() throws Exception {
        MainActivity main = openDocuments(0);
        FolderFragment folder = fragment(main);
        setOnline(false);
        File photo = new File(app.getFilesDir(), "Photo.jpg"), notes = new File(app.getFilesDir(), "notes.txt");
        // A real 60 by 80 JPEG is written, so the picked photo is an image that can be uploaded as
        // a PDF.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Files.write(notes.toPath(), "not a document".getBytes(StandardCharsets.UTF_8));
        pick(folder, photo);
        pick(folder, notes);
        waitFor("the offline rows", () -> rows(folder).equals(List.of("Photo", "notes")));
        setOnline(true);

        pullToRefresh(folder);
        runDownloadService();
        String documents = server.folderId(EMAIL, "Documents");
        // Waits for both the server copy of Photo and the local row carrying its server id,
        // because the merge and the save finish separately.
        waitFor("the merged list", () -> rows(folder).equals(List.of("Photo", "notes")) && named("Photo").size() == 1
                && stored(documents).stream().anyMatch(c -> c.getId().equals(named("Photo").get(0).get("id").getAsString())));
        String photoId = named("Photo").get(0).get("id").getAsString();
        waitFor("the photo's PDF", () -> stored(documents).stream().allMatch(FolderContent::isFileDownloaded));
        assertArrayEquals(server.collapsed(photoId), Files.readAllBytes(new File(Utils.getDocumentsDir(app), photoId + ".pdf").toPath()));
        // The text file stays in the table as created offline because the server refused it, and
        // the server holds no document by that name.
        assertTrue(stored(documents).stream().anyMatch(c -> c.getName().equals("notes") && c.isCreatedOffline()));
        assertEquals(0, named("notes").size());
    }

    @Test
    public void failedRefreshStopsTheSpinnerAndUnlocksTheScreen() throws Exception {
        MainActivity main = openDocuments(0);
        FolderFragment folder = fragment(main);
        // Stopping the server makes the refresh's fetch fail.
        server.stop();
        pullToRefresh(folder);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) folder.getView().findViewById(R.id.swipeContainer);
        waitFor("the failed fetch", () -> !swipe.isRefreshing());
        // After the failure the requested orientation is back to unspecified, so the screen can
        // rotate again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
    }

    @Test
    public void leavingTheFolderWhileTheRefreshIsSaved() throws Exception {
        MainActivity main = openDocuments(0);
        FolderFragment folder = fragment(main);
        RecyclerView list = (RecyclerView) folder.getView().findViewById(R.id.document_list);
        server.addDocument(EMAIL, null, "Memo", pdf());
        pullToRefresh(folder);
        // Runs the main looper one task at a time, for at most 2000 rounds of 10 ms, until the
        // server's list reaches the adapter; the fragment is then removed while saving that list
        // may still be under way.
        for (int i = 0; i < 2000 && list.getAdapter().getItemCount() == 0; i++) { // task by task up to the server's list
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        main.getSupportFragmentManager().beginTransaction().remove(folder).commitNow(); // the user leaves
        String documents = server.folderId(EMAIL, "Documents");
        // Polls for up to about ten seconds for the row written by the save that is still running.
        for (int i = 0; i < 1000 && stored(documents).isEmpty(); i++) Thread.sleep(10); // the list saved meanwhile
        boolean[] after = {false}; // transactions end in order: this one after the save
        // An empty async transaction is queued behind the save; its success callback sets the
        // flag.
        FlowManager.getDatabase(MeltaDexDatabase.class).beginTransactionAsync(db -> { }).success(t -> after[0] = true).build().execute();
        waitFor("the save's callback", () -> after[0]);
        // Exactly one stored row shows that the save completed once even though its fragment was
        // gone.
        assertEquals(1, stored(documents).size());
    }

    @Test
    public void openFolderLoadsStoresAndDownloads() throws Exception {
        String documents = server.folderId(EMAIL, "Documents");
        String a = server.addDocument(EMAIL, null, "Lease", pdf());
        String b = server.addDocument(EMAIL, null, "Invoice", pdf());
        server.setProcessing(b); // listed with no thumbnail yet
        server.addFolder(EMAIL, documents, "Contracts");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();

        // The folder row carries no download marker, while both documents still show it before the
        // service runs.
        waitFor("the folder to load", () -> rows(fragment(main)).equals(List.of("Contracts", "Invoice*", "Lease*")));
        assertEquals(Set.of("Lease", "Invoice", "Contracts"), stored(documents).stream().map(FolderContent::getName).collect(Collectors.toSet()));
        // Only document rows are required to carry the owner's email; folder rows are excluded.
        assertTrue(stored(documents).stream().filter(row -> !row.isFolder()).allMatch(row -> EMAIL.equals(row.getOwnerEmail())));
        runDownloadService();
        waitFor("the rows to show downloaded", () -> rows(fragment(main)).equals(List.of("Contracts", "Invoice", "Lease")));
        for (String id : List.of(a, b)) {
            assertArrayEquals(server.collapsed(id), Files.readAllBytes(new File(Utils.getDocumentsDir(app), id + ".pdf").toPath()));
        }
        assertTrue(stored(documents).stream().allMatch(FolderContent::isFileDownloaded));
    }

    @Test
    public void drawerShowsTheChosenFolder() throws Exception {
        String projects = server.addFolder(EMAIL, null, "Projects");
        server.addDocument(EMAIL, projects, "Plan", pdf());
        server.addDocument(EMAIL, projects, "Budget", pdf());
        MainActivity main = openDocuments(0);
        // Documents has no rows here, so the empty view is shown.
        assertEquals(View.VISIBLE, fragment(main).getView().findViewById(R.id.empty_view).getVisibility());

        // Drawer child 3 is the first of the user's own folders, after the three fixed entries
        // Documents, Templates and Archive that the login test lists.
        laidOut(main.findViewById(R.id.fragment_navigation_drawer)).getChildAt(3).performClick();
        waitFor("Projects", () -> rows(fragment(main)).equals(List.of("Budget*", "Plan*")));
        // The fragment's tag is "fragment_" followed by the folder id.
        assertEquals("fragment_" + projects, fragment(main).getTag());
        assertEquals("Projects", ((TextView) main.findViewById(R.id.title_header)).getText().toString());
        assertEquals(View.GONE, fragment(main).getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void subfolderRowOpensFolderActivity() throws Exception {
        String contracts = server.addFolder(EMAIL, server.folderId(EMAIL, "Documents"), "Contracts");
        server.addDocument(EMAIL, contracts, "Deed", pdf());
        server.addDocument(EMAIL, contracts, "Will", pdf());
        server.addDocument(EMAIL, null, "Lease", pdf());
        // The two rows are the Contracts subfolder and Lease.
        MainActivity main = openDocuments(2);

        View contractsRow = rowViews(fragment(main)).stream().filter(row -> name(row).equals("Contracts")).findFirst().get();
        ((SwipeLayout) contractsRow.findViewById(R.id.swipe)).getSurfaceView().performClick();
        // The started intent must name FolderActivity and carry the subfolder's id as "folderId".
        Intent intent = nextStarted(main);
        assertEquals(FolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(contracts, intent.getStringExtra("folderId"));
        FolderActivity sub = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        waitFor("the subfolder to load", () -> rows(fragment(sub)).equals(List.of("Deed*", "Will*")));
        assertEquals("Contracts", ((TextView) sub.findViewById(R.id.title_header)).getText().toString());
        runDownloadService();
        waitFor("the subfolder's files", () -> rows(fragment(sub)).equals(List.of("Deed", "Will")));

        // the folder row's view, recycled for the document row, swipes open under the finger
        RecyclerView list = laidOut(fragment(main).getView().findViewById(R.id.document_list));
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(contractsRow);
        // Rebinds the holder that showed the folder row to adapter position 0, the document Lease,
        // so a reused folder view is checked for swiping.
        list.getAdapter().bindViewHolder(recycled, 0);
        SwipeLayout swipe = (SwipeLayout) recycled.itemView;
        assertEquals("Lease", name(swipe));
        long t = SystemClock.uptimeMillis();
        touch(swipe, MotionEvent.ACTION_DOWN, t, 0, 600, 40);
        // Five moves, 16 ms apart and 80 px each, take the finger from x 600 to x 200; a negative
        // left edge means the surface has slid left.
        for (int i = 1; i <= 5; i++) touch(swipe, MotionEvent.ACTION_MOVE, t, i * 16, 600 - i * 80, 40);
        assertTrue(swipe.getSurfaceView().getLeft() < 0);
    }

    /** Lays a required text field for a signer and invites them (no mail); returns the field id. */
    private String invite(String documentId, String email) throws Exception {
        // Returns the field id so the caller can fill that exact field and complete the signature.
        String role = server.addRole(documentId, "Signer");
        String field = server.addField(documentId, role, "text", 0, 50, 50, 120, 20, true, "Name");
        api("POST", "document/" + documentId + "/invite?email=disable",
                "{\"to\":[{\"role_id\":\"" + role + "\",\"email\":\"" + email + "\"}],\"from\":\"" + EMAIL + "\"}");
        return field;
    }

    /** Documents in each status: Invoice signed (text "Paid in full"), Offer waiting for me, Lease for bob, Memo none. */
    private MainActivity openDocumentsInEachStatus() throws Exception {
        String invoice = server.addDocument(EMAIL, null, "Invoice", pdf());
        // The text is placed in the required field returned by invite, which makes Invoice the
        // signed document.
        api("PUT", "document/" + invoice, "{\"texts\":[{\"field_id\":\"" + invite(invoice, EMAIL)
                + "\",\"data\":\"Paid in full\",\"page_number\":0,\"x\":50,\"y\":50}]}");
        invite(server.addDocument(EMAIL, null, "Offer", pdf()), EMAIL);
        invite(server.addDocument(EMAIL, null, "Lease", pdf()), "bob@example.com");
        server.addDocument(EMAIL, null, "Memo", pdf());
        return openDocuments(4);
    }

    @Test
    public void searchByNameSignerAndText() throws Exception {
        MainActivity main = openDocumentsInEachStatus();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(item);
        SearchView search = (SearchView) MenuItemCompat.getActionView(item);
        FolderFragment folder = fragment(main);
        // The three queries match a name prefix, an uppercase part of a signer's email and
        // lowercase words of a saved text, so matching ignores case.
        for (String[] query : new String[][]{{"mem", "Memo"}, {"BOB@", "Lease"}, {"paid in", "Invoice"}}) {
            search.setQuery(query[0], false);
            assertEquals(List.of(query[1]), rows(folder));
        }
        pullToRefresh(folder); // the merge under a search keeps the rows it hides
        // The download service starting marks the end of the merge.
        waitFor("the merge", () -> shadowOf(app).peekNextStartedService() != null);
        // All four documents are still stored although the search shows one.
        assertEquals(4, stored(server.folderId(EMAIL, "Documents")).size());
        search.setQuery("", false);
        assertEquals(List.of("Invoice", "Lease", "Memo", "Offer"), rows(folder));
    }

    @Test
    public void statusFilter() throws Exception {
        MainActivity main = openDocumentsInEachStatus();
        Spinner spinner = (Spinner) main.findViewById(R.id.action_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        FolderFragment folder = fragment(main);
        List<String> shown = new ArrayList<>();
        // Positions 1 to 3 select each status, and 0 returns to all documents; getSelectedItem
        // supplies the label that the assertion compares.
        for (int position : new int[]{1, 2, 3, 0}) {
            spinner.setSelection(position);
            shown.add(spinner.getSelectedItem() + ": " + rows(folder));
        }
        assertEquals(List.of("Signed: [Invoice]", "Waiting for me: [Offer]", "Waiting for others: [Lease]",
                "All documents: [Invoice, Lease, Memo, Offer]"), shown);
    }

    @Test
    public void searchAndFilterOfflineBeforeAnyLoadShowNothing() throws Exception {
        Intent intent = logIn();
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The launch shows a toast of its own, worded differently from the one shown by an offline
        // pull.
        assertEquals("Sorry! No Internet Connection", ShadowToast.getTextOfLatestToast());
        ((Spinner) main.findViewById(R.id.action_spinner)).setSelection(1);
        // With nothing loaded, the filter and the search both yield an empty list instead of
        // failing.
        assertEquals(List.of(), rows(fragment(main)));
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(item);
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery("lease", false);
        assertEquals(List.of(), rows(fragment(main)));
    }

    @Test
    public void gridToggle() throws Exception {
        invite(server.addDocument(EMAIL, null, "Lease", pdf()), "bob@example.com"); // its signer line makes it taller
        server.addDocument(EMAIL, null, "Memo", pdf());
        MainActivity main = openDocuments(2);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        RecyclerView list = (RecyclerView) fragment(main).getView().findViewById(R.id.document_list);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The first toggle switches to a two-column grid with the grid_on icon, and the second
            // switches back to the list with the other icon.
            menu.performIdentifierAction(R.id.action_grid_onoff, 0);
            RecyclerView.LayoutManager manager = list.getLayoutManager();
            states.add((manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() + " columns " : "list ")
                    + (shadowOf(menu.findItem(R.id.action_grid_onoff).getIcon()).getCreatedFromResId() == R.drawable.ic_grid_on_white_24dp ? "on " : "off ")
                    + rows(fragment(main)));
            // The looper is idled so the new layout settles before cell heights are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < 2; row++) { // the surface covers the whole cell, the bottom view stays hidden
                SwipeLayout cell = (SwipeLayout) list.getChildAt(row);
                assertEquals(cell.getHeight(), cell.getSurfaceView().getHeight());
            }
        }
        assertEquals(List.of("2 columns on [Lease, Memo]", "list off [Lease, Memo]"), states);
    }

}
