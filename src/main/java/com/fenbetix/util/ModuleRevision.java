/*
 * Holds one revision of a module, made of its stamp and description, tied to the owning
 * MibModuleInfo, and orders revisions by stamp. compareTo copies both stamps into a two-slot
 * array, normalizes the copies in place, then compares them as strings, so the fields themselves
 * stay unchanged.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class ModuleRevision implements Serializable, Comparable
{
  final MibModuleInfo owner;
  String _timestamp;
  private String _description;

  public ModuleRevision(MibModuleInfo pOwner, String pRevision, String pDescription)
  {
    owner = pOwner;
    _timestamp = pRevision;
    _description = pDescription;
  }

  public String getRevisionTimestamp()
  {
    return _timestamp;
  }

  public String getDescription()
  {
    return _description;
  }

  public int compareTo(Object pObj)
  {
    // An argument that is not a ModuleRevision fails here with a ClassCastException.
    ModuleRevision other = (ModuleRevision)pObj;
    String[] strArray = new String[2];
    strArray[0] = _timestamp;
    strArray[1] = other._timestamp;
    for (int i = 0; i < strArray.length; i++)
    {
      strArray[i] = StringUtil.replaceString(strArray[i], "\"", "");
      // An 11-character stamp has a two-digit year (YYMMDDHHMMZ). Years starting with 8 or 9 get
      // "19" and others "20", so "9912310000Z" sorts before "0001010000Z". Quotes are stripped
      // first.
      if (strArray[i].length() == 11)
      {
        if ( !(strArray[i].charAt(0) == '9' || strArray[i].charAt(0) == '8'))
        {
          strArray[i] = "20" + strArray[i];
        }
        else
        {
          strArray[i] = "19" + strArray[i];
        }
      }
    }

    // Stamps of any length other than 11 are compared as they are after quote removal, character
    // by character.
    return strArray[0].compareTo(strArray[1]);

  }
}
