package com.meltadex.snandroid.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.parceler.Parcel;
import org.parceler.guava.base.Function;
import org.parceler.guava.collect.Maps;

@Parcel
public class DocumentDelta {

    /**
     * These are the values updateRadioButton stores as a Radio's checked state. They are strings,
     * not booleans.
     */
    private static final String CHECKED = "1";
    private static final String UNCHECKED = "0";

    String id;
    String folderId;
    ArrayList<Signature> signatures = new ArrayList<Signature>();
    ArrayList<Text> texts = new ArrayList<Text>();
    ArrayList<Check> checks = new ArrayList<Check>();
    ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    ArrayList<String> requiredFieldFulfilledIds = new ArrayList<String>();
    ArrayList<String> fulfilledFieldIds = new ArrayList<String>();
    Long timestamp;
    /**
     * This starts at 0 so a delta that no add or remove has touched reports 0 rather than null.
     * The element adders and removers overwrite it with the current time in whole seconds.
     */
    Long updatedTimestamp = 0l;
    String LOG_TAG = "DocumentDelta";
    ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    float xOffsetToAPI;
    float yOffsetToAPI;
    Boolean isSyncToServer;

    /**
     * Defaults are set so the getters return false and 0 for a new object. The Parcelable reader
     * calls this constructor and then overwrites every field, including with null.
     */
    public DocumentDelta() {
        isSyncToServer = false;
        timestamp = 0l;
    }

    /**
     * Add an attachment element to the equivalent arraylist
     * of the document delta
     * @param attachment
     */
    public void addAttachment(Attachment attachment) {
        attachments.add(attachment);
        //update timestamp
        long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        this.setUpdatedTimestamp(tsLong);
    }

    /**
     * Add a check element to its equivalent arraylist
     * of the document delta
     * @param check
     */
    public void addCheck(Check check) {
        checks.add(check);
        //update timestamp
        long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        this.setUpdatedTimestamp(tsLong);
    }

    /**
     * Add a field id to the equivalent arraylist
     * of the document delta
     * @param fieldId
     */
    public void addFulfilledFieldId(String fieldId){
        fulfilledFieldIds.add(fieldId);
    }

    /**
     * Add a radio button element to the equivalent arraylist
     * of the document delta
     * @param rButton
     */
    public void addRadioButton(RadioButton rButton){
        radioButtons.add(rButton);
        //update timestamp
        long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        this.setUpdatedTimestamp(tsLong);
    }

    /**
     * Add a field id to the equivalent arraylist
     * of the document delta
     * @param fieldId
     */
    public void addRequiredFieldFulfillId(String fieldId) {
        requiredFieldFulfilledIds.add(fieldId);
    }

    /**
     * Add a signature element to the equivalent arraylist
     * of the document delta
     * @param signature
     */
    public void addSignature(Signature signature) {
        signatures.add(signature);
        //update timestamp
        long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        this.setUpdatedTimestamp(tsLong);
    }
    /**
     * Add a text element to the equivalent arraylist
     * of the document delta
     * @param text
     */
    public void addText(Text text) {
        texts.add(text);
        //update timestamp
        long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        this.setUpdatedTimestamp(tsLong);
    }

    /**
     * Corrects the field request ids in the document delta elements
     * with the ones of the given fields
     * @param apiFields
     */
    public void correctFieldRequestIds(ArrayList<Field> apiFields) {

        // The map is keyed by Field.getId(), which the loops compare to getFieldRealId().
        // uniqueIndex throws if two fields share an id or if an id is null.
        Map<String, Field> byUniqueFieldId = Maps.uniqueIndex(
                apiFields,
                new Function<Field, String>() {
                    @Override
                    public String apply(Field field) {
                        return field.getId();
                    }
                }
        );

        for (Signature sig : signatures) {
            // An element of no listed field (a free one) keeps its ids.
            Field correctField = byUniqueFieldId.get(sig.getFieldRealId());
            if (correctField == null) continue;
            sig.setFieldRequestId(correctField.getFieldRequestId());
            sig.setFieldId(correctField.getFieldId());
        }
        for (Text text : texts) {
            Field correctField = byUniqueFieldId.get(text.getFieldRealId());
            if (correctField == null) continue;
            text.setFieldRequestId(correctField.getFieldRequestId());
            text.setFieldId(correctField.getFieldId());
        }
        for (Check check : checks) {
            Field correctField = byUniqueFieldId.get(check.getFieldRealId());
            if (correctField == null) continue;
            check.setFieldRequestId(correctField.getFieldRequestId());
            check.setFieldId(correctField.getFieldId());
        }
        for (RadioButton rButton : radioButtons) {
            Field correctField = byUniqueFieldId.get(rButton.getFieldRealId());
            if (correctField == null) continue;
            rButton.setFieldRequestId(correctField.getFieldRequestId());
            rButton.setFieldId(correctField.getFieldId());
        }
        // Attachments get only a field id. No field request id is set on them.
        for (Attachment attach : attachments) {
            Field correctField = byUniqueFieldId.get(attach.getFieldRealId());
            if (correctField == null) continue;
            attach.setFieldId(correctField.getFieldId());
        }

        // Only the first occurrence of each real id is replaced, because indexOf yields one index
        // per key. For example, ["a","a"] with a→"r1" becomes ["r1","a"].
        for (Map.Entry<String, Field> entry : byUniqueFieldId.entrySet()) {
            String originalFieldId = entry.getKey();
            Field correctField = entry.getValue();

            int i = requiredFieldFulfilledIds.indexOf(originalFieldId);
            if (i == -1) continue;
            requiredFieldFulfilledIds.set(i, correctField.getFieldRequestId());
        }
        // This does the same first-occurrence swap for the fulfilled ids as the loop above does
        // for the required ids.
        for (Map.Entry<String, Field> entry : byUniqueFieldId.entrySet()) {
            String originalFieldId = entry.getKey();
            Field correctField = entry.getValue();

            int i = fulfilledFieldIds.indexOf(originalFieldId);
            if (i == -1) continue;
            fulfilledFieldIds.set(i, correctField.getFieldRequestId());
        }
    }

    /**
     * Returns attachment with specified id
     * @param id
     * @return
     */
    public Attachment getAttachmentByFieldId(String id) {
        // This is a linear scan that is case-insensitive on getFieldId() and returns the first
        // match or null. An attachment without a field id is skipped.
        for (Iterator<Attachment> it = attachments.iterator(); it.hasNext(); ) {
            Attachment t = it.next();
            if (t.getFieldId() != null && t.getFieldId().equalsIgnoreCase(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns attachment with specified id
     * @param id
     * @return
     */
    public Attachment getAttachmentByTag(String id) {
        // This matches on the attachment's own getId(), not its field id, ignoring case.
        for (Iterator<Attachment> it = attachments.iterator(); it.hasNext(); ) {
            Attachment t = it.next();
            if (t.getId().equalsIgnoreCase(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Get the attachment collection of the document delta
     * @return ArrayList<Attachment>
     */
    public ArrayList<Attachment> getAttachments() {
        // This returns the live list. Changes made through it do not refresh updatedTimestamp.
        return attachments;
    }

    /**
     * Returns check with specified id
     * @param id
     * @return
     */
    public Check getCheckByTag(String id) {
        // This matches on the check's own getId(), ignoring case, and returns the first match or
        // null.
        for (Iterator<Check> it = checks.iterator(); it.hasNext(); ) {
            Check t = it.next();
            if (t.getId().equalsIgnoreCase(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Get the checks collection of the document delta
     * @return ArrayList<Check>
     */
    public ArrayList<Check> getChecks() {
        return checks;
    }

    public String getFolderId() {
        return folderId;
    }

    /**
     * Returns the fulfilled field id matching the param (ignoring case), or null
     * @param fieldId
     * @return
     */
    public String getFulfilledFieldIdByTag(String fieldId) {
        for (Iterator<String> it = fulfilledFieldIds.iterator(); it.hasNext(); ) {
            String t = it.next();
            if (t.equalsIgnoreCase(fieldId)) {
                return t;
            }
        }
        return null;
    }

    public ArrayList<String> getFulfilledFieldIds() {return fulfilledFieldIds;}

    public String getId() {
        return id;
    }

    /**
     * Returns radio button with specified id
     * @param fieldId
     * @return
     */
    public RadioButton getRadioButtonByFieldId(String fieldId) {
        for (Iterator<RadioButton> it = radioButtons.iterator(); it.hasNext(); ) {
            RadioButton t = it.next();
            if (t.getFieldId() != null && t.getFieldId().equalsIgnoreCase(fieldId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns radio button with specified id
     * @param fieldRealId
     * @return
     */
    public RadioButton getRadioButtonByFieldRealId(String fieldRealId) {
        for (Iterator<RadioButton> it = radioButtons.iterator(); it.hasNext(); ) {
            RadioButton t = it.next();
            if (t.getFieldRealId() != null && t.getFieldRealId().equalsIgnoreCase(fieldRealId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns radio button with specified id
     * @param id
     * @return
     */
    public RadioButton getRadioButtonByTag(String id) {
        for (Iterator<RadioButton> it = radioButtons.iterator(); it.hasNext(); ) {
            RadioButton t = it.next();
            if (t.getId().equalsIgnoreCase(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Get the radio buttons collection of the document delta
     * @return ArrayList<RadioButton>
     */
    public ArrayList<RadioButton> getRadioButtons() {
        return radioButtons;
    }

    public int getRequiredFieldFulfillCount() {
        return requiredFieldFulfilledIds.size();
    }

    public ArrayList<String> getRequiredFieldFulfilledIds() {
        return requiredFieldFulfilledIds;
    }

    /**
     * Returns signature with specified field request id
     * @param id
     * @return
     */
    public Signature getSignatureByFieldIdTag(String id) {
        for (Iterator<Signature> it = signatures.iterator(); it.hasNext(); ) {

            Signature sig = it.next();
            if (sig.getFieldRequestId().equalsIgnoreCase(id)) {
                return sig;
            }
        }
        return null;
    }

    /**
     * Returns signature with specified id
     * @param id
     * @return
     */
    public Signature getSignatureByTag(String id) {

        for (Iterator<Signature> it = signatures.iterator(); it.hasNext(); ) {

            Signature sig = it.next();
            if (sig.getId().equalsIgnoreCase(id)) {
                return sig;
            }
        }
        return null;
    }

    /**
     * Get the signature collection of the document delta
     * @return ArrayList<Signature>
     */
    public ArrayList<Signature> getSignatures() {
        return signatures;
    }


    public Boolean getSyncToServer() {
        return isSyncToServer;
    }

    /**
     * Returns text element associated to an specific field with
     * the given field request id
     * @param fieldId
     * @return
     */
    public Text getTextByFieldIdTag(String fieldId) {
        for (Iterator<Text> it = texts.iterator(); it.hasNext(); ) {
            Text t = it.next();
            if (t.getFieldRequestId().equalsIgnoreCase(fieldId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns text element associated to an specific field with
     * the given real field id
     * @param fieldId
     * @return
     */
    public Text getTextByRealFieldIdTag(String fieldId) {
        for (Iterator<Text> it = texts.iterator(); it.hasNext();) {
            Text t = it.next();
            if (t.getFieldRealId().equalsIgnoreCase(fieldId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns text element with specified id
     * @param id
     * @return
     */
    public Text getTextByTag(String id) {
        for (Iterator<Text> it = texts.iterator(); it.hasNext();) {
            Text t = it.next();
            if (t.getId().equalsIgnoreCase(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Get the text collection of the document delta
     * @return ArrayList<Text>
     */
    public ArrayList<Text> getTexts() {
        return texts;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    /**
     * Gets xOffsetToAPI
     * @return
     */
    public float getxOffsetToAPI() {
        return xOffsetToAPI;
    }

    /**
     * Gets yOffsetToAPI
     * @return
     */
    public float getyOffsetToAPI() {
        return yOffsetToAPI;
    }

    /**
     * Verifies if the document delta has any elements
     * @return
     */
    public boolean isEmpty() {
        return signatures.isEmpty()
                && attachments.isEmpty()
                && texts.isEmpty()
                && checks.isEmpty()
                && radioButtons.isEmpty();
    }


    /**
     * Returns true if a signature in the document delta
     * belongs to the given free form invite
     * @param freeFormInviteNumber
     * @return
     */
    public boolean isFreeFormInviteFulfilled(String freeFormInviteNumber) {
        for (Iterator<Signature> it = signatures.iterator(); it.hasNext();) {
            Signature sig = it.next();
            if (sig.getSignatureRequestId() != null
                    && sig.getSignatureRequestId().equalsIgnoreCase(freeFormInviteNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the specified attachment from the document delta
     * attachment collection
     * @param attach
     */
    public void removeAttachment(Attachment attach) {
        if(attachments != null) {
            attachments.remove(attach);
            //update timestamp
            long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            this.setUpdatedTimestamp(tsLong);
        }
    }

    /**
     * Deletes the given check from the document delta
     * @param check
     */
    public void removeCheckByTag(Check check) {
        // The size check only skips the timestamp for an empty list. A check missing from a
        // non-empty list still refreshes updatedTimestamp.
        if (checks.size() > 0) {
            checks.remove(check);
            //update timestamp
            long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            this.setUpdatedTimestamp(tsLong);
        }
    }

    /**
     * Remove element added or modified in the current fill and sign session
     * @param sessionStart
     */
    public boolean removeElementsAddedOrModifiedInCurrentSession(long sessionStart) {
        //clear signatures
        ListIterator<Signature> itlist = signatures.listIterator();
        while (itlist.hasNext()) {
            Signature sig = itlist.next();
            // The field request id takes precedence. When it is set, a different real field id
            // stays in the id lists.
            if (sig.getCreated() >= sessionStart && sig.getFieldRequestId() != null && !sig.getFieldRequestId().isEmpty()) {
                removeFulfilledFieldId(sig.getFieldRequestId());
                removerequiredFieldFulfilledId(sig.getFieldRequestId());
                itlist.remove();
                continue;
            } else if (sig.getCreated() >= sessionStart && sig.getFieldRealId() != null && !sig.getFieldRealId().isEmpty()) {
                removeFulfilledFieldId(sig.getFieldRealId());
                removerequiredFieldFulfilledId(sig.getFieldRealId());
                itlist.remove();
                continue;
            } else if (sig.getCreated() >= sessionStart) {
                itlist.remove();
            }
        }
        //clear texts
        ListIterator<Text> itlistText = texts.listIterator();
        while (itlistText.hasNext()) {
            Text text = itlistText.next();
            if (text.getCreated() >= sessionStart && text.getFieldRequestId() != null && !text.getFieldRequestId().isEmpty()) {
                removeFulfilledFieldId(text.getFieldRequestId());
                removerequiredFieldFulfilledId(text.getFieldRequestId());
                itlistText.remove();
                continue;
            } else if (text.getCreated() >= sessionStart && text.getFieldRealId() != null && !text.getFieldRealId().isEmpty()) {
                removeFulfilledFieldId(text.getFieldRealId());
                removerequiredFieldFulfilledId(text.getFieldRealId());
                itlistText.remove();
                continue;
            } else if (text.getCreated() >= sessionStart) {
                itlistText.remove();
            }
        }
        //clear checks
        ListIterator<Check> itlistCheck = checks.listIterator();
        while (itlistCheck.hasNext()) {
            Check check = itlistCheck.next();
            if (check.getCreated() >= sessionStart && check.getFieldRequestId() != null && !check.getFieldRequestId().isEmpty()) {
                removeFulfilledFieldId(check.getFieldRequestId());
                removerequiredFieldFulfilledId(check.getFieldRequestId());
                itlistCheck.remove();
                continue;
            } else if (check.getCreated() >= sessionStart && check.getFieldRealId() != null && !check.getFieldRealId().isEmpty()) {
                removeFulfilledFieldId(check.getFieldRealId());
                removerequiredFieldFulfilledId(check.getFieldRealId());
                itlistCheck.remove();
                continue;
            } else if (check.getCreated() >= sessionStart) {
                itlistCheck.remove();
            }
        }
        //clear radioButtons
        ListIterator<RadioButton> itlistRButton = radioButtons.listIterator();
        while (itlistRButton.hasNext()) {
            RadioButton rButton = itlistRButton.next();
            if (rButton.getCreated() >= sessionStart && rButton.getFieldId() != null && !rButton.getFieldId().isEmpty()) {
                removeFulfilledFieldId(rButton.getFieldId());
                removerequiredFieldFulfilledId(rButton.getFieldId());
                itlistRButton.remove();
                continue;
            } else if (rButton.getCreated() >= sessionStart && rButton.getFieldRealId() != null && !rButton.getFieldRealId().isEmpty()) {
                removeFulfilledFieldId(rButton.getFieldRealId());
                removerequiredFieldFulfilledId(rButton.getFieldRealId());
                itlistRButton.remove();
                continue;
            } else if (rButton.getCreated() >= sessionStart) {
                itlistRButton.remove();
            }
        }
        //clear attachments
        ListIterator<Attachment> itAttach = attachments.listIterator();
        while (itAttach.hasNext()) {
            Attachment attach = itAttach.next();
            if (attach.getCreated() >= sessionStart && attach.getFieldId() != null && !attach.getFieldId().isEmpty()) {
                removeFulfilledFieldId(attach.getFieldId());
                removerequiredFieldFulfilledId(attach.getFieldId());
                itAttach.remove();
            } else if (attach.getCreated() >= sessionStart && attach.getFieldRealId() != null && !attach.getFieldRealId().isEmpty()) {
                removeFulfilledFieldId(attach.getFieldRealId());
                removerequiredFieldFulfilledId(attach.getFieldRealId());
                itAttach.remove();
            } else if (attach.getCreated() >= sessionStart) {
                itAttach.remove();
            }
        }

        return true;
    }

    /**
     * Removes the element with value specified in the param from the fulfilled field ids
     * @param fieldId
     */
    public void removeFulfilledFieldId(String fieldId) {
        fulfilledFieldIds.remove(fieldId);
    }

    /**
     * Delete the radiobutton with specified idTag from the document delta
     * @param idTag
     */
    public void removeRadioButtonById(String idTag) {
        // This removes the first radio button whose id matches ignoring case. The timestamp is
        // refreshed only when one was found.
        RadioButton rButton = getRadioButtonByTag(idTag);
        if (rButton != null) {
            radioButtons.remove(rButton);

            long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            this.setUpdatedTimestamp(tsLong);
        }
    }

    /**
     * Deletes the given signature from the document delta
     * @param signature
     */
    public void removeSignatureByTag(Signature signature) {
        // An absent signature in a non-empty list still refreshes updatedTimestamp.
        if (signatures.size() > 0) {
            signatures.remove(signature);

            long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            this.setUpdatedTimestamp(tsLong);
        }
    }

    /**
     * Deletes the given text from the document delta
     * @param text
     */
    public void removeTextByTag(Text text) {
        // An absent text in a non-empty list still refreshes updatedTimestamp.
        if (texts.size() > 0) {
            texts.remove(text);

            long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            this.setUpdatedTimestamp(tsLong);
        }
    }

    /**
     * Removes the element with value specified in the param from the required field fulfilled ids
     * @param fieldId
     */
    public void removerequiredFieldFulfilledId(String fieldId) {
        requiredFieldFulfilledIds.remove(fieldId);
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * The caller's list is stored as is, so later changes the caller makes show up here.
     */
    public void setFulfilledFieldIds(ArrayList<String> fulfilledFieldIds) {
        this.fulfilledFieldIds = fulfilledFieldIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRadioButtons(ArrayList<RadioButton> radioButtons) {
        this.radioButtons = radioButtons;
    }

    /**
     * The caller's list is stored as is, not copied.
     */
    public void setRequiredFieldFulfilledIds(ArrayList<String> requiredFieldFulfilledIds) {
        this.requiredFieldFulfilledIds = requiredFieldFulfilledIds;
    }

    public void setSignatures(ArrayList<Signature> signatures) {
        this.signatures = signatures;
    }

    public void setSyncToServer(Boolean isSyncToServer) {
        this.isSyncToServer = isSyncToServer;
    }

    /**
     * Every element is marked as synced to the server, but the delta's own isSyncToServer flag is
     * left unchanged.
     */
    public void setSyncToServerFlagForElements() {
        Iterator<Signature> signListIt = signatures.iterator();
        while (signListIt.hasNext()) {
            Signature signature = signListIt.next();
            signature.setSynchedToServer(true);
        }

        Iterator<Text> textListIt = texts.iterator();
        while (textListIt.hasNext()) {
            Text text = textListIt.next();
            text.setSynchedToServer(true);
        }

        Iterator<Check> checkListIt = checks.iterator();
        while (checkListIt.hasNext()) {
            Check check = checkListIt.next();
            check.setSynchedToServer(true);
        }

        Iterator<RadioButton> radioListIt = radioButtons.iterator();
        while (radioListIt.hasNext()) {
            RadioButton rButton = radioListIt.next();
            rButton.setSynchedToServer(true);
        }

        Iterator<Attachment> attachListIt = attachments.iterator();
        while (attachListIt.hasNext()) {
            Attachment attach = attachListIt.next();
            attach.setSynchedToServer(true);
        }
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdatedTimestamp(Long updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }

    /**
     * Set the flag UserSaved of each element in the document delta
     * to true
     */
    public void setUserSaveFlagForAllElements() {
        Iterator<Signature> signListIt = signatures.iterator();
        while (signListIt.hasNext()) {
            Signature signature = signListIt.next();
            signature.setUserSaved(true);
        }

        Iterator<Text> textListIt = texts.iterator();
        while (textListIt.hasNext()) {
            Text text = textListIt.next();
            text.setUserSaved(true);
        }

        Iterator<Check> checkListIt = checks.iterator();
        while (checkListIt.hasNext()) {
            Check check = checkListIt.next();
            check.setUserSaved(true);
        }

        Iterator<RadioButton> radioListIt = radioButtons.iterator();
        while (radioListIt.hasNext()) {
            RadioButton rButton = radioListIt.next();
            rButton.setUserSaved(true);
        }

        Iterator<Attachment> attachListIt = attachments.iterator();
        while (attachListIt.hasNext()) {
            Attachment attach = attachListIt.next();
            attach.setUserSaved(true);
        }

        this.isSyncToServer = false;
    }

    public void setxOffsetToAPI(float xOffsetToAPI) {
        this.xOffsetToAPI = xOffsetToAPI;
    }

    public void setyOffsetToAPI(float yOffsetToAPI) {
        this.yOffsetToAPI = yOffsetToAPI;
    }

    /**
     * Updates the checked param in the radio button's radio options' object
     * Send the fieldId or the realFieldId (true) depending on the flow needed by the caller
     * @param fieldId
     * @param value
     * @param byRealFieldId
     */
    public void updateRadioButton(String fieldId, String value, Boolean byRealFieldId) {
        RadioButton rb = null;

        //get the corresponding object either by field id or by real field id
        if (byRealFieldId)
            rb = getRadioButtonByFieldRealId(fieldId);
        else
            rb = getRadioButtonByFieldId(fieldId);

        //set update timestamp
        long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        // When no radio button is found, nothing changes, including updatedTimestamp.
        if (rb != null) {
            for (Radio r : rb.getRadio()) {
                String radioValue = r.getValue();

                if (radioValue.equals(value)) {
                    r.setChecked(DocumentDelta.CHECKED);
                    r.setCreated(tsLong);
                } else {
                    r.setChecked(DocumentDelta.UNCHECKED);
                    r.setCreated(tsLong);
                }
            }
            this.setUpdatedTimestamp(tsLong);
        }
    }
}
