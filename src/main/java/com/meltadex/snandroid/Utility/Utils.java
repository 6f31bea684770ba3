/*
 * Static helpers for Android UI and storage work: converting sizes between px, dp and sp from the
 * display metrics, checking the network, hiding or showing the keyboard, formatting timestamps,
 * reading file extensions and MIME types, hashing text, building per-user private folders,
 * generating role colors and finding system folder ids in the local database. The helpers keep no
 * state of their own. The folder helpers read the current or linked user id from the preferences
 * file named in BuildConfig, and the folder-id helpers query the Folder table through DBFlow's
 * SQLite builder.
 */
package com.meltadex.snandroid.Utility;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.meltadex.snandroid.BuildConfig;
import com.meltadex.snandroid.database.Folder;
import com.meltadex.snandroid.database.Folder_Table;
import com.meltadex.snandroid.helper.RoleColor;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every member is static, so callers use the class without creating it.
 */
public class Utils {

    /**
     * Passed to Context.getDir, so documents live in app-private storage under one subfolder per
     * user id.
     */
    public static final String DOCUMENTS_DIRECTORY = "Documents";
    public static final String ATTACHMENT_DIRECTORY = "Attachments";
    /**
     * Preference key for the linked user's id, used instead of "user_id" by the ForLinkUser folder
     * helpers.
     */
    private static final String USER_ID_LINK = "user_id_link";


    /**
     * Divides by densityDpi / 160, the number of pixels per dp, and rounds: at 480 dpi the factor
     * is 3, so 90 px gives 30 dp.
     */
    public static int convertPixelsToDp(float px, Context context) {
        float dp = px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return Math.round(dp);
    }

    /**
     * The reverse of convertPixelsToDp: at 320 dpi the factor is 2, so 10 dp gives 20 px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Uses scaledDensity rather than densityDpi, so the result follows the user's font scale as
     * well as the screen density.
     */
    public static float convertPixelsToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float convertSpToPixels(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the height stays 0 in
        // that case.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Takes a timestamp in seconds and a pattern, formats it, then parses and reformats it with a
     * UTC SimpleDateFormat. Any exception is caught: a failure in the first format gives null, and
     * a failure in the parse returns the first formatted string.
     */
    public static String getDateFromUTCTimestamp(long timestamp, String format) {
        String date = null;
        try {
            // Create a calendar object that will convert the date and time value in milliseconds to date.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Converts seconds to milliseconds as a long, so 90 becomes 90000.
            calendar.setTimeInMillis(timestamp * 1000);
            date = DateFormat.format(format, calendar.getTimeInMillis()).toString();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = simpleDateFormat.parse(date);
            date = simpleDateFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {

            // Spawns a process and blocks until ping exits, so it must not run on the main thread.
            // Only exit code 0 counts as online.
            // The probed address is the setting key_ping_host, 8.8.8.8 unless set.
            String pingHost = PreferenceManager.getDefaultSharedPreferences(FlowManager.getContext())
                    .getString("key_ping_host", "8.8.8.8");
            // exec with one string splits it on whitespace, so the host is passed as its own
            // argument after "-c 1".
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + pingHost);
            int     exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }

        // Reached only when starting ping fails or the wait is interrupted, both of which count as
        // offline.
        return false;
    }

    /**
     * Unlike hideSoftKeyboard, accepts a null view by creating a new View on the activity and
     * taking its window token.
     */
    public static void forceHideSoftKeyboard(View view, Activity activity) {
        View inputView;
        if (view == null) {
            // Create an artificial focus to close keyboard
            inputView = new View(activity);
        } else {
            // If there is focus, close keyboard from there
            inputView = view;
        }
        InputMethodManager imm = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must not be null, because its window token names the window whose keyboard is
        // hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns the text from the last dot of the path onward, dot included, or null when the path
     * has no dot: "/x/report.pdf" gives ".pdf".
     */
    public static String getExtension(@NonNull File file) {
        String ext = null;
        String s = file.getPath();
        int i = s.lastIndexOf(".");
        if(i < 0) {
            return null;
        } else {
            ext = s.substring(i);
        }
        return ext;
    }

    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1) {
            // Unlike getExtension, drops the dot, because MimeTypeMap looks up bare extensions:
            // "photo.jpg" asks for "jpg" and gets "image/jpeg". The result is null when there is
            // no dot or the extension is unknown.
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getMD5(String pass) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on how the text is
            // encoded.
            digest.update(pass.getBytes());
            // The signum 1 makes BigInteger treat the 16-byte digest as positive, and %032x pads
            // it with leading zeros to 32 hex digits, so a digest that starts with a zero byte
            // still gives full-length text.
            result = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
        }
        // Null only when the MD5 algorithm is not available.
        return result;
    }

    public static File getAttachmentsDir(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // A user id must already be stored here, because File rejects a null child name.
        String USER_ID = preferences.getString("user_id", null);
        File dir = context.getDir(ATTACHMENT_DIRECTORY, Context.MODE_PRIVATE);
        dir = new File(dir, USER_ID);
        if (!dir.exists()) {
            // mkdir creates only the last level, which is enough because getDir has already
            // created the parent.
            dir.mkdir();
        }
        return dir;
    }

    public static File getAttachmentsDirForLinkUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // Same layout as getAttachmentsDir, but under the linked user's id, which likewise must be
        // stored first.
        String linkUserId = preferences.getString(USER_ID_LINK, null);
        File linkDir = context.getDir(ATTACHMENT_DIRECTORY, Context.MODE_PRIVATE);
        linkDir = new File(linkDir, linkUserId);
        if (!linkDir.exists()) {
            linkDir.mkdir();
        }
        return linkDir;
    }

    public static File getDocumentsDir(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String USER_ID = preferences.getString("user_id", null);
        // With no stored user id this returns null instead of a path, so callers must handle null.
        if (USER_ID != null) {
            File dir = context.getDir(DOCUMENTS_DIRECTORY, Context.MODE_PRIVATE);
            dir = new File(dir, USER_ID);
            if (!dir.exists()) {
                dir.mkdir();
            }
            return dir;
        } else {
            return null;
        }
    }

    public static File getDocumentsDirForLinkUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String linkUserId = preferences.getString(USER_ID_LINK, null);
        // Returns null when no linked user id is stored, like getDocumentsDir.
        if (linkUserId != null) {
            File linkDir = context.getDir(DOCUMENTS_DIRECTORY, Context.MODE_PRIVATE);
            linkDir = new File(linkDir, linkUserId);
            if (!linkDir.exists()) {
                linkDir.mkdir();
            }
            return linkDir;
        } else {
            return null;
        }
    }

    /**
     * The first four entries use the palette colors unchanged. Later entries cycle through the
     * palettes by i % 4 and scale each channel by d, which starts at 0.1, 0.01 or 0.001 depending
     * on the count and doubles after each use. For 6 entries, i = 4 scales palette 0 by 0.1 and i
     * = 5 scales palette 1 by 0.2.
     */
    public static ArrayList<RoleColor> getRoleColors(int lenght){
        Double d = 0.1;
        String[] baseColors = {"#03A9F4", "#76bb41", "#c9af39", "#d57800"};
        String[] lightColors = {"#B3E5FC", "#9dcf77", "#d3be5f", "#d67900"};
        String[] darkColors = {"#0288D1", "#53832e", "#8e7b27", "#955400"};

        // The argument only sets the initial capacity: zero gives an empty list, and a negative
        // value makes ArrayList throw IllegalArgumentException.
        ArrayList<RoleColor> arr = new ArrayList<>(lenght);

        if(lenght <= 40) {
            d = 0.1;
        } else if(lenght <= 400) {
            d = 0.01;
        } else {
            d = 0.001;
        }

        for(int i = 0; i < lenght; i++) {
            int baseResultColor;
            int lightResultColor;
            int darkResultColor;

            if(i != 0 && i != 1 && i != 2 && i != 3) {
                // * manipulate colors algorithm *
                baseResultColor = manipulateColor(baseColors[i % baseColors.length], d.floatValue());
                // All three palettes hold four colors, so indexing by baseColors.length picks the
                // same slot in each.
                lightResultColor = manipulateColor(lightColors[i % baseColors.length], d.floatValue());
                darkResultColor = manipulateColor(darkColors[i % baseColors.length], d.floatValue());
                arr.add(new RoleColor(darkResultColor, lightResultColor, baseResultColor));
                // Doubling means a factor below 1 darkens the color, while once d passes 1
                // channels grow and are capped at 255 by manipulateColor.
                d = d + d;
            } else {
                // * set default colors *
                darkResultColor = Color.parseColor(darkColors[i]);
                lightResultColor = Color.parseColor(lightColors[i]);
                baseResultColor = Color.parseColor(baseColors[i]);

                arr.add(new RoleColor(darkResultColor, lightResultColor, baseResultColor));
            }
        }

        return arr;
    }

    // modifies the color, value between -1.0 and 1.0 if you want to darken value should be < 0 and if you want to lighten value should be > 0
    public static String modifyColor(String strColor, double value) {
        StringBuffer retColor    = new StringBuffer("#");
        StringBuffer strColorVal = new StringBuffer("");

        for(int i = 0 ; i < 3 ; i++) {
            // Reads two hex digits per channel from index 0, so strColor must be six digits with
            // no leading '#'.
            double dColor = Integer.parseInt(strColor.substring(i * 2, (i * 2) + 2), 16);
            // Shifts the channel by value * 255 and clamps to 0–255: "336699" with 0.1 turns 0x33
            // = 51 into 76.5.
            dColor = Math.min(Math.max(0, dColor + (value * 255.0d)), 255.0d);
            strColorVal.delete(0, strColorVal.length());

            // Rounds any fraction up, so 76.5 becomes 77, or "4d", and the example gives
            // "#4d80b3".
            if((dColor - (int) dColor) > 0 ) {
                dColor = (int) dColor + 1;
            }

            strColorVal.append(Integer.toHexString((int) dColor));

            //Handling the case where we may lose a 0 from one of the color values while converting integer to Hex
            if(strColorVal.length() < 2) {
                strColorVal.insert(0, "0");
            }
            retColor.append(strColorVal);

        }
        // Keeps the '#' and exactly six hex digits.
        return retColor.toString().substring(0, 7);
    }

    /**
     * Scales red, green and blue by factor and keeps alpha, capping each channel at 255: "#808080"
     * with 0.5 gives 64 per channel.
     */
    public static int manipulateColor(String color, float factor) {
        int a = Color.alpha(Color.parseColor(color));
        int r = Math.round(Color.red(Color.parseColor(color)) * factor);
        int g = Math.round(Color.green(Color.parseColor(color)) * factor);
        int b = Math.round(Color.blue(Color.parseColor(color)) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));

    }

    public static Point getScreenDimensions(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
            // getSize fills the point with the display size in pixels, width in x and height in y.
            display.getSize(point);
        return point;
    }

    public static Long getTimestamp() {
        // Whole seconds since the epoch, the unit getDateFromUTCTimestamp expects.
        return Calendar.getInstance().getTimeInMillis() / 1000L;
    }

    public static String getDocumentsSystemFolderId() {
        // querySingle gives the first matching row or null, so the id is null when no SYSTEM
        // folder named "Documents" exists.
        Folder folder = SQLite.select().from(Folder.class).where(Folder_Table.type.eq("SYSTEM")).
                and(Folder_Table.name.eq("Documents")).querySingle();
        if (folder != null) {
            return folder.getId();
        } else {
            return null;
        }
    }

    public static String getArchiveSystemFolderId() {
        // Same lookup as getDocumentsSystemFolderId for the SYSTEM folder named "Archive".
        Folder folder = SQLite.select().from(Folder.class).where(Folder_Table.type.eq("SYSTEM")).
                and(Folder_Table.name.eq("Archive")).querySingle();
        if (folder != null) {
            return folder.getId();
        } else {
            return null;
        }
    }

    public static String getTemplatesSystemFolderId() {
        // Same lookup for the SYSTEM folder named "Templates".
        Folder folder = SQLite.select().from(Folder.class).where(Folder_Table.type.eq("SYSTEM")).
                and(Folder_Table.name.eq("Templates")).querySingle();
        if (folder != null) {
            return folder.getId();
        } else {
            return null;
        }
    }
}
