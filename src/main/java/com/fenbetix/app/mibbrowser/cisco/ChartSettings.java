/*
 * Serializable settings holder for a chart. It holds a numeric value, a CPU-time string, start and
 * end bounds for the normal, warning and critical ranges, and a chart type. There are only plain
 * getters and setters, and nothing is validated or converted.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.io.Serializable;

public class ChartSettings
  implements Serializable
{
  private double value;
  private String cpuTime;
  /**
   * The range bounds are kept as text; nothing here checks that they parse as numbers or that a
   * start lies below its end.
   */
  private String normalStart;
  private String normalEnd;
  private String warningStart;
  private String warningEnd;
  private String criticalStart;
  private String criticalEnd;
  /**
   * Starts at 0 until setChartType is called. Fields without an initializer start as 0.0 or null.
   */
  private int chartType = 0;

  public void setValue(double value) {
    this.value = value;
  }

  public double getValue() {
    return this.value;
  }
  public void setCPUTime(String cpuTime) {
    this.cpuTime = cpuTime;
  }

  public String getCPUTime() {
    return this.cpuTime;
  }

  public void setNormalStart(String normalStart) {
    this.normalStart = normalStart;
  }

  public String getNormalStart() {
    return this.normalStart;
  }

  public void setNormalEnd(String normalEnd) {
    this.normalEnd = normalEnd;
  }

  public String getNormalEnd() {
    return this.normalEnd;
  }

  public void setWarningStart(String warningStart) {
    this.warningStart = warningStart;
  }

  public String getWarningStart() {
    return this.warningStart;
  }

  public void setWarningEnd(String warningEnd) {
    this.warningEnd = warningEnd;
  }

  public String getWarningEnd() {
    return this.warningEnd;
  }

  public void setCriticalStart(String criticalStart) {
    this.criticalStart = criticalStart;
  }

  public String getCriticalStart() {
    return this.criticalStart;
  }

  public void setCriticalEnd(String criticalEnd) {
    this.criticalEnd = criticalEnd;
  }

  public String getCriticalEnd() {
    return this.criticalEnd;
  }

  public void setChartType(int chartType) {
    this.chartType = chartType;
  }

  public int getChartType() {
    return this.chartType;
  }
}
