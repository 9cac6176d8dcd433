/*
 * Serializable bean for one bookmark: a display name, an OID string, a flag and an operation
 * string. BookmarkDialog passes the OID, flag and operation to BookmarkAction.performBookmark.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 *  Bookmark data structure
 */
public class Bookmark implements Serializable{
    /**
     * Fields start as empty strings and false, so getters return null only if a setter was given
     * null.
     */
    private String bookmarkName = "";
    private String bookmarkOID = "";
    private boolean isOperation = false;
    private String operation = "";
    public Bookmark(){
        bookmarkName = "";
        bookmarkOID = "";
        isOperation = false;
        operation = "";
    }

    public void setBookmarkName(String bookmarkName){
        this.bookmarkName = bookmarkName;
    }

    public void setBookmarkOID(String bookmarkOID){
        this.bookmarkOID = bookmarkOID;
    }

    public void setIsOperation(boolean isOperation){
        this.isOperation = isOperation;
    }

    public void setOperation(String operation){
        this.operation = operation;
    }

    public String getBookmarkName(){
        return bookmarkName;
    }

    public String getBookmarkOID(){
        return bookmarkOID;
    }

    public boolean getIsOperation(){
        return isOperation;
    }

    public String getOperation(){
        return operation;
    }
}
