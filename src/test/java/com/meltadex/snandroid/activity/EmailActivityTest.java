/*
 * Tests the screen that emails a document to recipients typed into a chip field. Each test logs in
 * and starts EmailActivity with a document id and name. It types addresses, fills the subject and
 * message where needed, presses the done menu item and reads the server's outbox. An empty To
 * field is refused in place, chips and a plain typed address are both sent, and a 404 answer or a
 * stopped server leaves the screen open.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.ex.chips.RecipientEditTextView;
import com.google.gson.JsonObject;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EmailActivityTest extends ServerTestBase {

    /**
     * Drains the main looper after setup so posted start-up work has run, and focuses the
     * recipient field so typed text goes where a user's would.
     */
    private EmailActivity open(String documentId) throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("document_id", documentId).putExtra("document_name", "Alpha");
        EmailActivity activity = Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.input_email_recipient).requestFocus();
        return activity;
    }

    private RecipientEditTextView to(EmailActivity activity) {
        return (RecipientEditTextView) activity.findViewById(R.id.input_email_recipient);
    }

    @Test
    public void emailGoesToEachChipWithSubjectAndMessage() throws Exception {
        EmailActivity activity = open(server.addDocument(EMAIL, null, "Alpha", pdf()));
        // Pressing done before any recipient exercises the empty check; the same activity is then
        // reused for the valid send.
        shadowOf(activity).clickMenuItem(R.id.action_email_done);
        assertEquals("Cannot send email", ShadowToast.getTextOfLatestToast());
        assertEquals("To: cannot be empty", to(activity).getError().toString());
        assertFalse(activity.isFinishing());

        // The trailing comma ends each address so the field can turn it into a chip, and idling
        // the looper lets that happen before the subject and message are set.
        to(activity).getText().append("ann@example.com,");
        to(activity).getText().append("bob@example.com,");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.input_subject)).setText("Alpha to sign");
        ((EditText) activity.findViewById(R.id.input_message)).setText("Please sign.");
        shadowOf(activity).clickMenuItem(R.id.action_email_done);
        waitFor("the answer", activity::isFinishing);
        JsonObject mail = server.outbox().get(0);
        // The recipients arrive as a JSON array in the order they were typed.
        assertEquals("[\"ann@example.com\",\"bob@example.com\"]", mail.get("to").toString());
        assertEquals("Alpha to sign", mail.get("subject").getAsString());
        assertEquals("Please sign.", mail.get("message").getAsString());
    }

    @Test
    public void typedAddressWithoutChipIsSent() throws Exception {
        EmailActivity activity = open(server.addDocument(EMAIL, null, "Alpha", pdf()));
        // Without a trailing comma the address stays uncommitted text, yet the send still includes
        // it.
        to(activity).getText().append("bob@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_email_done);
        waitFor("the answer", activity::isFinishing);
        assertEquals("[\"bob@example.com\"]", server.outbox().get(0).get("to").toString());
    }

    @Test
    public void failedSendKeepsTheScreenOpen() throws Exception {
        EmailActivity activity = open("deleted-meanwhile"); // the server answers 404
        to(activity).getText().append("bob@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_email_done);
        // The progress dialog closing marks that the server's reply has been handled.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Email not sent - error occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.outbox().size());

        server.stop(); // no connection: the message shows until the user goes back
        shadowOf(activity).clickMenuItem(R.id.action_email_done);
        // The newest dialog is the progress dialog of this second send; instead of closing, it
        // shows the failure text, and back dismisses it without finishing the screen.
        ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("the failure", () -> "No Internet Connection : email send failed".equals(shadowOf(sending).getMessage()));
        sending.onBackPressed();
        assertFalse(sending.isShowing());
        assertFalse(activity.isFinishing());
    }
}
