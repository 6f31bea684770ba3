/*
 * Checks that signing links open DocumentActivity as the invited signer. The server is seeded with
 * an owner's one-field document and an invite. The activity is then started once for each of three
 * link forms: an https query link, a custom scheme with path segments, and a fields scheme with an
 * empty host. Each pass waits for the field's view or a toast, then checks the pager, the stored
 * link user, the database row and the downloaded PDF. A second test feeds an ftp link and expects
 * a refusal toast, a finishing activity and no dialog.
 */
package com.meltadex.snandroid.activity;

import static com.meltadex.snandroid.activity.DocumentFieldsTest.OWNER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DocumentLinkTest extends ServerTestBase {

    @Test
    public void eachLinkSchemeOpensTheInvitedDocument() throws Exception {
        server.createUser(OWNER, PASSWORD);
        String docId = server.addDocument(OWNER, null, "Lease", pdf());
        String role = server.addRole(docId, "Signer");
        String sig = server.addField(docId, role, "signature", 0, 100, 500, 150, 40, true, "Sign");
        DocumentFieldsTest.invite(server, docId, role);
        // The test expects the field's view inside the pager to carry the field's request id as
        // its tag.
        String tag = DocumentFieldsTest.field(server, docId, sig).get("field_request_id").getAsString();
        // The token belongs to the invited user rather than the owner, so the link user id checked
        // in each pass is that user's.
        String token = server.token(EMAIL);
        String[] links = {
                "https://" + server.host() + "/sign?document_id=" + docId + "&access_token=" + token,
                "meltadex://" + docId + "/sign/" + token + "/" + server.host(),
                "meltadex-fields:///" + docId + "/" + token + "/" + server.host()};
        // A link on another host of the same domain, without a token, must still resolve to
        // DocumentActivity through the manifest's filters; it is only resolved, never started.
        Intent company = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.meltadex.com/sign?document_id=" + docId));
        assertEquals(DocumentActivity.class.getName(), app.getPackageManager().resolveActivity(company, 0).activityInfo.name);
        for (String link : links) {
            DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            // Stopping on a toast as well lets a failing link end the wait at once, and the next
            // assertion names that link.
            waitFor(link + " to show the field", () -> doc.findViewById(R.id.vpPager).findViewWithTag(tag) != null
                    || ShadowToast.getTextOfLatestToast() != null);
            assertNull(link, ShadowToast.getTextOfLatestToast());
            assertEquals(1, ((ViewPager) doc.findViewById(R.id.vpPager)).getAdapter().getCount());
            assertEquals(server.user(EMAIL).get("id").getAsString(), prefs().getString("user_id_link", null));
            assertNotNull(SQLite.select().from(FolderContent.class).where(FolderContent_Table.id.eq(docId)).querySingle());
            File file = new File(Utils.getDocumentsDirForLinkUser(app), docId + ".pdf");
            assertArrayEquals(server.collapsed(docId), Files.readAllBytes(file.toPath()));
            // Deleting the file keeps the next link's byte comparison from passing on this link's
            // download.
            file.delete();
        }
    }

    @Test
    public void linkOfAnotherSchemeIsRefused() {
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://" + server.host() + "/lease.pdf"))).setup().get();
        assertEquals("Sorry could not open document - invalid link", ShadowToast.getTextOfLatestToast());
        assertTrue(doc.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
