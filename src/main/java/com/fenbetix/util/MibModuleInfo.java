package com.fenbetix.util;

import com.fenbetix.snmp.MibClause;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Class which holds information about the MIB module
 */
public class MibModuleInfo implements Serializable {

    /**
     * A fixed value keeps serialized instances readable while the class changes compatibly.
     */
    private static final long serialVersionUID = -68497944707546670L;

    /**
     * The fileName. Holds the path (as specified) of the mib module.
     */
    private String _fileName;

    /**
     * The name of the mib module
     */
    private String _moduleName;

    /**
     * The identity of the module.
     */
    private String _moduleIdentity;


    /**
     * The details of all the modules mentioned in IMPORTS clause
     */
    private Map _importsInfo;

    /**
     * The last updated time. If no such value is specified the an empty String is used.
     */
    private String _lastUpdated = "";

    /**
     * The organization value. If no such value is specified the an empty String is used.
     */
    private String _org = "";

    /**
     * The contact Info. If no such value is specified the an empty String is used.
     */
    private String _contactInfo = "";
    
    
    
    /**
     * The description. If no such value is specified an empty String is used.
     */
    private String _description = "";

    /**
     * Filled in clause order, then sorted once all clauses are read.
     */
    private ArrayList _revisions = new ArrayList();

    /**
     * Contains the string value of the most recent revision
     * If no such value is specified the an empty String is used
     */
    private String _mostRecentRevision = "";

    /**
     * The class constructor
     */
    public MibModuleInfo(String fileName, String moduleName,String moduleIdentity,ArrayList clauseList,Map importsInfo){
    	boolean R1 = MibBrowserUtil.getDisabledFlag() == 0;
        // Everything from the marker on is dropped from the file name. A marker at index 0 is
        // kept, since pos must be greater than 0.
        int pos = fileName.indexOf("_#919#_" );
    	if(R1){
            if (pos > 0)
            {
                // keep only the part before the marker
                fileName = fileName.substring(0, pos);

            }
    		_fileName = fileName;
    		_moduleName = moduleName;
    		_moduleIdentity = moduleIdentity;
    		_importsInfo = importsInfo;
    		
    	}
	    
        if(R1){
            if (clauseList != null){
                // Holds a REVISION value until the DESCRIPTION that follows it.
                String revision = null;
                for(int i = 0 ; i < clauseList.size() ; i ++){
                    MibClause clause = (MibClause)clauseList.get(i);
                    if(R1){
                        // Clauses are read in list order, and a later clause of the same name
                        // overwrites an earlier one.
                        if ("LAST-UPDATED".equals(clause.getName())){
                            _lastUpdated = clause.getValue();
                        }else if("ORGANIZATION".equals(clause.getName())){
                            _org = clause.getValue();
                        }else if("CONTACT-INFO".equals(clause.getName())){
                            _contactInfo = clause.getValue();
                        }else if("REVISION".equals(clause.getName())){
                            // A second REVISION before any DESCRIPTION replaces the pending one,
                            // so only a REVISION followed by a DESCRIPTION is recorded.
                            revision = clause.getValue();
                        }else if("DESCRIPTION".equals(clause.getName())){
                            if(R1){
                                // a DESCRIPTION right after a REVISION belongs to that revision
                                if (revision != null ){
	                                _revisions.add(new MibRevision(this, revision, clause.getValue()));
	                                revision = null;
                                }else{
                                    _description = clause.getValue();
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!R1){
            Collections.sort(clauseList);
            _mostRecentRevision = ((MibRevision)_revisions.get(_revisions.size()-1))._timestamp;
            return;
        }
        if(R1){
        	if(_revisions != null){
        		
        		if(R1){
            		if(_revisions.size()>0){
	        			// After sorting by MibRevision's natural order, the last element supplies
	        			// _mostRecentRevision. With no revisions it stays "".
	        			Collections.sort(_revisions);
	        			_mostRecentRevision = ((MibRevision)_revisions.get(_revisions.size()-1))._timestamp;
            		}
        		}
        		
        	}
        }
        
        
    }

    public String getDescription(){
        return _description;
    }

    /**
     * This method returns the name of the mib module
     * @return The name of the mib module
     */
    public String getModuleName(){
        return _moduleName;
    }

    /**
     * This method returns the identity of the mib module
     * @return The identity of the mib module
     */
    public String getModuleIdentity(){
        return _moduleIdentity;
    }

    /**
     * The fileName contains the file name (as specified) of the module.
     */
    public String getFileName(){
        return _fileName;
    }

    /**
     * The Revisions contains the revisions in the module.
     */
    public ArrayList getRevisions(){
        // This is the internal list itself, so changes made by a caller change this object.
        return _revisions;
    }



    /**
     * This method is used to get the contact info value
     * @return The ContactInfo otherwise an empty string
     */
    public String getContactInfo(){
        return _contactInfo;
    }

    /**
     * This method is used to get the last updated value
     * @return The last updated value otherwise an empty string
     */
    public String getLastUpdated(){
        return _lastUpdated;
    }

    /**
     * This method is used to get the organization value
     * @return The organization value otherwise an empty string
     */
    public String getOrganization(){
        return _org;
    }

    /**
     * This method returns a map containing information about the modules
     * mentioned in its IMPORTS clause.
     */
    public Map getImportsInfo(){
        return _importsInfo;
    }


    /**
     * Used to fetch the most recent revision stored Within the MIBModuleInfo Class
     * @return the most recent revision, otherwise an empty string
     */
    public String getMostRecentRevision()
    {
        return _mostRecentRevision;
    }

    /**
     * Compare two MibModuleInfo objects
     * This method returns true if the module name and the most recent revision are the same
     */
    @Override
    public boolean equals(Object aObj){
        // Two infos are equal when module name and most recent revision both match. This object's
        // module name must not be null.
        boolean isEqual = false;
        boolean R1 = MibBrowserUtil.getEnabledFlag() != 0;
        if(R1){
            if (aObj == this )
                isEqual = true;
            else if( aObj == null)
                isEqual = false;
            else if( !(aObj instanceof MibModuleInfo) )
                isEqual = false;
            else{
                isEqual = this._moduleName.equals(((MibModuleInfo) aObj)._moduleName);
                if(R1){
                    if (isEqual){
                    	isEqual = this._mostRecentRevision.equals (((MibModuleInfo) aObj)._mostRecentRevision);
                    	if(R1){
                    		if(isEqual){
                    			isEqual = true;
                    		}else{
                    			isEqual = false;
                    		}
                    	}
                    }else{
                        isEqual = false;
                    }
                }
            }
        }else{
            isEqual = this._moduleName.equals(((MibModuleInfo) aObj)._moduleName);
        }
        return isEqual;
    }



    /**
     * Returns the hash code for this object.
     */
    @Override
    public int hashCode(){
        // Built from the same two fields as equals, so equal objects hash alike. For example, name
        // "IF-MIB" with no revision hashes "IF-MIB#".
        return (_moduleName + "#" + _mostRecentRevision).hashCode();
    }


    /**
     *
     * Provides the String representation for MibModuleInfo object. It just doesn't print all the elemnts in the MibModuleInfo object.
     */
    @Override
    public String toString(){
        // Revisions, organization, contact info, description and imports are not included.
        return "Name:" + _moduleName + "; Identity:" + _moduleIdentity  + "; Last updated:" + _lastUpdated + " ; File:" + _fileName;
    }

}
