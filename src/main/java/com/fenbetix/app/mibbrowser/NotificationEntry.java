/*
 * MIB node for a notification, holding its enterprise and its generic and specific values, or
 * marking a folder.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public class NotificationEntry extends MibNode 
{
  /**
   * Sets only the folder flag, so enterprise stays null and generic and specific stay 0.
   */
  public NotificationEntry(Comparable identifier, boolean isFolder) 
  {
    super(identifier);
    this.folder = isFolder;
  }

  /**
   * Leaves folder false and passes the description and objects to the inherited setters.
   */
  public NotificationEntry(Comparable identifier, String enterprise, int generic, long specific, String description, String[] objects) 
  {
    super(identifier);
    this.enterprise = enterprise;
    this.setDescription(description);
    this.setObjects(objects);
    this.generic = generic;
    this.specific = specific;
  }

  public boolean isFolder() 
  {
    return folder;
  }

  public String getEnterprise() 
  {
    return this.enterprise;
  }

  public int getGeneric() 
  {
    return this.generic;
  }

  public long getSpecific()
  {
    return this.specific;
  }

  boolean folder = false;
  String enterprise;
  int generic;
  long specific;
}
