package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.ex.chips.RecipientEditTextView;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmailActivityTest extends ServerTestBase {

    @Test
    public void typedAddressWithoutChipIsSent() throws Exception {
        String a = server.addDocument(EMAIL, null, "Alpha", pdf());
        logIn();
        Intent intent = new Intent().putExtra("document_id", a).putExtra("document_name", "Alpha");
        EmailActivity activity = Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
        RecipientEditTextView to = (RecipientEditTextView) activity.findViewById(R.id.input_email_recipient);
        shadowOf(Looper.getMainLooper()).idle();
        to.requestFocus();
        to.getText().append("bob@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_email_done);
        waitFor("the answer", activity::isFinishing);
        assertEquals("[\"bob@example.com\"]", server.outbox().get(0).get("to").toString());
    }
}
