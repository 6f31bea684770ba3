/*
 * Gson payload for sending a document's unsynced changes to the server. The constructor takes from
 * a DocumentDelta, via clone, each signature, text, check, attachment and radio group the user
 * saved that is not yet synced, and stamps the time in seconds. convertToAPICoordinates then
 * rescales the collected items in place from screen to document coordinates, and
 * updateAttachmentId lets a caller attach a server id to one attachment.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * <p>
 * This class represents the document update JSON that we send to the server.
 * </p>
 */
public class APIDocumentPut {

    /**
     * Each list starts empty and is filled only in the constructor.
     */
    private ArrayList<Signature> signatures = new ArrayList<>();
    private ArrayList<Text> texts = new ArrayList<>();
    private ArrayList<Check> checks = new ArrayList<>();
    private ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Seconds since the epoch, truncated from milliseconds.
     */
    private Long timestamp;

    @SerializedName("radiobuttons")
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();

    public APIDocumentPut(final DocumentDelta currentDelta) {
        final Calendar startTimeCalendar = Calendar.getInstance();
        // Any exception during collection is swallowed: items added before it stay, later
        // categories are skipped, and the timestamp below is still set.
        try {
            // A null list from the delta is skipped rather than treated as an error.
            if (currentDelta.getSignatures() != null) {
                for (Signature signature : currentDelta.getSignatures()) {
                    // Only items the user saved that have not reached the server yet are sent.
                    if (signature.isSynchedToServer || !signature.isUserSaved) continue;
                    // We have a signature we want to save.
                    signatures.add(signature.clone());
                }
            }
            if (currentDelta.getTexts() != null) {
                for (Text text : currentDelta.getTexts()) {
                    if (text.isSynchedToServer || !text.isUserSaved) continue;
                    // We have a text we want to save.
                    texts.add(text.clone());
                }
            }
            if (currentDelta.getChecks() != null) {
                for (Check check : currentDelta.getChecks()) {
                	if(check.isSynchedToServer || !check.isUserSaved)continue;
                	//we have a check we want to save
                	checks.add(check.clone());
                }
            }
            if(currentDelta.getAttachments() != null) {
                for (Attachment attachment : currentDelta.getAttachments()) {
                    if (attachment.isSynchedToServer || !attachment.isUserSaved) continue;
                    //we have an attachment to save.
                    attachments.add(attachment.clone());
                }
            }
            if(currentDelta.getRadioButtons() != null) {
                for (RadioButton radioButton : currentDelta.getRadioButtons()) {
                    // Same rule as the other categories, written as a positive test.
                    if (!radioButton.isSynchedToServer && radioButton.isUserSaved) {
                        radioButtons.add(radioButton.clone());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Integer division truncates, so 12,345 ms becomes 12 s.
        timestamp = startTimeCalendar.getTimeInMillis() / 1000;
    }

    /**
     * Convert coordinates to API coordinates.
     *
     * @param scaleFactors On input, this must be the real screen coordinates to document
     *                     coordinates conversion array.
     */
    public void convertToAPICoordinates(float[] scaleFactors) {
        if (signatures != null) {
            for (Signature signature : signatures) {
                // scaleFactors[0] scales horizontal values and scaleFactors[1] vertical ones, so
                // the array needs at least two entries; x=200 with a factor of 1.5 becomes 300.
                signature.x = Math.round(signature.x * scaleFactors[0]);
                signature.y = Math.round(signature.y * scaleFactors[1]);
                // Width and height come from the on-screen scaled size rather than the stored
                // width and height.
                signature.width = Math.round(signature.scaledWidth * scaleFactors[0]);
                signature.height = Math.round(signature.scaledHeight * scaleFactors[1]);
            }
        }

        if (texts != null) {
            for (Text text : texts) {
                text.x = Math.round(text.x * scaleFactors[0]);
                text.y = Math.round(text.y * scaleFactors[1]);
                // Text size uses the horizontal factor, and line height is 1.2 times the rounded
                // size: size 15 gives a line height of 18.
                text.size = Math.round(text.getScaledSize() * scaleFactors[0]);
                text.line_height = Math.round(text.size * 1.2);
            }
        }

        if (checks != null) {
            for (Check check : checks) {
                check.x = Math.round(check.x * scaleFactors[0]);
                check.y = Math.round(check.y * scaleFactors[1]);
                check.width = Math.round(check.scaledWidth * scaleFactors[0]);
                check.height = Math.round(check.scaledHeight * scaleFactors[1]);
            }
        }

        if (attachments != null) {
            for (Attachment attachment : attachments) {
                attachment.x = Math.round(attachment.x * scaleFactors[0]);
                attachment.y = Math.round(attachment.y * scaleFactors[1]);
                // Attachments and radio groups scale their stored width and height directly.
                attachment.width = Math.round(attachment.width * scaleFactors[0]);
                attachment.height = Math.round(attachment.height * scaleFactors[1]);
            }
        }

        if (radioButtons != null) {
            for (RadioButton radioButton : radioButtons) {
                radioButton.x = Math.round(radioButton.x * scaleFactors[0]);
                radioButton.y = Math.round(radioButton.y * scaleFactors[1]);
                radioButton.width = Math.round(radioButton.width * scaleFactors[0]);
                radioButton.height = Math.round(radioButton.height * scaleFactors[1]);

                // Each radio inside a group is converted as well, so the group's radio list must
                // not be null.
                for (Radio radio : radioButton.radio) {
                    radio.x = Math.round(radio.x * scaleFactors[0]);
                    radio.y = Math.round(radio.y * scaleFactors[1]);
                    radio.width = Math.round(radio.width * scaleFactors[0]);
                    radio.height = Math.round(radio.height * scaleFactors[1]);
                }
            }
        }
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Field ids match ignoring case; only the first match is updated, and nothing changes when
     * none matches.
     */
    public void updateAttachmentId(String fieldId, String id){
        if(!attachments.isEmpty()){
            Iterator<Attachment> iterator = attachments.iterator();
            while (iterator.hasNext()) {
                Attachment attachment = iterator.next();
                if(attachment.getFieldId().equalsIgnoreCase(fieldId)){
                    attachment.setAttachmentUniqueId(id);
                    return;
                }
            }
        }
    }
}
