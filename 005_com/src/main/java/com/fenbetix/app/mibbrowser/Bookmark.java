/*
 * Serializable holder for one bookmark: a display name, an OID, and an operation string with a
 * flag that marks whether the operation applies. Fields start as empty strings and false, and each
 * setter stores its value as given, null included.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class Bookmark implements Serializable{

    private String bookmarkName = "";
    private String bookmarkOID = "";
    /**
     * Read together with the operation string; BookmarkDialog2 passes the OID, this flag and the
     * operation to BookmarkAction.performBookmark.
     */
    private boolean isOperation = false;
    private String operation = "";

    public Bookmark()
    {
        bookmarkName = "";
        bookmarkOID = "";
        isOperation = false;
        operation = "";
    }

    public void setBookmarkName(String bm)
    {
        bookmarkName = bm;
    }


    public void setBookmarkOID(String oid)
    {
        bookmarkOID = oid;
    }


    public void setIsOperation(boolean hasOp)
    {
        isOperation = hasOp;
    }


    public void setOperation(String op)
    {
        operation = op;
    }


    public String getBookmarkName()
    {
        return bookmarkName;
    }


    public String getBookmarkOID()
    {
        return bookmarkOID;
    }


    public boolean getIsOperation()
    {
        return isOperation;
    }


    public String getOperation()
    {
        return operation;
    }
}
