/*
 * Goes through sign-up in the UI. signUp opens LoginActivity, follows the sign-up link into
 * SignupActivity, enters the email with a fixed password and presses the button. A new email must
 * bring up a verification dialog whose OK finishes the activity with RESULT_OK. By then the server
 * must hold the user and a verifyemail mail to that address. The already registered EMAIL must
 * show the failure toast and leave the outbox empty.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupActivityTest extends ServerTestBase {

    private SignupActivity signUp(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.link_signup).performClick();
        Intent intent = nextStarted(login);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        ((EditText) signup.findViewById(R.id.input_email)).setText(email);
        ((EditText) signup.findViewById(R.id.input_password)).setText("pass1234");
        signup.findViewById(R.id.btn_signup).performClick();
        return signup;
    }

    @Test
    public void signUpCreatesUserAndSendsVerifyMail() {
        SignupActivity signup = signUp("bob@example.com");
        // Only a support-library AlertDialog ends the wait, so a latest dialog of another class
        // keeps it going.
        waitFor("the verification dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main looper, so the result code and finishing are in
        // place for the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertTrue(signup.isFinishing());
        assertEquals("bob@example.com", server.user("bob@example.com").get("primary_email").getAsString());
        assertEquals("verifyemail", server.outbox().get(0).get("type").getAsString());
        assertEquals("bob@example.com", server.outbox().get(0).getAsJsonArray("to").get(0).getAsString());
    }

    @Test
    public void existingEmailFails() {
        signUp(EMAIL);
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Account Creation failed", ShadowToast.getTextOfLatestToast());
        // Sign-up fails before any mail is queued, so the outbox stays empty.
        assertEquals(0, server.outbox().size());
    }
}
