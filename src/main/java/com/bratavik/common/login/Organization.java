package com.bratavik.common.login;

import java.io.Serializable;
import java.util.List;

/**
 * An organization: a named group of users and the topology views they may see. When an
 * organization is edited, the inserted and deleted users and views carry the changes to the
 * server.
 */
public class Organization implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private List users;
    private List viewIDs;
    private List insertedUsers;
    private List deletedUsers;
    private List insertedViews;
    private List deletedViews;

    public Organization(String name, List users, List viewIDs) {
        this.name = name;
        this.users = users;
        this.viewIDs = viewIDs;
    }

    public String getName() {
        return name;
    }

    public List getUsers() {
        return users;
    }

    public List getViewIDs() {
        return viewIDs;
    }

    public List getInsertedUsers() {
        return insertedUsers;
    }

    public void setInsertedUsers(List insertedUsers) {
        this.insertedUsers = insertedUsers;
    }

    public List getDeletedUsers() {
        return deletedUsers;
    }

    public void setDeletedUsers(List deletedUsers) {
        this.deletedUsers = deletedUsers;
    }

    public List getInsertedViews() {
        return insertedViews;
    }

    public void setInsertedViews(List insertedViews) {
        this.insertedViews = insertedViews;
    }

    public List getDeletedViews() {
        return deletedViews;
    }

    public void setDeletedViews(List deletedViews) {
        this.deletedViews = deletedViews;
    }

    @Override
    public String toString() {
        return name;
    }
}
