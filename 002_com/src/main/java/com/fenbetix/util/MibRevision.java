package com.fenbetix.util;

import java.io.Serializable;

/**
 * Revisions are ordered by timestamp string after two-digit years are widened to four digits.
 */
public class MibRevision implements Serializable, Comparable
{
    String _timestamp;
    private String _description;
    final MibModuleInfo _moduleInfo;
    /**
     * 
     * @param moduleInfo the module this revision belongs to
     * @param timestamp
     * @param desc
     */
    public MibRevision(MibModuleInfo moduleInfo, String timestamp, String desc)
    {
        _moduleInfo = moduleInfo;
        _timestamp = timestamp;
        _description = desc;
    }

    public String getRevisionTimestamp()
    {
        return _timestamp;
    }

    public String getDescription()
    {
        return _description;
    }
    /*
     * comparable implementation for MibRevision
     * allows for sorting in main modules'
     * _revisions list
     */
    @Override
    public int compareTo(Object o)
    {
        MibRevision mr = (MibRevision) o;
        boolean b = MibBrowserUtil.isAlternateMode();
        String[] vals =
        {
            _timestamp, mr._timestamp
        };

        for (int i = 0; i < vals.length; i++)
        {
            // Quotes are stripped because revision values may keep their surrounding quotes.
            vals[i] = StringUtil.replaceString(vals[i], "\"", "");
            if (b) break;

            // An 11-character value has a two-digit year. Adding the century makes it comparable
            // with the 13-character form; for example, "9901010000Z" becomes "199901010000Z".
            if (vals[i].length() != 11) continue;
            // two-digit years starting with 8 or 9 are in the 1900s
            if (vals[i].charAt(0) == '9' || vals[i].charAt(0) == '8')
            {
                vals[i] = "19" + vals[i];
            }
            else
            {
                vals[i] = "20" + vals[i];
            }
        }
        // Once both values share one format, string order is date order.
        int compIndex = vals[0].compareTo(vals[1]);

        return b ? compIndex : compIndex;
    }
}
