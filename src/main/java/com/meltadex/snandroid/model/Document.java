/*
 * Holds one document as the app models it: identifiers, names, timestamps, owner and signer
 * details, and lists of fields, invites, requests, signatures and other parts. Gson reads it from
 * JSON through the SerializedName keys, and Document$$Parcelable carries it between components.
 * Besides the no-argument constructor, it can be built from a stored FolderContent item or from a
 * few values shown in a list. Most methods are queries over those lists: counting required and
 * optional fields for a signer, finding items by id, collecting outstanding signer emails and
 * deriving a signing status. Most email checks ignore case, and a stored non-empty signerEmails or
 * signingStatus takes precedence over the value derived from the lists.
 */
package com.meltadex.snandroid.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.FolderContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcel;

/**
 * The parcel wrapper in this package reads and writes these package-private fields directly, so
 * renaming, adding or removing a field means updating that wrapper's write and read too.
 */
@Parcel
public class Document {
    /**
     * Lowercase status compared with equalsIgnoreCase against invite statuses; an invite in this
     * state is still counted as outstanding.
     */
    private static final String DOCUMENT_CREATED = "created";
    public static final String DOCUMENT_SIGNED = "Signed";
    /**
     * DOCUMENT_PENDING is also matched, ignoring case, against invite statuses, so its text has to
     * match the status value found in the data, not only serve as a display label.
     */
    public static final String DOCUMENT_PENDING = "Pending";
    public static final String DOCUMENT_WAITING_FOR_ME = "Waiting for me";
    public static final String DOCUMENT_WAITING_FOR_OTHERS = "Waiting for others";

    @SerializedName("attachments")
    List<Attachment> attachments;
    @SerializedName("checks")
    List<Check> checks;
    @SerializedName("created")
    Long created;
    @SerializedName("document_name")
    String documentName;
    @SerializedName("enumeration_options")
    List<EnumerationOption> enumerationOptions;
    @SerializedName("field_invites")
    List<FieldInvite> fieldInvites;
    @SerializedName("field_validators")
    List<FieldValidator> fieldValidators;
    @SerializedName("fields")
    List<Field> fields;
    @SerializedName("id")
    String id;
    /**
     * Has no SerializedName, so Gson maps it by the field name itself; it is also carried through
     * the parcel.
     */
    int index;
    @SerializedName("integrations")
    List<Integration> integrations;
    @SerializedName("origin_document_id")
    String originDocumentId;
    @SerializedName("origin_user_id")
    String originUserId;
    @SerializedName("original_filename")
    String originalFilename;
    @SerializedName("owner")
    String ownerEmail;
    @SerializedName("page_count")
    String pageCount;
    @SerializedName("parent_id")
    String parentId;
    @SerializedName("radiobuttons")
    List<RadioButton> radioButtons;
    @SerializedName("requests")
    List<Request> requests;
    @SerializedName("roles")
    List<Role> roles;
    @SerializedName("routing_details")
    List<RoutingDetail> routingDetails;
    @SerializedName("settings")
    Settings settings;
    @SerializedName("signatures")
    List<Signature> signatures;
    /**
     * These two have no SerializedName, and when set and non-empty they are returned in place of
     * what getSignerEmails and getSigningStatus(String) would derive from the lists.
     */
    String signerEmails;
    String signingStatus;
    @SerializedName("tags")
    List<Tag> tags;
    @SerializedName("template")
    Boolean template;
    @SerializedName("texts")
    List<Text> texts;
    @SerializedName("thumbnail")
    Thumbnail thumbnail;
    @SerializedName("updated")
    Long updated;
    @SerializedName("user_id")
    String userId;

    @SerializedName("versionTime")
    Long versionTime;

    /**
     * Starts as true on every construction path, including a Gson parse whose JSON lacks it,
     * because Gson uses the no-argument constructor for this class.
     */
    boolean isFileDownloaded = true;

    boolean hasFields;

    public Document() {
    }

    /**
     * Builds a document from a stored list item. A folder keeps only id, name and download flag,
     * and every other field stays at its default, thumbnail and texts included.
     */
    public Document(FolderContent item) {
        this.id = item.getId();
        this.documentName = item.getName();
        this.isFileDownloaded = item.isFileDownloaded();
        if (!item.isFolder()) {
            this.thumbnail = new Thumbnail(item.getSmallThumbnail(), item.getMediumThumbnail(), item.getLargeThumbnail());
            this.updated = item.getUpdated();
            this.signerEmails = item.getSignerEmails();
            this.signingStatus = item.getStatus();
            this.template = item.isTemplate();
            this.ownerEmail = item.getOwnerEmail();
            this.hasFields = item.isHasFields();
            // The texts come from the stored JSON, where the query read it, so a search can
            // match their data.
            if (item.getJsonData() != null) {
                // The whole JSON is parsed into a throwaway Document and only its texts list is
                // kept; every other value in that JSON is dropped.
                this.texts = new Gson().fromJson(item.getJsonData(), Document.class).texts;
            }
        }
    }

    /**
     * Builds a document for list display, with an empty thumbnail whose medium slot receives the
     * single thumbnail value passed in.
     */
    public Document(String id, String documentName, Long updated, String signerEmails, String signingStatus, String smallThumb) {
        this.id = id;
        this.documentName = documentName;
        this.updated = updated;
        this.signerEmails = signerEmails;
        this.signingStatus = signingStatus;
        this.thumbnail = new Thumbnail();
        this.thumbnail.setMedium(smallThumb);
    }

    public static String getDocumentPending() {
        return DOCUMENT_PENDING;
    }

    public static String getDocumentSigned() {
        return DOCUMENT_SIGNED;
    }

    public static String getDocumentWaitingForMe() {
        return DOCUMENT_WAITING_FOR_ME;
    }

    public static String getDocumentWaitingForOthers() {
        return DOCUMENT_WAITING_FOR_OTHERS;
    }

    public List<Attachment> getAttachments() {
        return this.attachments;
    }

    public List<Check> getChecks() {
        return this.checks;
    }

    public Long getCreated() {
        return this.created;
    }

    public String getDocumentName() {
        return this.documentName;
    }

    public List<EnumerationOption> getEnumerationOptions() {
        return this.enumerationOptions;
    }

    /**
     * Returns a new list of the options whose enumeration id equals fieldId, ignoring case, so no
     * match gives an empty list and not null; enumerationOptions must be non-null here.
     */
    public ArrayList<EnumerationOption> getEnumerationOptionsByField(String fieldId) {
        ArrayList<EnumerationOption> enumerationOptionslist = new ArrayList<>();
        Iterator<EnumerationOption> it = this.enumerationOptions.iterator();
        while (it.hasNext()) {
            EnumerationOption enumerationOption = it.next();
            if (enumerationOption.getEnumerationId().equalsIgnoreCase(fieldId)) {
                enumerationOptionslist.add(enumerationOption);
            }
        }
        return enumerationOptionslist;
    }

    /**
     * Linear search that returns null for a null or empty id, a null field list or no match; when
     * ids repeat, the first match in list order wins.
     */
    public Field getFieldById(String fieldId) {
        if (this.fields == null || fieldId == null || fieldId.isEmpty()) {
            return null;
        }
        Iterator<Field> it = this.fields.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            if (field.getId().equalsIgnoreCase(fieldId)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Same search as getFieldById, but each field's request id is compared with the tag.
     */
    public Field getFieldByTag(String tag) {
        if (this.fields == null || tag == null || tag.isEmpty()) {
            return null;
        }
        Iterator<Field> it = this.fields.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            if (field.getFieldRequestId().equalsIgnoreCase(tag)) {
                return field;
            }
        }
        return null;
    }

    public List<FieldInvite> getFieldInvites() {
        return this.fieldInvites;
    }

    /**
     * Same first-match, case-insensitive search, run over the validators by id.
     */
    public FieldValidator getFieldValidatorById(String id) {
        if (this.fieldValidators == null || id == null || id.isEmpty()) {
            return null;
        }
        Iterator<FieldValidator> it = this.fieldValidators.iterator();
        while (it.hasNext()) {
            FieldValidator fieldValidator = it.next();
            if (fieldValidator.getId().equalsIgnoreCase(id)) {
                return fieldValidator;
            }
        }
        return null;
    }

    public List<FieldValidator> getFieldValidators() {
        return this.fieldValidators;
    }

    public List<Field> getFields() {
        return this.fields;
    }

    /**
     * Counts fields that are required, have a non-empty element id and whose fulfiller equals
     * signerEmail ignoring case. Example: for signer A with one required field holding an element
     * id, one required field without an element id and one optional field, the result is 1.
     */
    public int getFulFilledRequiredFieldCount(String signerEmail) {
        if (this.fields == null || this.fields.isEmpty()) {
            return 0;
        }
        int count = 0;
        Iterator<Field> it = this.fields.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            if (field.getElementId() != null && !field.getElementId().isEmpty() && field.getJsonAttributes().isRequired() && field.fulfiller.equalsIgnoreCase(signerEmail)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same criteria as getFulFilledRequiredFieldCount without the fulfiller test, so fulfilled
     * required fields of every signer are counted.
     */
    public int getFulfilledRequiredFieldsCountInPerson() {
        if (this.fields == null || this.fields.isEmpty()) {
            return 0;
        }
        int count = 0;
        Iterator<Field> it = this.fields.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            if (field.getElementId() != null && !field.getElementId().isEmpty() && field.getJsonAttributes().isRequired()) {
                count++;
            }
        }
        return count;
    }

    public String getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public List<Integration> getIntegrations() {
        return this.integrations;
    }

    /**
     * A null signerEmail returns 0 without reading fields. Otherwise it counts non-required fields
     * whose fulfiller matches ignoring case, skipping fields whose fulfiller is null.
     */
    public int getOptionalFieldCount(String signerEmail) {
        int optionalFieldCount = 0;
        if (signerEmail != null) {
            Iterator<Field> it = this.fields.iterator();
            while (it.hasNext()) {
                Field field = it.next();
                String fieldFullfiller = field.getFulfiller();
                if (!field.getJsonAttributes().isRequired() && fieldFullfiller != null && fieldFullfiller.equalsIgnoreCase(signerEmail)) {
                    optionalFieldCount++;
                }
            }
        }
        return optionalFieldCount;
    }

    public String getOriginDocumentId() {
        return this.originDocumentId;
    }

    public String getOriginUserId() {
        return this.originUserId;
    }

    public String getOriginalFilename() {
        return this.originalFilename;
    }

    public String getOwnerEmail() {
        return this.ownerEmail;
    }

    public String getPageCount() {
        return this.pageCount;
    }

    public String getParentId() {
        return this.parentId;
    }

    /**
     * Invites take precedence, so when fieldInvites is non-empty the requests are not looked at.
     * Null means neither list has entries, while an empty list means entries exist but none is
     * outstanding. Example: invites in the Pending, Created and Signed states yield the first two
     * emails.
     */
    public ArrayList<String> getPendingEmails() {
        ArrayList<String> invitedEmails = null;
        if (this.fieldInvites != null && !this.fieldInvites.isEmpty()) {
            invitedEmails = new ArrayList<>();
            Iterator<FieldInvite> it = this.fieldInvites.iterator();
            while (it.hasNext()) {
                FieldInvite fieldInvite = it.next();
                // Both the pending and the created status count as outstanding.
                if (fieldInvite.getStatus().equalsIgnoreCase(DOCUMENT_PENDING) || fieldInvite.getStatus().equalsIgnoreCase(DOCUMENT_CREATED)) {
                    invitedEmails.add(fieldInvite.getEmail());
                }
            }
        } else if (this.requests != null && !this.requests.isEmpty()) {
            invitedEmails = new ArrayList<>();
            Iterator<Request> it = this.requests.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                // A request counts as outstanding while its signature id is null or empty.
                if (request.getSignatureId() == null || request.getSignatureId().isEmpty()) {
                    invitedEmails.add(request.getSignerEmail());
                }
            }
        }
        return invitedEmails;
    }

    /**
     * Only an invite in the pending status qualifies, and one in the created status is not
     * returned; the email is matched ignoring case and the first match wins.
     */
    public FieldInvite getPendingFieldInvite(String signerEmail) {
        if (this.fieldInvites == null) {
            return null;
        }
        Iterator<FieldInvite> it = this.fieldInvites.iterator();
        while (it.hasNext()) {
            FieldInvite fieldInvite = it.next();
            if (fieldInvite.getEmail().equalsIgnoreCase(signerEmail) && fieldInvite.getStatus().equalsIgnoreCase(DOCUMENT_PENDING)) {
                return fieldInvite;
            }
        }
        return null;
    }

    public List<RadioButton> getRadioButtons() {
        return this.radioButtons;
    }

    public List<Request> getRequests() {
        return this.requests;
    }

    /**
     * Mirror of getOptionalFieldCount for required fields: a null signerEmail gives 0, and fields
     * with a null fulfiller are skipped.
     */
    public int getRequiredFieldCount(String signerEmail) {
        int requiredFieldCount = 0;
        if (signerEmail != null) {
            Iterator<Field> it = this.fields.iterator();
            while (it.hasNext()) {
                Field field = it.next();
                String fieldFullfiller = field.getFulfiller();
                if (field.getJsonAttributes().isRequired() && fieldFullfiller != null && fieldFullfiller.equalsIgnoreCase(signerEmail)) {
                    requiredFieldCount++;
                }
            }
        }
        return requiredFieldCount;
    }

    /**
     * Returns the zero-based position of the first role whose id matches ignoring case, so a match
     * on the third role gives 2; -1 covers both a null role list and no match.
     */
    public int getRoleIndex(String roleId) {
        if (this.roles == null) {
            return -1;
        }
        int index = 0;
        Iterator<Role> it = this.roles.iterator();
        while (it.hasNext()) {
            if (it.next().getId().equalsIgnoreCase(roleId))
                return index;
            index++;
        }
        return -1;
    }

    public List<Role> getRoles() {
        return this.roles;
    }

    public List<RoutingDetail> getRoutingDetails() {
        return this.routingDetails;
    }

    public Settings getSettings() {
        return this.settings;
    }

    /**
     * Returns the id of the first request that has no signature id yet and belongs to signerEmail,
     * ignoring case, or null when there is none; requests must be non-null.
     */
    public String getSignatureRequestId(String signerEmail) {
        Iterator<Request> it = this.requests.iterator();
        while (it.hasNext()) {
            Request request = it.next();
            if ((request.getSignatureId() == null || request.getSignatureId().isEmpty()) && request.signerEmail.equalsIgnoreCase(signerEmail)) {
                return request.getId();
            }
        }
        return null;
    }

    public List<Signature> getSignatures() {
        return this.signatures;
    }

    /**
     * A stored non-empty value is returned as is. Otherwise emails are joined, each followed by a
     * space, requests first and then invites, and the shared counter caps the total at 10.
     * Example: 8 requests and 5 invites give the 8 request emails and then the first 2 invite
     * emails. With both lists null the result is an empty string.
     */
    public String getSignerEmails() {
        if (this.signerEmails != null && !this.signerEmails.isEmpty()) {
            return this.signerEmails;
        }
        StringBuilder stringbuilder = new StringBuilder("");
        int count = 0;
        if (this.requests != null) {
            Iterator<Request> it = this.requests.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                if (count == 10) {
                    break;
                }
                stringbuilder.append(request.getSignerEmail());
                stringbuilder.append(" ");
                count++;
            }
        }
        if (this.fieldInvites != null) {
            Iterator<FieldInvite> it = this.fieldInvites.iterator();
            while (it.hasNext()) {
                FieldInvite fieldInvite = it.next();
                if (count == 10) {
                    break;
                }
                stringbuilder.append(fieldInvite.getEmail());
                stringbuilder.append(" ");
                count++;
            }
        }
        return stringbuilder.toString();
    }

    public String getSigningStatus() {
        return this.signingStatus;
    }

    /**
     * A stored non-empty signingStatus always wins. Otherwise the status is derived from field
     * invites first, then from requests, then from signatures, and the result is null when none of
     * these applies. userEmail is trimmed and must be non-null once a list branch is reached. List
     * membership uses contains, so the match is case-sensitive here, unlike the other email checks
     * in this class.
     */
    public String getSigningStatus(String userEmail) {
        if (this.signingStatus != null && !this.signingStatus.isEmpty()) {
            return this.signingStatus;
        }
        String status = null;
        if (this.fieldInvites != null && !this.fieldInvites.isEmpty()) {
            ArrayList<String> invitedSigners = new ArrayList<>();
            Iterator<FieldInvite> it = this.fieldInvites.iterator();
            while (it.hasNext()) {
                FieldInvite fieldInvite = it.next();
                if (fieldInvite.getStatus().equalsIgnoreCase(DOCUMENT_PENDING) || fieldInvite.getStatus().equalsIgnoreCase(DOCUMENT_CREATED)) {
                    invitedSigners.add(fieldInvite.getEmail());
                }
            }
            // Example: when every invite is signed, nothing is collected and the document reads as
            // signed; when one outstanding invite names the user, the status is waiting for me.
            if (invitedSigners.isEmpty()) {
                status = DOCUMENT_SIGNED;
            } else if (invitedSigners.contains(userEmail.trim())) {
                status = DOCUMENT_WAITING_FOR_ME;
            } else {
                status = DOCUMENT_WAITING_FOR_OTHERS;
            }
        } else if (this.requests != null && !this.requests.isEmpty()) {
            ArrayList<String> allSigners = new ArrayList<>();
            Iterator<Request> it = this.requests.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                if (request.getSignatureId() == null || request.getSignatureId().isEmpty()) {
                    allSigners.add(request.getSignerEmail());
                }
            }
            if (allSigners.isEmpty()) {
                status = DOCUMENT_SIGNED;
            } else if (allSigners.contains(userEmail.trim())) {
                status = DOCUMENT_WAITING_FOR_ME;
            } else {
                status = DOCUMENT_WAITING_FOR_OTHERS;
            }
        } else if (!(this.template == null || this.template.booleanValue() || this.signatures == null || this.signatures.isEmpty())) {
            status = DOCUMENT_SIGNED;
        }
        return status;
    }

    public List<Tag> getTags() {
        return this.tags;
    }

    public Boolean getTemplate() {
        return this.template;
    }

    public List<Text> getTexts() {
        return this.texts;
    }

    public Thumbnail getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Counts non-required fields across all signers; a null or empty list gives 0.
     */
    public int getTotalOptionalFields() {
        if (this.fields == null || this.fields.isEmpty()) {
            return 0;
        }
        int count = 0;
        Iterator<Field> it = this.fields.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            if (!field.getJsonAttributes().isRequired()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts required fields across all signers; a null or empty list gives 0.
     */
    public int getTotalRequiredFields() {
        if (this.fields == null || this.fields.isEmpty()) {
            return 0;
        }
        int count = 0;
        Iterator<Field> it = this.fields.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            if (field.getJsonAttributes().isRequired()) {
                count++;
            }
        }
        return count;
    }

    public Long getUpdated() {
        return this.updated;
    }

    public String getUserId() {
        return this.userId;
    }

    public Long getVersionTime() {
        return this.versionTime;
    }

    /**
     * Only a pending invite for signerEmail can expire, and with none the method logs and returns
     * false. The owner is never treated as expired. Otherwise the invite expires once the current
     * timestamp is greater than its expiration time, so both values must use the same unit.
     * Example: now 1000 and expiration 999 give true for a non-owner.
     */
    public boolean hasInviteExpired(String signerEmail) {
        FieldInvite inCompleteFieldInvite = getPendingFieldInvite(signerEmail);
        if (inCompleteFieldInvite != null) {
            long currentTimeStamp = Utils.getTimestamp();
            if (isOwner(signerEmail) || currentTimeStamp <= inCompleteFieldInvite.getExpirationTime()) {
                return false;
            }
            return true;
        }
        Log.v("Adapter", "pending invite is null" + getId());
        return false;
    }

    /**
     * True only when the document has at least one field and at least one field invite.
     */
    public boolean isFieldInvite() {
        if (this.fields == null || this.fields.isEmpty()) {
            return false;
        }
        if (this.fieldInvites == null || this.fieldInvites.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isFileDownloaded() {
        return this.isFileDownloaded;
    }

    /**
     * Any request at all marks the document as a free-form invite.
     */
    public boolean isFreeFormInvite() {
        if (this.requests == null || this.requests.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * TextUtils.equals compares the emails exactly, case included, and accepts nulls; the result
     * is true as soon as one request for this signer has a non-empty signature id.
     */
    public boolean isFreeFormInviteFulfilled(String signerEmail) {
        if (isFreeFormInvite()) {
            Iterator<Request> it = this.requests.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                if (TextUtils.equals(request.getSignerEmail(), signerEmail) && !TextUtils.isEmpty(request.getSignatureId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHasFields() {
        return this.hasFields;
    }

    public boolean isInPersonSigning(String userEmail) {
        // True for the owner of a non-template document that has fields but no field invites. The
        // && chain stops early, so template is read only after the earlier checks pass, and it
        // must be non-null at that point.
        return isOwner(userEmail) && getFields() != null && !getFields().isEmpty() && (getFieldInvites() == null || getFieldInvites().isEmpty()) && !this.template.booleanValue();
    }

    public boolean isOwner(String email) {
        // email is trimmed and compared ignoring case, so it must be non-null; a null owner email
        // gives false.
        return this.ownerEmail != null && this.ownerEmail.equalsIgnoreCase(email.trim());
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setChecks(List<Check> checks) {
        this.checks = checks;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setEnumerationOptions(List<EnumerationOption> enumerationOptions) {
        this.enumerationOptions = enumerationOptions;
    }

    public void setFieldInvites(List<FieldInvite> fieldInvites) {
        this.fieldInvites = fieldInvites;
    }

    public void setFieldValidators(List<FieldValidator> fieldValidators) {
        this.fieldValidators = fieldValidators;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setFileDownloaded(boolean isFileDownloaded) {
        this.isFileDownloaded = isFileDownloaded;
    }

    public void setHasFields(boolean hasFields) {
        this.hasFields = hasFields;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIntegrations(List<Integration> integrations) {
        this.integrations = integrations;
    }

    public void setOriginDocumentId(String originDocumentId) {
        this.originDocumentId = originDocumentId;
    }

    public void setOriginUserId(String originUserId) {
        this.originUserId = originUserId;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRadioButtons(List<RadioButton> radioButtons) {
        this.radioButtons = radioButtons;
    }

    public void setRequests(List<Request> requests) {
        this.requests = requests;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public void setRoutingDetails(List<RoutingDetail> routingDetails) {
        this.routingDetails = routingDetails;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setSignatures(List<Signature> signatures) {
        this.signatures = signatures;
    }

    public void setSignerEmails(String signerEmails) {
        this.signerEmails = signerEmails;
    }

    public void setSigningStatus(String signingStatus) {
        this.signingStatus = signingStatus;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setTemplate(Boolean template) {
        this.template = template;
    }

    public void setTexts(List<Text> texts) {
        this.texts = texts;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersionTime(Long versionTime) {
        this.versionTime = versionTime;
    }
}
