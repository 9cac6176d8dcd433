/*
 * Holds the descriptive clauses of one MIB module, which the constructor extracts from an ordered
 * list of MibNameValue pairs. Each revision and its description become a ModuleRevision. These are
 * sorted with their own compareTo, so the last one gives the most recent revision. That revision
 * and the module name together form the identity used by equals and hashCode.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.MibNameValue;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * This class stores MIB Module Information which is get from parsing the MIB File.
 *
 */
public class MibModuleInfo implements Serializable
{

    private String _fileName;
    private String _moduleName;
    private String _moduleIdentity;
    private String _description;
    private ArrayList _revisions;
    private String _contactInfo;
    private Map _importsInfo;
    private String _org;
    private String _lastUpdated;
    //The greatest revision time
    private String _mostRecentRevision;

    private static final long serialVersionUID = -68497944707546670L;

    /**
     * Creates the module information. Anything from "_#919#_" on is cut off the file name.
     * @param fileName MIB file name
     * @param name module name
     * @param identity module identity
     * @param revisions name/value pairs of the module identity clauses
     * @param importsInfo imports of this module
     */
    public MibModuleInfo (String fileName, String name, String identity, ArrayList revisions, Map importsInfo)
    {

        // Each text field starts as "", so getters return "" rather than null when a clause is
        // absent.
        _revisions = new ArrayList();
        _lastUpdated = "";
        _contactInfo = "";
        _description = "";
        _org = "";
        _mostRecentRevision = "";

        // The marker is cut only when it is found after the first character; a marker at index 0
        // leaves the name unchanged.
        int index = fileName.indexOf("_#919#_");
        if (index > 0)
            fileName = fileName.substring(0, index);
        _fileName = fileName;
        _moduleName = name;
        _moduleIdentity = identity;
        _importsInfo = importsInfo;
        if (revisions != null)
        {
            String lastRe = null;
            // Pairs are read in order, and a later clause of the same kind overwrites an earlier
            // one.
            for (int i = 0; i < revisions.size(); i++)
            {
                MibNameValue nv = (MibNameValue) revisions.get(i);
                if ("LAST-UPDATED".equals(nv.getName()))
                {
                    _lastUpdated = nv.getValue();
                }
                else if ("ORGANIZATION".equals(nv.getName()))
                {
                    _org = nv.getValue();
                }
                else if ("CONTACT-INFO".equals(nv.getName()))
                {
                    _contactInfo = nv.getValue();
                }
                else if ("REVISION".equals(nv.getName()))
                {
                    // A REVISION is held until the next DESCRIPTION. A second REVISION before that
                    // replaces it, so a revision without a description of its own is dropped.
                    lastRe = nv.getValue();
                }
                else if ("DESCRIPTION".equals(nv.getName()))
                {
                    // a description right after a revision belongs to that revision
                    if (lastRe != null)
                        _revisions.add(new ModuleRevision(this, lastRe, nv.getValue()));
                    else
                        _description = nv.getValue();
                    // Because of this reset, only the first DESCRIPTION after a REVISION is tied
                    // to it; a further one becomes the module description.
                    lastRe = null;
                }
            }
        }
        // Without revisions the most recent revision stays "", so two such modules with the same
        // name are equal.
        if (_revisions.size() <= 0)
            return;
        // The sort uses ModuleRevision.compareTo, so the last element holds the greatest
        // timestamp.
        Collections.sort(_revisions);
        _mostRecentRevision = ((ModuleRevision) _revisions.get(_revisions.size() - 1))._timestamp;
    }


    public String getDescription ()
    {
        return _description;
    }

    public String getModuleName ()
    {
        return _moduleName;
    }

    public String getModuleIdentity ()
    {
        return _moduleIdentity;
    }


    public String getFileName ()
    {
        return _fileName;
    }

    //ascending order by revision timestamp
    public ArrayList getRevisions ()
    {
        // The internal list itself is returned, so changes made through it alter this object.
        return _revisions;
    }

    public String getContactInfo ()
    {
        return _contactInfo;
    }

    public String getLastUpdated ()
    {
        return _lastUpdated;
    }

    public String getOrganization ()
    {
        return _org;
    }

    /**
     * Returns the imports of this module.
     * @return key/module name,value/imported tokens are in the map.
     */
    public Map getImportsInfo ()
    {
        return _importsInfo;
    }

    public String getMostRecentRevision ()
    {
        return _mostRecentRevision;
    }

    @Override
    public boolean equals (Object obj)
    {
        if (obj == this)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof MibModuleInfo))
            return false;
        MibModuleInfo mmi = (MibModuleInfo) obj;
        if (!_moduleName.equals(mmi._moduleName))
            return false;
        return _mostRecentRevision.equals(mmi._mostRecentRevision);
    }

    @Override
    public int hashCode ()
    {
        // Uses the same two fields as equals, joined with '#', so equal objects get equal hash
        // codes.
        return (_moduleName + "#" + _mostRecentRevision).hashCode();
    }

    @Override
    public String toString ()
    {
        // Description, revisions, contact, organization and imports are left out of this text.
        StringBuffer buf = new StringBuffer("Name:");
        buf.append(_moduleName);
        buf.append("; Identity:").append(_moduleIdentity);
        buf.append("; Last updated:" + _lastUpdated);
        buf.append(" ; File:").append(_fileName);
        return buf.toString();
    }
}
