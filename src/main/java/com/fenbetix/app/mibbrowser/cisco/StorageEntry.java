/*
 * Serializable holder for one storage entry: name, description, size and used amount. All four are
 * kept as strings with plain accessors and no conversion.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.io.Serializable;

public class StorageEntry implements Serializable
{
  private String name;
  private String descr;
  private String size;
  private String used;

  public String getDescr()
  {
    return this.descr;
  }
  public void setDescr(String descr) {
    this.descr = descr;
  }

  public String getSize() {
    return this.size;
  }
  public void setSize(String size) {
    this.size = size;
  }

  public String getUsed() {
    return this.used;
  }
  public void setUsed(String used) {
    this.used = used;
  }

  public String getName() {
    return this.name;
  }
  public void setName(String name) {
    this.name = name;
  }
}
