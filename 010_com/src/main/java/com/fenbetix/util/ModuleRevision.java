/*
 * Pairs one revision timestamp with its description and orders revisions by timestamp text, for
 * sorting inside MibModuleInfo, which reads _timestamp directly.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class ModuleRevision implements Serializable, Comparable
{
    String _timestamp;
    private String _description;

    /**
     * The MibModuleInfo that created this revision; it is stored here but never read in this
     * class.
     */
    final MibModuleInfo owner;

    public ModuleRevision (MibModuleInfo owner, String ts, String desc)
    {
        this.owner = owner;
        this._timestamp = ts;
        this._description = desc;
    }

    public String getRevisionTimestamp ()
    {
        return _timestamp;
    }

    /**
     * Returns the module revision description.
     *
     * @return the module revision description.
     */
    public String getDescription ()
    {
        return _description;
    }


    @Override
    public int compareTo (Object o)
    {
        // Both timestamps are normalised in a local array, so the stored values stay unchanged; an
        // argument that is not a ModuleRevision throws ClassCastException.
        ModuleRevision that = (ModuleRevision) o;
        String[] ss = {_timestamp, that._timestamp};
        for (int i = 0; i < ss.length; i++)
        {
            // Double quotes are dropped before the length check, so a quoted value is measured
            // without them.
            ss[i] = StringUtil.replaceString(ss[i], "\"", "");
            // two-digit years: 8x and 9x are taken as 19xx, the rest as 20xx
            if (ss[i].length() == 11)
            {
                if (ss[i].charAt(0) == '9' || ss[i].charAt(0) == '8')
                {
                    ss[i] = "19" + ss[i];
                }
                else
                {
                    ss[i] = "20" + ss[i];
                }
            }
        }
        return ss[0].compareTo(ss[1]);
    }
}
