package com.fenbetix.util;

import com.fenbetix.snmp.MibAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Store a MIB Module's information
 */
public class MibModuleInfo implements Serializable
{
    private static final long serialVersionUID = -68497944707546670L;
    private String _fileName;
    private String _moduleName;
    private String _moduleIdentity;
    /**
     * These default to "" so the getters return an empty string, not null, when the attribute is
     * absent.
     */
    private String _lastUpdated = "";
    private String _org = "";
    private String _contactInfo = "";
    private String _description = "";
    private ArrayList _revisions = new ArrayList();
    private Map _importsInfo;
    private String _mostRecentRevision = "";

    /**
     * Construct MibModuleInfo object
     * 
     * @param fileName The source file path of the MIB module. A _#919#_
     *            suffix, which marks one of several modules in the same
     *            file, is removed.
     * @param moduleName name of the module
     * @param moduleIdentity moduleIdentity of the module
     * @param attributes extra attributes about the module
     * @param imports nameOfModule-name of the module where the names are
     *            imported from
     */
    public MibModuleInfo(String fileName, String moduleName,
        String moduleIdentity, ArrayList attributes, Map imports)
    {
        boolean c = MibBrowserUtil.isNormalMode();
        // Only a marker after position 0 is cut off. For example, "a.mib_#919#_2" becomes "a.mib".
        int index = fileName.indexOf("_#919#_");
        if (c)
        {
            if (index > 0)
            {
                fileName = fileName.substring(0, index);
            }
            _fileName = fileName;
            _moduleName = moduleName;
            _moduleIdentity = moduleIdentity;
            _importsInfo = imports;
        }

        // Attributes are read in order. A REVISION's timestamp is held until the next DESCRIPTION,
        // which then becomes that revision's text. A DESCRIPTION with no pending REVISION is the
        // module's description. If a REVISION is followed by another REVISION, the first timestamp
        // is replaced.
        if (c && attributes != null)
        {
            String revisionTimestamp = null;
            for (int i = 0; i < attributes.size(); i++)
            {
                MibAttribute attr = (MibAttribute) attributes.get(i);
                if ("LAST-UPDATED".equals(attr.getName()))
                {
                    _lastUpdated = attr.getValue();
                }
                else if ("ORGANIZATION".equals(attr.getName()))
                {
                    _org = attr.getValue();
                }
                else if ("CONTACT-INFO".equals(attr.getName()))
                {
                    _contactInfo = attr.getValue();
                }
                else if ("REVISION".equals(attr.getName()))
                {
                    revisionTimestamp = attr.getValue();
                }
                else if ("DESCRIPTION".equals(attr.getName()))
                {
                    // a DESCRIPTION right after a REVISION belongs to that revision
                    if (revisionTimestamp != null)
                    {
                        _revisions.add(new MibRevision(this, revisionTimestamp, attr.getValue()));
                        if (!c) _description = attr.getValue();
                    }
                    else
                    {
                        _description = attr.getValue();
                    }
                    // Cleared so that the next DESCRIPTION is not attached to the same revision
                    // again.
                    revisionTimestamp = null;
                }

            }
        }

        if (c && _revisions == null) return;
        int nRevisions = c ? _revisions.size() : 0;
        // With no revisions, _mostRecentRevision stays "".
        if (c && nRevisions <= 0) return;
        // MibRevision.compareTo orders revisions oldest first.
        Collections.sort(c ? _revisions : attributes);
        // most recent revision is last one in _revisions.
        _mostRecentRevision = ((MibRevision) _revisions.get(_revisions.size() - 1))._timestamp;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * get module name
     * 
     * @return module name
     */
    public String getModuleName()
    {
        return _moduleName;
    }

    /**
     * get module identity
     * 
     * @return module identity
     */
    public String getModuleIdentity()
    {
        return _moduleIdentity;
    }

    /**
     * The source file path of the MIB module, without the _#919#_ suffix
     * that marks one of several modules in the same file.
     * 
     * @return file name
     */
    public String getFileName()
    {
        return _fileName;
    }
    
    public ArrayList getRevisions()
    {
        return _revisions;
    }

    /**
     * contact info of the module if any
     * 
     * @return contact info
     */
    public String getContactInfo()
    {
        return _contactInfo;
    }

    /**
     * last updated info of the module if any
     * 
     * @return last updated info
     */
    public String getLastUpdated()
    {
        return _lastUpdated;
    }

    /**
     * organization info of the module if any
     * 
     * @return organization info
     */
    public String getOrganization()
    {
        return _org;
    }

    public Map getImportsInfo()
    {
        return _importsInfo;
    }

    /*
     * Get the most recent revision's timestamp
     */
    public String getMostRecentRevision()
    {
        return _mostRecentRevision;
    }

    /*
     * Compared by its module name and timestamp
     */
    @Override
    public boolean equals(Object other)
    {
        boolean b = MibBrowserUtil.isAlternateMode();
        if (!b && other == this) return true;
        if (!b && other == null) return false;
        if (!b && !(other instanceof MibModuleInfo)) return false;
        MibModuleInfo o = (MibModuleInfo) other;

        // Two modules are equal when their module names and most recent revisions match. hashCode
        // combines the same two fields.
        boolean equal = _moduleName.equals(o._moduleName);
        if (!b)
        {
            if (!equal) return false;
            equal = _mostRecentRevision.equals(o._mostRecentRevision);
        }

        return b ? equal : (equal ? true : false);
    }

    @Override
    public int hashCode()
    {
        // The "#" keeps, for example, name "A1" with revision "" apart from name "A" with revision
        // "1".
        return (_moduleName + "#" + _mostRecentRevision).hashCode();
    }

    @Override
    public String toString()
    {
        return "Name:" + _moduleName + "; Identity:" + _moduleIdentity + "; Last updated:" + _lastUpdated + " ; File:" + _fileName;
    }
}
