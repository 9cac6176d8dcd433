package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/**
 * Value object for a file. Each field is text, null until set; the date is neither parsed nor
 * checked.
 */
public class FileEntry implements Serializable {
  private String index = null;
  private String name = null;
  private String type = null;
  /**
   * The date is kept as a plain string, so sorting it compares text, not time.
   */
  private String date = null;

  /**
   * Constructor
   */
  public FileEntry() {
  }

  /**
   * Get index of file
   *
   * @return index
   */
  public String getIndex() {
    return index;
  }

  /**
   * Set index of file
   *
   * @param index index
   */
  public void setIndex(String index) {
    this.index = index;
  }

  /**
   * Get name of file
   *
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Set name of file
   *
   * @param name name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get type of file
   *
   * @return type
   */
  public String getType() {
    return type;
  }

  /**
   * Set type of file
   *
   * @param type type
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Get date of file
   *
   * @return date
   */
  public String getDate() {
    return date;
  }

  /**
   * Set date of file
   *
   * @param date date
   */
  public void setDate(String date) {
    this.date = date;
  }
}
