/*
 * Holds the metadata of one MIB module: its file name, module name, identity, imports map, and the
 * clauses read from a list of NameValuePair entries. All parsing happens in the constructor, and
 * the getters only return what it stored. Revisions are collected as RevisionEntry objects and
 * sorted, and the last one after sorting supplies the most recent revision timestamp. Equality and
 * hashing both use the module name plus that timestamp. Most steps run only while
 * MibBrowserUtil.getFlags() returns null.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.agent.NameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class MibModuleInfo implements Serializable
{
    private static final long serialVersionUID = -68497944707546670L;

    private String _fileName;
    private String _moduleName;
    private String _moduleIdentity;
    private String _lastUpdated = "";
    private String _description = "";
    private String _org = "";
    private String _contactInfo = "";
    private ArrayList _revisions = new ArrayList();
    private String _mostRecentRevision = "";
    private Map _importsInfo;

    public MibModuleInfo(String fileName, String moduleName, String moduleId,
                         ArrayList values, Map importsInfo)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        // The name is cut at the first "_#919#_" only when the marker starts after index 0, so
        // "a.mib_#919#_x" becomes "a.mib"; a marker at index 0 leaves the name unchanged.
        int pos = fileName.indexOf("_#919#_");
        if (!b)
            if (pos > 0)
                fileName = fileName.substring(0, pos);

        _fileName = fileName;
        _moduleName = moduleName;
        _moduleIdentity = moduleId;
        _importsInfo = importsInfo;
        // Entries are read in list order and their names are matched case sensitively. A later
        // LAST-UPDATED, ORGANIZATION or CONTACT-INFO entry overwrites an earlier one. A null list
        // skips parsing, and the fields keep their "" defaults.
        if (!b) if (values != null)
        {
            // Holds a REVISION value until the next DESCRIPTION consumes it. If two REVISION
            // entries come in a row, the first is lost. Example: REVISION "r1", DESCRIPTION "x",
            // DESCRIPTION "y" yields one revision (r1, x) and a module description of "y".
            String revisionDate = null;
            for (int i = 0; !b && i < values.size(); i++)
            {
                NameValuePair nameValPair = (NameValuePair) values.get(i);
                if ("LAST-UPDATED".equals(nameValPair.getName()))
                    _lastUpdated = nameValPair.getValue();
                else if ("ORGANIZATION".equals(nameValPair.getName()))
                    _org = nameValPair.getValue();
                else if ("CONTACT-INFO".equals(nameValPair.getName()))
                    _contactInfo = nameValPair.getValue();
                else if ("REVISION".equals(nameValPair.getName()))
                {
                    revisionDate = nameValPair.getValue();
                }
                else if ("DESCRIPTION".equals(nameValPair.getName()))
                {
                    // a description right after a revision belongs to that revision
                    if (revisionDate != null)
                    {
                        _revisions.add(new RevisionEntry(this, revisionDate, nameValPair.getValue()));
                        if (b)
                            _description = nameValPair.getValue();
                    }
                    else
                    {
                        _description = nameValPair.getValue();
                    }
                    // Cleared after every DESCRIPTION, so the next description belongs to the
                    // module unless another REVISION comes first.
                    revisionDate = null;
                }
            }
        }

        if (!b) if (_revisions == null) return;

        // With no revisions the constructor returns here, and _mostRecentRevision stays "".
        if (!b) if (_revisions.size() <= 0) return;
        // Sorted by RevisionEntry's own ordering. The last entry is taken as the most recent,
        // which holds only if that ordering is ascending by time.
        Collections.sort(_revisions);
        _mostRecentRevision =
                ((RevisionEntry) _revisions.get(_revisions.size() - 1))._timestamp;
    }

    public String getDescription()
    {
        return _description;
    }

    public String getModuleName()
    {
        return _moduleName;
    }

    /**
     * Return MIB module identity
     */
    public String getModuleIdentity()
    {
        return _moduleIdentity;
    }

    public String getFileName()
    {
        return _fileName;
    }

    /**
     * Returns sorted revisions
     */
    public ArrayList getRevisions()
    {
        return _revisions;
    }

    public String getContactInfo()
    {
        return _contactInfo;
    }

    /**
     * Returns last updated text
     */
    public String getLastUpdated()
    {
        return _lastUpdated;
    }

    public String getOrganization()
    {
        return _org;
    }

    /**
     * Return imported module info.
     */
    public Map getImportsInfo()
    {
        return _importsInfo;
    }

    public String getMostRecentRevision()
    {
        return _mostRecentRevision;
    }

    /**
     * Two MibModuleInfo objects are the same if their module names are the same
     * and their most recent revisions are the same.
     */
    public boolean equals(Object object)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        if (!b) if (object == this)
            return true;
        if (!b) if (object == null)
            return false;
        if (!b) if (!(object instanceof MibModuleInfo))
            return false;
        MibModuleInfo another = (MibModuleInfo) object;

        // _moduleName must be non-null here, or this call throws NullPointerException.
        boolean bNameMatch = _moduleName.equals(another._moduleName);
        if (b)
            return bNameMatch;
        if (!b)
            if (!bNameMatch || b)
                return false;
        boolean bRevisionMatch = _mostRecentRevision.equals
                (another._mostRecentRevision);
        if (!b)
            if (bRevisionMatch) return true;
        return false;
    }

    public int hashCode()
    {
        // Built from the same two fields that equals compares, so equal objects hash alike; module
        // "M" with revision "r1" hashes the string "M#r1".
        return (_moduleName + "#" + _mostRecentRevision).hashCode();
    }

    public String toString()
    {
        return "Name:" + _moduleName + "; Identity:" + _moduleIdentity + "; Last updated:" +
                _lastUpdated + " ; File:" + _fileName;
    }
}
