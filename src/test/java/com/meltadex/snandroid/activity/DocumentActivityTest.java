package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.DocumentDelta;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.helper.ZoomLayout;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentMode;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest extends ServerTestBase {
    private String docId;
    private String folderId;
    private ActivityController<DocumentActivity> controller;

    /** A two-page letter PDF with a black box on each page. */
    private static byte[] pdf() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(72, 600, 300, 100);
                    content.fill();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Logs in, stores the Documents row of a new document as the folder load does, downloads it with the app's service. */
    private File downloaded() throws Exception {
        docId = server.addDocument(EMAIL, null, "Contract", pdf());
        logIn();
        folderId = prefs().getString("folder_0", null);
        new FolderContent(new Gson().fromJson(server.document(docId), Document.class), false, EMAIL, folderId, false).save();
        Robolectric.buildService(FilesDownloadService.class, new Intent().putExtra("folder_id", folderId)
                .putExtra("receiver", new ResultReceiver(null))).create().startCommand(0, 1);
        File file = new File(Utils.getDocumentsDir(app), docId + ".pdf");
        waitFor("the download", () -> SQLite.select().from(FolderContent.class).where().querySingle().isFileDownloaded());
        return file;
    }

    private DocumentActivity open(DocumentMode mode) {
        Intent intent = new Intent(app, DocumentActivity.class).putExtra("document_id", docId)
                .putExtra("document_name", "Contract").putExtra("folder_id", folderId).putExtra("mode", mode);
        controller = Robolectric.buildActivity(DocumentActivity.class, intent).setup();
        return controller.get();
    }

    private static View page(DocumentActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.vpPager)).getChildAt(0);
    }

    private static ViewGroup elements(DocumentActivity activity) {
        return (ViewGroup) page(activity).findViewById(R.id.main_view);
    }

    /** The page image px to PDF points factor. */
    private static float scale(DocumentActivity activity) {
        return 612f / page(activity).findViewById(R.id.pdf_image).getWidth();
    }

    /** Sends a touch at screen (x, y) to the view, at this time after the gesture's start. */
    private static void touch(View view, int action, long start, long after, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + after, action, x, y, 0));
    }

    /** Taps the shown page at (x, y) px of its image, as a finger does (single tap confirmed). */
    private static void tap(DocumentActivity activity, int x, int y) {
        int[] at = new int[2];
        page(activity).findViewById(R.id.pdf_image).getLocationOnScreen(at);
        View zoom = page(activity).findViewById(R.id.zoom_view);
        long now = SystemClock.uptimeMillis();
        touch(zoom, MotionEvent.ACTION_DOWN, now, 0, at[0] + x, at[1] + y);
        touch(zoom, MotionEvent.ACTION_UP, now, 50, at[0] + x, at[1] + y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the page there and picks the bottom sheet item with this title. */
    private static void add(DocumentActivity activity, int x, int y, String title) {
        tap(activity, x, y);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** A short press on an added element (its popup menu), or a drag by (dx, dy) held past 200 ms. */
    private static void press(View element, float dx, float dy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        touch(element, MotionEvent.ACTION_DOWN, t, 0, 100, 100);
        if (dx != 0 || dy != 0) {
            touch(element, MotionEvent.ACTION_MOVE, t, 100, 100 + dx, 100 + dy);
            Thread.sleep(250);
        }
        touch(element, MotionEvent.ACTION_UP, t, 300, 100 + dx, 100 + dy);
    }

    /** Picks the item of the element's popup menu that is showing. */
    private void popupItem(int id) {
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
        ListView list = (ListView) content;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, 0);
        }
    }

    /** Draws a stroke on the signature pad with the finger. */
    static void draw(SignatureActivity activity) {
        View pad = ((ViewGroup) activity.findViewById(R.id.mysignature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, t, 0, 40, 60);
        for (int i = 1; i <= 8; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, t, i * 16, 40 + i * 30, 60 + (i % 2) * 40);
        }
        touch(pad, MotionEvent.ACTION_UP, t, 200, 280, 60);
    }

    /** Starts the activity the document screen started for a result. */
    private static <T extends Activity> T started(DocumentActivity activity, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished activity's result back to the document screen. */
    private static void result(DocumentActivity activity, Activity finished) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(finished.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static TextView type(DocumentActivity activity, String text) {
        TextActivity typing = started(activity, TextActivity.class);
        ((EditText) typing.findViewById(R.id.input_text)).setText(text);
        shadowOf(typing).clickMenuItem(R.id.action_text_done);
        result(activity, typing);
        return (TextView) elements(activity).getChildAt(elements(activity).getChildCount() - 1);
    }

    private DocumentDelta delta() {
        return SQLite.select().from(DocumentDelta.class).where().queryList().stream()
                .filter(d -> d.getId().equals(docId)).findFirst().orElse(null);
    }

    @Test
    public void opensRendersTurnsAndZoomsPages() throws Exception {
        downloaded();
        DocumentActivity activity = open(null);
        Bitmap page = ((BitmapDrawable) ((ImageView) page(activity).findViewById(R.id.pdf_image)).getDrawable()).getBitmap();
        // the black box at 72..372 x 92..192 pt from the top
        assertEquals(0xff000000, page.getPixel(page.getWidth() * 200 / 612, page.getHeight() * 140 / 792));
        assertEquals("Contract (1/2)", activity.getSupportActionBar().getTitle());
        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(1);
        assertEquals("Contract (2/2)", activity.getSupportActionBar().getTitle());

        ZoomLayout zoom = (ZoomLayout) page(activity).findViewById(R.id.zoom_view);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        long t = SystemClock.uptimeMillis();
        touch(zoom, MotionEvent.ACTION_DOWN, t, 0, 300, 500);
        for (int i = 0; i <= 6; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 300 - i * 40;
            at[1].x = 400 + i * 40;
            at[0].y = at[1].y = 500;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 6 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + i * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue("zoomed: " + zoom.getScale(), zoom.getScale() > 1.2);
        assertEquals(zoom.getScale(), zoom.getChildAt(0).getScaleX(), 0.001);
    }

    @Test
    public void reportsMissingAndCorruptedPdf() throws Exception {
        File file = downloaded();
        Files.write(file.toPath(), "not a pdf".getBytes());
        assertTrue(open(null).isFinishing());
        assertEquals("PDF Document is corrupted", ShadowToast.getTextOfLatestToast());
        assertTrue(file.delete());
        open(null);
        assertEquals("File does not exists.\nPlease try pull to refresh", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsFreeElementsAndSavesThemOnTheServer() throws Exception {
        server.setSignature(EMAIL, SignatureActivityTest.png(), 100, 40);
        downloaded();
        DocumentActivity activity = open(null);
        add(activity, 200, 200, "Signature");
        SignatureActivity pad = started(activity, SignatureActivity.class);
        waitFor("the stored signature", () -> pad.findViewById(R.id.save).isEnabled());
        draw(pad);
        pad.findViewById(R.id.save).performClick();
        result(activity, pad);
        add(activity, 200, 500, "Text");
        type(activity, "Ann Smith");
        add(activity, 200, 700, "Today's date");
        add(activity, 600, 700, "Checkmark");
        assertEquals(5, elements(activity).getChildCount());

        activity.findViewById(R.id.document_done_button).performClick();
        waitFor("the document saved", activity::isFinishing);
        JsonObject doc = server.document(docId);
        float s = scale(activity);
        JsonObject signature = doc.getAsJsonArray("signatures").get(0).getAsJsonObject();
        assertEquals(0, signature.get("page_number").getAsInt());
        assertEquals(200 * s, signature.get("x").getAsInt() + signature.get("width").getAsInt() / 2f, 1);
        assertTrue(signature.get("data").getAsString().length() > 100);
        JsonObject text = doc.getAsJsonArray("texts").get(0).getAsJsonObject();
        assertEquals("Ann Smith", text.get("data").getAsString());
        assertEquals(Math.round(200 * s), text.get("x").getAsInt());
        assertEquals(new SimpleDateFormat("MMMM d,yyyy").format(new Date()), doc.getAsJsonArray("texts").get(1).getAsJsonObject().get("data").getAsString());
        JsonObject check = doc.getAsJsonArray("checks").get(0).getAsJsonObject();
        assertEquals(600 * s, check.get("x").getAsInt() + check.get("width").getAsInt() / 2f, 1);
        assertTrue(delta().isSynced());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(docId, shadowOf(activity).getResultIntent().getStringExtra("document_id"));
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void movesResizesEditsAndRemovesElementsThenKeepsThemOfflineForTheNextSync() throws Exception {
        downloaded();
        DocumentActivity activity = open(null);
        add(activity, 100, 300, "Text");
        TextView text = type(activity, "Ann");
        add(activity, 400, 300, "Checkmark");
        View check = elements(activity).getChildAt(2);

        press(text, 60, 40);
        press(text, 0, 0);
        popupItem(R.id.edit);
        TextActivity editing = started(activity, TextActivity.class);
        EditText input = (EditText) editing.findViewById(R.id.input_text);
        assertEquals("Ann", input.getText().toString());
        input.setText("Ann Smith");
        shadowOf(editing).clickMenuItem(R.id.action_text_done);
        result(activity, editing);
        assertEquals("Ann Smith", text.getText().toString());
        press(text, 0, 0);
        popupItem(R.id.adjust_size);
        View bar = page(activity).findViewById(R.id.seekbar_main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        float size = text.getTextSize();
        SeekBar seekBar = (SeekBar) bar.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        assertTrue(text.getTextSize() > size);
        bar.findViewById(R.id.seekbar_ok_button).performClick();
        press(check, 0, 0);
        popupItem(R.id.remove);
        assertEquals(2, elements(activity).getChildCount());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_ping_host", "256.0.0.1").commit();
        activity.findViewById(R.id.document_done_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(delta().isSynced());
        assertEquals(0, server.document(docId).getAsJsonArray("texts").size());
        com.meltadex.snandroid.model.DocumentDelta saved = new Gson().fromJson(delta().getJsonData(), com.meltadex.snandroid.model.DocumentDelta.class);
        assertEquals(0, saved.getChecks().size());
        assertEquals("Ann Smith", saved.getTexts().get(0).getData());
        assertEquals(160, saved.getTexts().get(0).getX(), 5);
        assertTrue(saved.getTexts().get(0).getScaledSize() > size);
    }

    @Test
    public void closeConfirmationKeepsOrDropsTheSession() throws Exception {
        downloaded();
        DocumentActivity activity = open(null);
        add(activity, 300, 300, "Checkmark");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_generic");
        assertEquals("Close Confirmation", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        dialog.getDialog().findViewById(R.id.negative_choice).performClick();
        assertFalse(activity.isFinishing());
        controller.pause().stop();
        assertEquals(1, new Gson().fromJson(delta().getJsonData(), com.meltadex.snandroid.model.DocumentDelta.class).getChecks().size());
        controller.restart().resume();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_generic");
        dialog.getDialog().findViewById(R.id.positive_choice).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop();
        assertEquals(0, new Gson().fromJson(delta().getJsonData(), com.meltadex.snandroid.model.DocumentDelta.class).getChecks().size());
    }

    @Test
    public void archiveViewIsReadOnly() throws Exception {
        downloaded();
        DocumentActivity activity = open(null);
        add(activity, 300, 300, "Checkmark");
        controller.pause().stop().destroy();
        assertEquals(2, elements(open(null)).getChildCount());

        activity = open(DocumentMode.ARCHIVE_VIEW);
        assertEquals(1, elements(activity).getChildCount());
        Object sheet = ShadowDialog.getLatestDialog();
        tap(activity, 300, 300);
        assertEquals("Document is locked for modification when Archived - Please UnArchive document to edit it", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet == ShadowDialog.getLatestDialog());
    }
}
