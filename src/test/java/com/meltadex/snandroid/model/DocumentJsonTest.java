/*
 * Parses one document JSON into Document with Gson, passes it through an Android Parcel via
 * Parceler and checks the copy read back. Equal Gson output for the parsed object and the copy
 * shows that every field Gson writes survives the parcel. The other asserts check nested objects
 * and Document's lookup helpers on the copy.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DocumentJsonTest {

    /**
     * Written with single quotes, which become double quotes at the end; no value holds a single
     * quote, so only the delimiters change.
     */
    private static final String JSON = ("{'id':'d1','document_name':'Lease','owner':'o@x.org','page_count':'2',"
            + "'created':1700000000,'updated':1700000100,'template':false,'parent_id':'f1',"
            + "'thumbnail':{'small':'https://h/s','medium':'https://h/m','large':'https://h/l'},"
            + "'roles':[{'unique_id':'r1','name':'Signer 1','signing_order':'1'}],"
            + "'fields':[{'id':'fl1','type':'text','role':'Signer 1','role_id':'r1','fulfiller':'a@x.org',"
            + "'element_id':'e1','json_attributes':{'x':10,'y':20,'width':100,'height':30,'page_number':1,"
            + "'required':true,'label':'Name','name':'n','validator_id':'v1','prefilled_text':'Ann'}}],"
            + "'field_validators':[{'id':'v1','error_message':'Digits only','regex_expression':'^[0-9]+$'}],"
            + "'signatures':[{'id':'s1','x':5,'y':6,'width':70,'height':20,'page_number':0,'data':'iVBO',"
            + "'email':'a@x.org','created':1700000050}],"
            + "'texts':[{'id':'t1','x':7,'y':8,'size':12,'data':'hello','page_number':1,'font':'Arial',"
            + "'line_height':14.5,'created':1700000060}],"
            + "'requests':[{'id':'q1','signer_email':'a@x.org','signature_id':'s1'}],"
            + "'tags':[{}],'routing_details':[{'id':'rd1','ccStep':[{}],'created':1}],"
            + "'settings':{'add_signature_stamp':true}}").replace('\'', '"');

    @Test
    public void gsonThenParcelRoundTripKeepsValues() {
        Gson gson = new Gson();
        Document document = gson.fromJson(JSON, Document.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(document), 0);
        // Rewinds so that reading starts where the write began.
        parcel.setDataPosition(0);
        Document copy = Parcels.unwrap(parcel.readParcelable(Document.class.getClassLoader()));
        parcel.recycle();

        assertEquals(gson.toJson(document), gson.toJson(copy));
        assertEquals("https://h/s", copy.getThumbnail().getSmall());
        assertEquals("Signer 1", copy.getRoles().get(0).getName());
        // Field fl1 is the only field and it is required, so the count is 1.
        assertEquals(1, copy.getTotalRequiredFields());
        FieldJSONAttributes attributes = copy.getFields().get(0).getJsonAttributes();
        assertEquals(100, attributes.getWidth());
        assertEquals("Ann", attributes.getPrefilledText());
        // The field's validator_id v1 is looked up among field_validators to reach its regex.
        assertEquals("^[0-9]+$", copy.getFieldValidatorById(attributes.getValidatorId()).getRegexExpression());
        assertEquals("hello", copy.getTexts().get(0).getData());
        assertEquals(70, copy.getSignatures().get(0).getWidth());
        assertEquals(1, copy.getTags().size());
        assertTrue(copy.isFreeFormInviteFulfilled("a@x.org"));
        assertEquals(1, copy.getRoutingDetails().get(0).getCcStep().size());
    }
}
