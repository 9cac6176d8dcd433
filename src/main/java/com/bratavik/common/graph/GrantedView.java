package com.bratavik.common.graph;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * A data bean class presenting a granted view and its corresponding customers.
 * Attention: Here the word view means the views other than master view.
 * </p>
 * 
 */
public class GrantedView implements Serializable
{
	/** The view String ID. */
    private String _viewID;

    /** The graph ID of the view. */
    private GraphID _viewGrahId;

    /** The needed customer and the sub-orgs of these customers of a view. */
    private List _orgs;

    /** The deleted Orgs which is removed from a view. */
    private List _deletedOrgs;

    /** The inserted Orgs which is add from a view.*/
    private List _insertedOrgs;

    /**
     * Constructor.
     * 
     * @param viewGrahId
     *            the graph ID of the view; its graph name is used as view id.
     * @param needOrgs
     *            the needed Orgs of this view.
     */
    public GrantedView(GraphID viewGrahId, List needOrgs)
    {
        super();
        _viewGrahId = viewGrahId;
        _orgs = needOrgs;
        // The view id is taken from the graph name, so viewGrahId must be non-null. GraphID never
        // holds a null name.
        _viewID = _viewGrahId.getGraphName();
    }

    /**
     * This form leaves the view graph ID null, so getViewGrahId returns null for views built this
     * way.
     */
    public GrantedView(String viewId, List needOrgs)
    {
        super();
        _viewID = viewId;
        // The list reference is stored as given. Later changes made through getOrgs or by the
        // caller show up in both places.
        _orgs = needOrgs;
    }

    /**
     * Return the view id of this GrantedView.
     * 
     * @return The view String ID.
     */
    public String getViewID()
    {
        return _viewID;
    }

    /**
     * Return the orgs of this GrantedView.
     * 
     * @return _orgs The list contains all Orgs of this GrantedView.
     */
    public List getOrgs()
    {
        return _orgs;
    }

    /**
     * Getting the deleted Orgs which is removed from a view.
     * 
     * @return _deletedOrgs
     */
    public List getDeletedOrgs()
    {
        // This returns null until setDeletedOrgs is called.
        return _deletedOrgs;
    }

    /**
     * Setting the deleted Orgs which is removed from a view.
     * 
     * @param orgs
     *            the deleted Orgs which is removed from a view.
     */
    public void setDeletedOrgs(List orgs)
    {
        _deletedOrgs = orgs;
    }

    /**
     * Getting the inserted Orgs which is add from a view.
     * 
     * @return _insertedOrgs
     */
    public List getInsertedOrgs()
    {
        // This returns null until setInsertedOrgs is called.
        return _insertedOrgs;
    }

    /**
     * Setting the inserted Orgs which is add from a view.
     * 
     * @param orgs
     *            The inserted Org list
     */
    public void setInsertedOrgs(List orgs)
    {
        _insertedOrgs = orgs;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return _viewID;
    }

    /**
     * @return Returns the viewGrahId.
     */
    public GraphID getViewGrahId()
    {
        return _viewGrahId;
    }

}
