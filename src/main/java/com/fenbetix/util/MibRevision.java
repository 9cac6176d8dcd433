/*
 * Holds one revision entry of a MIB module (its timestamp, description and owning module info) and
 * orders revisions by timestamp.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * Information about MIB module revision.
 */
public class MibRevision implements Serializable, Comparable
{
    private String _description;

    String _timestamp;

    final MibModuleInfo mibModuleInfo;


    public MibRevision(MibModuleInfo mibModuleInfo, String timestamp, String description)
    {
        this.mibModuleInfo = mibModuleInfo;
        this._timestamp = timestamp;
        this._description = description;
    }


    public String getRevisionTimestamp()
    {
        return _timestamp;
    }


    public String getDescription()
    {
        return _description;
    }


    /**
     * Compares timestamps as plain strings after removing double quotes; other must be a
     * MibRevision or the cast fails. When the control flag is nonzero the loop stops after the
     * first stamp, so no century prefix is added.
     */
    public int compareTo(Object other)
    {
        int b = MibBrowserUtil.getControlFlag();
        MibRevision rev = (MibRevision) other;
        String[] stamps = new String[2];
        stamps[0] = _timestamp;
        stamps[1] = rev._timestamp;
        for (int i = 0; i < stamps.length; i++)
        {
            stamps[i] = StringUtil.replaceString(stamps[i], "\"", "");

            if (b != 0)
            {
                break;
            }
            // two-digit year: 8x and 9x belong to the 1900s, the rest to the 2000s
            if (stamps[i].length() == 11)
            {
                if (stamps[i].charAt(0) == '9' || stamps[i].charAt(0) == '8')
                {
                    stamps[i] = "19" + stamps[i];
                }
                else
                {
                    stamps[i] = "20" + stamps[i];
                }
            }
        }

        // For example, 9912010000Z becomes 199912010000Z and sorts before 200001010000Z;
        // unprefixed, 99... would sort after 20....
        return stamps[0].compareTo(stamps[1]);
    }

}
