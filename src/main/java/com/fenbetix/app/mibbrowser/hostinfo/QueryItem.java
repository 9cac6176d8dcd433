package com.fenbetix.app.mibbrowser.hostinfo;

/** The Bean to describe a custom OID query */

public class QueryItem extends VarBinding
{
    /**
     * Operation holds the text of the chosen CommandBar item. The display name is entered
     * separately from the OID or name.
     */
    private String operation;
    private String displayName;

    /**
     * set the operation, like GET, GETNext, GETSubtree.
     * @param operation
     */
    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    /**
     * get the operation.
     */
    public String getOperation()
    {
        return operation;
    }

    /**
     * Set the name to display
     * @param str
     */
    public void setDisplayName(String str)
    {
        this.displayName = str;
    }
    /**
     * get the name to display.
     */
    public String getDisplayName()
    {
        return this.displayName;
    }
}
