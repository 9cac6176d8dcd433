package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/**
 * Value object for process
 */
public class ProcessEntry implements Serializable {
  /**
   * Every field is text, null until set, and stored as given. Index, status and type are not
   * checked against any set of values.
   */
  private String index = null;
  private String name = null;
  private String type = null;
  private String status = null;
  /**
   * CPU and memory figures stay strings, so units and number format depend entirely on whoever
   * sets and reads them.
   */
  private String perfCPU = null;
  private String perfMem = null;

  /**
   * Constructor
   */
  public ProcessEntry() {
  }

  /**
   * Get index of process
   *
   * @return index
   */
  public String getIndex() {
    return index;
  }

  /**
   * Set index of process
   *
   * @param index index
   */
  public void setIndex(String index) {
    this.index = index;
  }

  /**
   * Get name of process
   *
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Set name of process
   *
   * @param name name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get type of process
   *
   * @return type
   */
  public String getType() {
    return type;
  }

  /**
   * Set type of process
   *
   * @param type type
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Get status of process
   *
   * @return status
   */
  public String getStatus() {
    return status;
  }

  /**
   * Set status of process
   *
   * @param status status
   */
  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * Get CPU performance of process
   *
   * @return CPU performance
   */
  public String getPerfCPU() {
    return perfCPU;
  }

  /**
   * Set CPU performance of process
   *
   * @param perf CPU performance
   */
  public void setPerfCPU(String perf) {
    perfCPU = perf;
  }

  /**
   * Get memory performance of process
   *
   * @return memory performance
   */
  public String getPerfMem() {
    return perfMem;
  }

  /**
   * Set memory performance of process
   *
   * @param perf memory performance
   */
  public void setPerfMem(String perf) {
    perfMem = perf;
  }

}
