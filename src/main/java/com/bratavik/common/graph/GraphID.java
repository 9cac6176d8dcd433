/*
 * Identifies a stored graph by a customer ID plus a graph name, neither of which may be null. The
 * constructor and both setters throw IllegalArgumentException on null, so equals, hashCode and
 * toString use the fields directly. Two IDs are equal only when both strings match and the other
 * object is exactly GraphID, not a subclass.
 */
package com.bratavik.common.graph;

import java.io.Serializable;

/**
 * <p>
 * graphID object.
 * </p>
 * 
 */
public class GraphID implements Serializable
{
    /** serialVersionUID */
    public static final long serialVersionUID = 8949123927L;

    /** customer U ID. */
    private String _customerID = null;

    /** graph name. */
    private String _graphName = null;

    /**
     * constructor.
     * 
     * @param customerID
     *            customer U ID.
     * @param graphName
     *            graph name.
     */
    public GraphID(String customerID, String graphName)
    {
        if ((customerID != null) && (graphName != null))
        {
            _customerID = customerID;
            _graphName = graphName;
        }
        else
        {
            throw new IllegalArgumentException("Parameters should not be null.");
        }
    }

    /**
     * Pattern a graph name (the file name of a stored graph) matches: a name without a dot, or a
     * subnet address.
     */
    public static String getValidGraphName()
    {
        return "[^.]+|\\d{1,3}(\\.\\d{1,3}){3}";
    }

    public String getCustomerID()
    {
        return _customerID;
    }

    public void setCustomerID(String customerID)
    {
        if (customerID != null)
        {
            _customerID = customerID;
        }
        else
        {
            throw new IllegalArgumentException("Parameters should not be null.");
        }
    }

    public String getGraphName()
    {
        return _graphName;
    }

    public void setGraphName(String graphName)
    {
        if (graphName != null)
        {
            _graphName = graphName;
        }
        else
        {
            throw new IllegalArgumentException("Parameters should not be null.");
        }
    }

    /**
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (obj.getClass() == GraphID.class)
        {
            GraphID graphID = (GraphID) obj;

            return (_customerID.equals(graphID.getCustomerID()) && _graphName.equals(graphID
                    .getGraphName()));
        }
        else
        {
            return false;
        }
    }

    /**
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Equal IDs give equal concatenations and so equal hashes; changing a field through a
        // setter changes the hash, so an ID in use as a hash key should not be changed.
        return (_customerID + _graphName).hashCode();
    }

    public String toString()
    {
        // For example, customer "c1" and graph "main" give "c1:main".
        return (_customerID + ":" + _graphName);
    }

}
