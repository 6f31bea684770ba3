/*
 * Covers the document screen end to end against the test server from ServerTestBase, in the free
 * editing mode and in the archive view. Each test first calls downloaded(), which builds a
 * two-page PDF, registers it, logs in, saves the folder row and lets the app's download service
 * fetch the file. It then calls open(), which starts DocumentActivity with the document id, name,
 * folder and mode extras. The fields docId, folderId, controller and activity are filled in that
 * order, and every later helper reads the activity open() stored last. Child screens started for a
 * result are built from the intent the document screen sent, driven as a user would drive them,
 * and their result is handed back, so results arrive the way the framework would deliver them.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.helper.ZoomLayout;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentDelta;
import com.meltadex.snandroid.model.DocumentMode;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.DocumentInterface;
import com.meltadex.snandroid.services.FilesDownloadService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

/**
 * Real drawing is needed here, because the first test reads a pixel colour from the rendered page
 * bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest extends ServerTestBase {
    /**
     * Server id of the uploaded PDF, set in downloaded() and passed to the screen as
     * "document_id".
     */
    private String docId;
    /**
     * Folder the logged-in user's first folder preference names, read only after logIn().
     */
    private String folderId;
    /**
     * Kept so tests can drive the lifecycle: pause, stop, restart or destroy the screen that is
     * open.
     */
    private ActivityController<DocumentActivity> controller;
    /**
     * The screen open() built last; page(), elements() and run() all act on it.
     */
    private DocumentActivity activity;

    /** Logs in, stores the Documents row of a new two-page document as the folder load does, downloads it with the app's service. */
    private File downloaded() throws Exception {
        // The document is closed by try-with-resources once its bytes have been saved to memory
        // and sent to the server.
        try (PDDocument pdf = new PDDocument()) {
            // Two pages, so the "(n/2)" title and page turning can be checked.
            for (int i = 0; i < 2; i++) {
                // LETTER is 612 by 792 points, the size the pixel and scale arithmetic in the
                // tests divides by.
                PDPage page = new PDPage(PDRectangle.LETTER);
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    // Across, the box spans 72 to 372 pt from the left edge.
                    content.addRect(72, 600, 300, 100); // black box, 92..192 pt from the top
                    content.fill();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            // The id the server returns becomes docId, which names the local file and the server
            // record the tests read.
            docId = server.addDocument(EMAIL, null, "Contract", out.toByteArray());
        }
        logIn();
        // Read after logIn(), because the preference is looked up only once the login has run.
        folderId = prefs().getString("folder_0", null);
        // The row is built from the server's own JSON for docId, so the row the download looks at
        // and the server record agree.
        new FolderContent(new Gson().fromJson(server.document(docId), Document.class), false, EMAIL, folderId, false).save();
        // The service is created and started directly, with a start id of 1 and a receiver whose
        // handler is null.
        Robolectric.buildService(FilesDownloadService.class, new Intent().putExtra("folder_id", folderId)
                .putExtra("receiver", new ResultReceiver(null))).create().startCommand(0, 1);
        // Polls, because the download completes asynchronously; querySingle takes the one row this
        // test stored.
        waitFor("the download", () -> SQLite.select().from(FolderContent.class).where().querySingle().isFileDownloaded());
        // The path returned here is the file the corrupted-PDF test overwrites and then deletes.
        return new File(Utils.getDocumentsDir(app), docId + ".pdf");
    }

    /**
     * A null mode is what the editing tests pass; only the archive test passes a value.
     */
    private DocumentActivity open(DocumentMode mode) {
        Intent intent = new Intent(app, DocumentActivity.class).putExtra("document_id", docId)
                .putExtra("document_name", "Contract").putExtra("folder_id", folderId).putExtra("mode", mode);
        // setup() carries the screen through create, start and resume, so the pager and its first
        // page exist on return.
        controller = Robolectric.buildActivity(DocumentActivity.class, intent).setup();
        return activity = controller.get();
    }

    /**
     * The pager's first child; with two pages this is the view the tests tap and read, even after
     * setCurrentItem.
     */
    private View page() {
        return ((ViewGroup) activity.findViewById(R.id.vpPager)).getChildAt(0);
    }

    /**
     * The container starts with one child before any element is placed, so child counts below are
     * elements plus one.
     */
    private ViewGroup elements() {
        return (ViewGroup) page().findViewById(R.id.main_view);
    }

    /** Taps the page at (x, y) px of its image and picks the bottom sheet item with this title (if any). */
    private void add(int x, int y, String title) {
        // Forwards to the base-class tap helper with the current first page.
        add(page(), x, y, title);
    }

    /** Runs the activity the document screen started for a result as the user does, and returns its result there. */
    private <T extends Activity> Intent run(Class<T> type, Consumer<T> user) {
        // Fails if the screen started nothing for a result, or started another class than the one
        // given.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Built from the very intent the document screen sent, so the child sees the same extras.
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        user.accept(screen);
        // The user's action must finish the child; otherwise no result would be returned.
        assertTrue(screen.isFinishing());
        // Delivers the child's code and data to the document screen's result handling, as the
        // framework would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Returned so callers can check the extras the child was started with, such as "initial".
        return started.intent;
    }

    /**
     * Fills the text screen; the new text view is then the last child of the element container.
     */
    private TextView type(String text) {
        run(TextActivity.class, typing -> {
            ((EditText) typing.findViewById(R.id.input_text)).setText(text);
            shadowOf(typing).clickMenuItem(R.id.action_text_done);
        });
        return (TextView) elements().getChildAt(elements().getChildCount() - 1);
    }

    /**
     * Fully qualified because the model class of the same simple name is imported; each test
     * stores at most this one row.
     */
    private com.meltadex.snandroid.database.DocumentDelta row() {
        return SQLite.select().from(com.meltadex.snandroid.database.DocumentDelta.class).where().querySingle();
    }

    /**
     * The row's JSON parsed into the model type, so tests can read texts and checks by field.
     */
    private DocumentDelta saved() {
        return new Gson().fromJson(row().getJsonData(), DocumentDelta.class);
    }

    @Test
    public void opensRendersTurnsAndZoomsPages() throws Exception {
        downloaded();
        open(null);
        Bitmap page = ((BitmapDrawable) ((ImageView) page().findViewById(R.id.pdf_image)).getDrawable()).getBitmap();
        // Maps page point (200, 140 from the top), inside the box at 72..372 by 92..192, to bitmap
        // pixels; with a 1224 px wide bitmap, x becomes 400.
        assertEquals(0xff000000, page.getPixel(page.getWidth() * 200 / 612, page.getHeight() * 140 / 792));
        // The title is the document name plus current page and page count.
        assertEquals("Contract (1/2)", activity.getSupportActionBar().getTitle());
        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(1);
        assertEquals("Contract (2/2)", activity.getSupportActionBar().getTitle());

        ZoomLayout zoom = (ZoomLayout) page().findViewById(R.id.zoom_view);
        // Two pointers with ids 0 and 1, for a two-finger gesture.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (300, 500) at time t.
        touch(zoom, MotionEvent.ACTION_DOWN, t, 0, 300, 500);
        for (int i = 0; i <= 6; i++) { // second finger down, both spread apart, second finger up
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 300 - i * 40;
            at[1].x = 400 + i * 40;
            at[0].y = at[1].y = 500;
            // Step 0 puts the second finger down and step 6 lifts it; steps 1 to 5 move both.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN : i == 6 ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
            // For i equal to 0 or 6, pointer index 1 is shifted into the action, so the second
            // pointer goes down or up. At step 5 the fingers are 500 px apart against 100 at the
            // start.
            zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + i * 20, action | (i % 6 == 0 ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0),
                    2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue("zoomed: " + zoom.getScale(), zoom.getScale() > 1.2);
        // The zoom layout applies its scale to its child as scaleX.
        assertEquals(zoom.getScale(), zoom.getChildAt(0).getScaleX(), 0.001);
        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(0);
        touch(zoom, MotionEvent.ACTION_DOWN, t, 300, 300, 500); // dragged down to the page's top edge
        // The finger moves 1000 px down and lifts there.
        touch(zoom, MotionEvent.ACTION_MOVE, t, 320, 300, 1500);
        touch(zoom, MotionEvent.ACTION_UP, t, 340, 300, 1500);
        // Screen coordinates are scaled by the zoom factor, so the assertions below can check the
        // check's centre in unscaled image pixels.
        add(Math.round(300 * zoom.getScale()), Math.round(200 * zoom.getScale()), "Checkmark"); // image px 300, 200
        View check = elements().getChildAt(elements().getChildCount() - 1);
        // Lets posted layout work run before the check's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The centre must fall within 2 px of the intended image point.
        assertEquals(300, check.getX() + check.getWidth() / 2f, 2);
        assertEquals(200, check.getY() + check.getHeight() / 2f, 2);
    }

    @Test
    public void reportsCorruptedAndMissingPdf() throws Exception {
        File file = downloaded();
        // Overwrites the downloaded file with bytes that are not a PDF.
        Files.write(file.toPath(), "not a pdf".getBytes());
        assertTrue(open(null).isFinishing());
        assertEquals("PDF Document is corrupted", ShadowToast.getTextOfLatestToast());
        // The delete must succeed, which also proves the file was still there after the failed
        // open.
        assertTrue(file.delete());
        open(null);
        assertEquals("File does not exists.\nPlease try pull to refresh", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsFreeElementsAndSavesThemOnTheServer() throws Exception {
        // Stores a 100 by 40 PNG signature for the user on the server, which the pad loads before
        // Save is enabled.
        server.setSignature(EMAIL, SignatureActivityTest.png(), 100, 40);
        downloaded();
        open(null);
        add(200, 200, "Signature");
        run(SignatureActivity.class, pad -> {
            // Save is enabled only once the stored signature has loaded into the pad.
            waitFor("the stored signature", () -> pad.findViewById(R.id.save).isEnabled());
            draw(pad);
            pad.findViewById(R.id.save).performClick();
        });
        add(500, 200, "Initials");
        Intent initials = run(SignatureActivity.class, pad -> {
            // The initials pad starts empty, unlike the signature pad.
            assertFalse(pad.findViewById(R.id.save).isEnabled()); // not prefilled
            draw(pad);
            pad.findViewById(R.id.save).performClick();
        });
        assertTrue(initials.getBooleanExtra("initial", false));
        add(200, 500, "Text");
        type("Ann Smith");
        String today = new SimpleDateFormat("MMMM d,yyyy").format(new Date());
        add(200, 700, "Today's date");
        add(600, 700, "Checkmark");
        // One base child plus five elements: signature, initials, text, date and check.
        assertEquals(6, elements().getChildCount());

        activity.findViewById(R.id.document_done_button).performClick();
        waitFor("the document saved", activity::isFinishing);
        JsonObject doc = server.document(docId);
        // Converts image pixels to PDF points; with a 1224 px wide image this is 0.5, so a tap at
        // x 200 becomes 100 pt.
        float scale = 612f / page().findViewById(R.id.pdf_image).getWidth();
        JsonObject signature = doc.getAsJsonArray("signatures").get(0).getAsJsonObject();
        assertEquals(0, signature.get("page_number").getAsInt());
        // Signatures are centred on the tap: x plus half the width equals the scaled tap x, within
        // 1 pt.
        assertEquals(200 * scale, signature.get("x").getAsInt() + signature.get("width").getAsInt() / 2f, 1);
        assertTrue(signature.get("data").getAsString().length() > 100);
        // Both the signature and the initials are stored under "signatures".
        assertEquals(2, doc.getAsJsonArray("signatures").size());
        JsonObject text = doc.getAsJsonArray("texts").get(0).getAsJsonObject();
        assertEquals("Ann Smith", text.get("data").getAsString());
        // The text's left edge, not its centre, sits at the scaled tap x.
        assertEquals(Math.round(200 * scale), text.get("x").getAsInt());
        // The second text element is the one built from today's date.
        String date = doc.getAsJsonArray("texts").get(1).getAsJsonObject().get("data").getAsString();
        assertTrue(date, date.equals(today) || date.equals(new SimpleDateFormat("MMMM d,yyyy").format(new Date()))); // past midnight
        JsonObject check = doc.getAsJsonArray("checks").get(0).getAsJsonObject();
        assertEquals(600 * scale, check.get("x").getAsInt() + check.get("width").getAsInt() / 2f, 1);
        // After the server accepts the save, the local row is marked synced.
        assertTrue(row().isSynced());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(docId, shadowOf(activity).getResultIntent().getStringExtra("document_id"));
        // Drains every started activity; none may be MainActivity.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void freeTextWrapsTheLineBeingTyped() throws Exception {
        downloaded();
        open(null);
        View image = page().findViewById(R.id.pdf_image);
        // The text box is 100 px square, so the typed text has room for three lines.
        add(image.getWidth() - 110, image.getHeight() - 110, "Text"); // a 100 px box: three lines
        run(TextActivity.class, typing -> {
            // Lets posted work run before typing, so the box the input wraps to is known.
            shadowOf(Looper.getMainLooper()).idle();
            EditText input = (EditText) typing.findViewById(R.id.input_text);
            keys(input, "a b\ncdefgh");
            String[] lines = input.getText().toString().split("\n");
            assertEquals("a b", lines[0]); // was "a": the break went into the first line
            // "cdefgh" is six characters, so a second line shorter than that shows it was broken.
            assertTrue(input.getText().toString(), lines.length == 3 && lines[1].length() < 6);
            shadowOf(typing).clickMenuItem(R.id.action_text_done);
        });
    }

    @Test
    public void saveRefusedAfterTheUserLeftIsReported() throws Exception {
        downloaded();
        open(null);
        add(300, 300, "Checkmark");
        // Deletes the document with the owner's bearer token through the app's REST interface, so
        // the save that follows has no document on the server.
        assertEquals(200, ApiClient.getClientBearerForLink(server.token(EMAIL), server.host())
                .create(DocumentInterface.class).deleteDocument(docId).execute().code()); // removed elsewhere
        activity.findViewById(R.id.document_done_button).performClick();
        controller.pause().stop(); // the user leaves while the document is saved
        waitFor("the refusal", activity::isFinishing); // was a crash: the progress dialog is gone
        // The refusal is reported in a toast that carries the server's error text.
        assertEquals("Error occured while saving document : Unable to find a match to the URI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movesResizesEditsAndRemovesElementsThenKeepsThemOfflineForTheNextSync() throws Exception {
        downloaded();
        open(null);
        add(100, 300, "Text");
        TextView text = type("Ann");
        add(400, 300, "Checkmark");
        // Child 0 is the base child, 1 is the text and 2 is the check.
        View check = elements().getChildAt(2);

        press(text, 60, 40, 0);
        // Picking the edit item opens the text screen prefilled with the current text.
        press(text, 0, 0, R.id.edit);
        run(TextActivity.class, editing -> {
            EditText input = (EditText) editing.findViewById(R.id.input_text);
            assertEquals("Ann", input.getText().toString());
            input.setText("Ann Smith");
            shadowOf(editing).clickMenuItem(R.id.action_text_done);
        });
        assertEquals("Ann Smith", text.getText().toString());
        // The size item shows the seek bar panel on the page.
        press(text, 0, 0, R.id.adjust_size);
        View bar = page().findViewById(R.id.seekbar_main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        float size = text.getTextSize();
        SeekBar seekBar = (SeekBar) bar.findViewById(R.id.seekbar);
        // Calls the listener directly with progress 50, as if the user had moved the bar.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        assertTrue(text.getTextSize() > size);
        bar.findViewById(R.id.seekbar_ok_button).performClick();
        press(check, 0, 0, R.id.remove);
        // After the check is removed, only the base child and the text remain.
        assertEquals(2, elements().getChildCount());

        // With the device offline, Done finishes at once; the row stays unsynced and the server
        // gets no text.
        setOnline(false);
        activity.findViewById(R.id.document_done_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(row().isSynced());
        assertEquals(0, server.document(docId).getAsJsonArray("texts").size());
        assertEquals(0, saved().getChecks().size());
        assertEquals("Ann Smith", saved().getTexts().get(0).getData());
        // Saved x is in the same pixels as the tap: 100 plus 60 gives 160, within 5.
        assertEquals(160, saved().getTexts().get(0).getX(), 5); // dragged by 60 px
        assertTrue(saved().getTexts().get(0).getScaledSize() > size);
    }

    @Test
    public void closeConfirmationKeepsOrDropsTheSession() throws Exception {
        downloaded();
        open(null);
        add(300, 300, "Checkmark");
        // The order matters: No first keeps the check for the next round, then Yes drops it.
        for (int id : new int[]{R.id.negative_choice, R.id.positive_choice}) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // The confirmation dialog fragment is looked up by its tag.
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_generic");
            assertEquals("Close Confirmation", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
            dialog.getDialog().findViewById(id).performClick();
            // Only Yes finishes the screen.
            assertEquals(id == R.id.positive_choice, activity.isFinishing());
            // Stopping the screen writes the session to the local row, which saved() then reads.
            controller.pause().stop();
            // No keeps the one check in the session; Yes leaves none.
            assertEquals(id == R.id.negative_choice ? 1 : 0, saved().getChecks().size());
            // Brought back to the foreground so the next back press reaches a live screen.
            controller.restart().resume();
        }
    }

    @Test
    public void archiveViewIsReadOnly() throws Exception {
        downloaded();
        open(null);
        add(300, 300, "Checkmark");
        // The first screen is destroyed before a second one opens on the same document.
        controller.pause().stop().destroy();
        open(null);
        assertEquals(2, elements().getChildCount()); // the saved check is drawn again

        // In the archive view only the base child is drawn; the saved check is not.
        open(DocumentMode.ARCHIVE_VIEW);
        assertEquals(1, elements().getChildCount());
        // Recorded before the tap, so the assertion can show the tap opened no new sheet.
        Object sheet = ShadowDialog.getLatestDialog();
        // A null title means no sheet item is picked.
        add(300, 300, null);
        assertEquals("Document is locked for modification when Archived - Please UnArchive document to edit it", ShadowToast.getTextOfLatestToast());
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }
}
