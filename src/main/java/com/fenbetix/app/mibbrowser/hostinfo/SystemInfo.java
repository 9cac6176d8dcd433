package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/** The bean to save the system information */

public class SystemInfo implements Serializable
{
    /**
     * Bean for system information. Uptime, date, user count and process counts are all kept as the
     * strings given.
     */
    private String uptime;

    private String date;

    /**
     * The counts are strings, not numbers, so callers must parse them before comparing or doing
     * arithmetic. Nothing here checks them.
     */
    private String userNum;

    private String currentProcesses;

    private String maxProcesses;

    /**
     * get the device up time
     */
    public String getUptime()
    {
        return uptime;
    }
    /**
     * set the device up time
     */
    public void setUptime(String uptime)
    {
        this.uptime = uptime;
    }

    /**
     * get the system date
     */
    public String getDate()
    {
        return date;
    }
    /**
     * set the system date
     */
    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * get the user number
     */
    public String getUserNum()
    {
        return userNum;
    }

    /**
     * set the user number
     */
    public void setUserNum(String userNum)
    {
        this.userNum = userNum;
    }


    /**
     *  get the current processes number
     */
    public String getCurrentProcesses()
    {
        return currentProcesses;
    }
    /**
     * set the current processes
     */
    public void setCurrentProcesses(String currentProcesses)
    {
        this.currentProcesses = currentProcesses;
    }
    /**
     * get the max processes number
     */
    public String getMaxProcesses()
    {
        return maxProcesses;
    }
    /**
     * set the max processes number
     */
    public void setMaxProcesses(String maxprocesses)
    {
        this.maxProcesses = maxprocesses;
    }

}
