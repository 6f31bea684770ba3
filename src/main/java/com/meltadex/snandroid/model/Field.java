/*
 * Models one field entry as Gson reads it from JSON, with SerializedName mapping each snake_case
 * key to a field. It is marked for Parceler so Field$$Parcelable can parcel it. The fields stay
 * package-private because that class reads and assigns them directly. The getters and setters give
 * other packages the same references without copying.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Field {

    @SerializedName("element_id")
    String elementId;

    @SerializedName("field_id")
    String fieldId;

    @SerializedName("field_request_canceled")
    String fieldRequestCanceled;

    @SerializedName("field_request_id")
    String fieldRequestId;

    @SerializedName("fulfiller")
    String fulfiller;

    @SerializedName("id")
    String id;

    /**
     * A nested object, which Field$$Parcelable hands to FieldJSONAttributes$$Parcelable, so it is
     * parcelled in that class's own format.
     */
    @SerializedName("json_attributes")
    FieldJSONAttributes jsonAttributes;

    @SerializedName("originator")
    String originator;

    /**
     * The JSON key is the singular radio while the Java name is plural. Gson goes by the
     * annotation value, so renaming the field does not change the key.
     */
    @SerializedName("radio")
    ArrayList<Radio> radios;

    @SerializedName("role")
    String role;

    @SerializedName("role_id")
    String roleId;

    @SerializedName("template_field_id")
    String templateFieldId;

    @SerializedName("type")
    String type;

    public String getElementId() {
        return elementId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldRequestCanceled() {
        return fieldRequestCanceled;
    }

    public String getFieldRequestId() {
        return fieldRequestId;
    }

    public String getFulfiller() {
        return fulfiller;
    }

    public String getId() {
        return id;
    }

    public FieldJSONAttributes getJsonAttributes() {
        return jsonAttributes;
    }

    public String getOriginator() {
        return originator;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Field; it is null
     * when the JSON had no radio key.
     */
    public ArrayList<Radio> getRadios() {
        return radios;
    }

    public String getRole() {
        return role;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getTemplateFieldId() {
        return templateFieldId;
    }

    public String getType() {
        return type;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldRequestCanceled(String fieldRequestCanceled) {
        this.fieldRequestCanceled = fieldRequestCanceled;
    }

    public void setFieldRequestId(String fieldRequestId) {
        this.fieldRequestId = fieldRequestId;
    }

    public void setFulfiller(String fulfiller) {
        this.fulfiller = fulfiller;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJsonAttributes(FieldJSONAttributes jsonAttributes) {
        this.jsonAttributes = jsonAttributes;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    /**
     * Keeps the given reference, so later edits to that list show up here.
     */
    public void setRadios(ArrayList<Radio> radios) {
        this.radios = radios;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setTemplateFieldId(String templateFieldId) {
        this.templateFieldId = templateFieldId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
