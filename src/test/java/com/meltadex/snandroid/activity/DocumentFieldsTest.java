/*
 * Covers filling fields that an owner assigned to a role, as the invited user opens them through
 * the fields link. signerRole() makes OWNER's document with a role, each test lays out fields on
 * the server, and openLink() invites the user with the app's REST client and opens
 * DocumentActivity with a VIEW link that carries the document id, the user's token and the host.
 * Placeholders are found by tag, tapped, and the started child screens are driven with their
 * results fed back, while the number bar reports the share of required fields filled. done() saves
 * and waits for the screen to finish; element() then follows each field's element_id to the server
 * element it filled. The fields docId, role and controller are set by signerRole() and reopen(),
 * in that order.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltadex.apistub.ApiServer;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.DocumentDelta;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.helper.MyRadioImageView;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentMode;
import com.meltadex.snandroid.model.Invite;
import com.meltadex.snandroid.model.InviteRequest;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.DocumentInterface;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature pad's strokes are real pixels
public class DocumentFieldsTest extends ServerTestBase {
    /**
     * The document's owner, a separate account from EMAIL, which signs.
     */
    static final String OWNER = "bob@example.com";
    /**
     * Server id of the current test's document.
     */
    String docId;
    /**
     * Id of the role the fields are assigned to and the user is invited to.
     */
    String role;
    /**
     * Controller of the screen reopen() built last, so tests can pause and stop it.
     */
    ActivityController<DocumentActivity> controller;

    @Test
    public void signatureAndInitialsFieldsFilledThroughThePad() throws Exception {
        signerRole();
        // Arguments are type, page, x, y, width, height, a flag and a label; a field with the flag
        // false does not count toward the progress shown in other tests.
        String sig = server.addField(docId, role, "signature", 0, 100, 500, 150, 40, true, "Sign");
        String ini = server.addField(docId, role, "initials", 0, 300, 500, 60, 40, true, "Initials");
        DocumentActivity doc = openLink(sig);
        // Progress is the percentage of required fields filled: none of two gives 0.
        assertEquals(0, progress(doc));

        Intent pad = tap(doc, sig);
        assertEquals(SignatureActivity.class.getName(), pad.getComponent().getClassName());
        // The pad is told which placeholder it fills, so its result can be matched to that
        // placeholder.
        assertEquals(tag(sig), pad.getStringExtra("signature_field_view_tag"));
        shadowOf(doc).receiveResult(pad, Activity.RESULT_OK, sign(pad));
        // One of two required fields filled gives 50.
        assertEquals(50, progress(doc));
        Intent initials = tap(doc, ini);
        shadowOf(doc).receiveResult(initials, Activity.RESULT_OK, sign(initials));
        assertEquals(100, progress(doc));

        done(doc);
        // Both pads' results are stored as signatures, told apart by fieldType.
        assertEquals("signature", element("signatures", sig).get("fieldType").getAsString());
        assertEquals("initials", element("signatures", ini).get("fieldType").getAsString());
    }

    @Test
    public void textFieldRefusesInputItsValidatorRejects() throws Exception {
        signerRole();
        String zip = server.addField(docId, role, "text", 0, 100, 400, 120, 30, true, "ZIP");
        // The validator accepts exactly five digits and shows the message on a mismatch.
        server.addValidator(docId, zip, "\\d{5}", "Five digits please");
        DocumentActivity doc = openLink(zip);

        Intent started = tap(doc, zip);
        // The fill screen receives the field's label.
        assertEquals("ZIP", started.getStringExtra("label"));
        TextFieldFulfillActivity fill = Robolectric.buildActivity(TextFieldFulfillActivity.class, started).setup().get();
        EditText input = (EditText) fill.findViewById(R.id.input_text_field);
        TextInputLayout layout = (TextInputLayout) fill.findViewById(R.id.textinput_layout);
        // Done with an empty input shows the required-field error, not the validator's message.
        fill.onOptionsItemSelected(new RoboMenuItem(R.id.action_text_done));
        assertEquals("Field is required", String.valueOf(layout.getError()));
        input.setText("12a45");
        fill.onOptionsItemSelected(new RoboMenuItem(R.id.action_text_done));
        assertEquals("Five digits please", String.valueOf(layout.getError()));
        // A rejected value keeps the fill screen open.
        assertFalse(fill.isFinishing());
        input.setText("12345");
        // A valid value finishes the screen with a result, which is then handed back.
        fill.onOptionsItemSelected(new RoboMenuItem(R.id.action_text_done));
        shadowOf(doc).receiveResult(started, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        // The ZIP field is the only required one, so one filled gives 100.
        assertEquals(100, progress(doc));

        done(doc);
        assertEquals("12345", element("texts", zip).get("data").getAsString());
    }

    @Test
    public void checkAndRadioGroupFilledByTapping() throws Exception {
        signerRole();
        String check = server.addField(docId, role, "checkbox", 0, 100, 300, 20, 20, true, "Agree");
        String radio = server.addField(docId, role, "radiobutton", 0, 100, 350, 200, 20, true, "Plan");
        // Arguments are group, value, x, y, width and height; the options are tagged by index
        // after the group's tag.
        server.addRadio(docId, radio, "basic", 100, 350, 20, 20);
        server.addRadio(docId, radio, "premium", 200, 350, 20, 20);
        DocumentActivity doc = openLink(check);

        // Checking one of two required fields gives 50.
        placeholder(doc, check).performClick();
        assertEquals(50, progress(doc));
        ViewGroup main = (ViewGroup) page(doc).findViewById(R.id.main_view);
        main.getChildAt(main.getChildCount() - 1).performClick(); // tapping the drawn check clears it
        assertEquals(0, progress(doc));
        placeholder(doc, check).performClick();
        // The second option, "_1", is the premium one.
        MyRadioImageView premium = (MyRadioImageView) page(doc).findViewWithTag(tag(radio) + "_1");
        assertEquals("premium", premium.getValue());
        premium.performClick();
        assertEquals(100, progress(doc));
        page(doc).findViewWithTag(tag(radio) + "_1").performClick(); // tapping the choice clears it
        assertEquals(50, progress(doc));
        // Premium is chosen again, so the save carries it.
        page(doc).findViewWithTag(tag(radio) + "_1").performClick();

        done(doc);
        element("checks", check);
        JsonArray options = element("radiobuttons", radio).getAsJsonArray("radio");
        // Checked states are saved as the strings "0" and "1", in option order.
        assertEquals("0", options.get(0).getAsJsonObject().get("checked").getAsString());
        assertEquals("1", options.get(1).getAsJsonObject().get("checked").getAsString());
    }

    @Test
    public void radioGroupWithAnOptionOnTheNextPageIsDrawnWhenChosen() throws Exception {
        signerRole(2);
        String check = server.addField(docId, role, "checkbox", 0, 100, 300, 20, 20, true, "Agree");
        String radio = server.addField(docId, role, "radiobutton", 0, 100, 350, 200, 20, true, "Plan");
        // The extra argument is the option's page: basic goes on page 1 and premium on page 0.
        server.addRadio(docId, radio, 1, "basic", 100, 350, 20, 20);
        server.addRadio(docId, radio, 0, "premium", 200, 350, 20, 20);
        DocumentActivity doc = openLink(check);

        // Here index "_0" is premium, as the value check confirms.
        MyRadioImageView premium = (MyRadioImageView) page(doc).findViewWithTag(tag(radio) + "_0");
        assertEquals("premium", premium.getValue());
        premium.performClick();
        // Looked up again after the click, because the chosen option must be present as a drawn
        // view.
        MyRadioImageView chosen = (MyRadioImageView) page(doc).findViewWithTag(tag(radio) + "_0");
        assertNotNull("the chosen option is drawn", chosen); // was none: drawing stopped at the option on page 2
        assertEquals("premium", chosen.getValue());
        assertTrue(chosen.getChecked());
    }

    @Test
    public void textFieldWrapsAndTrimsTheLineBeingTyped() throws Exception {
        signerRole();
        // A 90 by 90 box holds three lines; this field is not required.
        String note = server.addField(docId, role, "text", 0, 100, 400, 90, 90, false, "Note"); // three lines
        DocumentActivity doc = openLink(note);
        Intent started = tap(doc, note);

        EditText input = fill(started, "a b\ncdefgh");
        String[] lines = input.getText().toString().split("\n");
        assertEquals("a b", lines[0]); // was "a": the break went into the first line
        assertTrue(input.getText().toString(), lines.length == 3 && lines[1].length() < 6);

        // Each fill() builds a new fill screen from the same intent, so it starts empty.
        input = fill(started, "ab cdefghijklmn"); // the third line fills up
        // Keeps the first line, its break and the first two characters of the second line.
        String kept = input.getText().toString().substring(0, input.getText().toString().indexOf('\n') + 3);
        input.getText().delete(kept.length(), input.getText().length());
        keys(input, "y");
        assertEquals(kept + "y", input.getText().toString()); // was a line break before "y"

        // "ab cdefgh" wraps to fill all three lines.
        input = fill(started, "ab cdefgh");
        String full = input.getText().toString();
        assertEquals(3, full.split("\n").length);
        input.getText().insert(full.indexOf('\n') + 3, "W"); // into the full second line
        assertEquals(full, input.getText().toString()); // was the "h" of the last line lost
    }

    /** Opens the text field's screen and types the text into it. */
    static EditText fill(Intent started, String text) {
        // Built from the intent the field tap started, so the box size and label come with it.
        TextFieldFulfillActivity fill = Robolectric.buildActivity(TextFieldFulfillActivity.class, started).setup().get();
        // Lets posted work run before typing, so wrapping uses the laid-out input.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) fill.findViewById(R.id.input_text_field);
        keys(input, text);
        return input;
    }

    @Test
    public void enumerationOffersItsOptionsAndOther() throws Exception {
        signerRole();
        String colour = server.addField(docId, role, "enumeration", 0, 100, 300, 120, 20, true, "Colour");
        // The list then has three rows: the two options and "Other".
        server.addOptions(docId, colour, true, "Red", "Green");
        DocumentActivity doc = openLink(colour);

        placeholder(doc, colour).performClick();
        RecyclerView options = (RecyclerView) sheet(doc, "fragment_enumeration").findViewById(R.id.enumerationOptions);
        assertEquals(3, options.getChildCount());
        assertEquals("Other", ((TextView) options.getChildAt(2).findViewById(R.id.enumeration_option_text)).getText().toString());
        options.getChildAt(2).performClick();
        // Choosing "Other" opens a dialog whose custom view's first child is the input.
        AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) other.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("Teal");
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The single required field is now filled with "Teal".
        assertEquals(100, progress(doc));
        ViewGroup main = (ViewGroup) page(doc).findViewById(R.id.main_view);
        // Tapping the drawn value opens its menu, whose change item reopens the options sheet.
        main.getChildAt(main.getChildCount() - 1).performClick();
        pick(R.id.enum_field_edit); // "Change option"
        ((RecyclerView) sheet(doc, "fragment_enumeration").findViewById(R.id.enumerationOptions)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        done(doc);
        assertEquals("Red", element("texts", colour).get("data").getAsString());
    }

    @Test
    public void attachmentsFromThePickerAndTheCameraAreUploaded() throws Exception {
        signerRole();
        String scan = server.addField(docId, role, "attachment", 0, 100, 300, 150, 20, true, "Scan");
        String photo = server.addField(docId, role, "attachment", 0, 100, 400, 150, 20, false, "Photo");
        DocumentActivity doc = openLink(scan);

        // The sheet's other-file item starts the file picker.
        assertEquals(AttachmentFilePickerActivity.class.getName(), pickCard(doc, scan).getComponent().getClassName());
        // Only the scan is required, so it alone gives 100.
        assertEquals(100, progress(doc));
        doc.onBackPressed(); // Yes on Close Confirmation drops the session's attachment
        sheet(doc, "fragment_generic").findViewById(R.id.positive_choice).performClick();
        // Stopping writes the session; the dropped attachment's name must not be in the row.
        controller.pause().stop();
        assertFalse(SQLite.select().from(DocumentDelta.class).where().querySingle().getJsonData().contains("id-card.pdf"));
        // A new screen for the same link, with nothing attached yet.
        doc = reopen(scan);
        pickCard(doc, scan);
        placeholder(doc, photo).performClick();
        sheet(doc, "fragment_attachment").findViewById(R.id.fragment_attachment_bottom_sheet_camera).performClick();
        Intent camera = nextStarted(doc);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera's result is built for a picture named "Receipt", saved as Receipt.jpg.
        shadowOf(doc).receiveResult(camera, Activity.RESULT_OK, capture(camera, "Receipt", false));

        done(doc);
        JsonObject card = element("attachments", scan);
        assertEquals("id-card.pdf", card.get("original_attachment_name").getAsString());
        // "%PDF-scan" is 9 bytes in UTF-8.
        assertEquals(9, card.get("file_size").getAsLong());
        assertNotNull("uploaded", card.get("filename"));
        assertEquals("Receipt.jpg", element("attachments", photo).get("original_attachment_name").getAsString());
    }

    @Test
    public void doneWithRequiredFieldsEmptyAsksBeforeSaving() throws Exception {
        signerRole();
        String check = server.addField(docId, role, "checkbox", 0, 100, 300, 20, 20, true, "Agree");
        String sig = server.addField(docId, role, "signature", 0, 100, 500, 150, 40, true, "Sign");
        DocumentActivity doc = openLink(check);
        // Only the check is filled; the required signature is left empty.
        placeholder(doc, check).performClick();

        doc.findViewById(R.id.document_done_button).performClick();
        // Done with a required field empty shows this prompt instead of saving.
        Dialog prompt = sheet(doc, "fragment_generic_save");
        assertEquals("Incomplete Document", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        // Saving anyway sends the filled check and leaves the signature field unlinked.
        prompt.findViewById(R.id.positive_choice).performClick();
        waitFor("the document to be saved", doc::isFinishing);
        element("checks", check);
        assertNull(field(server, docId, sig).get("element_id"));
        // With a required field still empty, the invite stays pending.
        assertEquals("pending", server.document(docId).getAsJsonArray("field_invites").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void inPersonSigningAssignsTheRolesToTheUserAndSaves() throws Exception {
        // The same bytes go to the server and to the local file, so no download is needed.
        byte[] pdf = pdf();
        docId = server.addDocument(EMAIL, null, "Contract", pdf);
        logIn(); // the document as Documents' download leaves it: its row and its PDF
        String folder = prefs().getString("folder_0", null);
        new FolderContent(new Gson().fromJson(server.document(docId), Document.class), false, EMAIL, folder, true).save();
        // Written straight to the documents directory under the name the download would use.
        Files.write(new File(Utils.getDocumentsDir(app), docId + ".pdf").toPath(), pdf);
        Intent open = new Intent(app, DocumentActivity.class).putExtra("document_id", docId).putExtra("document_name", "Contract")
                .putExtra("folder_id", folder);
        // Opened without a mode extra: the free editing screen.
        DocumentActivity free = Robolectric.buildActivity(DocumentActivity.class, open).setup().get();
        // The free check belongs to no field, so the document later holds two checks.
        add(page(free), 600, 300, "Checkmark"); // a free check first, of no field
        done(free);
        // The role and fields are added only after the free save.
        role = server.addRole(docId, "Tenant");
        String check = server.addField(docId, role, "checkbox", 0, 100, 300, 20, 20, true, "Agree");
        String name = server.addField(docId, role, "text", 0, 100, 400, 120, 30, false, "Name");
        // The row is rebuilt from the server's updated JSON, which now lists the role and fields.
        new FolderContent(new Gson().fromJson(server.document(docId), Document.class), false, EMAIL, folder, true).save();
        // The same intent is reused, now in person.
        open.putExtra("mode", DocumentMode.IN_PERSON);
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, open).setup().get();
        waitFor("the field placeholders", () -> placeholder(doc, check) != null);

        placeholder(doc, check).performClick();
        Intent text = tap(doc, name);
        TextFieldFulfillActivity fill = Robolectric.buildActivity(TextFieldFulfillActivity.class, text).setup().get();
        ((EditText) fill.findViewById(R.id.input_text_field)).setText("Ann Lee");
        fill.onOptionsItemSelected(new RoboMenuItem(R.id.action_text_done));
        shadowOf(doc).receiveResult(text, Activity.RESULT_OK, shadowOf(fill).getResultIntent());

        done(doc);
        // Two checks: the free one and the field's.
        assertEquals(2, server.document(docId).getAsJsonArray("checks").size());
        JsonObject invite = server.document(docId).getAsJsonArray("field_invites").get(0).getAsJsonObject();
        assertEquals(EMAIL, invite.get("email").getAsString());
        // In person, the invite is assigned to the user's own e-mail and ends fulfilled.
        assertEquals("fulfilled", invite.get("status").getAsString());
        element("checks", check);
        assertEquals("Ann Lee", element("texts", name).get("data").getAsString());
    }

    /** OWNER's one-page document with a signer role; the fields are laid next, then openLink invites the user. */
    void signerRole() throws IOException {
        signerRole(1);
    }

    /**
     * Number of pages in the PDF; fields and radio options can then be placed on any of them.
     */
    void signerRole(int pages) throws IOException {
        // Creates the owner's account with the shared test password.
        server.createUser(OWNER, PASSWORD);
        docId = server.addDocument(OWNER, null, "Lease", pdf(pages));
        role = server.addRole(docId, "Signer");
    }
    /** The owner invites the signer to the role through the app's own REST client. */
    static void invite(ApiServer server, String docId, String roleId) throws IOException {
        // One invite: the user's e-mail for this role.
        Invite invite = new Invite();
        invite.setRoleId(roleId);
        invite.setEmail(EMAIL);
        InviteRequest request = new InviteRequest();
        request.setTo(Collections.singletonList(invite));
        request.setFrom(OWNER);
        // Uses the owner's token; the server must answer 200.
        assertEquals(200, ApiClient.getClientBearerForLink(server.token(OWNER), server.host())
                .create(DocumentInterface.class).postDocumentInviteEmailDisable(docId, request).execute().code());
    }

    /** Invites the user, who opens the e-mailed fields link; waits for the field's placeholder. */
    DocumentActivity openLink(String fieldId) throws IOException {
        invite(server, docId, role);
        return reopen(fieldId);
    }

    DocumentActivity reopen(String fieldId) {
        // A fields link that carries the document id, the user's token and the server host as path
        // segments.
        Uri link = Uri.parse("meltadex-fields:///" + docId + "/" + server.token(EMAIL) + "/" + server.host());
        // Only the link is passed; there are no extras.
        controller = Robolectric.buildActivity(DocumentActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        DocumentActivity doc = controller.get();
        // Polls until the field's placeholder has been drawn.
        waitFor("the field placeholder", () -> placeholder(doc, fieldId) != null);
        return doc;
    }

    /**
     * A linear scan of the document's fields; an AssertionError if the id is absent.
     */
    static JsonObject field(ApiServer server, String docId, String fieldId) {
        for (JsonElement f : server.document(docId).getAsJsonArray("fields")) {
            if (fieldId.equals(f.getAsJsonObject().get("id").getAsString())) return f.getAsJsonObject();
        }
        throw new AssertionError("no field " + fieldId);
    }

    /** The placeholder's tag: the field request id, or the field id in person. */
    String tag(String fieldId) {
        JsonElement requestId = field(server, docId, fieldId).get("field_request_id");
        return requestId != null ? requestId.getAsString() : fieldId;
    }

    /**
     * Searches the whole pager, so a field on any page that is attached can be found.
     */
    View placeholder(DocumentActivity doc, String fieldId) {
        return page(doc).findViewWithTag(tag(fieldId));
    }

    /** Taps the field's placeholder; returns the activity it started. */
    Intent tap(DocumentActivity doc, String fieldId) {
        // The screen the tap started is taken as the next started activity.
        placeholder(doc, fieldId).performClick();
        return nextStarted(doc);
    }

    /** Draws a stroke on the signature pad and saves; returns the pad's result. */
    static Intent sign(Intent started) {
        // Built from the intent the field tap sent, so the field's tag travels with it.
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, started).setup().get();
        draw(pad);
        pad.findViewById(R.id.save).performClick();
        // A drawn stroke must give RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        return shadowOf(pad).getResultIntent();
    }

    /** The stand-in's element of this kind linked to the field. */
    JsonObject element(String list, String fieldId) {
        // A field with no element_id was never filled, and the test fails with the field named.
        JsonElement id = field(server, docId, fieldId).get("element_id");
        assertNotNull(fieldId + " filled", id);
        for (JsonElement e : server.document(docId).getAsJsonArray(list)) {
            // JsonElement equality compares values, so the id matches whatever JSON type the
            // server used.
            if (e.getAsJsonObject().get("id").equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + list + " element for " + fieldId);
    }

    static int progress(DocumentActivity doc) {
        // The number bar's value is the filled percentage.
        return ((NumberProgressBar) doc.findViewById(R.id.number_bar)).getProgress();
    }

    static ViewGroup page(DocumentActivity doc) {
        // The whole pager, not one page, unlike the page() of the document screen tests.
        return (ViewGroup) doc.findViewById(R.id.vpPager);
    }

    /** Taps Done and waits for the save to finish the screen. */
    static void done(DocumentActivity doc) {
        doc.findViewById(R.id.document_done_button).performClick();
        waitFor("the document to be saved", doc::isFinishing);
    }

    /** The dialog of the bottom sheet fragment shown under this tag. */
    static Dialog sheet(DocumentActivity doc, String tag) {
        // Lets the pending fragment transaction run first, so the tag lookup finds the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) doc.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Attaches id-card.pdf to the field through its sheet's file picker; returns the picker's intent. */
    Intent pickCard(DocumentActivity doc, String fieldId) throws IOException {
        placeholder(doc, fieldId).performClick();
        sheet(doc, "fragment_attachment").findViewById(R.id.fragment_attachment_bottom_sheet_other).performClick();
        Intent picker = nextStarted(doc);
        // Returns the written file as the picker's data with RESULT_OK.
        shadowOf(doc).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contentUri("id-card.pdf", "%PDF-scan")));
        return picker;
    }

    /** A picked file with this content, as the app's pickers hand it back. */
    Uri contentUri(String name, String content) throws IOException {
        // Written under the app's external files directory with the given name.
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return provided(file);
    }
}
