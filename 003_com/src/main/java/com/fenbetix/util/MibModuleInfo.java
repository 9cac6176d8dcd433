/*
 * Holds the descriptive data of one MIB module, built once from a list of parsed module clauses.
 * The constructor walks the clauses in order. It copies LAST-UPDATED, ORGANIZATION and
 * CONTACT-INFO, and it pairs each REVISION value with the DESCRIPTION that follows it to make a
 * ModuleRevision. The revisions are then sorted, and the timestamp of the one that sorts last
 * becomes the most recent revision. Equality and hashing use that revision together with the
 * module name.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.agent.ModuleClause;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class MibModuleInfo implements Serializable
{
  private static final long serialVersionUID = -68497944707546670L;
  private String _lastUpdated = "";
  private String _org = "";
  private String _contactInfo = "";
  private String _description = "";

  private Map _importsInfo;
  private ArrayList _revisions = new ArrayList();
  private String _mostRecentRevision = "";
  private String _moduleName;
  private String _moduleIdentity;
  private String _fileName;

  public MibModuleInfo(String pFileName, String pModuleName,
                       String pModuleIdentity, ArrayList pModuleClauses,
                       Map pImportsInfo)
  {

    // The file name is cut at the marker only when the marker appears after the first character;
    // for example "a_#919#_x" becomes "a", while a marker at position 0 is left in place.
    int pos = pFileName.indexOf("_#919#_");
    if (pos > 0)
    {
      pFileName = pFileName.substring(0, pos);
    }

    _fileName = pFileName;
    _moduleName = pModuleName;
    _moduleIdentity = pModuleIdentity;
    _importsInfo = pImportsInfo;
    // A null clause list keeps the defaults: empty strings, no revisions, and an empty most recent
    // revision.
    if (pModuleClauses != null)
    {
      // Holds a REVISION value until the next DESCRIPTION clause consumes it.
      String tempRevision = null;
      for (int i = 0; i < pModuleClauses.size(); i++)
      {
        ModuleClause clause = (ModuleClause)pModuleClauses.get(i);
        if ("LAST-UPDATED".equals(clause.getName()))
        {
          _lastUpdated = clause.getValue();
        }
        else if ("ORGANIZATION".equals(clause.getName()))
        {
          _org = clause.getValue();
        }
        else if ("CONTACT-INFO".equals(clause.getName()))
        {
          _contactInfo = clause.getValue();
        }
        else if ("REVISION".equals(clause.getName()))
        {
          tempRevision = clause.getValue();
        }
        else if ("DESCRIPTION".equals(clause.getName()))
        {
          // For clauses REVISION r, DESCRIPTION d1, DESCRIPTION d2, the revision is (r, d1) and
          // the module description is d2; a later unpaired DESCRIPTION overwrites an earlier one.
          if (tempRevision != null)
          {
            _revisions.add(new ModuleRevision(this, tempRevision, clause.getValue()));
          }
          else
          {
            _description = clause.getValue();
          }
          // Cleared so that a DESCRIPTION with no REVISION directly before it counts as the
          // module's own description.
          tempRevision = null;
        }
      }
    }

    if (_revisions == null)
      return;
    // With no revisions, the most recent revision stays "".
    if (_revisions.size() <= 0)
      return;
    // Uses ModuleRevision's natural ordering; the last element after sorting supplies the
    // timestamp.
    Collections.sort(_revisions);
    _mostRecentRevision = ((ModuleRevision)_revisions.get(_revisions.size()
        - 1))._timestamp;

  }

  public String getDescription()
  {
    return _description;
  }

  public String getModuleName()
  {
    return _moduleName;
  }

  public String getModuleIdentity()
  {
    return _moduleIdentity;
  }

  public String getFileName()
  {
    return _fileName;
  }

  public ArrayList getRevisions()
  {
    return _revisions;
  }

  public String getContactInfo()
  {
    return _contactInfo;
  }

  public String getLastUpdated()
  {
    return _lastUpdated;
  }

  public String getOrganization()
  {
    return _org;
  }

  public Map getImportsInfo()
  {
    return _importsInfo;
  }

  public String getMostRecentRevision()
  {
    return _mostRecentRevision;
  }

  /**
   * Two instances are equal when module name and most recent revision match, whatever the other
   * fields hold; a null module name here throws NullPointerException.
   */
  public boolean equals(Object pObj)
  {
    if (pObj == this)
      return true;
    if (pObj == null)
      return false;
    if (!(pObj instanceof MibModuleInfo))
      return false;
    MibModuleInfo mmi = (MibModuleInfo)pObj;
    return _moduleName.equals(mmi._moduleName)
        && _mostRecentRevision.equals(mmi._mostRecentRevision);
  }

  /**
   * Joins the same two fields that equals compares, so equal objects hash alike.
   */
  public int hashCode()
  {
    return (_moduleName + "#" + _mostRecentRevision).hashCode();
  }

  public String toString()
  {
    return "Name:" + _moduleName + "; Identity:" + _moduleIdentity
        + "; Last updated:" + _lastUpdated + " ; File:" + _fileName;
  }
}
