/*
 * Serializable snapshot of system status: uptime, date, user count, and current and maximum
 * process counts. Every value is held as a string exactly as set, with plain getters and setters
 * and no parsing or checks. A field that was never set reads back as null.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.io.Serializable;

public class SystemStatus implements Serializable
{
  private String uptime;
  private String date;
  private String userNum;
  private String currentProcesses;
  private String maxProcesses;

  public String getUptime()
  {
    return this.uptime;
  }
  public void setUptime(String uptime) {
    this.uptime = uptime;
  }

  public String getDate() {
    return this.date;
  }
  public void setDate(String date) {
    this.date = date;
  }

  public String getUserNum() {
    return this.userNum;
  }
  public void setUserNum(String userNum) {
    this.userNum = userNum;
  }

  public String getCurrentProcesses() {
    return this.currentProcesses;
  }
  public void setCurrentProcesses(String currentProcesses) {
    this.currentProcesses = currentProcesses;
  }

  public String getMaxProcesses() {
    return this.maxProcesses;
  }
  public void setMaxProcesses(String maxProcesses) {
    this.maxProcesses = maxProcesses;
  }
}
