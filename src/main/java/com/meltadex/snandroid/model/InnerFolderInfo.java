/*
 * Describes one child folder in a folder tree parsed from JSON. It holds counts of its documents,
 * templates and folders, optional team details, and its own sub_folders list of the same type, so
 * entries can nest to any depth. Each of the three constructors starts subfolders as an empty
 * list. The longest constructor also sets the team fields, which the eight-argument one leaves
 * null.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InnerFolderInfo {

  @SerializedName("id")
  private String id;
  @SerializedName("created")
  private Long created;
  @SerializedName("name")
  private String name;
  @SerializedName("user_id")
  private String userId;
  @SerializedName("shared")
  private Boolean shared;
  /**
   * The counts are primitive ints, so a key absent from the JSON reads as 0, not null.
   */
  @SerializedName("document_count")
  private int documentCount;
  @SerializedName("template_count")
  private int templateCount;
  @SerializedName("folder_count")
  private int folderCount;
  /**
   * The JSON key is sub_folders, while the field and its accessors use subfolders.
   */
  @SerializedName("sub_folders")
  private List<InnerFolderInfo> subfolders;

  /**
   * Team fields are set only by the longest constructor, by Gson or by the setters.
   */
  @SerializedName("team_name")
  private String teamName;

  @SerializedName("team_id")
  private String teamId;

  @SerializedName("team_type")
  private String teamType;

  /**
   * Gson uses this no-argument constructor, so a missing sub_folders key leaves an empty list
   * instead of null.
   */
  public InnerFolderInfo() {
    subfolders = new ArrayList<>();
  }

  public InnerFolderInfo(String id, Long created, String name, String userId, Boolean shared,
      int documentCount,
      int templateCount, int folderCount) {
    this.id = id;
    this.created = created;
    this.name = name;
    this.userId = userId;
    this.shared = shared;
    this.documentCount = documentCount;
    this.templateCount = templateCount;
    this.folderCount = folderCount;
    subfolders = new ArrayList<>();
  }

  public InnerFolderInfo(String id, Long created, String name, String userId, Boolean shared,
      int documentCount,
      int templateCount, int folderCount,
      String teamName, String teamId, String teamType) {
    this.id = id;
    this.created = created;
    this.name = name;
    this.userId = userId;
    this.shared = shared;
    this.documentCount = documentCount;
    this.templateCount = templateCount;
    this.folderCount = folderCount;
    this.teamName = teamName;
    this.teamId = teamId;
    this.teamType = teamType;
    subfolders = new ArrayList<>();
  }

  public Long getCreated() {
    return created;
  }

  public int getDocumentCount() {
    return documentCount;
  }

  public int getFolderCount() {
    return folderCount;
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

  /**
   * Returns the live list, so adding to it changes this folder's tree.
   */
  public List<InnerFolderInfo> getSubfolders() {
    return subfolders;
  }

  public String getTeamId() {
    return teamId;
  }

  public String getTeamName() {
    return teamName;
  }

  public String getTeamType() {
    return teamType;
  }

  public int getTemplateCount() {
    return templateCount;
  }

  public String getUserId() {
    return userId;
  }

  public void setCreated(Long created) {
    this.created = created;
  }

  public void setDocumentCount(int documentCount) {
    this.documentCount = documentCount;
  }

  public void setFolderCount(int folderCount) {
    this.folderCount = folderCount;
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

  /**
   * Replaces the list outright; passing null makes getSubfolders return null.
   */
  public void setSubfolders(List<InnerFolderInfo> subfolders) {
    this.subfolders = subfolders;
  }

  public void setTeamId(String teamId) {
    this.teamId = teamId;
  }

  public void setTeamName(String teamName) {
    this.teamName = teamName;
  }

  public void setTeamType(String teamType) {
    this.teamType = teamType;
  }

  public void setTemplateCount(int templateCount) {
    this.templateCount = templateCount;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
