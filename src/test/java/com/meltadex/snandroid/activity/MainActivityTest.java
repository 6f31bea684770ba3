/*
 * Drives MainActivity with Robolectric through two menu items. Logout starts from the intent
 * logIn() returns, and must empty prefs(), start LoginActivity and finish the activity. Settings
 * opens SettingsActivity from the intent that item started, then works the host preference's
 * dialog. An unreachable address must keep the dialog open with an error and store nothing. The
 * test server's host must close the dialog and be stored under key_api_host. A check still running
 * when the dialog is canceled must end without failing the test.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.helper.ValidateUrlEditTextPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void logoutWipesPrefsAndShowsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsSaveOnlyAReachableHost() {
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removed here so that the assertFalse after the refused host shows the dialog stored
        // nothing.
        defaults.edit().remove("key_api_host").commit();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup().get();
        assertEquals("Settings", settings.getActionBar().getTitle());
        ValidateUrlEditTextPreference host = (ValidateUrlEditTextPreference) settings.findPreference("key_api_host");
        // The click at position 0 expects the host preference in the first row, and it needs the
        // list's adapter in place first.
        waitFor("the settings list", () -> settings.getListView().getAdapter() != null);
        settings.getListView().performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) host.getDialog();
        EditText text = host.getEditText();

        // Port 1 on the loopback address is expected to refuse connections, so the host check
        // fails.
        text.setText("127.0.0.1:1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The check answers asynchronously, and the error text on the field is the signal to go
        // on.
        waitFor("the host check", () -> text.getError() != null);
        assertEquals("Host not reachable", text.getError());
        assertTrue(dialog.isShowing());
        assertFalse(defaults.contains("key_api_host"));

        text.setText(server.host());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only a passed check closes the dialog, and only then is the host expected in the default
        // preferences.
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals(server.host(), defaults.getString("key_api_host", null));

        // OK on the saved host, then Cancel while the check runs: its answer finds no dialog
        settings.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) host.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.getDialog().cancel();
        boolean[] after = {false}; // tasks run one after another: this one after the check
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... none) { return null; }
            @Override protected void onPostExecute(Void none) { after[0] = true; }
        }.execute();
        // No assertion follows: the wait only lets the canceled check's answer arrive before the
        // test ends.
        waitFor("the host check", () -> after[0]);
    }
}
