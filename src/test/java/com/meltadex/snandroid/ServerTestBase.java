package com.meltadex.snandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.meltadex.apistub.ApiServer;
import com.meltadex.snandroid.activity.CameraActivity;
import com.meltadex.snandroid.activity.LoginActivity;
import com.meltadex.snandroid.activity.SignatureActivity;
import com.meltadex.snandroid.database.Folder;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.services.FilesDownloadService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Runs the app under Robolectric against the REST API stand-in, as the start command does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ServerTestBase {
    protected static final String EMAIL = "ann@example.com";
    protected static final String PASSWORD = "secret12";

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_api_host", server.host())
                .putString("key_ping_host", "127.0.0.1").commit();
        ApiClient.clearClients();
        server.createUser(EMAIL, PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static void touch(View view, int action, long start, long after, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + after, action, x, y, 0));
    }

    /** Taps the page at (x, y) px of its image and picks the bottom sheet item with this title (if any). */
    protected static void add(View page, int x, int y, String title) {
        int[] at = new int[2];
        page.findViewById(R.id.pdf_image).getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        touch(page.findViewById(R.id.zoom_view), MotionEvent.ACTION_DOWN, now, 0, at[0] + x, at[1] + y);
        touch(page.findViewById(R.id.zoom_view), MotionEvent.ACTION_UP, now, 50, at[0] + x, at[1] + y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // single tap confirmed
        if (title == null) return;
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** A short press on an added element, then picks its popup menu item; or a drag by (dx, dy) held past 200 ms. */
    protected void press(View element, float dx, float dy, int menuItem) throws InterruptedException {
        Object shown = shadowOf(app).getLatestPopupWindow();
        // a press is short under 200 ms of wall-clock time, which a slow machine may miss: then it presses again
        for (int tries = 0; tries < 5 && shadowOf(app).getLatestPopupWindow() == shown; tries++) {
            long t = SystemClock.uptimeMillis();
            touch(element, MotionEvent.ACTION_DOWN, t, 0, 100, 100);
            touch(element, MotionEvent.ACTION_MOVE, t, 100, 100 + dx, 100 + dy);
            if (dx != 0) Thread.sleep(250);
            touch(element, MotionEvent.ACTION_UP, t, 300, 100 + dx, 100 + dy);
            if (dx != 0) return;
        }
        pick(menuItem);
    }

    /** Picks the item of the popup menu shown last. */
    protected void pick(int menuItem) {
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
        ListView list = (ListView) content;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == menuItem) list.performItemClick(null, i, 0);
        }
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the text into the field a key at a time, as the keyboard does. */
    protected static void keys(EditText input, String text) {
        for (char c : text.toCharArray()) input.append(String.valueOf(c));
    }

    /** The next activity that the given one started, once it has. */
    protected static Intent nextStarted(Activity activity) {
        waitFor("an activity to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through the login screen as a user does; returns the intent it starts (MainActivity). */
    protected Intent logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        waitFor("the folders to be stored", () -> SQLite.select().from(Folder.class).where().queryList().size() >= 3);
        return main;
    }

    /** A one-page (Letter) PDF. */
    protected static byte[] pdf() throws IOException {
        return pdf(1);
    }

    protected static byte[] pdf(int pages) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Runs the download service that a folder started, as the host would. */
    protected void runDownloadService() {
        waitFor("the download service to start", () -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(FilesDownloadService.class, intent).create().startCommand(0, 1);
    }

    /** A file as the app's pickers hand it back: a URI of the app's FileProvider. */
    protected Uri provided(File file) {
        return FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
    }

    /** The stand-in's documents of this name. */
    protected List<JsonObject> named(String name) {
        return server.documents().stream().filter(d -> d.get("document_name").getAsString().equals(name)).collect(Collectors.toList());
    }

    /** Draws a stroke on the signature pad with the finger. */
    protected static void draw(SignatureActivity activity) {
        View pad = ((ViewGroup) activity.findViewById(R.id.mysignature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        for (int i = 1; i <= 8; i++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 40 + i * 30, 60 + (i % 2) * 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 280, 60, 0));
    }

    /**
     * Runs CameraActivity for the intent the app started; the device answers the capture intent
     * with a 1600x1200 photo from a camera whose sensor is turned 90 degrees. Returns its result.
     * With recreate the system recreates CameraActivity while the camera app is in front and
     * again while the preview shows.
     */
    protected Intent capture(Intent cameraIntent, String name, boolean recreate) throws Exception {
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        CameraCharacteristics sensor = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(sensor).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", sensor);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup();
        CameraActivity camera = controller.get();
        Intent capture = nextStarted(camera);
        File shot = com.nononsenseapps.filepicker.Utils.getFileForUri((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        if (recreate) camera = controller.recreate().get();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        if (recreate) camera = controller.recreate().get();
        shadowOf(camera).clickMenuItem(R.id.action_camera_done);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.camera_document_name)).setText(name);
        dialog.findViewById(R.id.camera_dialog_positive_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }
}
