/*
 * Describes a folder listing parsed from JSON: its own metadata, its child folders as
 * InnerFolderInfo entries, and its documents. Gson fills the private fields using the names in
 * @SerializedName.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Folder {

  @SerializedName("id")
  private String id;
  @SerializedName("created")
  private Long created;
  @SerializedName("name")
  private String name;
  @SerializedName("user_id")
  private String userId;
  @SerializedName("parent_id")
  private String parentId;
  /**
   * The boxed Boolean and Integer fields stay null when their key is absent, so callers of
   * getSystemFolder, getShared and getTotalDocuments must check for null before unboxing.
   */
  @SerializedName("system_folder")
  private Boolean systemFolder;
  @SerializedName("shared")
  private Boolean shared;
  @SerializedName("folders")
  private List<InnerFolderInfo> folders;
  @SerializedName("total_documents")
  private Integer totalDocuments;
  @SerializedName("documents")
  private List<Document> documents;

  /**
   * Gson builds the object through this no-argument constructor, so starting both lists empty
   * means keys missing from the JSON leave empty lists instead of null.
   */
  public Folder() {
    documents = new ArrayList<>();
    folders = new ArrayList<>();
  }

  /**
   * Stores the given lists as passed, so null lists stay null here, unlike with the no-argument
   * constructor.
   */
  public Folder(String id, Long created, String name, String userId, String parentId,
      Boolean systemFolder, Boolean shared, List<InnerFolderInfo> folders, Integer totalDocuments,
      List<Document> documents) {
    this.id = id;
    this.created = created;
    this.name = name;
    this.userId = userId;
    this.parentId = parentId;
    this.systemFolder = systemFolder;
    this.shared = shared;
    this.folders = folders;
    this.totalDocuments = totalDocuments;
    this.documents = documents;
  }

  public Long getCreated() {
    return created;
  }

  /**
   * Returns the stored list itself, so changes the caller makes to it change this folder.
   */
  public List<Document> getDocuments() {
    return documents;
  }

  public List<InnerFolderInfo> getFolders() {
    return folders;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getParentId() {
    return parentId;
  }

  public Boolean getShared() {
    return shared;
  }

  public Boolean getSystemFolder() {
    return systemFolder;
  }

  public Integer getTotalDocuments() {
    return totalDocuments;
  }

  public String getUserId() {
    return userId;
  }

  public void setCreated(Long created) {
    this.created = created;
  }

  public void setDocuments(List<Document> documents) {
    this.documents = documents;
  }

  public void setFolders(List<InnerFolderInfo> folders) {
    this.folders = folders;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  public void setShared(Boolean shared) {
    this.shared = shared;
  }

  public void setSystemFolder(Boolean systemFolder) {
    this.systemFolder = systemFolder;
  }

  public void setTotalDocuments(Integer totalDocuments) {
    this.totalDocuments = totalDocuments;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
