/*
 * Covers login end to end against the test server: input validation, a wrong password, the
 * forgot-password dialog, and relaunches where a saved access token skips the form. A successful
 * login is checked through shared preferences (token, numbered folder ids and names, folder_count,
 * user_id) and the UserSignature table, then through MainActivity's drawer. The relaunch tests
 * vary whether folder rows are in the database and whether the server or network can be reached,
 * and check which activity is started next.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.database.Folder;
import com.meltadex.snandroid.database.UserSignature;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void logInStoresTokenAndFolders() {
        String ownFolder = server.addFolder(EMAIL, null, "Contracts");
        server.setSignature(EMAIL, "iVBORw0KGgo=", 40, 20);
        Intent main = logIn();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Documents", prefs().getString("folder_0_name", null));
        assertEquals(server.folderId(EMAIL, "Documents"), prefs().getString("folder_0", null));
        // Four folders are counted: the three fixed ones plus Contracts.
        assertEquals(4, prefs().getInt("folder_count", 0));
        assertEquals(server.user(EMAIL).get("id").getAsString(), prefs().getString("user_id", null));
        // The signature row is written asynchronously, so it is polled for.
        waitFor("the signature row", () -> SQLite.select().from(UserSignature.class).where().querySingle() != null);
        assertEquals("iVBORw0KGgo=", SQLite.select().from(UserSignature.class).where().querySingle().getData());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.fragment_navigation_drawer);
        String[] titles = {"Documents", "Templates", "Archive", "Contracts"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) drawer.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
            assertEquals(titles[i], title.getText().toString());
        }
        // The Busy dialog of the first folder's load keeps the drawer out of reach until it ends.
        waitFor("Documents to load", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Position 3 is Contracts, after the three fixed folders.
        drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FolderFragment folder = (FolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertEquals("fragment_" + ownFolder, folder.getTag());
        assertEquals("Contracts", ((TextView) activity.findViewById(R.id.title_header)).getText().toString());
    }

    @Test
    public void badInputIsRefusedAndWrongPasswordFails() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.input_email);
        EditText password = (EditText) login.findViewById(R.id.input_password);
        // With both fields empty, each field shows its own error.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("enter a valid email address", email.getError());
        assertEquals("password cannot be empty", password.getError());

        // A non-empty password clears its error while the incomplete email is still refused.
        email.setText("ann@");
        password.setText("x");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("enter a valid email address", email.getError());
        assertNull(password.getError());

        email.setText(EMAIL);
        password.setText("wrong");
        // Resetting the toasts lets the wait below see only the toast from this attempt.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        // A failed login stores no token and leaves the button enabled for another try.
        assertNull(prefs().getString("access_token", null));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void forgotPasswordMailsKnownEmailOnly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Email not sent - error occurred", forgotPassword(login, "bob@example.com"));
        assertEquals("Email sent successfully", forgotPassword(login, EMAIL));
        // Only the known address produced a mail; the unknown one added nothing to the outbox.
        assertEquals(1, server.outbox().size());
        assertEquals("forgotpassword", server.outbox().get(0).get("type").getAsString());
        assertEquals(EMAIL, server.outbox().get(0).getAsJsonArray("to").get(0).getAsString());
    }

    private String forgotPassword(LoginActivity login, String email) {
        login.findViewById(R.id.link_forgotpassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgotpassword_email_edittext)).setText(email);
        // Clearing earlier toasts keeps a result from the previous call from ending the wait.
        ShadowToast.reset();
        dialog.findViewById(R.id.forgotpassword_dialog_positive_button).performClick();
        waitFor("the mail toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void relaunchWithTokenOpensMainFromDatabase() {
        logIn();
        // With the numbered folder entries removed and the server stopped, the relaunch can only
        // restore them from the database.
        prefs().edit().remove("folder_0").remove("folder_0_name").commit();
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Documents", prefs().getString("folder_0_name", null));
        // Three folders come back, the fixed ones created for the user.
        assertEquals(3, prefs().getInt("folder_count", 0));
    }

    @Test
    public void relaunchWithTokenAndEmptyDatabaseFetchesFolders() {
        // Only a token is saved and no login has run, so the database holds no folders and they
        // must be fetched.
        prefs().edit().putString("access_token", server.token(EMAIL)).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(server.folderId(EMAIL, "Archive"), prefs().getString("folder_2", null));
        waitFor("the folder rows", () -> SQLite.select().from(Folder.class).where().queryList().size() == 3);
    }

    @Test
    public void relaunchWithTokenAndEmptyDatabaseOfflineShowsLogin() {
        prefs().edit().putString("access_token", server.token(EMAIL)).commit();
        setOnline(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Offline with no folders stored, the app returns to the login screen and deletes the
        // saved token.
        assertEquals(LoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNull(prefs().getString("access_token", null));
    }
}
