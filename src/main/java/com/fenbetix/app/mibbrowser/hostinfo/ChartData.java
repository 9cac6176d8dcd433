package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/**
 * Serializable bean for one chart. It holds a numeric value, a CPU time string, and start and end
 * strings for the normal, warning and critical ranges. These bounds are plain strings. Nothing
 * here checks that start is below end or that ranges stay apart.
 */
public class ChartData implements Serializable
{
    private double value;
    private String cpuTime;
    private String normalStart;
    private String normalEnd;
    private String warningStart;
    private String warningEnd;
    private String criticalStart;
    private String criticalEnd;
    /**
     * Defaults to 0 when setChartType is never called.
     */
    private int chartType = 0;

    /**
     * set the value
     * @param value
     */
    public void setValue(double value)
    {
        this.value = value;
    }

    /**
     * get the value
     */
    public double getValue()
    {
        return this.value;
    }
    /**
     * set the cpu time
     * @param timeStr
     */
    public void setCPUTime(String timeStr)
    {
        this.cpuTime = timeStr;
    }
    /**
     * get the cpu time
     */
    public String getCPUTime()
    {
        return this.cpuTime;
    }

    /**
     * set the normal start parameter
     * @param normalStart
     */
    public void setNormalStart(String normalStart)
    {
        this.normalStart = normalStart;
    }

    /*
    get the normal start parameter
    */
    public String getNormalStart()
    {
        return this.normalStart;
    }

    /**
     * set the normal end parameter
     * @param normalEnd
     */
    public void setNormalEnd(String normalEnd)
    {
        this.normalEnd = normalEnd;
    }
    /**
     * get the normal end parameter
     */
    public String getNormalEnd()
    {
        return this.normalEnd;
    }
    /**
     * set the warning start parameter
     * @param warningStart
     */
    public void setWarningStart(String warningStart)
    {
        this.warningStart = warningStart;
    }

    public String getWarningStart()
    {
        return warningStart;
    }

    public void setWarningEnd(String warningEnd)
    {
        this.warningEnd = warningEnd;
    }

    public String getWarningEnd()
    {
        return this.warningEnd;
    }

    public void setCriticalStart(String criticalStart)
    {
        this.criticalStart = criticalStart;
    }

    public String getCriticalStart()
    {
        return this.criticalStart;
    }

    public void setCriticalEnd(String criticalEnd)
    {
        this.criticalEnd = criticalEnd;
    }

    public String getCriticalEnd()
    {
        return criticalEnd;
    }

    public void setChartType(int type)
    {
        this.chartType = type;
    }

    public int getChartType()
    {
        return this.chartType;
    }
}
