/*
 * Stores one folder as a flat record: its identity, owner and team fields, creation time, counts
 * of documents, templates and subfolders, a type string, and the subfolder list as JSON text. A
 * Folder can be filled from an InnerFolderInfo, from explicit values through two constructors, or
 * field by field through setters. Only the InnerFolderInfo constructor sets type; the other
 * constructors leave it null.
 */
package com.meltadex.snandroid.database;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.meltadex.snandroid.model.InnerFolderInfo;

public class Folder extends BaseModel {

    public Folder() {
    }

    /**
     * Copies each field from folderInfo and takes type from folderType. The subfolder list is
     * serialized with Gson, so a null list is stored as the JSON text null rather than as a null
     * field.
     */
    public Folder(InnerFolderInfo folderInfo, String folderType) {
        this.id = folderInfo.getId();
        this.name = folderInfo.getName();
        this.userId = folderInfo.getUserId();
        this.shared = folderInfo.getShared();
        this.teamName = folderInfo.getTeamName();
        this.teamType = folderInfo.getTeamType();
        this.teamId = folderInfo.getTeamId();
        this.created = folderInfo.getCreated();
        this.documentCount = folderInfo.getDocumentCount();
        this.templateCount = folderInfo.getTemplateCount();
        this.folderCount = folderInfo.getFolderCount();
        this.type = folderType;
        this.subFolderJsonData = new Gson().toJson(folderInfo.getSubfolders());
    }

    /**
     * This short form leaves teamId, subFolderJsonData and type null, and created and all three
     * counts at 0.
     */
    public Folder(String id, String name, String userId, Boolean shared, String teamName, String teamType) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.shared = shared;
        this.teamName = teamName;
        this.teamType = teamType;
    }

    /**
     * Sets every field except type, which stays null. subFolderJsonData is stored as given,
     * without parsing it.
     */
    public Folder(String id, String name, String userId, Boolean shared, String teamName, String teamType, String teamId, long created, int documentCount, int templateCount, int folderCount, String subFolderJsonData) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.shared = shared;
        this.teamName = teamName;
        this.teamType = teamType;
        this.teamId = teamId;

        this.created = created;
        this.documentCount = documentCount;
        this.templateCount = templateCount;
        this.folderCount = folderCount;
        this.subFolderJsonData = subFolderJsonData;
    }

    /**
     * The three count fields and created are primitives, so they read 0 when a constructor does
     * not set them.
     */
    long created;

    int documentCount;

    int templateCount;

    String id;

    String name;

    /**
     * A Boolean object rather than a primitive, so it can hold null, for example after the
     * no-argument constructor.
     */
    Boolean shared;

    /**
     * JSON text of the subfolder list; whoever reads it must parse it back.
     */
    String subFolderJsonData;

    String teamId;

    String teamName;

    String teamType;

    String userId;
    int folderCount;

    String type;


    public long getCreated() {
        return created;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public int getTemplateCount() {
        return templateCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getShared() {
        return shared;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamType() {
        return teamType;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public void setTemplateCount(int templateCount) {
        this.templateCount = templateCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamType(String teamType) {
        this.teamType = teamType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public String getSubFolderJsonData() {
        return subFolderJsonData;
    }

    public void setSubFolderJsonData(String subFolderJsonData) {
        this.subFolderJsonData = subFolderJsonData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
